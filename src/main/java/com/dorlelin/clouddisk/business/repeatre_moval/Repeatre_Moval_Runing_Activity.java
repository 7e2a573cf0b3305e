/*
 * Shows a running screen while the device deletes duplicate files. A scan line sweeps down the
 * layout without end, and a text view reports progress. doBusiness builds the device service and a
 * one-thread scheduler that sends a progress request every second. Each reply updates the text on
 * the main thread, and a non-zero ret or a failed request closes the screen. The back and
 * backstage views also close it, and onDestroy stops the polling by shutting the scheduler down.
 */
package com.dorlelin.clouddisk.business.repeatre_moval;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Repeatre_Moval_Runing_Activity extends BaseActivity implements View.OnClickListener {
    private TextView back;
    private ImageView captureScanLine;
    private TextView count;
    private TextView backstage;

    @Override
    public int bindLayout() {
        return R.layout.repeatre_moval_runing_activity;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        mImmersionBar.fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true, 0)
                .navigationBarColor(R.color.transparent, 0)
                .navigationBarDarkIcon(true)
                .init();
        back = findViewById(R.id.back);
        captureScanLine = findViewById(R.id.capture_scan_line);
        count = findViewById(R.id.count);
        backstage = findViewById(R.id.backstage);
        back.setOnClickListener(v -> {
            finish();
        });
        backstage.setOnClickListener(v -> {
            finish();
        });

        // Moves the line vertically from the parent's top (0) to one full parent height below it
        // (1.0); the horizontal offset stays 0 throughout.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        animation.setDuration(3500);
        // INFINITE together with RESTART makes each 3.5 second pass jump back to the top instead
        // of reversing, so the sweep always runs downward.
        animation.setRepeatCount(TranslateAnimation.INFINITE);
        animation.setRepeatMode(TranslateAnimation.RESTART);
        captureScanLine.startAnimation(animation);

    }

    @Override
    public void doBusiness(Context mContext) {
        iService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        // A single worker thread runs the polling task; the request it starts is subscribed on the
        // io scheduler, so the worker does not wait for the reply.
        scheduler = Executors.newScheduledThreadPool(1);

        // Poll the delete progress once per second
        Runnable task = new Runnable() {
            public void run() {
                // A fresh request map is built on every tick, carrying the command type and the
                // current user id.
                Map<String, Object> map = new HashMap<>();
                map.put("cmdType", "FILE_DUMPLICATION_DELETE_PROGRESS");
                map.put("userId", AppConstant.USER_ID);
                // Replies are observed on the main thread because both callbacks touch views or
                // call finish.
                iService.fileDumplicationDeleteProgress(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(new BaseDeviceObserver<FileDumpDeleteProg>("FILE_DUMPLICATION_DELETE_PROGRESS") {
                            @Override
                            public void onSuccess(FileDumpDeleteProg entity) {
                                // A null entity is ignored and polling simply continues at the
                                // next tick.
                                if (entity != null) {
                                    if (entity.getRet() == 0) {
                                        // The text ends with finish and count separated by a
                                        // slash, e.g. finish 3 and count 10 give 3/10.
                                        count.setText("正在清除重复文件" + entity.getFinish() + "/" + entity.getCount());
                                    } else {
                                        // Any non-zero ret closes the screen; onDestroy then stops
                                        // the scheduler, so no further requests start.
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void onFailed(String msg, int msgid) {
                                // A failed request shows its message and closes the screen, which
                                // also ends polling through onDestroy.
                                showToast(msg);
                                finish();
                            }
                        });
            }
        };
        // Delay 0 sends the first request at once, then one per second for as long as the
        // scheduler runs.
        scheduler.scheduleAtFixedRate(task, 0, 1, TimeUnit.SECONDS);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    /**
     * Created in doBusiness; the polling task reads it on the scheduler thread.
     */
    private IDeviceService iService;
    /**
     * Created in doBusiness and shut down in onDestroy, so doBusiness must have run before the
     * activity is destroyed.
     */
    private ScheduledExecutorService scheduler;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Shutting down cancels the periodic task, so no new progress request starts after the
        // screen is gone.
        scheduler.shutdown();
    }

    public void onEvent(String string) {
        if (!TextUtils.isEmpty(string)) {

        }
    }


}
