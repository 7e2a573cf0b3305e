/*
 * Unlock screen offering a drawn gesture pattern, the device fingerprint, or both, and opening
 * MainActivity as soon as either one matches. The gesture check is active only when a stored
 * pattern exists in SharedUtil. The fingerprint scan runs only while the HAS_FINGERPRINT_OPENED
 * flag is true; it is rebuilt in every onResume and torn down in every onPause. Scan failures are
 * deferred through mHandler, which either stops scanning or shows the system fingerprint dialog,
 * and that dialog's buttons return through onPopItemClick. When no gesture is stored, a
 * fingerprint dead end leads to logout or an app exit instead of a fallback.
 */
package com.dorlelin.clouddisk.business.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.login.presenter.SafeLoginPresenter;
import com.dorlelin.clouddisk.business.login.view.ISafeView;
import com.dorlelin.clouddisk.business.main.MainActivity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.views.FingerPrinterView;
import com.dorlelin.clouddisk.views.lockpattern.util.LockPatternUtil;
import com.dorlelin.clouddisk.views.lockpattern.widget.LockPatternView;

import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zwh.com.lib.FPerException;
import zwh.com.lib.IdentificationInfo;
import zwh.com.lib.RxFingerPrinter;

public class SafeLoginFragment extends BaseFragment<ISafeView, SafeLoginPresenter> implements ISafeView, LockPatternView.OnPatternListener, PopItemClickListener {
    @BindView(R.id.safe_tv_msg)
    TextView msg_tv;
    @BindView(R.id.safe_fpv)
    FingerPrinterView fpView;
    @BindView(R.id.lockPatternView)
    LockPatternView patternView;
    private String gesturePassword;
    private RxFingerPrinter rxfingerPrinter;
    private DisposableObserver<IdentificationInfo> observer;
    /**
     * Milliseconds a wrong pattern stays drawn in error mode before the view clears it.
     */
    private static final long DELAYTIME = 600;
    /**
     * Set once a scan reports code 7. It is never reset here and only changes which wording
     * FINGERPRINTERS_FAILED_ERROR shows.
     */
    private boolean hasFinger = false;
    /**
     * A message with what 1 ends fingerprint scanning; any other what value, in practice the 0
     * sent by the observer, opens the system fingerprint dialog. The observer sends both with a
     * delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                FINGERPRINTERS_FAILED_ERROR();
            } else {
                showDialog();
            }
        }
    };

    @Override
    public SafeLoginPresenter createPresenter() {
        return ObjectFactory.create(SafeLoginPresenter.class);
    }

    @Override
    public void initView(View view) {
        // An empty or missing stored pattern means no gesture login: the prompt and pattern view
        // are hidden and no listener is attached, so onPatternComplete never fires. onResume may
        // show msg_tv again for the fingerprint prompt.
        gesturePassword = SharedUtil.instance().getString(AppConstant.ShareKey.GESTURE_LOGIN);
        if (TextUtils.isEmpty(gesturePassword)) {
            msg_tv.setVisibility(View.GONE);
            patternView.setVisibility(View.GONE);
        } else {
            patternView.setOnPatternListener(this);
            updateStatus(Status.DEFAULT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh RxFingerPrinter and observer are made on each resume because onPause destroys
        // both. The fingerprint prompt then overwrites any gesture status text in msg_tv.
        if (SharedUtil.instance().getBoolean(AppConstant.ShareKey.HAS_FINGERPRINT_OPENED, false)) {
            rxfingerPrinter = new RxFingerPrinter(getActivity(), true);
            rxfingerPrinter.setLogging(false);
            fpView.setVisibility(View.VISIBLE);
            createObserver();
            rxfingerPrinter.begin()
                    .subscribe(observer);
            msg_tv.setVisibility(View.VISIBLE);
            msg_tv.setText("请将手指贴到手机指纹识别区！");
            msg_tv.setTextColor(getResources().getColor(R.color.color_212732));
        } else {
            fpView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping a queued stop message matters because FINGERPRINTERS_FAILED_ERROR dereferences
        // observer and rxfingerPrinter, which are set to null just below.
        if (mHandler != null) {
            mHandler.removeMessages(1);
        }
        if (observer != null) {
            observer.dispose();
            observer = null;
        }
        if (rxfingerPrinter != null) {
            rxfingerPrinter.onPause();
            rxfingerPrinter.onDestroy();
            rxfingerPrinter = null;
        }
    }

    /**
     * Each status pairs a prompt string with its text color; updateStatus additionally maps it to
     * a pattern display mode.
     */
    private enum Status {
        //默认状态
        DEFAULT(R.string.gesture_default, R.color.color_212732),
        //密码错误
        ERROR(R.string.gesture_error, R.color.red_f3323b),
        //密码正确
        CORRECT(R.string.gesture_correct, R.color.color_212732);
        private int strId;
        private int colorId;

        Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

    }

    /**
     * CORRECT redraws in default mode and leaves the screen at once. ERROR shows the error mode
     * and schedules a clear after DELAYTIME, so 600 ms later the grid is blank unless a new stroke
     * starts first.
     */
    private void updateStatus(Status status) {
        msg_tv.setText(status.strId);
        msg_tv.setTextColor(getResources().getColor(status.colorId));
        switch (status) {
            case DEFAULT:
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR:
                patternView.setPattern(LockPatternView.DisplayMode.ERROR);
                patternView.postClearPatternRunnable(DELAYTIME);
                break;
            case CORRECT:
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                loginGestureSuccess();
                break;
        }
    }

    private void loginGestureSuccess() {
        ActivityHelper.getInstance().startActivity(getActivity(), MainActivity.class);
        finish();
    }

    @Override
    public void onPatternStart() {
        // Cancels a clear still pending from an earlier wrong pattern, so it cannot wipe the
        // stroke just begun.
        patternView.removePostClearPatternRunnable();
    }

    @Override
    public void onPatternComplete(List<LockPatternView.Cell> pattern) {
        if (pattern != null) {
            // The drawn cells are hashed by LockPatternUtil and serialized to JSON, and that
            // string must equal the stored value exactly, so the stored pattern is expected in the
            // same JSON-of-hash form.
            if (TextUtils.equals(JSON.toJSONString(LockPatternUtil.patternToHash(pattern)), gesturePassword)) {
                updateStatus(Status.CORRECT);
            } else {
                updateStatus(Status.ERROR);
            }
        }
    }

    private void createObserver() {
        observer = new DisposableObserver<IdentificationInfo>() {
            @Override
            protected void onStart() {

            }


            // A success shows a toast, opens MainActivity and closes this screen. A failed result
            // without an exception is ignored.
            @Override
            public void onNext(IdentificationInfo value) {
                if (value.isSuccessful()) {
                    showToast("指纹识别成功");
                    ActivityHelper.getInstance().startActivity(getActivity(), MainActivity.class);
                    finish();
                } else {
                    FPerException exception = value.getException();
                    if (exception != null) {
                        // Code 5 queues message 0 (system dialog) after 1500 ms. Code 6 queues
                        // message 1 (stop scanning) after 500 ms. Code 7 records that a finger was
                        // read and asks for a retry. Other codes do nothing.
                        switch (exception.getCode()) {
                            case 5:
                                mHandler.sendEmptyMessageDelayed(0, 1500);
                                break;
                            case 6:
                                mHandler.sendEmptyMessageDelayed(1, 500);
                                break;
                            case 7:
                                hasFinger = true;
                                showToast("指纹识别失败，请重试");
                                break;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

        };
    }

    private void showDialog() {
        DialogManager.showSystemFingerprintDialog(getChildFragmentManager(), this);
    }

    @Override
    public void onPopItemClick(String type, String value) {
        // type comes from the DialogManager dialogs: "OK" opens system settings, "Cancel" turns
        // fingerprint login off, and "Finish" leaves the app; any other value is ignored.
        if (TextUtils.equals(type, "OK")) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // If no activity handles the settings intent, the exception is caught and the
                // screen stays as it is.
                startActivity(intent);
            } catch (Exception ex) {
            }
        } else if (TextUtils.equals(type, "Cancel")) {
            // The flag is cleared before the branch, so the next onResume starts no scanner in
            // either case.
            SharedUtil.instance().saveBoolean(AppConstant.ShareKey.HAS_FINGERPRINT_OPENED, false);
            // Without a stored gesture there is no other way past this screen, so the user is
            // logged out. The server is told with user and device details, the isLogined entry is
            // removed, and LoginFragment opens with LoginType LogOut before every tracked activity
            // is popped.
            if (TextUtils.isEmpty(gesturePassword)) {
                Map map = new HashMap();
                map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                map.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
                map.put("ip", NetWorkUtil.getNetIp(getContext()));
                map.put("operatorSystem", "Android");
                map.put("systemVersion", AppUtil.getDeviceModel());
                map.put("guid", AppUtil.getDeviceSn(getContext()));
                map.put("terminalName", AppUtil.getDeviceBrand());
                presenter.logOut(map);
                SharedUtil.instance().remove("isLogined");
                Bundle bundle = new Bundle();
                bundle.putString("Type", "Phone");
                bundle.putString("LoginType", "LogOut");
                bundle.putBoolean("initLogin", true);
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new LoginFragment());
                ScreenManager.getScreenManager().popAllActivity();
            } else {
                // With a gesture stored, hiding the fingerprint view leaves the pattern as the way
                // in.
                fpView.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals(type, "Finish")) {
            finish();
            // finish closes this screen and popAllActivity clears the rest of the stack tracked by
            // ScreenManager; System.gc only requests a collection.
            ScreenManager.getScreenManager().popAllActivity();
            System.gc();
        }
    }

    //指纹识别被锁定，停止指纹识别
    private void FINGERPRINTERS_FAILED_ERROR() {
        // Expects observer and rxfingerPrinter to be set. That holds between onResume and onPause,
        // because onPause removes a queued stop message.
        fpView.setVisibility(View.GONE);
        observer.dispose();
        observer = null;
        rxfingerPrinter.onPause();
        rxfingerPrinter.onDestroy();
        rxfingerPrinter = null;
        // hasFinger picks the wording: it is true when code 7 arrived at any earlier point while
        // this fragment exists. Either way the exit dialog appears only when no gesture is stored;
        // with one, the pattern stays usable.
        if (hasFinger) {
            showToast("指纹识别失败次数过多，认证失败！");
            if (TextUtils.isEmpty(gesturePassword)) {
                DialogManager.showFingerPrinterFinishDialog(getChildFragmentManager(), "指纹认证失败次数已达上限，请退出App，稍后再试！", this);
            }
        } else {
            showToast("认证失败，请稍候重试！");
            if (TextUtils.isEmpty(gesturePassword)) {
                DialogManager.showFingerPrinterFinishDialog(getChildFragmentManager(), "此时段内指纹认证失败次数已达上限，请退出App，稍后再试！", this);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every queued message and then nulling mHandler keeps delayed fingerprint
        // messages from reaching a fragment whose views are gone; the null check in onPause then
        // skips it.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_safe_login;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

}
