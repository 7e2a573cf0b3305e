/*
 * Backs a screen that lists device folders, creates folders, reports used space and queues local
 * files for upload. The three network calls each add a cmdType to the caller's params map and send
 * it through the device service on the io scheduler. Replies are handled on the main thread. ret 0
 * goes to the view's success callback; any other ret forwards the reply's errMsg, and a failed
 * call forwards the observer's msg, to the fail callback. Queuing a file stays local: it fills a
 * FileUploadEntity from the file's metadata and the current user and device, saves it, then
 * notifies the view.
 */
package com.dorlelin.clouddisk.presenter;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.LogUtil;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.iview.IWeChatFileUploadView;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;

public class WeChatFileUploadPresenter extends BasePresenter<IWeChatFileUploadView> {

    /**
     * Service proxy created once in the constructor and shared by all three network calls.
     */
    private IDeviceService iDeviceService;

    public WeChatFileUploadPresenter() {
        iDeviceService = ServiceFactory.create(IDeviceService.class);
    }

    /**
     * 获取根目录个人列表文件（含个人目录）
     */
    public void getDeviceDir(Map params) {
        // The view is read once here, and the callbacks report to this reference when the reply
        // comes back.
        final IWeChatFileUploadView iFileListView = getView();
        // This writes into the caller's map, so a map reused for another request keeps this
        // cmdType until that request overwrites it.
        params.put("cmdType", "GET_PERSON_DIR"); //获取根目录个人列表文件（含个人目录）
        LogUtil.e("LocalModel", "selectDeviceDir", JSON.toJSONString(params));

        iDeviceService.getDeviceDir(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("GET_PERSON_DIR") {
                    @Override
                    public void onSuccess(DevicePageEntity<DeviceDirEntity> data) {
                        // On ret 0 the page's file list goes to the view. Otherwise the device's
                        // errMsg is forwarded, so ret 1 with some errMsg shows exactly that
                        // message.
                        if (data.getRet() == 0) {
                            iFileListView.getDeviceDirSuccess(data.getFiles());
                        } else {
                            iFileListView.getDeviceDirFail(data.getErrMsg());
                        }
                    }

                    @Override
                    public void onFailed(String msg, int code) {
                        // The error code is ignored; only msg reaches the view.
                        iFileListView.getDeviceDirFail(msg);
                    }
                });
    }

    /**
     * 添加新文件夹
     */
    public void addDeviceDir(Map params) {
        final IWeChatFileUploadView iFileListView = getView();
        // Same in-place change as the listing call; ADD_DIR replaces any cmdType already in
        // params.
        params.put("cmdType", "ADD_DIR"); //新建文件目录
        LogUtil.e("LocalModel", "ADD_DIR", JSON.toJSONString(params));

        iDeviceService.addDeviceDir(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<Data>("ADD_DIR") {
                    @Override
                    public void onSuccess(Data data) {
                        // Success passes no data back to the view, only the fact that the folder
                        // was created.
                        if (data.getRet() == 0) {
                            iFileListView.addDeviceDirSuccess();
                        } else {
                            iFileListView.addDeviceDirFail(data.getErrMsg());
                        }
                    }

                    @Override
                    public void onFailed(String msg, int code) {
                        iFileListView.addDeviceDirFail(msg);
                    }
                });
    }

    /**
     * 添加文件到上传队列
     */
    public void addFileToUpload(String localPath, String uploadToDir) {
        IWeChatFileUploadView view = getView();

        File file = new File(localPath);
        // A path that does not exist is ignored: nothing is saved and the view gets no callback,
        // neither success nor failure.
        if (file.exists()) {
            FileUploadEntity fileUploadEntity = new FileUploadEntity();
            fileUploadEntity.setName(file.getName());
            fileUploadEntity.setPath(file.getPath());
            fileUploadEntity.setSize(file.length());
            fileUploadEntity.setModifyTime(file.lastModified());
            fileUploadEntity.setUploadFrom("mobile");
            // A new task starts at status 0 with upSize 0.
            fileUploadEntity.setStatus(0);
            fileUploadEntity.setType(StringUtil.judgeFileType(file.getName()));
            fileUploadEntity.setUpSize(0L);
            // taskTime keeps only the calendar day as a yyyy-MM-dd string, while taskCreateDate
            // keeps the full millisecond time; each line reads the clock separately.
            fileUploadEntity.setTaskTime(DateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd"));
            fileUploadEntity.setTaskCreateDate(System.currentTimeMillis());
            fileUploadEntity.setUploadDir(uploadToDir);
            // User and device are read from the global AppConstant values at the moment of
            // queuing, so the task is tied to whoever is set there then.
            fileUploadEntity.setUserId(AppConstant.USER_ID);
            fileUploadEntity.setDeviceMac(AppConstant.DEVICE_MAC);

            // The view is told of success only after save() returns.
            fileUploadEntity.save();
            view.addToUploadTaskSuccess();
        }
    }

    /**
     * 获取上传根目录文件夹路径,已被使用空间
     */
    public void getDeviceDirSize(Map params) {
        final IWeChatFileUploadView iFileListView = getView();

        // Unlike the listing call, this also adds userId. It reuses the same getDeviceDir
        // endpoint, and in this code only the cmdType sets it apart from a listing request.
        params.put("userId", AppConstant.USER_ID);
        params.put("cmdType", "GET_FILE_SPACE"); //获取已使用空间
        LogUtil.e("LocalModel", "selectDeviceDir", JSON.toJSONString(params));

        iDeviceService.getDeviceDir(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("getDeviceDirSize") {
                    @Override
                    public void onSuccess(DevicePageEntity<DeviceDirEntity> data) {
                        if (data.getRet() == 0) {
                            // On success getSpace() goes to getDeviceDirSizeSuccess, failures to
                            // getDeviceDirSizeFail.
                            iFileListView.getDeviceDirSizeSuccess(data.getSpace());
                        } else {
                            iFileListView.getDeviceDirSizeFail(data.getErrMsg());
                        }
                    }

                    @Override
                    public void onFailed(String msg, int code) {
                        iFileListView.getDeviceDirSizeFail(msg);
                    }
                });
    }

}
