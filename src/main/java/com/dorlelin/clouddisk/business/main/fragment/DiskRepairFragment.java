/*
 * Runs a disk repair from a confirmation screen. With the exact repair phrase typed and the
 * checkbox ticked, OK sends the user id and the "NasDEV" device id to
 * RepairPresenter.diskEfscheck, and the IRepairView callbacks carry the process on. startFormat
 * swaps to a progress view and requests the disk-check status. formatStatus then either schedules
 * another poll on mHandler, ends with a completion notice, or ends with an error. Each mHandler
 * message raises the shown percentage and polls again. On completion the screen stays open and
 * shows an out button that closes the activities ScreenManager tracks.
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
import com.jl.base.utils.ScreenManager;
import com.opensource.svgaplayer.SVGAImageView;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.main.presenter.RepairPresenter;
import com.dorlelin.clouddisk.business.main.view.IRepairView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.SvgaUtil;

import java.util.HashMap;
import java.util.Map;

public class DiskRepairFragment extends BaseFragment<IRepairView, RepairPresenter> implements IRepairView {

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
    /**
     * Made visible only by checkStatus 1. A click pops every activity ScreenManager holds.
     */
    @BindView(R.id.out)
    Button out;
    @BindView(R.id.format_ll_content)
    LinearLayout content_ll;
    @BindView(R.id.format_ll_hint)
    LinearLayout hint_ll;
    @BindView(R.id.format_tv_progress)
    TextView progress_tv;
    @BindView(R.id.tip)
    TextView tip;
    @BindView(R.id.svgaImage)
    SVGAImageView svgaImage;
    private SvgaUtil svgaUtil;
    private Map params = new HashMap();
    /**
     * Each handled mHandler message adds one, up to 99, so the pace follows the poll rate, not a
     * timer.
     */
    private int progress = 0;
    private String dev;

    @Override
    public RepairPresenter createPresenter() {
        return ObjectFactory.create(RepairPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_diskrepair;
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
        out.setOnClickListener(this);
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
                // This is an exact match with no trimming, unlike the trimmed check in
                // widgetClick.
                if (TextUtils.equals(s.toString(), "确定开始修复")) {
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
            // If the text does not match, the click is ignored silently. The checkbox is checked
            // only after the phrase matches.
            if (TextUtils.equals(init_et.getText().toString().trim(), "确定开始修复")) {
                if (!checkBox.isChecked()) {
                    showToast("请勾选“我已知悉”");
                    return;
                }
                showProgressDialog();
                params.clear();
                params.put("userId", AppConstant.USER_ID);
                params.put("dev", dev);
                presenter.diskEfscheck(params);
            }
        } else if (v == out) {
            ScreenManager.getScreenManager().popAllActivity();
            System.gc();
        }
    }

    /**
     * No ticker starts here. The percentage advances only when formatStatus schedules a poll, so
     * it stays at 0 until the first status reply.
     */
    @Override
    public void startFormat() {
        dissmissProgressDialog();
        svgaUtil.startanimator("disk_format_init");
        content_ll.setVisibility(View.GONE);
        hint_ll.setVisibility(View.VISIBLE);
        back_ll.setVisibility(View.GONE);
        title_tv.setVisibility(View.VISIBLE);
        params.clear();
        params.put("userId", AppConstant.USER_ID);
        presenter.getDiskCheckStatus(params);
    }

    @Override
    public void nasFormatSuccess() {
        showToast("磁盘修复完成！");
        mHandler.removeMessages(0);
        progress_tv.setText("正在修复100%");
        EventBus.getDefault().post("NASFORMATSUCCESS");
        finish();
    }

    /**
     * Only checkStatus decides the next step; formatStatus is not read. Statuses 0 and 3 poll
     * again after 2 s, so reaching 99% needs at least 99 such replies and 198 s of delays. Status
     * 1 shows the completion text and the out button and schedules nothing, which ends polling.
     * Status 2 ends through error. Any other value also stops polling, with no message.
     */
    @Override
    public void formatStatus(int formatStatus, int checkStatus) {
        // mHandler is null after onDestroyView, so replies that arrive late are dropped.
        if (mHandler == null) {
            return;
        }
        if (checkStatus == 0 || checkStatus == 3) {
            mHandler.sendEmptyMessageDelayed(1, 2000);
        } else if (checkStatus == 1) {
            showToast("磁盘修复完成！");
            progress_tv.setText("修复完成，设备自动重启中...");
            tip.setText("设备重启过程预计2-3分钟，重启过程中您将无法使用Space 1相关功能，请耐心等待！");
            out.setVisibility(View.VISIBLE);
        } else if (checkStatus == 2) {
            error("自检失败，请稍后重试");
        }
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
        // hint_ll is visible only after startFormat. An earlier error shows the toast and keeps
        // the form open. A later error closes the screen.
        if (hint_ll.isShown()) {
            mHandler.removeMessages(0);
            finish();
        }
    }

    // Advances the displayed progress and polls the disk check status
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is not checked, so the what-1 messages from formatStatus drive both the
            // percentage and the next status request.
            if (progress != 99) {
                progress++;
                // progress_tv becomes null once the views are unbound, hence this check.
                if (progress_tv != null) {
                    progress_tv.setText("正在修复" + progress + "%");
                }
            }
            params.clear();
            params.put("userId", AppConstant.USER_ID);
            presenter.getDiskCheckStatus(params);
        }
    };

    @Override
    public void onDestroyView() {
        // Removing pending messages and nulling mHandler stops the poll loop and makes
        // formatStatus ignore replies that arrive late.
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
     * Never reset, so the five device-info retries are shared across the fragment's lifetime.
     */
    private int mGetInfoMaxRequestCount = 5;

    @Override
    public void nasNormalUse() {
        nasFormatSuccess();
    }

    @Override
    public void nasCannotUse() {
        // Each reply that the device cannot be used retries after 3 s while the count is above
        // zero. With a start of 5, the sixth such reply takes the success path.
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
