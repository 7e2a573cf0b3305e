/*
 * Entry screen for duplicate removal. On start and on every resume it asks the device for
 * FILE_DUMPLICATION_DELETE_PROGRESS and shows the two "underway" labels when ret is 0. The
 * visibility of those labels then decides what both buttons do. If a job is shown as running,
 * either button opens Repeatre_Moval_Runing_Activity. Otherwise the folder button opens
 * MovalSeleFolderFragment, and the "all" button sends a whole-disk FILE_DUMPLICATION request and
 * opens Moval_List_Activity on success.
 */
package com.dorlelin.clouddisk.business.repeatre_moval;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jl.base.common.BaseResult;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.mvp.BaseActivity;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.repeatre_moval.bean.FileDumpDeleteProg;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.utils.VibrationUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class Repeatre_Moval_Activity extends BaseActivity implements View.OnClickListener{

    private TextView back;
    private LinearLayout all;
    private LinearLayout seleFolder;
    private IDeviceService iService;
    /**
     * Its visibility doubles as the in-progress state that onClick checks.
     */
    private TextView underway;
    private TextView underway1;

    @Override
    public BasePresenter createPresenter() {
        // There is no presenter; device calls go directly through iService.
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.repeatre_moval_activity;
    }

    @Override
    public void initView() {
        mImmersionBar
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true,0f)
                .navigationBarColor(R.color.transparent,0f)
                .navigationBarDarkIcon(true)
                .init();
        back = findViewById(R.id.back);
        seleFolder = findViewById(R.id.sele_folder);
        all = findViewById(R.id.all);
        underway = findViewById(R.id.underway);
        underway1 = findViewById(R.id.underway1);
        seleFolder.setOnClickListener(this);
        all.setOnClickListener(this);
        back.setOnClickListener(this);

    }

    @Override
    public void doBusiness(Context mContext) {
        // iService is created here, before the first getData, which depends on it.
        iService =ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        getData();
    }

    /**
     * Sends only cmdType and userId. ret 0 shows both labels, any other ret hides them, a null
     * result leaves them unchanged, and a failure shows a toast and hides them.
     */
    private void getData() {
        Map<String, Object> map =new HashMap<String, Object>();
        map.put("cmdType","FILE_DUMPLICATION_DELETE_PROGRESS");
        map.put("userId", AppConstant.USER_ID);
        iService.fileDumplicationDeleteProgress(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<FileDumpDeleteProg>("FILE_DUMPLICATION_DELETE_PROGRESS") {
                    @Override
                    public void onSuccess(FileDumpDeleteProg dumpDeleteProg) {
                        if (dumpDeleteProg != null) {
                            if (dumpDeleteProg.getRet()==0){
                                underway.setVisibility(View.VISIBLE);
                                underway1.setVisibility(View.VISIBLE);
                            }else {
                                underway.setVisibility(View.GONE);
                                underway1.setVisibility(View.GONE);
                            }
                        }
                    }
                    @Override
                    public void onFailed(String msg, int i) {
                        showToast(msg);
                        underway.setVisibility(View.GONE);
                        underway1.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the running state whenever the screen comes back, for example from the running
        // or list screen. The null check skips the call until initView has found the views.
        if (underway!=null){
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.sele_folder:
                VibrationUtil.vibrateOnce(this,10);
                // A visible label means a job is already running, so the running screen opens
                // instead of a new selection.
                if (underway.getVisibility()==View.VISIBLE){
                    Intent intent =new Intent(Repeatre_Moval_Activity.this,Repeatre_Moval_Runing_Activity.class);
                    startActivity(intent);
                }else {
                    ActivityHelper.getInstance().startActivity(this, new MovalSeleFolderFragment());
                }
                break;
            case R.id.all:
                VibrationUtil.vibrateOnce(this,10);
                if (underway.getVisibility()==View.VISIBLE){
                    Intent intent =new Intent(Repeatre_Moval_Activity.this,Repeatre_Moval_Runing_Activity.class);
                    startActivity(intent);
                }else {
                    // Whole-disk request: type 1 with no pathList, unlike the folder fragment,
                    // which sends type 0 with explicit paths.
                    showProgressDialog();
                    Map<String, Object> map =new HashMap<String, Object>();
                    map.put("cmdType","FILE_DUMPLICATION");
                    map.put("userId", AppConstant.USER_ID);
                    map.put("pageSize",50);
                    map.put("pageIndex",1);
                    map.put("type",1);
                    map.put("filetype",5);
                    iService.setSpeedLimit(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .safeSubscribe(new BaseDeviceObserver<BaseResult>("FILE_DUMPLICATION") {
                                @Override
                                public void onSuccess(BaseResult entity) {
                                    dismissProgressDialog();
                                    // A null result only dismisses the dialog. ret 0 opens the
                                    // list screen with type 1 and filetype 5; any other ret shows
                                    // the error message.
                                    if (entity != null) {
                                        if (entity.getRet()==0){
                                            Intent intent =new Intent(Repeatre_Moval_Activity.this,Moval_List_Activity.class);
                                            intent.putExtra("type",1);
                                            intent.putExtra("filetype",5);
                                            startActivity(intent);
                                        }else {
                                            showToast(entity.getErrMsg());
                                        }
                                    }
                                }
                                @Override
                                public void onFailed(String msg, int i) {
                                    dismissProgressDialog();
                                    showToast(msg);
                                }
                            });
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    public void onEvent(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
    }
}
