/*
 * Lists the user's time-machine backup records fetched from the device service, with refresh, a
 * help sheet and per-record delete. onCreate builds the views and then calls doBusiness, which
 * sends GET_TIMEMACHINE_RECORD on an IO thread and refills the shared data list on the main
 * thread. The adapter draws that same list, so every change is an in-place clear or add followed
 * by notifyDataSetChanged. A delete tap in the adapter opens a confirm dialog, then deleteData
 * sends DEL_TIMEMACHINE_RECORD for the file path and reloads on success. One LoadingDialog is
 * created lazily and shown and dismissed around each request.
 */
package com.dorlelin.clouddisk.business.timemachine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.toast.ToastUtils;
import com.jl.base.views.LoadingDialog;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.storage_mgr.adapter.GarbageAdapter;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件备份-》时间备份清单
 */
public class Time_BackUp_List_Activity extends Activity implements View.OnClickListener
{
    private TextView back;//返回按钮
    private RecyclerView recyclerview;
    private LinearLayout introduction;//说明
    private LinearLayout emptyLayout;//空布局
    private ImageView refresh;//刷新
    private TimeBackUpAdapter adapter;
    /**
     * The same instance is handed to the adapter, so it must be changed in place, never
     * reassigned.
     */
    private List<timebean.FilesDTO> data = new ArrayList<>();
    /**
     * Created on first showProgressDialog and reused after that.
     */
    private LoadingDialog mLoadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_backup_list_activity);
        // initView must run first because the request callbacks touch adapter and emptyLayout.
        initView();
        doBusiness();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.refresh:
                // Refresh reloads the list and spins the icon once: 0 to 360 degrees about its
                // centre over 1000 ms, speeding up; fillAfter false returns it to its start pose.
                doBusiness();
                Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setFillAfter(false);
                rotateAnimation.setDuration(1000);
                rotateAnimation.setInterpolator(new AccelerateInterpolator());
                refresh.startAnimation(rotateAnimation);
                break;
            case R.id.introduction:
                // The help sheet only inflates a static layout at the bottom; onBind wires
                // nothing, and tapping outside closes it.
                com.kongzue.dialogx.dialogs.CustomDialog.build()
                        .setCustomView(new OnBindView<com.kongzue.dialogx.dialogs.CustomDialog>(R.layout.layout_time_back_use_view) {
                            @Override
                            public void onBind(final com.kongzue.dialogx.dialogs.CustomDialog dialog, View v) {


                            }
                        })
                        .setAlign(com.kongzue.dialogx.dialogs.CustomDialog.ALIGN.BOTTOM)
                        .setCancelable(true)
                        .setMaskColor(getResources().getColor(R.color.black50))
                        .show();
                break;
        }

    }

    public void showToast(String s){
        ToastUtils.showShort(s);
    }

    public void doBusiness() {
        // The loading dialog goes up before the request; both callbacks dismiss it.
        showProgressDialog();
        final Map<String, Object> map = new HashMap<>();
        // The request body carries only the command type and the user id.
        map.put("cmdType", "GET_TIMEMACHINE_RECORD");
        map.put("userId", AppConstant.USER_ID);
        ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext())
                .getTimeMacLisy(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<timebean>("GET_TIMEMACHINE_RECORD") {
                    @Override
                    public void onSuccess(timebean response) {
                        dissmissProgressDialog();
                        // A null response or a nonzero ret leaves the list and the empty layout as
                        // they were and shows no message.
                        if (response != null) {
                            if (response.getRet() == 0) {
                                if(response.getFiles()!=null&&response.getFiles().size()>0){
                                    // Clear then addAll replaces the rows rather than appending to
                                    // an earlier load.
                                    data.clear();
                                    emptyLayout.setVisibility(View.GONE);
                                    data.addAll(response.getFiles());
                                    adapter.notifyDataSetChanged();
                                }else{
                                    // The rows of an earlier load go too, so a deleted last
                                    // record leaves the list.
                                    data.clear();
                                    adapter.notifyDataSetChanged();
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }

                            }
                        }

                    }

                    @Override
                    public void onFailed(String err, int code) {
                        // Failures close the dialog and show the error; an empty list shows the empty layout.
                        dissmissProgressDialog();
                        showToast(err);
                        // Rows from an earlier load stay visible after a failure; the empty layout
                        // shows only when there are none.
                        if (data.isEmpty()) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    public void initView()
    {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .navigationBarColor(R.color.transparent, 0.0f)
                .navigationBarDarkIcon(true).init();
        back = findViewById(R.id.back);
        recyclerview = findViewById(R.id.recyclerview);
        introduction = findViewById(R.id.introduction);
        emptyLayout = findViewById(R.id.empty_layout);
        refresh = findViewById(R.id.refresh);
        back.setOnClickListener(this);
        refresh.setOnClickListener(this);
        introduction.setOnClickListener(this);
        adapter = new TimeBackUpAdapter(this, data);
        // A one-column vertical grid lays the rows out as a plain list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(adapter);

        adapter.setDeteleOnclickListener(new GarbageAdapter.onDeteleOnclickListener() {
            @Override
            public void onDeteleClick(int pos) {
                com.kongzue.dialogx.dialogs.CustomDialog.build()
                        .setCustomView(new OnBindView<com.kongzue.dialogx.dialogs.CustomDialog>(R.layout.layout_delete_timeback_view) {
                            @Override
                            public void onBind(final com.kongzue.dialogx.dialogs.CustomDialog dialog, View v) {
                                TextView tvContent = v.findViewById(R.id.content);
                                Button cancle = v.findViewById(R.id.btn_cancel);
                                Button btnOk = v.findViewById(R.id.btn_ok);
                                // pos indexes data, the list the adapter draws; the name shown is
                                // the record that will be deleted.
                                tvContent.setText(data.get(pos).getName());
                                cancle.setOnClickListener(view -> dialog.dismiss());
                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // The confirm dialog closes before deleteData raises the
                                        // loading dialog.
                                        deleteData(data.get(pos));
                                    }
                                });
                            }
                        })
                        .setCancelable(true)
                        .setMaskColor(getResources().getColor(R.color.black50))
                        .show();
            }
        });
    }

    private void deleteData(timebean.FilesDTO datum) {
        showProgressDialog();
        // files is a list of maps each holding one filePath; this call sends a single entry.
        List<Map<String,Object>> list = new ArrayList<>();
        Map<String,Object> map = new HashMap<>();
        map.put("filePath",datum.getFilePath());
        list.add(map);
        Map<String,Object> deleteParams = new HashMap<>();
        deleteParams.put("cmdType", "DEL_TIMEMACHINE_RECORD");
        deleteParams.put("userId", AppConstant.USER_ID);
        deleteParams.put("files",list);
        ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext())
                .operation(deleteParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<Data>("DEL_TIMEMACHINE_RECORD") {
                    @Override
                    public void onSuccess(Data response) {
                        dissmissProgressDialog();
                        if (response != null) {
                            if (response != null && response.getRet() == 0) {
                                showToast("操作成功");
                                // On success the list is fetched again from the device instead of
                                // dropping the row locally.
                                doBusiness();//重新获取数据
                            }else{
                                // A nonzero ret shows the server's message instead of the success
                                // toast.
                                showToast( response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailed(String err, int code) {
                        dissmissProgressDialog();
                        // A failed delete leaves the list unchanged.
                        showToast(err);

                    }
                });
    }

    /**
     * Errors only surface as a short toast.
     */
    public void error(String err) {
        showToast(err);
    }
    /**
     * 初始化进度框
     */
    public void showProgressDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        // The message is reset on every show, so a reused dialog always reads the same text.
        mLoadingDialog.setMessage("加载中...");
        mLoadingDialog.show();
    }

    public void dissmissProgressDialog() {
        // Dismissing only a showing dialog makes extra calls, such as from both callbacks of a
        // reload, harmless.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
