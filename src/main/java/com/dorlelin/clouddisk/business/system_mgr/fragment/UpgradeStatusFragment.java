/*
 * Shows a device firmware upgrade as a progress bar, first polling the upgrade status and then
 * waiting for the device to reboot. Each status-1 reply adds 2 to the bar and queues handler
 * message 0, which polls again after 2 s until the bar reaches 30; from then on the flow switches
 * to the reboot phase. The reboot phase runs a one-second countdown on a scheduler and then
 * queries the device version, retrying through message 3 until the device answers or six failures
 * pass. Message 1 ends both paths by opening device selection. The handler is shared state: it is
 * set to null on view teardown, and every async callback checks for null first.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.ScreenManager;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceVersionInfoEntity;
import com.dorlelin.clouddisk.business.device_select.DeviceSelectFragment;
import com.dorlelin.clouddisk.business.system_mgr.model.SysMgrModel;
import com.dorlelin.clouddisk.business.system_mgr.presenter.UpgradeStatusPresenter;
import com.dorlelin.clouddisk.business.system_mgr.view.IUpgradeStatusView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.ActivityLifecycle;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UpgradeStatusFragment extends BaseFragment<IUpgradeStatusView, UpgradeStatusPresenter> implements IUpgradeStatusView, PopItemClickListener {

    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.upgrade_tv_hint)
    TextView hint_tv;
    @BindView(R.id.tip)
    TextView tip;

    /**
     * Created in doBusiness and used only by the reboot countdown; onDestroyView shuts it down.
     */
    public ScheduledExecutorService mScheduledExecutorService;
    /**
     * Shared by both requests and cleared before each one, so the status poll sends an empty map
     * and the version check sends only userId and mac.
     */
    private Map params = new HashMap();

    /**
     * Message codes: 0 polls or starts the reboot phase, 1 finishes the upgrade, 3 retries the
     * reboot check.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ActivityLifecycle.isupgrading = true;
                // With the bar at 28, a status-1 reply adds 2 and the next message 0 sees 30, so
                // it starts the reboot phase instead of polling.
                if (pb.getProgress() >= 30) {
                    getStatus(0);
                } else {
                    requestData();
                }
            } else if (msg.what == 1) {
                ActivityLifecycle.isupgrading = false;

                // Waits 15 s before leaving the screen.
                HandlerUtils.postDelayedUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("Theme", "theme_immersion_black");
                        ActivityHelper.getInstance().startActivity(getActivity(), bundle, new DeviceSelectFragment());
                        // Runs after startActivity, so the new screen is already requested when
                        // the existing stack is cleared.
                        ScreenManager.getScreenManager().popAllActivity();
                    }
                }, 15*1000);
            } else if (msg.what == 3) {
                // errorCount is incremented before message 3 arrives. The sixth failed check makes
                // it 6, so this branch sends message 1 instead of checking again.
                if (errorCount<6) {
                    getActivity().runOnUiThread(() -> pb.setProgress(pb.getProgress() + 1));
                    checkRestart();
                }else{
                    mHandler.sendEmptyMessage(1);
                }
            }
        }
    };

    /**
     * Read by the back-key handler, so only the download phase (1) asks for confirmation.
     */
    private int status = 1;//0:重启中；1：升级中
    /**
     * The countdown ticks while this is at least 0. From 60 that gives 61 ticks of +1 starting
     * from 30. It is never reset.
     */
    private int time = 60;//重启时间
    private int errorCount = 0;

    @Override
    public int bindLayout() {
        return R.layout.fragment_upgrade;
    }

    @Override
    public UpgradeStatusPresenter createPresenter() {
        return ObjectFactory.create(UpgradeStatusPresenter.class);
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // A single thread, so countdown ticks never overlap.
        mScheduledExecutorService = new ScheduledThreadPoolExecutor(1);
        requestData();
    }

    private void requestData() {
        params.clear();
        presenter.getUpgradeStatus(params);
    }

    @Override
    public void getStatus(int status) {
        if (mHandler == null) {
            return;
        }
        this.status = status;
        if (status == 0) { //0:重启中
            hint_tv.setText("设备重启中");
            tip.setText("(约2-3分钟)");
            // Drops any queued poll, so the download loop cannot run again alongside the
            // countdown.
            mHandler.removeMessages(0);
            pb.setProgress(30);
            // The first tick runs immediately, then one runs every second.
            mScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (time >= 0) {
                        HandlerUtils.postUIHandler(() -> pb.setProgress(pb.getProgress() + 1));
                        time--;
                    } else {
                        // Runs on the scheduler thread once the countdown is spent. Shutting down
                        // afterwards stops further ticks.
                        checkRestart();
                        mScheduledExecutorService.shutdown();
                    }
                }
            }, 0, 1, TimeUnit.SECONDS);
        } else if (status == 1) {
            hint_tv.setText("固件下载中");
            pb.setProgress(pb.getProgress() + 2);
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else if (status == 2) {
            // Statuses 2 to 6 are terminal: cancel the poll, show the reason and close. Any other
            // value only records status and schedules nothing.
            mHandler.removeMessages(0);
            showToast("升级文件不存在");
            finish();
        } else if (status == 3) {
            mHandler.removeMessages(0);
            showToast("升级文件格式错误");
            finish();
        } else if (status == 4) {
            mHandler.removeMessages(0);
            showToast("设备内存不够");
            finish();
        } else if (status == 5) {
            mHandler.removeMessages(0);
            showToast("升级失败，请稍候重试");
            finish();
        } else if (status == 6) {
            mHandler.removeMessages(0);
            showToast("其他错误，请稍候重试");
            finish();
        }
    }

    /**
     * 检查设备是否重启完成
     */
    private void checkRestart() {
        //查询设备版本
        params.clear();
        params.put("userId", AppConstant.USER_ID);
        params.put("mac", AppConstant.DEVICE_MAC);

        SysMgrModel model = new SysMgrModel();
        model.getDeviceVersion(params, new BaseDeviceObserver<DeviceVersionInfoEntity>("检查是否重启完成") {
            @Override
            public void onSuccess(DeviceVersionInfoEntity data) {
                if (mHandler == null) {
                    return;
                }
                // Only ret 0 counts as rebooted. Any other value, or a failure, waits 1 s and
                // counts one error.
                if (data.getRet() == 0) {//已重启完成  跳转到设备选择界面
                    mHandler.sendEmptyMessage(1);
                } else {//未完成  1s后继续查询
                    mHandler.postDelayed(() -> {
                        errorCount++;
                        mHandler.sendEmptyMessage(3);
                    }, 1000);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                Log.e("OkHttp","检查是否重启完成----失败");
                if (mHandler == null) {
                    return;
                }
                //未完成  1s后继续查询
                mHandler.postDelayed(() -> {
                    errorCount++;
                    mHandler.sendEmptyMessage(3);
                }, 1000);
            }
        });
    }

    @Override
    public void error(String msg) {
        // A failed status request is treated like a download step: +2 and a re-poll in 2 s, so
        // repeated errors still push the bar toward 30.
        dissmissProgressDialog();
        KLog.e("超时  +2 ");
        if (mHandler == null) {
            return;
        }
        pb.setProgress(pb.getProgress() + 2);
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            // Clearing the queue and nulling the handler stops the poll and retry loops, because
            // each callback returns when the handler is null.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        ActivityLifecycle.isupgrading = false;
        // Also stops a countdown still in progress.
        mScheduledExecutorService.shutdown();
        mScheduledExecutorService = null;
        ActivityHelper.getInstance().setFragment();
    }

    /**
     * Receives string events from EventBus. playMusic events are ignored, and a back-key press
     * during download opens a confirmation dialog with this fragment as its listener.
     */
    public void onEvent(String data) {
        if (data.contains("playMusic")) {
            return;
        }
        KLog.e(data);
        if (TextUtils.equals(data, AppConstant.Message.ON_BACKKEY_PRESS)) {//判断是否在升级中 带有确认弹窗
            if (status == 1) {
                DialogManager.showUpgradeBackDialog(getChildFragmentManager(), this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPopItemClick(String type, String value) {
        // Choosing Back closes the fragment. View teardown then cancels pending polls and clears
        // the upgrading flag.
        if (TextUtils.equals(type, "Back")) {
            finish();
        }
    }
}
