/*
 * Shows a single-column list of user spaces fetched from the device with the GET_DEL_USER_SPACE
 * command, and lets the user delete an entry after confirming in a dialog. The backing list is
 * handed to the adapter once in initView and afterwards only cleared and refilled in place, so the
 * adapter always renders the current entries. doBusiness loads the list, and both a successful
 * DEL_USER_SPACE call and the refresh button call it again to reload. Requests run on an IO thread
 * and their results arrive on the main thread, where the progress dialog is dismissed and toasts
 * are shown.
 */
package com.dorlelin.clouddisk.business.storage_mgr;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.person.presenter.AboutPresenter;
import com.dorlelin.clouddisk.business.person.view.IAboutView;
import com.dorlelin.clouddisk.business.storage_mgr.adapter.GarbageAdapter;
import com.dorlelin.clouddisk.business.storage_mgr.model.User_Space;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GarbageMentFragment extends BaseFragment<IAboutView, AboutPresenter> implements IAboutView {

    @BindView(R.id.about_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.nodata)
    LinearLayout nodata;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    ImageView refresh;

    private GarbageAdapter adapter;
    /**
     * Keeps this empty default only when the fragment has no arguments; if a bundle exists but
     * lacks the "UUID" key, getString returns null instead.
     */
    String uuid = "";

    /**
     * The adapter holds this same list object, so it must be changed with clear and addAll rather
     * than reassigned, or the adapter would keep showing the old list.
     */
    private List<User_Space.SpaceDTO> data = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.fragment_garbagement;
    }

    @Override
    public AboutPresenter createPresenter() {
        return ObjectFactory.create(AboutPresenter.class);
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            uuid = bundle.getString("UUID");
        }
        adapter = new GarbageAdapter(getContext(), data);
        // A span count of 1 with vertical orientation makes the grid behave as a plain vertical
        // list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // The fragment listens for both views, and widgetClick tells them apart by view id.
        back_ll.setOnClickListener(this);
        refresh.setOnClickListener(this);
        adapter.setDeteleOnclickListener(new GarbageAdapter.onDeteleOnclickListener() {
            @Override
            public void onDeteleClick(int position) {
                // The position indexes the same list the adapter renders, so it selects the
                // SpaceDTO of the tapped row.
                deleteData(data.get(position));
            }
        });
    }

    /**
     * 删除确认弹框
     *
     * @param spaceDTO
     */
    private void deleteData(User_Space.SpaceDTO spaceDTO) {
        // Only the ok button sends DEL_USER_SPACE; cancel just dismisses, and the mask tap also
        // closes the dialog because it is cancelable.
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_remove_deletedata) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        Button cancel = v.findViewById(R.id.cancel);
                        Button finish = v.findViewById(R.id.ok);
                        cancel.setOnClickListener(v1 -> {
                            dialog.dismiss();
                        });
                        finish.setOnClickListener(v1 -> {
                            dialog.dismiss();
                            showProgressDialog();
                            Map<String, Object> params = new HashMap<>();
                            params.put("cmdType", "DEL_USER_SPACE");
                            // The space to delete is identified by the entry's own userId, not by
                            // AppConstant.USER_ID, which is used when listing.
                            params.put("userId", spaceDTO.getUserId());
                            params.put("mac", AppConstant.DEVICE_MAC);
                            KLog.e(JSON.toJSONString(params));
                            ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext())
                                    .operation(params)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .safeSubscribe(new BaseDeviceObserver<Data>("DEL_USER_SPACE") {
                                        @Override
                                        public void onSuccess(Data entity) {
                                            dissmissProgressDialog();
                                            if (entity != null) {
                                                // A ret of 0 means success and triggers a full
                                                // reload from the device instead of removing the row
                                                // locally; any other ret shows the device's message.
                                                // A null entity only dismisses the progress dialog.
                                                if (entity.getRet() == 0) {
                                                    showToast("删除成功");
                                                    doBusiness(getActivity());
                                                } else {
                                                    showToast(entity.getMessage());
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailed(String msg, int id) {
                                            dissmissProgressDialog();
                                            showToast(msg);
                                        }
                                    });
                        });
                    }
                })
                .setCancelable(true)
                .setMaskColor(getResources().getColor(R.color.black60))

                .show();
    }

    @Override
    public void doBusiness(Context mContext) {
        showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("cmdType", "GET_DEL_USER_SPACE");
        // Lists spaces for the user id and device mac currently held in AppConstant.
        params.put("userId", AppConstant.USER_ID);
        params.put("mac", AppConstant.DEVICE_MAC);
        KLog.e(JSON.toJSONString(params));
        ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext())
                .getDelUserSpace(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<User_Space>("GET_DEL_USER_SPACE") {
                    @Override
                    public void onSuccess(User_Space entity) {
                        dissmissProgressDialog();
                        if (entity != null) {
                            if (entity.getRet() == 0) {
                                // When ret is 0 but the space list is null, the previous rows and
                                // the no-data view are left as they were.
                                if (entity.getSpace() != null) {
                                    data.clear();
                                    data.addAll(entity.getSpace());
                                    adapter.notifyDataSetChanged();
                                    // An empty result still clears the rows first, then shows the
                                    // nodata view; for example, 0 entries gives an empty list plus
                                    // nodata, 3 entries gives three rows with nodata hidden.
                                    if (entity.getSpace().size() == 0) {
                                        nodata.setVisibility(View.VISIBLE);
                                    } else {
                                        nodata.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // Any nonzero ret gets this fixed text, unlike the delete path,
                                // which shows the device's own message.
                                showToast("数据获取失败");
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg, int id) {
                        dissmissProgressDialog();
                        showToast(msg);
                    }
                });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.about_ll_back:
                finish();
                break;
            case R.id.refresh:
                // The reload is started first, and the spin runs independently of when the
                // response arrives.
                doBusiness(getActivity());
                // Pivots of 0.5 relative to the view itself turn the icon about its own center,
                // one full turn in 1000 ms that speeds up toward the end.
                Animation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setFillAfter(false);  //为false则返回初始状态
                rotate.setDuration(1000);
                rotate.setInterpolator(new AccelerateInterpolator());
                refresh.startAnimation(rotate);
                break;
        }
    }

}
