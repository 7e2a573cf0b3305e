/*
 * Runs copy, move and delete requests against the device service in batches and shows their
 * progress. operateFile checks the 2000-file limit and stamps the task time. For copy or move with
 * no preset mode, it first asks how to handle name clashes. realOperation sends at most 100 files
 * per request and passes the rest back through operateFile after 100 ms. The first accepted
 * request opens the progress dialog, which polls getProgress every 500 ms until the task ends,
 * fails or the dialog is closed. outdialog, canshow and currentTime are shared by all of these
 * steps, so overlapping tasks on one instance share them too.
 */
package com.dorlelin.clouddisk.operate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.log.LogUtil;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.HandlerUtils;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.entity.FileDeleteProgressEntity;
import com.dorlelin.clouddisk.utils.DensityUtil;
import com.dorlelin.clouddisk.utils.Formatter;
import com.dorlelin.clouddisk.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperateFile {

    /**
     * cancelDialog asks the user to confirm cancelling. outdialog is the progress dialog; null
     * there means no progress dialog is open, and it also makes the next getProgress call return
     * without polling.
     */
    Dialog cancelDialog;
    Dialog outdialog;
    private int size = 100;//任务个数需要小于2000，分页
    //任务时间，相当于id
    private long currentTime;

    /**
     * Views of the progress dialog, bound in showProgressDialog and rewritten by each progress
     * response in getProgress.
     */
    TextView title;
    TextView message;
    TextView progress_text;
    TextView progress_size;
    ProgressBar progress;

    private IDeviceService iDeviceService;

    private boolean canshow = true;//是否显示进度弹窗


    /**
     * canshow starts true for each instance, so a new OperateFile shows the progress dialog again
     * even after an earlier task was sent to the background.
     */
    public OperateFile() {
        canshow = true;
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }


    /***
     * 操作
     * @param filelist           文件列表
     * @param params             参数
     * @param callBack           回调
     */
    public void operateFile(Activity activity, List filelist, Map params, CallBack callBack) {
        // Every batch comes back through here, so the limit check, the time stamp and the mode
        // choice run once per batch. After the first batch, time and mode are already set, so the
        // clash dialog is not shown again.
        KLog.e("任务数量   " + filelist.size());
        // The limit is checked on the list as it stands, so 2000 or more files are rejected before
        // any request is sent.
        if (filelist.size() >= 2000) {
            ToastUtils.showShort("文件数量超过2000个上限");
            return;
        }
        // The time value names the task on the device and is what getProgress asks about. Setting
        // it only when absent keeps every batch of one task under the same time.
        if (params.get("time") == null) {
            currentTime = System.currentTimeMillis();
            params.put("time", currentTime);
        }
        // type must be present as an Integer or the cast fails. 3 is delete, which needs no clash
        // choice and defaults to mode 0.
        int type = (int) params.get("type");
        if (type == 3) {//删除   mode 0
            if (params.get("mode") == null) {
                params.put("mode", 0);
            }
            realOperation(activity, filelist, params, callBack);
        } else {//复制移动
            // A mode set by the caller, or by an earlier batch, skips the choice dialog.
            if (params.get("mode") != null) {
                realOperation(activity, filelist, params, callBack);
                return;
            }
            // Bottom sheet asking how to handle existing names: replace sets mode 2, skip sets 3
            // and keep both sets 1. Each choice starts the operation before closing the sheet.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogBottom);
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_modetype_view, null);
            TextView replace = view.findViewById(R.id.replace);
            TextView jump = view.findViewById(R.id.jump);
            TextView keep = view.findViewById(R.id.keep);
            TextView cancel = view.findViewById(R.id.cancel);

            Dialog dialog = builder.create();
            dialog.show();
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度不变
            window.setAttributes(lp);
            // 设置显示动画
            dialog.getWindow().setWindowAnimations(R.style.popwin_anim_style);
            dialog.getWindow().getDecorView().setBackgroundColor(0);
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setContentView(view);

            // Cancelling closes the sheet without sending anything or calling the callback.
            cancel.setOnClickListener(v -> {
                dialog.dismiss();
            });
            //(替换)2覆盖
            replace.setOnClickListener(v -> {
                params.put("mode", 2);
                realOperation(activity, filelist, params, callBack);
                dialog.dismiss();
            });
            //(跳过)
            jump.setOnClickListener(v -> {
                params.put("mode", 3);
                realOperation(activity, filelist, params, callBack);
                dialog.dismiss();
            });
            //(保留两份)
            keep.setOnClickListener(v -> {
                params.put("mode", 1);
                realOperation(activity, filelist, params, callBack);
                dialog.dismiss();
            });
        }
    }

    public void realOperation(Activity activity, List filelist, Map params, CallBack callBack) {
        // The wait dialog is shown for each batch and closed by that batch's response.
        HandlerUtils.postUIHandler(new Runnable() {
            @Override
            public void run() {
                WaitDialog.show("操作中...");
            }
        });
        // Example with 250 files: this call sends the first 100 with isAll false, and the next
        // pass sends 100 more. The third pass sends the last 50 with isAll true, so only that last
        // request can reach callBack.onSuccess.
        if (filelist.size() > size) {
            ArrayList<HashMap> list = new ArrayList<>(filelist.subList(0, size));
            // filelist is changed in place, so the caller's list shrinks. removeAll works by
            // equality, so a later entry equal to one just taken is dropped too.
            filelist.removeAll(list);
            params.put("fileList", list);
            requestOperateFile(activity, params, false, callBack);
            // The next batch is scheduled without waiting for this one's response, so a failing
            // batch does not stop later ones. fileList is removed so the next pass puts in its own
            // slice.
            HandlerUtils.postDelayedWorkHandler(new Runnable() {
                @Override
                public void run() {
                    params.remove("fileList");
                    operateFile(activity, filelist, params, callBack);
                }
            }, 100);
        } else {
            // The remaining list, at most 100 entries here, goes out as the final batch.
            params.put("fileList", filelist);
            requestOperateFile(activity, params, true, callBack);
        }
    }

    //操作文件请求
    private void requestOperateFile(Activity activity, Map params, boolean isAll, CallBack callBack) {
        // params is logged as it is at this moment. The request runs on the io scheduler and its
        // response is handled on the main thread.
        LogUtil.e("操作文件", "OPERATE_FILE", JSON.toJSONString(params));
        iDeviceService.operateFile(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new BaseDeviceObserver<Data>("OPERATE_FILE") {
            @Override
            public void onSuccess(Data entity) {
                // ret 0 means the device accepted this batch.
                if (entity.getRet() == 0) {
                    // The progress dialog opens on the first accepted batch only. canshow false,
                    // set when the user sends the task to the background, keeps later batches from
                    // reopening it.
                    if (outdialog == null && canshow) {
                        HandlerUtils.postUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                showProgressDialog(activity);
                            }
                        });

                    }
                    // Only the final batch posts the refresh event and reports success, and only
                    // when a callback was given.
                    if (isAll) {
                        if (callBack != null) {
                            EventBus.getDefault().post(AppConstant.Message.UPLOAD_TASK);//刷新
                            callBack.onSuccess();
                        }
                    }
                } else {
                    // Any rejected batch reports failure, so onFailed can be called more than once
                    // for one task.
                    if (callBack != null) callBack.onFailed(entity.getErrMsg());
                }
                HandlerUtils.postUIHandler(() -> WaitDialog.dismiss());
            }

            @Override
            public void onFailed(String errorMsg, int code) {
                if (callBack != null) callBack.onFailed(errorMsg);
                HandlerUtils.postUIHandler(() -> WaitDialog.dismiss());
            }
        });
    }

    //任务进度弹窗
    private void showProgressDialog(Activity activity) {
        // Builds the 370 dp wide progress dialog, wires its buttons and starts polling. outdialog
        // must be set before getProgress runs, because getProgress returns at once while it is
        // null.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_operatefile_dialog, null);
        title = view.findViewById(R.id.title);
        message = view.findViewById(R.id.message);
        progress_text = view.findViewById(R.id.progress_text);
        progress_size = view.findViewById(R.id.progress_size);
        progress = view.findViewById(R.id.progress);
        Button cancel = view.findViewById(R.id.cancel);
        Button confirm = view.findViewById(R.id.confirm);

        outdialog = builder.create();
        // The dialog is shown only while the activity is not finishing. outdialog is kept either
        // way, so polling still starts.
        if (!activity.isFinishing() && outdialog != null) {
            outdialog.show();
        }
        outdialog.setCancelable(true);
        Window window = outdialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.dip2px(activity, 370);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度不变
        window.setAttributes(lp);
        outdialog.getWindow().setContentView(view);

        // Confirm sends the task to the background. canshow false keeps the dialog hidden for the
        // rest of this instance, and clearing outdialog ends polling at the next poll.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //气泡
                HandlerUtils.postUIHandler(() -> ToastUtils.showShort("后台执行成功，请去任务列表查看"));
                if (outdialog != null) {
                    canshow = false;
                    outdialog.dismiss();
                    outdialog = null;
                }
            }
        });

        // Cancel does not stop the task directly; it opens a second dialog to confirm.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog(activity);
            }
        });
        getProgress();//轮询任务进度
    }

    //取消操作
    private void showCancelDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_canceldialog_view, null);
        Button cancel = view.findViewById(R.id.cancel);
        Button confirm = view.findViewById(R.id.confirm);

        // cancelDialog is kept in a field so getProgress can close it when the task ends or
        // polling stops.
        cancelDialog = builder.create();
        cancelDialog.show();
        cancelDialog.setCancelable(true);
        cancelDialog.getWindow().setContentView(view);

        cancel.setOnClickListener(v -> cancelDialog.dismiss());

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });

        // This listener replaces the one set on cancel above. So the cancel button sends
        // CANCEL_OPERATE_PROGRESS, while confirm only closes this dialog.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel request identifies the user and this device's brand label.
                Map<String, Object> map = new HashMap<>();
                map.put("cmdType", "CANCEL_OPERATE_PROGRESS");
                map.put("userId", AppConstant.USER_ID);
                map.put("label", AppUtil.getDeviceBrand());
                KLog.e(JSON.toJSONString(map));
                iDeviceService.cancelDeleteProgress(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new BaseDeviceObserver<Data>("CANCEL_OPERATE_PROGRESS") {
                    @Override
                    public void onSuccess(Data entity) {
                        if (entity != null) {
                            // On success both dialogs close, and UPLOAD_TASK_FINISHED tells
                            // listeners to refresh. Clearing outdialog also stops polling.
                            if (entity.getRet() == 0) {
                                HandlerUtils.postUIHandler(new Runnable() {
                                    @Override
                                    public void run() {
                                        cancelDialog.dismiss();
                                        if (outdialog != null) {
                                            outdialog.dismiss();
                                            outdialog = null;
                                        }
                                        EventBus.getDefault().post(AppConstant.Message.UPLOAD_TASK_FINISHED);
                                    }
                                });
                            } else {
                                // A rejected or failed cancel only closes the confirm dialog,
                                // leaving the progress dialog open and polling running.
                                cancelDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg, int code) {
                        cancelDialog.dismiss();
                    }
                });
            }
        });
    }

    //获取进度
    final void getProgress() {
        // Polls the device for the task named by currentTime. Each response either schedules the
        // next poll in 500 ms or ends polling by closing the dialogs. This null check is what ends
        // polling after the dialog was dismissed elsewhere.
        if (outdialog == null) {
            KLog.e("outdialog为null，不能显示");
            return;
        }
        KLog.e("开始请求");
        Map<String, Object> params = new HashMap<>();
        params.put("cmdType", "GET_OPERATE_PROGRESS");
        params.put("userId", AppConstant.USER_ID);
        params.put("time", currentTime);
        params.put("label", AppUtil.getDeviceBrand());
        iDeviceService.getFileDeleteProgress(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<FileDeleteProgressEntity>("GET_OPERATE_PROGRESS") {
                    @Override
                    public void onSuccess(FileDeleteProgressEntity entity) {
                        if (entity != null) {
                            if (entity.getRet() == 0) {
                                // The task counts as done when the device flags it complete or
                                // when finish has reached count, for example 40 of 40 files.
                                if (entity.getComplete() == 1 || entity.getCount() == entity.getFinish()) {// 完成
                                    // Closing happens 100 ms later, with a toast and a refresh
                                    // event; no further poll is queued.
                                    HandlerUtils.postDelayedWorkHandler(() -> {
                                        HandlerUtils.postUIHandler(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showShort("操作完成！");
                                            }
                                        });
                                        EventBus.getDefault().post(AppConstant.Message.UPLOAD_TASK_FINISHED);//刷新
                                        if (cancelDialog != null) cancelDialog.dismiss();
                                        if (outdialog != null) {
                                            outdialog.dismiss();
                                            outdialog = null;
                                        }
                                    }, 100);

                                } else {
                                    // The next poll is queued before the views are updated, so the
                                    // dialog keeps refreshing for as long as it stays open.
                                    HandlerUtils.postDelayedWorkHandler(() -> getProgress(), 500);
                                    String typeStr;
                                    // Any type other than 1 or 2 is labelled as delete.
                                    int type = entity.getType();//触发的类型，1：移动；2：复制；3：删除
                                    if (type == 1) {
                                        typeStr = "移动";
                                    } else if (type == 2) {
                                        typeStr = "复制";
                                    } else {
                                        typeStr = "删除";
                                    }
                                    String totalsizeStr = Formatter.formatFileSize(App.getContext(), entity.getTotalsize());
                                    String donesizeStr = Formatter.formatFileSize(App.getContext(), entity.getDonesize());
                                    progress_size.setText(donesizeStr + "/" + totalsizeStr);
                                    // The bar works in units of 1024 of the reported sizes, so a
                                    // total of 5,242,880 gives a max of 5120.
                                    progress.setMax((int) (entity.getTotalsize() / 1024L));
                                    progress.setProgress((int) (entity.getDonesize() / 1024L));
                                    progress_text.setText(entity.getFinish() + "/" + entity.getCount());
                                    // Example: count 40 and finish 15 shows 15/40 and 25 files
                                    // remaining.
                                    int n = entity.getCount() - entity.getFinish();
                                    message.setText("正在" + typeStr + ": 剩余" + n + "个文件");
                                    title.setText("文件" + typeStr);
                                }
                            } else {
                                // No further poll is scheduled on this path, and the dialog
                                // closes.
                                KLog.e("进度获取失败");
                                if (cancelDialog != null) cancelDialog.dismiss();
                                if (outdialog != null) {
                                    outdialog.dismiss();
                                    outdialog = null;
                                }
                            }
                        } else {
                            // A null response ends polling the same way as a non-zero ret.
                            KLog.e("进度获取失败");
                            if (cancelDialog != null) cancelDialog.dismiss();
                            if (outdialog != null) {
                                outdialog.dismiss();
                                outdialog = null;
                            }
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg, int code) {
                        // A request failure ends polling after 20 ms. It closes both dialogs and
                        // posts the refresh event as on completion, but shows no completion toast.
                        KLog.e("进度获取失败");
                        HandlerUtils.postDelayedWorkHandler(() -> {
                            EventBus.getDefault().post(AppConstant.Message.UPLOAD_TASK_FINISHED);//刷新
                            if (cancelDialog != null) cancelDialog.dismiss();
                            if (outdialog != null) {
                                outdialog.dismiss();
                                outdialog = null;
                            }
                        }, 20);
                    }
                });
    }

    /***
     * 操作回调
     */
    public interface CallBack {
        /**
         * onSuccess comes only after the final batch is accepted. onFailed may come once for each
         * rejected or failed batch.
         */
        void onSuccess();
        void onFailed(String msg);

    }
}
