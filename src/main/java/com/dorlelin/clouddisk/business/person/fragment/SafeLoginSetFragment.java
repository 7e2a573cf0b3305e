/*
 * Settings screen with two switches, for fingerprint login and gesture login. The fingerprint
 * switch saves a boolean flag. The gesture switch shows whether a gesture string is stored, and
 * turning it on opens gesture creation instead of setting anything itself. On each resume a
 * fingerprint session is started only to read device state from its error codes. Those codes can
 * disable the switch, or show a dialog offering system settings, or turn the switch back off.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.person.presenter.SafeSetPresenter;
import com.dorlelin.clouddisk.business.person.view.ISafeSetView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

import io.reactivex.observers.DisposableObserver;

import zwh.com.lib.FPerException;
import zwh.com.lib.IdentificationInfo;
import zwh.com.lib.RxFingerPrinter;

public class SafeLoginSetFragment extends BaseFragment<ISafeSetView, SafeSetPresenter> implements PopItemClickListener {

    @BindView(R.id.safelogin_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.safelogin_switch_biology)
    Switch biology_switch;
    @BindView(R.id.safelogin_switch_gesture)
    Switch gesture_switch;

    private RxFingerPrinter rxfingerPrinter;
    private DisposableObserver<IdentificationInfo> observer;
    /**
     * hasNoFingerprint is reset on each resume and set by the no-fingerprint error code.
     * openFingerprint records that the user already chose OK in the dialog, so the next such
     * report turns the switch off instead of asking again.
     */
    private boolean hasNoFingerprint = false, openFingerprint = false;
    /**
     * Message 0 shows the fingerprint dialog. The observer sends it with a one-second delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                showDialog();
            }
        }
    };

    @Override
    public SafeSetPresenter createPresenter() {
        return ObjectFactory.create(SafeSetPresenter.class);
    }

    @Override
    public void initView(View v) {
        EventBus.getDefault().register(this);
        back_ll.setOnClickListener(this);

        biology_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out setChecked calls made by code, such as restoring state or
                // reverting. Only a real tap saves the flag or prompts.
                if (!buttonView.isPressed()) return;
                SharedUtil.instance().saveBoolean(AppConstant.ShareKey.HAS_FINGERPRINT_OPENED, isChecked);
                // The flag is saved even when no fingerprint is enrolled. The dialog then leads to
                // settings or, on Cancel, clears the flag again.
                if (isChecked && hasNoFingerprint) {
                    showDialog();
                }

            }
        });

        gesture_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) return;
                if (isChecked) {
                    ActivityHelper.getInstance().startActivity(getActivity(), new CreateGestureFragment());
                    // Flipped back off at once. It only turns on when the HASSETGESTURE event
                    // arrives, or from the stored gesture at the next initView.
                    gesture_switch.setChecked(false);
                } else {
                    SharedUtil.instance().remove(AppConstant.ShareKey.GESTURE_LOGIN);
                }
            }
        });

        // These setChecked calls come from code, so both listeners above ignore them.
        if (!TextUtils.isEmpty(SharedUtil.instance().getString(AppConstant.ShareKey.GESTURE_LOGIN))) {
            gesture_switch.setChecked(true);
        }

        if (SharedUtil.instance().getBoolean(AppConstant.ShareKey.HAS_FINGERPRINT_OPENED, false)) {
            biology_switch.setChecked(true);
        }
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll)
            finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh scanner and observer on every resume. hasNoFingerprint is reset, so a
        // fingerprint enrolled in system settings meanwhile is noticed.
        rxfingerPrinter = new RxFingerPrinter(getActivity(), false);
        rxfingerPrinter.setLogging(false);
        hasNoFingerprint = false;
        createObserver();
        rxfingerPrinter.begin().subscribe(observer);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the session, so no scan keeps running while the screen is hidden.
        if (observer != null && !observer.isDisposed()) {
            observer.dispose();
        }
    }

    private void createObserver() {
        observer = new DisposableObserver<IdentificationInfo>() {

            @Override
            protected void onStart() {
            }

            @Override
            public void onNext(IdentificationInfo info) {
                // Successful reads are ignored; only failure codes change the screen.
                if (!info.isSuccessful()) {
                    FPerException exception = info.getException();
                    if (exception != null) {
                        int code = exception.getCode();
                        switch (code) {
                            // Codes 1 and 3 disable the switch, with a toast, until the screen is
                            // rebuilt.
                            case 1:
                            case 3:
                                showToast("此设备不支持指纹识别");
                                biology_switch.setEnabled(false);
                                break;

                            case 5:
                                // Code 5 is the no-fingerprint case. It acts only if the switch is
                                // on: after a trip to settings it turns the switch and saved flag
                                // off; otherwise it shows the dialog after 1000 ms through
                                // mHandler.
                                hasNoFingerprint = true;
                                if (biology_switch.isChecked()) {
                                    if (openFingerprint) {
                                        showToast("未录入指纹情况下，无法开启指纹识别");
                                        biology_switch.setChecked(false);
                                        SharedUtil.instance().saveBoolean(AppConstant.ShareKey.HAS_FINGERPRINT_OPENED, false);
                                    } else {
                                        mHandler.sendEmptyMessageDelayed(0, 1000);
                                    }
                                }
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
        // The dialog reports its OK and Cancel choices to onPopItemClick.
        DialogManager.showFingerprintDialog(getChildFragmentManager(), this);
    }

    public void onEvent(String event) {
        if (event.contains("playMusic")) {
            return;
        }
        KLog.e(event);
        // Turns the gesture switch on without a tap, so its listener leaves the stored gesture
        // alone.
        if (TextUtils.equals(event, "HASSETGESTURE")) {
            gesture_switch.setChecked(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (null != mHandler) {
            // Removes a pending dialog message, so showDialog does not run after the view is gone.
            mHandler.removeMessages(0);
            mHandler = null;
        }
    }

    @Override
    public void onPopItemClick(String type, String value) {
        // OK marks that settings were opened and launches them in a new task. A failed launch is
        // swallowed. Cancel reverts both the switch and the saved flag.
        if (TextUtils.equals(type, "OK")) {
            openFingerprint = true;
            Intent intent = new Intent("android.settings.SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (TextUtils.equals(type, "Cancel")) {
            showToast("未录入指纹情况下，无法开启指纹识别");
            biology_switch.setChecked(false);
            SharedUtil.instance().saveBoolean(AppConstant.ShareKey.HAS_FINGERPRINT_OPENED, false);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_safeset;
    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
