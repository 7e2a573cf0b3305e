/*
 * Shows the state of the first NAS disk in the cached device info and runs operations on it:
 * toggling auto-sleep, a disk self-test, storage initialization with SMS confirmation, and opening
 * the garbage-management screen. initView reads the cached DeviceInfoEntity. initUI then fills the
 * labels either from that cache or, when Version.big517Version() holds, from a GET_DISK_INFO
 * request whose first disk is kept in nasDisk. The sleep switch goes through the presenter, which
 * reports back through operatorSuccess or error. Self-test and initialization send reboot commands
 * straight to the device service and pop every activity once the device accepts. The params map is
 * shared by the disk-info, sleep and verify-code requests, and each clears it before filling it.
 */
package com.dorlelin.clouddisk.business.storage_mgr;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.bean.DiskInfo;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.storage_mgr.presenter.StorageMgrPresenter;
import com.dorlelin.clouddisk.business.storage_mgr.view.IStorageMgrView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.AESUtils;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.Version;
import com.dorlelin.clouddisk.views.MultistageProgress;
import com.dorlelin.clouddisk.views.VerifyCodeCheckPop;
import com.dorlelin.clouddisk.views.dialog.ShowHintDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own IStorageMgrView, so the presenter made in createPresenter calls back into
 * operatorSuccess and error after a sleep request.
 */
public class StorageMgrFragment extends BaseFragment<IStorageMgrView, StorageMgrPresenter> implements IStorageMgrView {
    @BindView(R.id.storage_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.storage_tv_runstatus)
    TextView runstatus_tv;
    @BindView(R.id.storage_tv_temp)
    TextView temp_tv;
    @BindView(R.id.storage_tv_ssdtype)
    TextView ssdtype_tv;
    @BindView(R.id.storage_tv_smarttype)
    TextView smarttype_tv;
    @BindView(R.id.storage_tv_time)
    TextView time_tv;
    @BindView(R.id.storage_tv_diskinfo)
    TextView diskinfo_tv;
    @BindView(R.id.storage_progress)
    MultistageProgress multistageProgress;
    @BindView(R.id.storage_switch)
    Switch aSwitch;
    @BindView(R.id.storage_ll_expansion)
    LinearLayout expansion_ll;
    @BindView(R.id.initialize)
    LinearLayout initialize;
    @BindView(R.id.selftest)
    LinearLayout selftest;
    @BindView(R.id.garbagement)
    LinearLayout garbagement;
    /**
     * First disk of the cached device info; its dev value is what operatorDiskSleep sends, even
     * when the labels were filled from nasDisk.
     */
    private DeviceDiskEntity diskEntity;
    private DeviceInfoEntity deviceInfoEntity;
    /**
     * First disk of the latest successful GET_DISK_INFO reply that listed at least one disk; the
     * self-test reads its dev value.
     */
    private DiskInfo.NasDiskDTO nasDisk;
    /**
     * Created on the first SMS check and reused afterwards, so the VerifyCode callback reaches the
     * same pop that is on screen.
     */
    private VerifyCodeCheckPop verifyCodeCheckPop;
    /**
     * Request parameters shared by getStorageInfo, operatorDiskSleep and the VerifyCode step; each
     * clears it first so keys from an earlier request are not sent along.
     */
    private Map params = new HashMap();

    @Override
    public StorageMgrPresenter createPresenter() {
        return ObjectFactory.create(StorageMgrPresenter.class);
    }

    @Override
    public int bindLayout()
    {
        return R.layout.fragment_storagemgr;
    }

    @Override
    public void doBusiness(Context mContext)
    {

    }

    @Override
    public void initView(View view) {
        // With no cached device info or an empty disk list there is nothing to show, so the
        // fragment finishes and returns before touching any view.
        deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        if (deviceInfoEntity == null || deviceInfoEntity.getNasDisk() == null || deviceInfoEntity.getNasDisk().size() == 0) {
            finish();
            return;
        }
        // Only the first disk is used, and a null entry there also closes the screen.
        diskEntity = deviceInfoEntity.getNasDisk().get(0);
        if (diskEntity == null) {
            finish();
            return;
        }
        initUI();
    }

    private void initUI() {
        // The initialize, self-test and garbage-management entries are visible only when
        // big518Version holds; they get click listeners either way, but a GONE view cannot be
        // tapped.
        if (Version.big518Version()) {
            garbagement.setVisibility(View.VISIBLE);
            initialize.setVisibility(View.VISIBLE);
            selftest.setVisibility(View.VISIBLE);
        } else {
            garbagement.setVisibility(View.GONE);
            initialize.setVisibility(View.GONE);
            selftest.setVisibility(View.GONE);
        }
        back_ll.setOnClickListener(this);
        initialize.setOnClickListener(this);
        selftest.setOnClickListener(this);
        garbagement.setOnClickListener(this);
        // When big517Version holds, the labels wait for the asynchronous GET_DISK_INFO reply;
        // otherwise they are filled at once from the cached diskEntity and nasDisk stays null.
        if (Version.big517Version()) {
            getStorageInfo();
        } else {
            // A zero means the abnormal label for run status and SMART and the SSD label for type;
            // any other value gives the opposite label.
            if (diskEntity.getRunStatus() == 0) {
                runstatus_tv.setText("异常");
            } else {
                runstatus_tv.setText("正常");
            }
            temp_tv.setText(diskEntity.getTemp()+"℃");
            if (diskEntity.getType() == 0) {
                ssdtype_tv.setText("SSD");
            } else {
                ssdtype_tv.setText("机械硬盘");
            }
            if (diskEntity.getSmart() == 0) {
                smarttype_tv.setText("异常");
            } else {
                smarttype_tv.setText("正常");
            }
            time_tv.setText(StringUtil.getRunTime(diskEntity.getTime()));
            // The used/total text comes from StringUtil.nasDiskInfo over the whole cached device
            // info, not from diskEntity alone.
            diskinfo_tv.setText("已使用 " + StringUtil.nasDiskInfo(deviceInfoEntity));
            // Four progress segments: pictures, media, everything else in use, and free space. The
            // third is derived, e.g. total 1000, pictures 200, media 300 and free 100 give
            // 1000-200-300-100 = 400.
            long [] weights = new long[] { diskEntity.getPicSize(), diskEntity.getMediaSize(),diskEntity.getTotalSize()-diskEntity.getPicSize()-diskEntity.getMediaSize()-diskEntity.getFreeSize(),diskEntity. getFreeSize()};
            multistageProgress.setWeights(weights);
            //是否休眠
            if (diskEntity.getAutoSleep() == 0) {
                // An autoSleep of 0 leaves the switch off; any other value turns it on.
                aSwitch.setChecked(false);
            } else {
                aSwitch.setChecked(true);
            }
        }
        // Attached after the cached path's setChecked calls, so filling the state there sends no
        // request.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user touches count: setChecked from the disk-info reply and the revert in
                // error also fire this listener, but isPressed is false for them, so no extra
                // sleep request goes out.
                if (!buttonView.isPressed()) return;
                operatorDiskSleep(isChecked);
            }
        });

    }

    private void getStorageInfo() {
        // The request runs on the io scheduler and the callback on the main thread, so the view
        // updates in onSuccess happen on the UI thread.
        IDeviceService deviceService = ServiceFactory.createDeviceServer(IDeviceService.class,App.getContext());
        params.clear();
        params.put("cmdType","GET_DISK_INFO");
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        deviceService.getDiskInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<DiskInfo>("GET_DISK_INFO") {
                    @Override
                    public void onSuccess(DiskInfo data) {
                        // Only ret 0 updates the screen; a non-zero ret or an empty disk list
                        // leaves the labels as they were and nasDisk unchanged.
                        if (data.getRet() == 0) {
                            if (data.getNasDisk().size() == 0) {
                                return;
                            }
                            nasDisk = data.getNasDisk().get(0);
                            if (nasDisk.getRunStatus() == 0) {
                                runstatus_tv.setText("异常");
                            } else {
                                runstatus_tv.setText("正常");
                            }
                            temp_tv.setText(nasDisk.getTemp()+"℃");
                            if (nasDisk.getType() == 0) {
                                ssdtype_tv.setText("SSD");
                            } else {
                                ssdtype_tv.setText("机械硬盘");
                            }
                            if (nasDisk.getSmart() == 0) {
                                smarttype_tv.setText("异常");
                            } else {
                                smarttype_tv.setText("正常");
                            }
                            time_tv.setText(StringUtil.getRunTime(nasDisk.getTime()));
                            // Used space is total minus free, e.g. total 1000 and free 100 give
                            // FormatFileSize(900) + "/" + FormatFileSize(1000).
                            String diskinfo = StringUtil.FormatFileSize(nasDisk.getTotalSize()-nasDisk.getFreeSize())+"/"+StringUtil.FormatFileSize(nasDisk.getTotalSize());
                            diskinfo_tv.setText("已使用 " + diskinfo);
                            // Same four segments as the cached path, now taken from nasDisk.
                            long [] weights = new long[] { nasDisk.getPicSize(), nasDisk.getMediaSize(),nasDisk.getTotalSize()-nasDisk.getPicSize()-nasDisk.getMediaSize()-nasDisk.getFreeSize(),nasDisk. getFreeSize()};
                            multistageProgress.setWeights(weights);
                            //是否休眠
                            if (nasDisk.getAutoSleep() == 0) {
                                aSwitch.setChecked(false);
                            } else {
                                aSwitch.setChecked(true);
                            }
                        }
                    }

                    // A failed fetch is shown as a toast. nasDisk stays null, so the self-test click
                    // does nothing.
                    @Override
                    public void onFailed(String msg, int statusCode) {
                        showToast(msg);
                    }
                });
    }

    @Override
    public void widgetClick(View v) {
        // Chooses the action by comparing the clicked view with the bound fields: back closes the
        // screen, and initialize starts the warning, SMS and unbind chain.
        if (v == back_ll) {
            finish();
        } else if(v == initialize) {
    		//初始化存储
            String uuid = deviceInfoEntity.getNasDisk().get(0).getUuid();
            // Initialization takes three steps: the warning dialog, SMS verification, and then
            // ExitAPP sending the unbind-and-reboot command.
            showWarning();
        } else if (v == garbagement) {
            Bundle bundle = new Bundle();
            // GarbageMentFragment gets the first cached disk's uuid under the key "UUID".
            bundle.putString("UUID",deviceInfoEntity.getNasDisk().get(0).getUuid());
            ActivityHelper.getInstance().startActivity(getActivity(),bundle, new GarbageMentFragment());
        } else if (v == selftest) {
            // nasDisk is set only by a successful GET_DISK_INFO, and that request runs only when
            // big517Version holds.
            if (nasDisk == null) return;
            showSelfTest();
        }

    }

    private void showSelfTest() {
        ShowHintDialog hintDialog = new ShowHintDialog();
        // The dialog reports the button used through title; only "OK" sends the command, and any
        // other title just closes the dialog.
        hintDialog.setOnOperatorClick(new ShowHintDialog.OperatorClick() {
            @Override
            public void onClickListener(String title, String content) {
                hintDialog.dismiss();
                if (TextUtils.equals(title,"OK")) {
                    Map<String,Object> map = new HashMap<>();
                    // Asks the device to reboot into a check of nasDisk's dev; user id and MAC
                    // come from AppConstant statics, not from SharedUtil as in getStorageInfo.
                    map.put("cmdType","SET_DISK_CHECK_REBOOT");
                    map.put("dev",nasDisk.getDev());
                    map.put("userId", AppConstant.USER_ID);
                    map.put("mac", AppConstant.DEVICE_MAC);
                    KLog.e(JSON.toJSONString(map));
                    IDeviceService deviceService = ServiceFactory.createDeviceServer(IDeviceService.class,App.getContext());
                    deviceService.operation(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .safeSubscribe(new BaseDeviceObserver<Data>("SET_DISK CHECK REBOOT") {
                                @Override
                                public void onSuccess(Data entity) {
                                    if (entity != null) {
                                        // On ret 0 the user sees a toast, and 3000 ms later the
                                        // work handler pops every activity so the app closes while
                                        // the device reboots.
                                        if (entity.getRet() == 0) {
                                            showToast("即将退出APP，请等待自检完成");
                                            HandlerUtils.postDelayedWorkHandler(() -> {
                                                ScreenManager.getScreenManager().popAllActivity();
                                                System.gc();
                                                return;
                                            }, 3000);
                                        } else {
                                            // A non-zero ret shows the device's message; a null
                                            // entity shows nothing.
                                            showToast(entity.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(String msg, int statusCode) {
                                    showToast(msg);
                                }
                            });


                }
            }
        });
        // The texts reach the dialog through its arguments under Title, Content, CancelText and
        // OkText; showNow adds it to the child fragment manager at once.
        Bundle bundle = new Bundle();
        bundle.putString("Title","磁盘自检");
        bundle.putString("Content","请确定是否开始磁盘自检，确定后会重启设备进入磁盘自检");
        bundle.putString("CancelText","取消");
        bundle.putString("OkText","确定");
        hintDialog.setArguments(bundle);
        hintDialog.showNow(getChildFragmentManager(),"show");
    }

    private void showWarning() {
        // Non-cancelable dialog whose OK button stays inert until the acknowledgment checkbox is
        // ticked.
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_recovery_disk_view) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        LinearLayout layout = v.findViewById(R.id.back);
                        CheckBox checkbox = v.findViewById(R.id.checkbox);
                        Button ok_btn = v.findViewById(R.id.btn_ok);

                        //点击取消
                        layout.setOnClickListener(view -> {
                            dialog.dismiss();
                        });

                        //点击选择
                        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Ignores changes not made by touch; the button's background and
                                // text color only mirror the checkbox, so the user can see when OK
                                // becomes active.
                                if (!buttonView.isPressed()) return;
                                if (isChecked) {
                                    ok_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
                                    ok_btn.setTextColor(Color.parseColor("#ffffff"));
                                } else {
                                    ok_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_12);
                                    ok_btn.setTextColor(Color.parseColor("#30212732"));
                                }
                            }
                        });
                        //点击确定
                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The checkbox is read again here, so tapping OK while it is
                                // unchecked does nothing.
                                if (!checkbox.isChecked()) return;
                                dialog.dismiss();
                                SMSVerification();
                            }
                        });
                    }
                })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.empty))
                .show();
    }

    private void SMSVerification() {
        // The stored UserInfoEntity's phone number is used for the masked hint and for both
        // verification requests.
        String Phone = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class).getPhoneNumber();
        if (verifyCodeCheckPop == null) {
            verifyCodeCheckPop = new VerifyCodeCheckPop(getContext());
        }
        // The mask keeps characters 0-2 and 7-10 and puts four stars over 3-6, so the number must
        // be at least 11 characters long for substring(7,11); the pop is anchored on the
        // garbagement view.
        DevicePopMgr.showTransferMgrPop(getActivity(),verifyCodeCheckPop, garbagement, "格式化磁盘并清除所有数据确认", "本次操作需要短信确认，校验码发送至您的手机号" + Phone.substring(0,3)+"****" + Phone.substring(7,11), new PopItemClickListener() {
            @Override
            public void onPopItemClick(String type, String json) {
                // The pop sends "VerifyCode" to request an SMS code, "ConfirmCode" with the
                // entered code in json, and "Close"; any other type is ignored.
                switch (type) {
                    case "VerifyCode":
                        showProgressDialog();
                        params.clear();
                        // The request carries only the AES-encrypted phone number with a fixed
                        // prefix, under the key info.
                        String info = AESUtils.encrypt("YUSGF" + Phone);
                        params.put("info", info);
                        new CommonHttp().getVerifyCode(params, new BaseObserver<Object>("UserMgrgetVerifyCode") {
                            @Override
                            public void onSuccess(int code, String msg, Object data) {
                                if (code == 0) {
                                    dissmissProgressDialog();
                                    if (verifyCodeCheckPop != null) {
                                        // The pop is told the code request succeeded; on any other
                                        // code it stays open, and a toast shows msg.
                                        verifyCodeCheckPop.getSuccess();
                                    }
                                } else {
                                    dissmissProgressDialog();
                                    showToast(msg);
                                }

                            }

                            @Override
                            public void onFailed(String msg, int code) {
                                dissmissProgressDialog();
                                showToast(msg);
                            }
                        });
                        break;
                    case "ConfirmCode":
                        showProgressDialog();
                        new CommonHttp().checkVerifyCode(json, Phone, new BaseObserver<Object>("UserMgrcheckVerifyCode") {
                            @Override
                            public void onSuccess(int code, String msg, Object data) {
                                dissmissProgressDialog();
                                // On code 0 the pop is dismissed and ExitAPP sends the unbind
                                // command; any other code only shows msg, so the user can enter
                                // the code again.
                                if (code == 0) {
                                    PopupWindowManager.getInstance().dismiss();
                                    //恢复磁盘
                                    ExitAPP();
                                } else {
                                    showToast(msg);
                                }
                            }
                            @Override
                            public void onFailed(String msg, int code) {
                                dissmissProgressDialog();
                                showToast(msg);
                            }
                        });
                        break;
                    case "Close":
                        // Close dismisses whatever pop PopupWindowManager is currently showing and
                        // sends nothing.
                        PopupWindowManager.getInstance().dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }
    //退出APP
    private void ExitAPP() {
        // Sends UNBIND_DISK_REBOOT for the current device MAC, the step the whole initialize flow
        // leads to once the SMS code is confirmed.
        Map<String, Object> map = new HashMap<>();
        map.put("cmdType", "UNBIND_DISK_REBOOT");
        map.put("userId", AppConstant.USER_ID);
        map.put("mac", AppConstant.DEVICE_MAC);
        KLog.e(JSON.toJSONString(map));
        IDeviceService deviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        deviceService.operation(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<Data>("UNBIND_DISK_REBOOT") {
                    @Override
                    public void onSuccess(Data entity) {
                        if (entity != null) {
                            // On ret 0 a non-cancelable dialog appears whose only button closes it
                            // and pops every activity; otherwise the device's message is shown.
                            if (entity.getRet() == 0) {
                                CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_initialize_disk_view) {
                                            @Override
                                            public void onBind(final CustomDialog dialog, View v) {
                                                Button ok_btn = v.findViewById(R.id.btn_ok);

                                                //点击确定
                                                ok_btn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        dialog.dismiss();
                                                        //退出主程序
                                                        ScreenManager.getScreenManager().popAllActivity();
                                                        System.gc();
                                                    }
                                                });
                                            }
                                        })
                                        .setCancelable(false)
                                        .setMaskColor(getResources().getColor(R.color.empty))
                                        .show();
                            } else {
                                showToast(entity.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg, int statusCode) {
                        showToast(msg);
                    }
                });
    }


    private void operatorDiskSleep(boolean enable) {
        // The progress dialog stays up until the presenter calls operatorSuccess or error.
        showProgressDialog();
        params.clear();
        params.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
        // dev comes from the cached diskEntity even when the labels show nasDisk.
        params.put("dev", diskEntity.getDev());
        // The switch state is sent as 1 for on and 0 for off.
        if (enable) {
            params.put("enable",1);
        } else {
            params.put("enable", 0);
        }
        presenter.setDiskSleep(params);
    }

    @Override
    public void operatorSuccess() {
        dissmissProgressDialog();
        // Posts HAS_SYSMGR_OPERATOR on the EventBus, so subscribers learn that a system-management
        // operation went through.
        EventBus.getDefault().post(AppConstant.Message.HAS_SYSMGR_OPERATOR);
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
        // Flips the switch back to its state before the failed request; isPressed is false for
        // this call, so the listener sends no further request.
        aSwitch.setChecked(!aSwitch.isChecked());
    }
}
