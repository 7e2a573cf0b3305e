/*
 * Lets the user pick a photo for the avatar from a four-column grid. doBusiness shows a progress
 * dialog and asks the presenter for photos; the presenter replies through getPhotoList or error,
 * and both dismiss the dialog. A tap posts the chosen photo's URL on EventBus as a prefixed
 * string, empties the grid and closes the page.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.person.adapter.AvatarAdapter;
import com.dorlelin.clouddisk.business.person.presenter.AvatarSelectPresenter;
import com.dorlelin.clouddisk.business.person.view.IAvatarSelectView;
import com.dorlelin.clouddisk.sql_entity.PhotoEntity;

import java.util.List;

public class AvatarSelectFragment extends BaseFragment<IAvatarSelectView, AvatarSelectPresenter> implements IAvatarSelectView {

    @BindView(R.id.select_tv_back)
    TextView back_tv; //返回
    @BindView(R.id.select_rview_photo)
    RecyclerView rview; //照片容器

    private AvatarAdapter adapter;

    @Override
    public AvatarSelectPresenter createPresenter() {
        return ObjectFactory.create(AvatarSelectPresenter.class);
    }

    @Override
    public void initView(View view) {
        back_tv.setOnClickListener(this);
        // The adapter is created here; getPhotoList calls setData on it without a null check, so
        // it must exist before results arrive.
        initAdapter();
    }

    private void initAdapter() {
        adapter = new AvatarAdapter(getContext());
        GridLayoutManager photoGrid = new GridLayoutManager(rview.getContext(), 4, GridLayoutManager.VERTICAL, false);
        rview.setLayoutManager(photoGrid);
        rview.setAdapter(adapter);
        //点击事件
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                // The cast requires every item in the adapter to be a PhotoEntity.
                PhotoEntity photo = (PhotoEntity) adapter.getItem(position);
                // Receivers match on this prefix, which has no colon, so the URL is everything
                // after the first colon.
                EventBus.getDefault().post("GetPhotoFromCameraByPersonInfoFragment:" + photo.getUrl());
                // The grid is emptied before closing on both exit paths, this one and the back
                // button.
                if (adapter != null) adapter.clear();
                finish(); //关闭选择页面
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        showProgressDialog();
        presenter.getPhotoList(getContext());
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_tv) { //返回
            if (adapter != null) adapter.clear();
            finish();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_avatarselect;
    }

    @Override
    public void getPhotoList(List<PhotoEntity> data) {
        dissmissProgressDialog();
        // The fetched list replaces the adapter's data and the progress dialog is already gone.
        adapter.setData(data);
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
    }
}
