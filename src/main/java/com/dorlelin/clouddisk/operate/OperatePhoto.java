/*
 * Sends add-to-album requests to the device service in batches of 100 files and calls back once
 * the last batch is accepted. addToAlbum rejects lists of 2000 or more. realOperation sends one
 * batch and passes the rest back through addToAlbum after 100 ms. requestOperateFile posts
 * REFRESH_UPLOAD_TASK_FINISH and calls onSuccess only for the final batch. Only fileList is added
 * to params, so everything else the request needs must already be there.
 */
package com.dorlelin.clouddisk.operate;

import com.alibaba.fastjson.JSON;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.log.LogUtil;
import com.jl.base.utils.HandlerUtils;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperatePhoto {

    private int size = 100;
    private IDeviceService iDeviceService;

    public OperatePhoto() {
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    /***
     * 添加到相册
     * @param filelist           文件列表
     * @param params             参数
     * @param callBack           回调
     */
    public void addToAlbum(List<HashMap> filelist, Map params, CallBack callBack) {
        KLog.e("任务数量   " + filelist.size());
        // Checked again on every remaining slice, since each later batch re-enters here.
        if (filelist.size() >= 2000) {
            ToastUtils.showShort("文件数量超过2000个上限");
            return;
        }
        realOperation(filelist, params, callBack);
    }

    public void realOperation(List<HashMap> filelist, Map params, CallBack callBack) {
        // filelist shrinks in place, and removeAll also drops later entries equal to ones just
        // taken. With 150 files, 100 go now and the last 50 go with isAll true.
        if (filelist.size() > size) {
            ArrayList<HashMap> list = new ArrayList<>(filelist.subList(0, size));
            filelist.removeAll(list);
            params.put("fileList", list);
            requestOperateFile(params, false, callBack);
            // The next batch is queued without waiting for this response, so a failure does not
            // stop later batches.
            HandlerUtils.postDelayedWorkHandler(new Runnable() {
                @Override
                public void run() {
                    params.remove("fileList");
                    addToAlbum(filelist, params, callBack);
                }
            }, 100);
        } else {
            params.put("fileList", filelist);
            requestOperateFile(params, true, callBack);
        }
    }


    //操作文件请求
    private void requestOperateFile(Map params, boolean isAll, CallBack callBack) {
        LogUtil.e("操作文件", "OPERATE_FILE", JSON.toJSONString(params));
        iDeviceService.operateFile(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new BaseDeviceObserver<Data>("OPERATE_FILE") {
            @Override
            public void onSuccess(Data entity) {
                if (entity.getRet() == 0) {
                    if (isAll) {
                        if (callBack != null) {
                            EventBus.getDefault().post(AppConstant.Message.REFRESH_UPLOAD_TASK_FINISH);//刷新
                            callBack.onSuccess();
                        }
                    }
                } else {
                    // Each rejected or failed batch calls onFailed, so it can fire more than once
                    // for one request list.
                    if (callBack != null) callBack.onFailed(entity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMsg, int code) {
                if (callBack != null) callBack.onFailed(errorMsg);
            }
        });
    }


    /***
     * 操作回调
     */
    public interface CallBack {
        void onSuccess();

        void onFailed(String msg);
    }
}
