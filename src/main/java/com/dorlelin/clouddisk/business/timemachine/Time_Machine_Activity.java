/*
 * Shows and edits a device's time-machine backup setting: an on/off switch, a capacity limit and a
 * link to the backup list. On start, initSwitch loads the setting through FileShareModel, and
 * doBusiness fetches the backup records to show the latest backup time. Changes to the switch or
 * the limit go through IDeviceService as SET_TIMEMACHINE requests, and each successful change is
 * followed by a fresh initSwitch. The role, taken from stored device info, gates editing: only
 * role 1 can toggle, open the backup list or change the limit. The space field carries the last
 * loaded limit into every switch request.
 */
package com.dorlelin.clouddisk.business.timemachine;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseActivity;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.bean.DiskInfo;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.FileShareEntity;
import com.dorlelin.clouddisk.business.system_mgr.model.FileShareModel;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class Time_Machine_Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Last loaded state from the device, where 1 means enabled; it drives which views are visible.
     */
    private int timeMachine;
    /**
     * Last loaded limit, where 0 is shown as no limit; setSwitch resends it so that toggling keeps
     * the stored limit.
     */
    private int space;
    /**
     * User type read in initView; only the value 1 unlocks editing in this screen.
     */
    private int role;
    private TextView back, maxcapacity, backuplist;
    private Switch timeSwitch;
    private LinearLayout maxlayout, operation, backuplayout, view1, view2;
    private IDeviceService iDeviceService;

    @Override
    public void initView() {
        // The service must exist before initSwitch, setSwitch or onClick run, since they all send
        // their requests through it.
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        mImmersionBar.fitsSystemWindows(false).statusBarColor(R.color.transparent).statusBarDarkFont(true, 0f).navigationBarColor(R.color.transparent, 0f)
                .navigationBarDarkIcon(true).init();

        back = findViewById(R.id.back);
        timeSwitch = findViewById(R.id.time_switch);
        maxlayout = findViewById(R.id.maxlayout);
        operation = findViewById(R.id.operation);
        maxcapacity = findViewById(R.id.maxcapacity);
        backuplayout = findViewById(R.id.backuplayout);
        backuplist = findViewById(R.id.backuplist);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);

        back.setOnClickListener(this);
        maxlayout.setOnClickListener(this);
        backuplayout.setOnClickListener(this);
        // Reads the cached device info; its user type decides the edit rights for the whole
        // screen.
        DeviceInfoEntity userInfo = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        role = userInfo.getUserType();
        if (role == 1) {
            timeSwitch.setClickable(true);
        } else {
            timeSwitch.setClickable(false);
            // For other roles the switch ignores taps, and the surrounding operation view shows a
            // permission message instead.
            operation.setOnClickListener(v -> showToast("普通用户无此操作权限，请联系设备管理员。"));
        }
        initSwitch();
    }

    private void initSwitch() {

        Map<String, Object> map = new HashMap<>();
        showProgressDialog();
        // The request map is empty; the observer handles a non-zero ret or a failure through
        // error, which also closes the progress dialog.
        ObjectFactory.create(FileShareModel.class).getFileShareInfo(map, new BaseDeviceObserver<FileShareEntity>("TimeMAC_getFileShareInfo") {
            @Override
            public void onSuccess(FileShareEntity data) {
                if (data.getRet() == 0) {
                    dismissProgressDialog();
                    // The listener is detached before setChecked so that setting the switch from
                    // code does not fire setSwitch. Without this, each reload would send another
                    // SET request and start a loop of reloads.
                    timeSwitch.setOnCheckedChangeListener(null);
                    timeMachine = data.getTimeMachine();
                    timeSwitch.setChecked(timeMachine == 1);
                    timeSwitch.setOnCheckedChangeListener(Listener);
                    if (timeMachine == 1) {
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.GONE);
                        maxlayout.setVisibility(View.VISIBLE);
                        // Even when the feature is on, the backup-list row is shown only to role
                        // 1.
                        backuplayout.setVisibility(role == 1 ? View.VISIBLE : View.GONE);
                    } else {
                        view1.setVisibility(View.GONE);
                        view2.setVisibility(View.VISIBLE);
                        maxlayout.setVisibility(View.GONE);
                        backuplayout.setVisibility(View.GONE);
                    }

                    space = data.getSpace();
                    if (space == 0) {
                        // A space of 0 means no limit; any other value, such as 50, shows as
                        // "50GB".
                        maxcapacity.setText("无限制");
                    } else {
                        maxcapacity.setText(space + "GB");
                    }
                } else {
                    error(data.getErrMsg());
                }
            }
            @Override
            public void onFailed(String msg, int code) {
                error(msg);
            }
        });

    }

    /**
     * Attached only after initSwitch has set the state from the device, so only user toggles reach
     * setSwitch.
     */
    private CompoundButton.OnCheckedChangeListener Listener = (buttonView, isChecked) -> setSwitch(isChecked);


    /**
     * Sends the new enable flag together with the current space, so toggling keeps the limit; for
     * example, space 100 with enable true sends enable 1 and space 100.
     */
    private void setSwitch(boolean enable) {
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("cmdType", "SET_TIMEMACHINE");
        map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        map.put("enable", enable ? 1 : 0);
        map.put("space", space);


        iDeviceService.operation(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<Data>("SET_TIMEMACHINE") {
                    @Override
                    public void onSuccess(Data entity) {
                        dismissProgressDialog();
                        if (entity != null) {

                            if (entity.getRet() == 0) {
                                // On success, reload from the device so the switch, layouts and
                                // limit show what was actually stored. On a non-zero ret or a
                                // failure a message is shown and the screen is reloaded too, so
                                // the switch returns to the device state.
                                initSwitch();
                            } else {
                                // Reloading here puts the switch back to the device state after a
                                // rejected change.
                                showToast("设置失败");
                                initSwitch();
                            }

                        }

                    }

                    @Override
                    public void onFailed(String msg, int code) {
                        error(msg);
                        // Reloading here puts the switch back to the device state after a request
                        // error.
                        initSwitch();
                    }
                });

    }


    /**
     * Shared failure path: it closes the progress dialog first so it never stays open behind the
     * message.
     */
    public void error(String msg) {
        dismissProgressDialog();
        showToast(msg);
    }


    @Override
    public void onClick(View v) {
        // Only the back, backup-list and capacity rows register this class as their listener.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.backuplayout:
                if (role == 1) {
                    // Non-admins get no response here, since the row is also hidden from them in
                    // initSwitch.
                    ActivityHelper.getInstance().startActivity(this, Time_BackUp_List_Activity.class);
                }
                break;
            case R.id.maxlayout:
                if (role == 1) {
                    showProgressDialog();
                    Map<String, Object> map = new HashMap<>();
                    map.put("cmdType", "GET_DISK_INFO");
                    map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                    iDeviceService.getDiskInfo(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .safeSubscribe(new BaseDeviceObserver<DiskInfo>("TIME_GET_DISK_INFO") {
                                @Override
                                public void onSuccess(DiskInfo data) {
                                    dismissProgressDialog();
                                    if (data.getRet() == 0) {
                                        // With no disks, the progress dialog is already closed and
                                        // no limit dialog opens.
                                        if (data.getNasDisk().size() == 0) {
                                            return;
                                        }
                                        DiskInfo.NasDiskDTO entity = data.getNasDisk().get(0);
                                        // Only the first NAS disk is used. The usage text is used
                                        // size over total, where used size is total minus free.
                                        String usage = StringUtil.FormatFileSize(entity.getTotalSize() - entity.getFreeSize()) + "/" + StringUtil.FormatFileSize(entity.getTotalSize());
                                        // max is the free size divided by 1048576 through
                                        // StringUtil.div, passed 2. m keeps 80 percent of it as
                                        // the ceiling for the limit. For example, max 500.0 gives
                                        // m 400.0.
                                        double max = StringUtil.div(entity.getFreeSize(), 1024.0 * 1024.0, 2);
                                        double m = max * 0.8;
                                        KLog.e("剩余" + max);
                                        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_time_machine_max_view) {
                                            @Override
                                            public void onBind(CustomDialog dialog, View v) {
                                                TextView back = v.findViewById(R.id.back);
                                                TextView save = v.findViewById(R.id.save);
                                                EditText popEt = v.findViewById(R.id.pop_et);
                                                TextView use = v.findViewById(R.id.use);
                                                LinearLayout description = v.findViewById(R.id.description);
                                                // Pre-fills the current limit with the cursor at its
                                                // end, so the user can edit it in place.
                                                popEt.setText(space + "");
                                                popEt.setSelection((space + "").length());

                                                use.setText("已使用" + usage);
                                                back.setOnClickListener(v1 -> dialog.dismiss());
                                                save.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        String st = popEt.getText().toString().trim();
                                                        if (st.isEmpty()) {
                                                            showToast("请输入数字");
                                                        } else {
                                                            // The value must be strictly below m. With m 400.0,
                                                            // an entry of 399.9 is accepted and cast down to
                                                            // 399, while an entry of 400 is rejected and the
                                                            // message quotes 400GB. An entry of 0 is accepted
                                                            // and later shows as no limit.
                                                            double end = Double.parseDouble(st);
                                                            if (end < m) {
                                                                 // The dialog closes right away; setMax shows its own
                                                                 // progress dialog and reloads the screen on success.
                                                                 setMax((int) end);
                                                                dialog.dismiss();
                                                            } else {
                                                                showToast("最大可用容量" + (int) m + "GB，请重新设置");
                                                            }
                                                        }

                                                    }
                                                });
                                                description.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Opens a second bottom dialog with the explanation
                                                        // layout on top of the limit dialog.
                                                        showDes();
                                                    }
                                                });
                                            }

                                        }).setAlign(CustomDialog.ALIGN.BOTTOM).setCancelable(true)
                                                .setMaskColor(getResources().getColor(R.color.black50)).show();
                                    }
                                }

                                @Override
                                public void onFailed(String msg, int code) {
                                    error(msg);
                                }
                            });
                } else {
                    showToast("非管理员无法操作");

                }
                break;

        }
    }

    private void showDes() {
        // Nothing is bound, so the layout's own static content is shown.
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_time_machine_des_int_view) {
            @Override
            public void onBind(CustomDialog dialog, View v) {


            }

        }).setAlign(CustomDialog.ALIGN.BOTTOM).setCancelable(true)
                .setMaskColor(getResources().getColor(R.color.black50)).show();
    }

    /**
     * Keeps the switch's current checked state and sends only the new limit. The screen reloads
     * only when ret is 0; otherwise the dialog just closes and the displayed limit stays as it
     * was.
     */
    private void setMax(int limit) {
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("cmdType", "SET_TIMEMACHINE");
        map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        map.put("enable", timeSwitch.isChecked() ? 1 : 0);
        map.put("space", limit);


        iDeviceService.operation(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<Data>("SET_TIMEMACHINE") {
                    @Override
                    public void onSuccess(Data entity) {
                        dismissProgressDialog();
                        if (entity != null) {

                            if (entity.getRet() == 0) {
                                initSwitch();
                            }

                        }

                    }

                    @Override
                    public void onFailed(String msg, int code) {
                        dismissProgressDialog();
                    }
                });

    }

    @Override
    public void doBusiness(Context mContext) {
        // The user id here comes from AppConstant.USER_ID rather than the stored value that the
        // SET and GET_DISK_INFO requests use.
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("cmdType", "GET_TIMEMACHINE_RECORD");
        map.put("userId", AppConstant.USER_ID);

        iDeviceService.getTimeMacLisy(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                safeSubscribe(new BaseDeviceObserver<timebean>("GET_TIMEMACHINE_RECORD") {
                    @Override
                    public void onSuccess(timebean entity) {
                        dismissProgressDialog();
                        if (entity != null) {
                            if (entity.getRet() == 0) {
                                // If the list is empty or null, the backup label keeps its layout
                                // text.
                                if (entity.getFiles() != null && entity.getFiles().size() > 0) {
                                    // The first file's modifyTime becomes the "backed up" time.
                                    // Its order in the list decides which backup is shown.
                                    String s = DateUtil.longToString(entity.getFiles().get(0).getModifyTime(), "yyyy-MM-dd HH:mm:ss");
                                    backuplist.setText(s + "已备份");
                                }

                            }
                        }

                    }

                    @Override
                    public void onFailed(String msg, int code) {
                        dismissProgressDialog();
                    }
                });

    }

    /**
     * This screen has no presenter; all requests are made directly from the activity.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.time_machine_activity;
    }
}
