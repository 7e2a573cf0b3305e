/*
 * Runs a disk format from a confirmation screen to the end. A click on OK, with the exact
 * confirmation phrase typed and the checkbox ticked, sends the device id from the "NasDEV"
 * argument to FormatPresenter.formatNas, and the IFormatView callbacks carry the process on.
 * startFormat swaps the form for a progress view and starts two loops on mHandler: a percentage
 * ticker (what 0) and a status poll (what 1). Both loops share statusPolling, so the ticker only
 * requests a status while no poll chain is running. Status 1 moves on to device-info checks, which
 * are retried a bounded number of times before success is reported and the screen closes.
 */
package com.dorlelin.clouddisk.business.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.HandlerUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.main.presenter.FormatPresenter;
import com.dorlelin.clouddisk.business.main.view.IFormatView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.SvgaUtil;

import java.util.HashMap;
import java.util.Map;

public class DiskFormatFragment extends BaseFragment<IFormatView, FormatPresenter> implements IFormatView {

    @BindView(R.id.format_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.format_tv_title)
    TextView title_tv;
    @BindView(R.id.format_et_init)
    EditText init_et;
    @BindView(R.id.format_cbox)
    CheckBox checkBox;
    @BindView(R.id.format_btn_ok)
    Button ok_btn;
    @BindView(R.id.format_ll_content)
    LinearLayout content_ll;
    @BindView(R.id.format_ll_hint)
    LinearLayout hint_ll;
    @BindView(R.id.format_tv_progress)
    TextView progress_tv;
    @BindView(R.id.svgaImage)
    SVGAImageView svgaImage;
    private SvgaUtil svgaUtil;
    /**
     * Reused by every presenter request. Each call site clears it before putting its own keys, so
     * keys from one request never carry into the next.
     */
    private Map params = new HashMap();
    private int progress = 0;
    /**
     * True while a status poll chain is running or the device-info check has begun.
     */
    private boolean statusPolling = false;
    /**
     * Set from the fragment arguments. initView closes the screen and attaches no click listeners
     * when it is empty, so later code can rely on it being set.
     */
    private String dev;

    @Override
    public FormatPresenter createPresenter() {
        return ObjectFactory.create(FormatPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_format;
    }

    @Override
    public void initView(View view) {
        Bundle extras = getArguments();
        if (extras != null) {
            dev = extras.getString("NasDEV");
        }
        if (TextUtils.isEmpty(dev)) {
            showToast("设备数据异常，请联系技术人员");
            finish();
            return;
        }

        svgaUtil = new SvgaUtil(getContext(), svgaImage);
        svgaUtil.initAnimator();

        back_ll.setOnClickListener(this);
        ok_btn.setOnClickListener(this);

        init_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is an exact match with no trimming. Trailing spaces keep the other
                // background, even though the click handler trims and would still accept the text.
                if (TextUtils.equals(s.toString(), "确定初始化")) {
                    ok_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_20);
                } else {
                    ok_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_20);
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == ok_btn) {
            // If the text does not match, the click does nothing and shows no message. The
            // checkbox is checked only after the phrase matches.
            if (TextUtils.equals(init_et.getText().toString().trim(), "确定初始化")) {
                if (!checkBox.isChecked()) {
                    showToast("请勾选“我已知悉”");
                    return;
                }
                showProgressDialog();
                params.clear();
                params.put("dev", dev);
                presenter.formatNas(params);
            }
        }
    }

    /**
     * Sends what 0 right away, so the ticker starts at the same moment as the first status
     * request. statusPolling is set before that request, so the ticker, once it reaches 99, does
     * not send a second one while the first is pending.
     */
    @Override
    public void startFormat() {
        dissmissProgressDialog();
        svgaUtil.startanimator("disk_format_init");
        content_ll.setVisibility(View.GONE);
        hint_ll.setVisibility(View.VISIBLE);
        back_ll.setVisibility(View.GONE);
        title_tv.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessage(0);
        statusPolling = true;
        params.clear();
        presenter.formatNasStatus(params);
    }

    @Override
    public void nasFormatSuccess() {
        showToast("硬盘格式化成功！");
        mHandler.removeMessages(0);
        progress_tv.setText("正在初始化100%");
        EventBus.getDefault().post("NASFORMATSUCCESS");
        finish();
    }

    @Override
    public void formatStatus(int formatStatus) {
        // mHandler is null after onDestroyView, so a status that arrives after the view is gone is
        // dropped here.
        if (mHandler == null) {
            return;
        }
        // Statuses 0 and 1 each start a follow-up request, so the flag stays true. Any other value
        // clears it, and the ticker, once at 99, then sends a fresh status request every 500 ms.
        statusPolling = formatStatus == 0 || formatStatus == 1;
        if (formatStatus == 0) {
            // Status 0 polls again one second later through what 1, independent of the ticker.
            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else if (formatStatus == 1) {
            params.clear();
            params.put("userId", AppConstant.USER_ID);
            params.put("mac", AppConstant.DEVICE_MAC);
            presenter.getDeviceInfo(params);
        } else if (formatStatus == 2) {
            error("格式化失败，请稍后重试");
        }
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
        // hint_ll becomes visible only in startFormat. An error before that shows the toast and
        // leaves the form open for another try. An error during formatting stops the ticker and
        // closes the screen.
        if (hint_ll.isShown()) {
            mHandler.removeMessages(0);
            finish();
        }
    }

    // what 0: advance the displayed progress and poll; what 1: poll the format status once
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each what-0 tick adds one until 99 is reached, which takes 99 × 500 ms = 49.5 s.
            // After that, a tick requests the status only when no poll is running. The tick always
            // reschedules itself, so it runs until what 0 is removed.
            if (msg.what == 0) {
                if (progress != 99) {
                    progress++;
                    progress_tv.setText("正在初始化" + progress + "%");
                } else if (!statusPolling) {
                    statusPolling = true;
                    params.clear();
                    presenter.formatNasStatus(params);
                }
                mHandler.sendEmptyMessageDelayed(0, 500);
            } else if (msg.what == 1) {
                params.clear();
                presenter.formatNasStatus(params);
            }
        }
    };

    /**
     * Removing both message kinds stops the ticker and any pending poll. Nulling mHandler makes
     * formatStatus ignore replies that arrive late.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
            mHandler = null;
        }
        if (svgaImage != null && svgaUtil != null) {
            svgaUtil.exitSVGA();
        }
    }

    /**
     * Remaining device-info retries. It is never reset, so the five retries are shared across the
     * fragment's lifetime.
     */
    private int mGetInfoMaxRequestCount = 5;

    @Override
    public void nasNormalUse() {
        nasFormatSuccess();
    }

    /**
     * Each reply that the device cannot be used retries the request after 3 s while the count is
     * above zero. Starting from 5, the replies decrement it 5→4→3→2→1→0. The sixth such reply,
     * after about 15 s of delays, finds zero and takes the success path.
     */
    @Override
    public void nasCannotUse() {
        if (mGetInfoMaxRequestCount > 0) {
            mGetInfoMaxRequestCount--;
            HandlerUtils.postDelayedUIHandler(() -> {
                params.clear();
                params.put("userId", AppConstant.USER_ID);
                params.put("mac", AppConstant.DEVICE_MAC);
                presenter.getDeviceInfo(params);
            }, 3000);
        } else {
            //设备信息接口已经请求5次，都是在使用中
            nasFormatSuccess();
        }
    }
}
