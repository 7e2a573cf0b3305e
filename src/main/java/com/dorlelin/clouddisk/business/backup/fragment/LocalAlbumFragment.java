/*
 * Fragment that shows the fragment_localalbum layout and pairs with a LocalAlbumPresenter built
 * through ObjectFactory. LocalAlbumFragment_ViewBinding fills back_tv from the album_tv_back view.
 * initView and doBusiness are empty, so the fragment adds no behaviour beyond its layout.
 */
package com.dorlelin.clouddisk.business.backup.fragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.backup.presenter.LocalAlbumPresenter;
import com.dorlelin.clouddisk.business.backup.view.ILocalAlbumView;

public class LocalAlbumFragment extends BaseFragment<ILocalAlbumView, LocalAlbumPresenter> implements ILocalAlbumView {

    /**
     * Left package-private so that LocalAlbumFragment_ViewBinding, in the same package, can assign
     * it directly.
     */
    @BindView(R.id.album_tv_back)
    TextView back_tv;


    @Override
    public void initView(View view) {

    }

    @Override
    public LocalAlbumPresenter createPresenter() {
        return ObjectFactory.create(LocalAlbumPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_localalbum;
    }

    @Override
    public void doBusiness(Context mContext) {

    }


}
