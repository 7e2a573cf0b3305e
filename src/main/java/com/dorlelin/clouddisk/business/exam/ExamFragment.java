/*
 * Runs a one-tap health check of the connected device and shows a scored report. Tapping the start
 * button plays an animation, starts a 0-to-100 counter driven by mHandler and asks the presenter
 * for exam data. The report replaces the hint screen only after the counter has finished and
 * getExamInfo has stored a result, whichever comes last. updateUI turns each exam field into a row
 * with status text, an ok icon or a tappable error control, and adds up a score out of 100. Error
 * controls either open a settings screen or send a fix request, and operatorSuccess, operatorError
 * and the sysmgr event re-run the exam so the rows refresh.
 */
package com.dorlelin.clouddisk.business.exam;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.opensource.svgaplayer.SVGAImageView;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.backup.BackUpActivityNew;
import com.dorlelin.clouddisk.business.exam.entity.ExamInfoEntity;
import com.dorlelin.clouddisk.business.exam.presenter.ExamPresenter;
import com.dorlelin.clouddisk.business.exam.view.IExamView;
import com.dorlelin.clouddisk.business.network.fragment.WifiConfigFragment;
import com.dorlelin.clouddisk.business.storage_mgr.StorageMgrFragment;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceVersionEntity;
import com.dorlelin.clouddisk.business.system_mgr.fragment.AmbientLightFragment;
import com.dorlelin.clouddisk.business.system_mgr.fragment.DisplayFragment;
import com.dorlelin.clouddisk.business.system_mgr.fragment.UpgradeStatusFragment;
import com.dorlelin.clouddisk.business.webview.WebviewFragment;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.StatusBarUtil;
import com.dorlelin.clouddisk.utils.SvgaUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 一键检测
 */
public class ExamFragment extends BaseFragment<IExamView, ExamPresenter> implements IExamView, PopItemClickListener {

    /**
     * Starts at alpha 0 (set at the end of initUI) and is faded in by the scroll listener over the
     * first 390dp of scroll.
     */
    @BindView(R.id.buttonBarLayout)
    View buttonBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Each result row pairs a status text, an ok icon and an error control, and updateUI shows
     * exactly one of the icon and the control; the nas rows cover disk state, SMART, space, sleep
     * and auto backup.
     */
    @BindView(R.id.nas_tv_status01)
    TextView status01_tv_nas;
    @BindView(R.id.nas_tv_statuserror01)
    TextView error01_tv_nas;
    @BindView(R.id.nas_iv_statusok01)
    ImageView ok01_iv_nas;

    @BindView(R.id.nas_tv_status02)
    TextView status02_tv_nas;
    @BindView(R.id.nas_tv_statuserror02)
    TextView error02_tv_nas;
    @BindView(R.id.nas_iv_statusok02)
    ImageView ok02_iv_nas;

    @BindView(R.id.nas_tv_status03)
    TextView status03_tv_nas;
    @BindView(R.id.nas_tv_statuserror03)
    TextView error03_tv_nas;
    @BindView(R.id.nas_iv_statusok03)
    ImageView ok03_iv_nas;

    /**
     * The frame, not the label, takes the click; while a disk-sleep request runs, the label inside
     * it is swapped for the spinner.
     */
    @BindView(R.id.nas_tv_status04)
    TextView status04_tv_nas;
    @BindView(R.id.nas_fl_statuserror04)
    FrameLayout error04_fl_nas;
    @BindView(R.id.nas_tv_statuserror04)
    TextView error04_tv_nas;
    @BindView(R.id.nas_pb_statuserror04)
    ProgressBar error04_pb_nas;
    @BindView(R.id.nas_iv_statusok04)
    ImageView ok04_iv_nas;

    @BindView(R.id.nas_tv_statuserror05)
    TextView error05_tv_nas;
    @BindView(R.id.nas_iv_statusok05)
    ImageView ok05_iv_nas;
    @BindView(R.id.nas_tv_status05)
    TextView status05_tv_nas;

    /**
     * Device rows: LCD, ambient light, fan mode and firmware version, in the order updateUI fills
     * them.
     */
    @BindView(R.id.device_tv_status01)
    TextView status01_tv_device;
    @BindView(R.id.device_tv_statuserror01)
    TextView error01_tv_device;
    @BindView(R.id.device_iv_statusok01)
    ImageView ok01_iv_device;

    @BindView(R.id.device_tv_status02)
    TextView status02_tv_device;
    @BindView(R.id.device_tv_statuserror02)
    TextView error02_tv_device;
    @BindView(R.id.device_iv_statusok02)
    ImageView ok02_iv_device;

    @BindView(R.id.device_tv_status03)
    TextView status03_tv_device;
    @BindView(R.id.device_tv_statuserror03)
    TextView error03_tv_device;
    @BindView(R.id.device_iv_statusok03)
    ImageView ok03_iv_device;
    @BindView(R.id.device_pb_statuserror03)
    ProgressBar error03_pb_device;
    /**
     * Click target for the fan fix; its label and spinner are swapped the same way as the nas
     * sleep row.
     */
    @BindView(R.id.device_fl_statuserror03)
    FrameLayout error03_fl_device;

    @BindView(R.id.device_tv_status04)
    TextView status04_tv_device;
    @BindView(R.id.device_tv_statuserror04)
    TextView error04_tv_device;
    @BindView(R.id.device_iv_statusok04)
    ImageView ok04_iv_device;

    /**
     * Network rows: uplink, firewall, Wi-Fi security, transmit power and guest Wi-Fi; rows 4 and 5
     * have no error control and always show the ok icon.
     */
    @BindView(R.id.net_tv_status01)
    TextView status01_tv_net;
    @BindView(R.id.net_tv_statuserror01)
    TextView error01_tv_net;
    @BindView(R.id.net_iv_statusok01)
    ImageView ok01_iv_net;

    @BindView(R.id.net_tv_status02)
    TextView status02_tv_net;
    @BindView(R.id.net_fl_statuserror02)
    FrameLayout error02_fl_net;
    @BindView(R.id.net_tv_statuserror02)
    TextView error02_tv_net;
    @BindView(R.id.net_pb_statuserror02)
    ProgressBar error02_pb_net;
    @BindView(R.id.net_iv_statusok02)
    ImageView ok02_iv_net;

    @BindView(R.id.net_tv_status03)
    TextView status03_tv_net;
    @BindView(R.id.net_tv_statuserror03)
    TextView error03_tv_net;
    @BindView(R.id.net_iv_statusok03)
    ImageView ok03_iv_net;

    @BindView(R.id.net_tv_status04)
    TextView status04_tv_net;
    @BindView(R.id.net_iv_statusok04)
    ImageView ok04_iv_net;

    @BindView(R.id.net_tv_status05)
    TextView status05_tv_net;
    @BindView(R.id.net_iv_statusok05)
    ImageView ok05_iv_net;


    /**
     * The hint views form the start and progress screen (content_hint); content_fl holds the
     * report and is made visible only by updateUI.
     */
    @BindView(R.id.exam_hint_iv)
    FrameLayout iv_hint;
    @BindView(R.id.exam_tv_status)
    TextView status_tv;
    @BindView(R.id.exam_iv_status)
    ImageView status_iv;
    @BindView(R.id.exam_hint_tv_top)
    TextView top_tv_hint;
    @BindView(R.id.exam_hint_tv_num)
    TextView num_tv_hint;
    @BindView(R.id.exam_hint_tv_bottom)
    TextView bottom_tv_hint;
    @BindView(R.id.exam_content_hint)
    RelativeLayout content_hint;
    @BindView(R.id.exam_fl_content)
    FrameLayout content_fl;
    /**
     * Shows totalFraction as plain digits once updateUI has summed it.
     */
    @BindView(R.id.exam_tv_fraction)
    TextView fraction_tv;
    @BindView(R.id.exam_hint_ll_center)
    LinearLayout center_ll_hint;


    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.exam_hint_btn)
    Button btn_hint;
    @BindView(R.id.exam_hint_back)
    LinearLayout back_hint;
    @BindView(R.id.svgaImage)
    SVGAImageView svgaImage;
    /**
     * Created and initialised in initView, started from the start button, stopped when the report
     * renders and released in onDestroyView.
     */
    private SvgaUtil svgaUtil;

    /**
     * One map reused by every request; each caller clears it first so keys from an earlier
     * request, such as mac or enable, are not sent again.
     */
    private Map params = new HashMap();
    /**
     * Becomes true once exam data has arrived and is never cleared here; the counter checks it at
     * 100 to decide whether to keep ticking.
     */
    private boolean hasGetInfo = false;
    private String userId;
    /**
     * Progress counter shown on the hint screen; it runs from 0 up to 101, and 101 is the value
     * that triggers the render.
     */
    private int process = 0;
    /**
     * Score rebuilt from zero on each updateUI; the weights shown there add up to at most 100.
     */
    private int totalFraction = 0;
    private ExamInfoEntity infoEntity;
    /**
     * Latest firmware info from doBusiness; null or an empty version code counts as up to date in
     * updateUI.
     */
    private DeviceVersionEntity versionEntity;
    /**
     * Drives the progress counter, one tick every 100 ms, on the looper of the thread that creates
     * the fragment, so ticks may touch views directly.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Each tick shows the new value first; the branches below only decide whether
                // another tick is queued.
                process = process + 1;
                num_tv_hint.setText(process + "");
                // At 100 the counter waits for data: if the result is already in, it ticks once
                // more to 101; if not, it stops here and getExamInfo renders when the result
                // arrives.
                if (process == 100) {
                    if (hasGetInfo)
                        mHandler.sendEmptyMessageDelayed(0, 100);
                    else
                        mHandler.removeMessages(0);
                } else if (process == 101) {
                    // From 100 to 101 the screen still shows 100, so it never shows 101; starting
                    // at 0, reaching this point takes about 101 ticks, roughly ten seconds.
                    mHandler.removeMessages(0);
                    num_tv_hint.setText("100");
                    updateUI();
                } else {
                    mHandler.sendEmptyMessageDelayed(0, 100);
                }
            }
        }

    };

    @Override
    public ExamPresenter createPresenter() {
        return ObjectFactory.create(ExamPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_exam;
    }

    @Override
    public void initView(View view) {
        // Paired with the unregister in onDestroyView; onEvent receives the posted strings.
        EventBus.getDefault().register(this);
        svgaUtil = new SvgaUtil(getContext(), svgaImage);
        // Must run before startanimator is called from the start button.
        svgaUtil.initAnimator();
        initUI();
    }

    private void initUI() {
        // Read once here and reused for every request that sends userId.
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);

        // Clicks from every view registered here arrive in widgetClick, which tells them apart by
        // identity.
        back_hint.setOnClickListener(this);
        btn_hint.setOnClickListener(this);
        error01_tv_device.setOnClickListener(this);
        error02_tv_device.setOnClickListener(this);
        error03_fl_device.setOnClickListener(this);
        error04_tv_device.setOnClickListener(this);

        error01_tv_net.setOnClickListener(this);
        error02_fl_net.setOnClickListener(this);
        error03_tv_net.setOnClickListener(this);

        error01_tv_nas.setOnClickListener(this);
        error02_tv_nas.setOnClickListener(this);
        error03_tv_nas.setOnClickListener(this);
        error04_fl_nas.setOnClickListener(this);
        error05_tv_nas.setOnClickListener(this);

        StatusBarUtil.immersive(getActivity());
        // Pads the toolbar by the status bar height, since immersive mode draws content behind it.
        StatusBarUtil.setPaddingSmart(getActivity(), toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back_white);
        toolbar.setNavigationOnClickListener(v -> finish());
        // Keeps only the RGB bits so the scroll listener can OR in its own alpha byte.
        color = ContextCompat.getColor(getActivity(), R.color.color_083FCC) & 0xFFFFFF;
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            private int lastScrollY = 0;
            // Fade distance: 390dp converted to pixels, the scroll range over which the bar goes
            // from transparent to opaque.
            private int h = DensityUtil.dp2px(390);

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Updates run only while the previous position was inside the fade range; past it,
                // the bar keeps its last, fully opaque state.
                if (lastScrollY < h) {
                    scrollY = Math.min(h, scrollY);
                    mScrollY = Math.min(scrollY, h);
                    buttonBar.setAlpha(1f * mScrollY / h);
                    // Alpha byte is 255 * scroll / h; for example with h = 1170 px and a scroll of
                    // 585 px it is 127, so the bar is about half opaque in the current tint.
                    toolbar.setBackgroundColor(((255 * mScrollY / h) << 24) | color);
                    // mOffset is 0 here, so the status icon moves up by exactly the clamped scroll
                    // distance.
                    status_iv.setTranslationY(mOffset - mScrollY);
                }
                lastScrollY = scrollY;

            }
        });
        buttonBar.setAlpha(0);
        // Zero also clears the alpha byte, so the toolbar starts fully transparent to match
        // buttonBar.
        toolbar.setBackgroundColor(0);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Runs the firmware version query first; its result is only stored and is read later when
        // updateUI compares it with the exam's soft version.
        params.clear();
        params.put("userId", userId);
        params.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
        presenter.getDeviceVersionInfo(params);
    }

    /**
     * Runs, or re-runs, the exam; getExamInfo receives the result. The progress dialog appears
     * only when isShow is true.
     */
    private void requestData(boolean isShow) {
        if (isShow)
            showProgressDialog();
        params.clear();
        params.put("userId", userId);
        presenter.clickExam(params);
    }

    /**
     * Scroll state shared with the listener; color is also replaced by updateUI with the tint for
     * the score tier, which the toolbar picks up on its next scroll event.
     */
    private int mOffset = 0;
    private int mScrollY = 0;
    private int color = 0;

    @Override
    public void widgetClick(View v) {
        if (v == back_hint) {
            finish();
        } else if (v == btn_hint) {
            // Starting the check hides the start controls and shows the counter; error() puts
            // these views back if the exam fails.
            svgaUtil.startanimator("exam_ani_hint");
            back_hint.setVisibility(View.GONE);
            top_tv_hint.setVisibility(View.GONE);

            iv_hint.setVisibility(View.GONE);
            center_ll_hint.setVisibility(View.VISIBLE);
            num_tv_hint.setText("0");

            btn_hint.setVisibility(View.GONE);
            bottom_tv_hint.setVisibility(View.VISIBLE);
            // Starts the counter right away; the request below runs in parallel, and whichever
            // finishes last triggers the render.
            mHandler.sendEmptyMessage(0);

            requestData(false);
        } else if (v == error01_tv_device) {
            ActivityHelper.getInstance().startActivity(getActivity(), new DisplayFragment());
        } else if (v == error02_tv_device) {
            ActivityHelper.getInstance().startActivity(getActivity(), new AmbientLightFragment());
        } else if (v == error03_fl_device) {
            // The spinner stays up until a re-run exam reaches updateUI, which restores the label
            // and hides it.
            error03_tv_device.setVisibility(View.GONE);
            error03_pb_device.setVisibility(View.VISIBLE);
            params.clear();
            params.put("userId", userId);
            // Mode 0 is the value updateUI scores as the normal fan mode.
            params.put("mode", 0);
            presenter.setFanMode(params);
        } else if (v == error04_tv_device) {
            // The popup reports back through onPopItemClick, passing this fragment as the
            // listener.
            DevicePopMgr.showDeviceUpgradePop(getActivity(), error04_tv_device, versionEntity, this);
        } else if (v == error01_tv_net || v == error01_tv_nas) {
            Bundle bundle = new Bundle();
            // Opens the help feedback page in a web view, with the stored token added to the page
            // address.
            bundle.putString("URL", "https://h5.example/#/helpFeedback?token=" + SharedUtil.instance().getString(AppConstant.ShareKey.TOKEN));
            ActivityHelper.getInstance().startActivity(getActivity(), bundle, new WebviewFragment());
        } else if (v == error02_fl_net) {
            error02_tv_net.setVisibility(View.GONE);
            error02_pb_net.setVisibility(View.VISIBLE);
            params.clear();
            // Enable 1 turns the firewall on; updateUI treats any nonzero firewall value as on.
            params.put("enable", 1);
            presenter.setFireWall(params);
        } else if (v == error03_tv_net) {
            ActivityHelper.getInstance().startActivity(getActivity(), new WifiConfigFragment());
        } else if (v == error02_tv_nas || v == error03_tv_nas) {
            // The status text matches only when updateUI took the branch for an unusable disk, so
            // only then do these rows lead to help; otherwise they open storage management.
            if (TextUtils.equals(status02_tv_nas.getText().toString().trim(), "异常")) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", "https://h5.example/#/helpFeedback?token=" + SharedUtil.instance().getString(AppConstant.ShareKey.TOKEN));
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new WebviewFragment());
            } else {
                ActivityHelper.getInstance().startActivity(getActivity(), new StorageMgrFragment());
            }
        } else if (v == error04_fl_nas) {
            error04_tv_nas.setVisibility(View.GONE);
            error04_pb_nas.setVisibility(View.VISIBLE);
            params.clear();
            params.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
            // Sends the dev of the first entry in the device's NAS list, together with the MAC.
            params.put("dev", DeviceOperatorHelper.getDeviceNasList().get(0).getDev());
            params.put("enable", 1);
            presenter.setDiskSleep(params);
        } else if (v == error05_tv_nas) {
            ActivityHelper.getInstance().startActivity(getActivity(), BackUpActivityNew.class);
        }
    }

    private void updateUI() {
        num_tv_hint.setText("100");
        // With no exam data the counter stays at 100 and the hint screen remains shown.
        if (infoEntity == null)
            return;
        svgaUtil.stopSVGA();
        content_hint.setVisibility(View.GONE);
        content_fl.setVisibility(View.VISIBLE);

        // Score weights in this method: LCD 5, light 5, fan 5, firmware 10, uplink 15, firewall 5,
        // Wi-Fi 10, power 10, disk 20, SMART 5, space 5, sleep 5, for 100 in all.
        totalFraction = 0;
        //LCD
        if (infoEntity.getLcd() == 0) {
            error01_tv_device.setVisibility(View.VISIBLE);
            ok01_iv_device.setVisibility(View.GONE);
            status01_tv_device.setText("未开启");
        } else {
            error01_tv_device.setVisibility(View.GONE);
            ok01_iv_device.setVisibility(View.VISIBLE);
            status01_tv_device.setText("已正常开启");
            totalFraction += 5;
        }
        //氛围灯
        if (infoEntity.getLed() == 0) {
            error02_tv_device.setVisibility(View.VISIBLE);
            ok02_iv_device.setVisibility(View.GONE);
            status02_tv_device.setText("未开启");
        } else {
            error02_tv_device.setVisibility(View.GONE);
            ok02_iv_device.setVisibility(View.VISIBLE);
            // LED modes 0, 1 and 2 each set their own text; any other mode leaves the row's
            // previous text but still adds the 5 points.
            switch (infoEntity.getLedMode()) {
                case 0://炫彩
                    status02_tv_device.setText("已正常开启，炫彩模式");
                    break;
                case 1://呼吸灯
                    status02_tv_device.setText("已正常开启，呼吸模式");
                    break;
                case 2://常亮
                    status02_tv_device.setText("已正常开启，常亮模式");
                    break;
            }
            totalFraction += 5;
        }
        //风扇
        if (infoEntity.getFanMode() == 0) {
            error03_fl_device.setVisibility(View.GONE);
            ok03_iv_device.setVisibility(View.VISIBLE);
            status03_tv_device.setText("智能模式");
            totalFraction += 5;
        } else {
            error03_fl_device.setVisibility(View.VISIBLE);
            ok03_iv_device.setVisibility(View.GONE);
            status03_tv_device.setText("极速模式");
        }
        // Restores the fan control after a fix attempt whatever the result, so the spinner never
        // stays visible.
        error03_tv_device.setVisibility(View.VISIBLE);
        error03_pb_device.setVisibility(View.GONE);
        //固件版本
        if (versionEntity == null || TextUtils.isEmpty(versionEntity.getVersionCode())) {
            error04_tv_device.setVisibility(View.GONE);
            ok04_iv_device.setVisibility(View.VISIBLE);
            status04_tv_device.setText("已升级到最新版本");
            status04_tv_device.setTextColor(Color.parseColor("#50212732"));
            totalFraction += 10;
        } else {
            if (TextUtils.equals(versionEntity.getVersionCode(), infoEntity.getSoftVersion())) {
                error04_tv_device.setVisibility(View.GONE);
                ok04_iv_device.setVisibility(View.VISIBLE);
                status04_tv_device.setText("已升级到最新版本");
                status04_tv_device.setTextColor(Color.parseColor("#50212732"));
                totalFraction += 10;
            } else {
                error04_tv_device.setVisibility(View.VISIBLE);
                ok04_iv_device.setVisibility(View.GONE);
                status04_tv_device.setText("有新的固件版本待升级");
                status04_tv_device.setTextColor(Color.parseColor("#083fcc"));
            }
        }

        //上行网络
        if (infoEntity.getWanStatus() == 0) {
            error01_tv_net.setVisibility(View.VISIBLE);
            ok01_iv_net.setVisibility(View.GONE);
            status01_tv_net.setText("上行网络不通");
            status01_tv_net.setTextColor(Color.parseColor("#DB003E"));
        } else {
            error01_tv_net.setVisibility(View.GONE);
            ok01_iv_net.setVisibility(View.VISIBLE);
            status01_tv_net.setText("连接正常");
            status01_tv_net.setTextColor(Color.parseColor("#50212732"));
            totalFraction += 15;
        }
        //防火墙
        if (infoEntity.getFireWall() == 0) {
            error02_fl_net.setVisibility(View.VISIBLE);
            ok02_iv_net.setVisibility(View.GONE);
            status02_tv_net.setText("未开启");
            status02_tv_net.setTextColor(Color.parseColor("#083fcc"));
        } else {
            error02_fl_net.setVisibility(View.GONE);
            ok02_iv_net.setVisibility(View.VISIBLE);
            status02_tv_net.setText("已正常开启");
            status02_tv_net.setTextColor(Color.parseColor("#50212732"));
            totalFraction += 5;
        }
        // Same restoration for the firewall control after an enable attempt.
        error02_tv_net.setVisibility(View.VISIBLE);
        error02_pb_net.setVisibility(View.GONE);

        //WIFI
        if (infoEntity.getSecurity() == 2) {
            error03_tv_net.setVisibility(View.GONE);
            ok03_iv_net.setVisibility(View.VISIBLE);
            status03_tv_net.setText("强");
            status03_tv_net.setBackgroundResource(R.drawable.rec_solid_dbe3f4_12);
            status03_tv_net.setTextColor(Color.parseColor("#083fcc"));
            totalFraction += 10;
        } else {
            error03_tv_net.setVisibility(View.VISIBLE);
            ok03_iv_net.setVisibility(View.GONE);
            status03_tv_net.setText("弱");
            status03_tv_net.setBackgroundResource(R.drawable.rec_solid_f3c8d4_12);
            status03_tv_net.setTextColor(Color.parseColor("#df2258"));
        }
        //发射功率
        ok04_iv_net.setVisibility(View.VISIBLE);
        // Transmit power always earns its 10 points; levels other than 60, 80 and 100 leave the
        // row text unchanged.
        totalFraction += 10;
        switch (infoEntity.getPowerLevel()) {
            case 60:
                status04_tv_net.setText("睡眠模式");
                break;
            case 80:
                status04_tv_net.setText("标准模式");
                break;
            case 100:
                status04_tv_net.setText("穿墙模式");
                break;
        }
        //访客网络
        ok05_iv_net.setVisibility(View.VISIBLE);
        if (infoEntity.getGuestWifi() == 0) {
            status05_tv_net.setText("已关闭");
        } else {
            status05_tv_net.setText("已开启");
        }
        //硬盘状态
        if (infoEntity.getDiskStatus() == 1) {
            error01_tv_nas.setVisibility(View.GONE);
            ok01_iv_nas.setVisibility(View.VISIBLE);
            status01_tv_nas.setText("正常使用中");
            status01_tv_nas.setTextColor(Color.parseColor("#50212732"));
            totalFraction += 20;
            //SMART状态
            if (infoEntity.getDiskSmart() == 0) {
                error02_tv_nas.setVisibility(View.VISIBLE);
                ok02_iv_nas.setVisibility(View.GONE);
                status02_tv_nas.setText("SMART状态异常");
                status02_tv_nas.setTextColor(Color.parseColor("#DB003E"));
            } else {
                error02_tv_nas.setVisibility(View.GONE);
                ok02_iv_nas.setVisibility(View.VISIBLE);
                status02_tv_nas.setText("SMART状态正常");
                status02_tv_nas.setTextColor(Color.parseColor("#50212732"));
                totalFraction += 5;
            }
            //存储空间
            error03_tv_nas.setVisibility(View.GONE);
            ok03_iv_nas.setVisibility(View.VISIBLE);
            // The int cast drops the fraction, so 85.7 shows as 85; above 80 the text turns red,
            // but the 5 points are added either way.
            if (infoEntity.getDiskSpace() > 80) {
                status03_tv_nas.setText("已使用超过" + (int) infoEntity.getDiskSpace() + "%的存储空间");
                status03_tv_nas.setTextColor(Color.parseColor("#DB003E"));
            } else {
                status03_tv_nas.setText("已使用存储空间" + (int) infoEntity.getDiskSpace() + "%");
                status03_tv_nas.setTextColor(Color.parseColor("#50212732"));
            }
            totalFraction += 5;
            //硬盘休眠
            if (infoEntity.getDiskSleep() == 0) {
                error04_fl_nas.setVisibility(View.VISIBLE);
                ok04_iv_nas.setVisibility(View.GONE);
                status04_tv_nas.setText("未开启");
                status04_tv_nas.setTextColor(Color.parseColor("#083fcc"));
            } else {
                error04_fl_nas.setVisibility(View.GONE);
                ok04_iv_nas.setVisibility(View.VISIBLE);
                status04_tv_nas.setText("已开启");
                status04_tv_nas.setTextColor(Color.parseColor("#50212732"));
                totalFraction += 5;
            }
            // Same restoration for the disk-sleep control after an enable attempt.
            error04_tv_nas.setVisibility(View.VISIBLE);
            error04_pb_nas.setVisibility(View.GONE);
        } else {
            // Status 0 means no disk is fitted and any other value means a disk that is not
            // initialised; every disk row is marked abnormal and the most a check can reach is 65.
            error01_tv_nas.setVisibility(View.VISIBLE);
            ok01_iv_nas.setVisibility(View.GONE);
            if (infoEntity.getDiskStatus() == 0)
                status01_tv_nas.setText("未插入硬盘");
            else
                status01_tv_nas.setText("已插入硬盘但未初始化");
            status01_tv_nas.setTextColor(Color.parseColor("#DB003E"));

            error02_tv_nas.setVisibility(View.VISIBLE);
            ok02_iv_nas.setVisibility(View.GONE);
            status02_tv_nas.setText("异常");
            status02_tv_nas.setTextColor(Color.parseColor("#DB003E"));

            error03_tv_nas.setVisibility(View.VISIBLE);
            ok03_iv_nas.setVisibility(View.GONE);
            status03_tv_nas.setText("异常");
            status03_tv_nas.setTextColor(Color.parseColor("#DB003E"));

            error04_fl_nas.setVisibility(View.VISIBLE);
            ok04_iv_nas.setVisibility(View.GONE);
            status04_tv_nas.setText("异常");
            status04_tv_nas.setTextColor(Color.parseColor("#DB003E"));
        }
        //自动备份
        if (SharedUtil.instance().getBoolean(AppConstant.ShareKey.TURNON_AUTO_BACKUP + AppConstant.USER_ID + AppConstant.DEVICE_MAC, false)) {
            error05_tv_nas.setVisibility(View.GONE);
            ok05_iv_nas.setVisibility(View.VISIBLE);
            status05_tv_nas.setText("已开启");
        } else {
            error05_tv_nas.setVisibility(View.VISIBLE);
            ok05_iv_nas.setVisibility(View.GONE);
            status05_tv_nas.setText("未开启，建议开启");
        }
        fraction_tv.setText("" + totalFraction);
        // Tiers: 90 and above is best, below 60 is poor, anything else is good; for example, no
        // disk with uplink down gives 65 - 15 = 50, which is poor.
        if (totalFraction >= 90) {
            status_iv.setImageResource(R.drawable.icon_exam_excellent);
            status_tv.setText("当前网络及设备状态佳");
            // Switches the toolbar tint to match the tier; the scroll listener uses it on the next
            // scroll.
            color = ContextCompat.getColor(getActivity(), R.color.color_083FCC) & 0xFFFFFF;
        } else if (totalFraction < 60) {
            status_iv.setImageResource(R.drawable.icon_exam_error);
            status_tv.setText("当前网络及设备状态较差");
            color = ContextCompat.getColor(getActivity(), R.color.color_db1449) & 0xFFFFFF;
        } else {
            status_iv.setImageResource(R.drawable.icon_exam_good);
            status_tv.setText("当前网络及设备状态良好");
            color = ContextCompat.getColor(getActivity(), R.color.color_ff971d) & 0xFFFFFF;
        }
    }

    @Override
    public void getDeviceVersionInfo(DeviceVersionEntity data) {
        // Only stored; nothing is redrawn until the next updateUI.
        this.versionEntity = data;
    }

    @Override
    public void getExamInfo(ExamInfoEntity entity) {
        // Set before the visibility check so a counter tick that reaches 100 after this point
        // continues to 101 and renders.
        hasGetInfo = true;
        infoEntity = entity;
        // While the hint screen is visible, a result renders here only when the counter has
        // stopped at 100 to wait for it. At any other value, rendering is left to the counter's
        // tick at 101.
        if (content_hint.isShown()) {
            if (process == 100) {
                num_tv_hint.setText("100");
                updateUI();
            }
        } else {
            updateUI();
        }
    }

    @Override
    public void operatorSuccess() {
        // A fix request finished, so the exam is re-run without a dialog and updateUI refreshes
        // every row and the score.
        requestData(false);
    }

    @Override
    public void operatorError() {
        // Re-runs the exam after a failure too, so each fix control's spinner is cleared by the
        // refresh.
        requestData(false);
    }

    @Override
    public void operatorError(String errorMsg) {
        // This overload only shows the message and does not re-run the exam.
        showToast(errorMsg);
    }

    @Override
    public void startUpdate() {
        // Opens the upgrade status screen; nothing on this page changes.
        ActivityHelper.getInstance().startActivity(getActivity(), new UpgradeStatusFragment());
    }

    @Override
    public void error(String msg) {
        // Returns the hint screen to its state before the start button was pressed so the check
        // can be started again.
        showToast("设备体检出现异常，请稍候重试");
        back_hint.setVisibility(View.VISIBLE);
        top_tv_hint.setVisibility(View.VISIBLE);
        iv_hint.setVisibility(View.VISIBLE);
        center_ll_hint.setVisibility(View.GONE);
        num_tv_hint.setText("0");
        btn_hint.setVisibility(View.VISIBLE);
        bottom_tv_hint.setVisibility(View.GONE);
        // Resetting the counter and dropping queued ticks makes the next start count from 0 again.
        process = 0;
        mHandler.removeMessages(0);
    }

    @Override
    public void onPopItemClick(String functionKey, String value) {
        // Keys other than the two handled here are ignored.
        switch (functionKey) {
            case "Close":
                PopupWindowManager.getInstance().dismiss();
                break;
            case "Upgrade":
                PopupWindowManager.getInstance().dismiss();
                showProgressDialog();
                params.clear();
                params.put("userId", userId);
                params.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
                // value is the upgrade popup's {"url","md5"} JSON; both fields are sent.
                params.putAll(JSON.parseObject(value, Map.class));
                // The progress dialog shown above is left to the presenter's callbacks.
                presenter.updateVersion(params);
                break;
        }
    }

    public void onEvent(String message) {
        // Messages containing the music marker are ignored before logging; the others are logged.
        if (message.contains("playMusic"))
            return;
        KLog.e(message);
        // A change made on a system management screen re-runs the exam so the report reflects it.
        if (TextUtils.equals(message, AppConstant.Message.HAS_SYSMGR_OPERATOR)) {
            requestData(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued ticks so handleMessage cannot touch views after they are released; setting
        // the field to null ends the counter for good.
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler = null;
        }
        // Releases the animation player, then stops event delivery to this fragment.
        svgaUtil.exitSVGA();
        EventBus.getDefault().unregister(this);
    }
}
