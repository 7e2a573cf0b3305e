/*
 * Lists a local folder and a device's directories for an attached IFileListView, creates
 * directories on the device, and queues chosen local files as upload rows in the LitePal database.
 * Each public method reads the view once and hands the work to LocalStorageOperate, the
 * ILocalModel or an AlxMultiTask. The callbacks then report to that same view reference through a
 * result method or error. Queuing does its queries and batch save inside doInBackground and
 * reports from onPostExecute, so callers get no return value and must wait for fileToUploadSuccess
 * or error.
 */
package com.dorlelin.clouddisk.business.localfile.presenter;

import android.text.TextUtils;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.localfile.entity.FileEntity;
import com.dorlelin.clouddisk.business.localfile.model.ILocalModel;
import com.dorlelin.clouddisk.business.localfile.model.LocalModel;
import com.dorlelin.clouddisk.business.localfile.view.IFileListView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.LocalStorageOperate;
import com.dorlelin.clouddisk.service.AlxMultiTask;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class FileListPresenter extends BasePresenter<IFileListView> {

    /**
     * Model behind both device directory calls, obtained through ObjectFactory and shared by every
     * call on this presenter.
     */
    private ILocalModel iLocalModel = ObjectFactory.create(LocalModel.class);

    public void getFileList(String path) {
        // The view is read once here, and all three callbacks below use this captured reference
        // whenever LocalStorageOperate invokes them.
        IFileListView iVerifyCodeView = getView();
        LocalStorageOperate.getLocalFileListByPath(path, new LocalStorageOperate.FileListCallback() {
            @Override
            public void getFileList(List<FileEntity> list) {
                iVerifyCodeView.getFileList(list);
            }

            @Override
            public void error() {
                // error() from LocalStorageOperate carries no detail, so a fixed message is shown
                // instead.
                iVerifyCodeView.error("未读取到本地文件，请稍后重试");
            }

            @Override
            public void onProgress(int string) {
                // The progress int is passed to the view unchanged.
                iVerifyCodeView.onProgress(string);
            }
        });
    }
    /**
     * The caller's map goes to the model as is. A reply with ret 0 hands its files to the view,
     * any other ret shows the reply's errMsg, and onFailed shows its own message.
     */
    public void getDeviceDir(Map map) {
        IFileListView iVerifyCodeView = getView();
        iLocalModel.selectDeviceDir(map, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>(
                "FileList_getDeviceDir") {

            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> devicePageEntity) {
                if (devicePageEntity.getRet() == 0) {
                    iVerifyCodeView.getDeviceDir(devicePageEntity.getFiles());
                } else {
                    iVerifyCodeView.error(devicePageEntity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int from) {
                iVerifyCodeView.error(message);
            }
        });
    }
    /**
     * Same shape as getDeviceDir but creates a directory: ret 0 sends a fixed success text,
     * otherwise errMsg or the failure message goes to error.
     */
    public void addDeviceDir(Map map) {
        IFileListView iVerifyCodeView = getView();
        iLocalModel.addDeviceDir(map, new BaseDeviceObserver<Data>(
                "FileList_addDeviceDir") {

            @Override
            public void onSuccess(Data devicePageEntity) {
                if (devicePageEntity.getRet() == 0) {
                    iVerifyCodeView.addDeviceDirSuccess("创建成功");
                } else {
                    iVerifyCodeView.error(devicePageEntity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int from) {
                iVerifyCodeView.error(message);
            }
        });
    }

    /**
     * Builds one FileUploadEntity per selected file that is not already queued, saves them in one
     * batch, then tells the view. uploadFrom is copied into every entity without checks.
     */
    public void addFileToUpload(final List<FileEntity> fileEntities, final String uploadDir, final String uploadFrom) {
        IFileListView iVerifyCodeView = getView();
        new AlxMultiTask<Void, Void, ArrayList<FileUploadEntity>>() {
            @Override
            protected ArrayList<FileUploadEntity> doInBackground(Void... voids) {


                ArrayList<FileUploadEntity> uploadFileList = new ArrayList<>();
                // A null or empty list, or a null or empty uploadDir, returns null. onPostExecute
                // reports this the same way as a batch in which every file was skipped.
                if (fileEntities == null || fileEntities.size() == 0 || TextUtils.isEmpty(uploadDir)) {
                    return null;
                }
                for (int i = 0; i < fileEntities.size(); i++) {
                    FileEntity item = fileEntities.get(i);

                    // Skip files whose name already has an unfinished upload task for this user and device
                    List<FileUploadEntity> fileUploadEntities = LitePal.where("name=? and status<? and userId=? and deviceMac=?", item.getName(), "2", AppConstant.USER_ID,AppConstant.DEVICE_MAC).find(FileUploadEntity.class);
                    // Only rows already in the database are seen here. Because the batch is saved
                    // after the loop, two items with the same name in one call are both added.
                    // Example: if a.txt has a row with status 0 or 1 for this user and device,
                    // a.txt is logged and skipped while the loop goes on.
                    if (fileUploadEntities != null && fileUploadEntities.size() > 0) {
                        KLog.e("有相同文件名的任务在上传");
                        continue;
                    }
                    FileUploadEntity uploadEntity = new FileUploadEntity();
                    uploadEntity.setName(item.getName());
                    uploadEntity.setPath(item.getPath());
                    uploadEntity.setSize(item.getSize());
                    uploadEntity.setModifyTime(item.getTime());
                    uploadEntity.setUploadFrom(uploadFrom);
                    // New rows start at status 0 and upSize 0. Status 0 passes the status<2 query,
                    // so adding the same name again is skipped until this row reaches status 2 or
                    // more.
                    uploadEntity.setStatus(0);
                    // The type code is derived from the file name by StringUtil.
                    uploadEntity.setType(StringUtil.judgeFileType(item.getName()));
                    uploadEntity.setUpSize(0);
                    // taskTime keeps only the day as yyyy-MM-dd text, while taskCreateDate keeps
                    // the full millisecond timestamp.
                    uploadEntity.setTaskTime(DateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd"));
                    uploadEntity.setTaskCreateDate(System.currentTimeMillis());
                    uploadEntity.setUploadDir(uploadDir);
                    // USER_ID and DEVICE_MAC are the same values the duplicate query filters on,
                    // so queues for other users or devices never block this one.
                    uploadEntity.setUserId(AppConstant.USER_ID);
                    uploadEntity.setDeviceMac(AppConstant.DEVICE_MAC);
                    uploadFileList.add(uploadEntity);
                }
                // Runs once after the loop. If every file was skipped, the list is empty and that
                // empty list is returned.
                LitePal.saveAll(uploadFileList);
                return uploadFileList;
            }

            @Override
            protected void onPostExecute(ArrayList<FileUploadEntity> fileUploadEntities) {
                super.onPostExecute(fileUploadEntities);
                // Both the null precondition result and an empty batch end here with the same
                // request to add files.
                if (fileUploadEntities == null || fileUploadEntities.size() == 0) {
                    iVerifyCodeView.error("请添加要上传的文件");
                    return;
                }
                iVerifyCodeView.fileToUploadSuccess();
                // Only the in-memory list is emptied, after the view is notified; the rows saved
                // in doInBackground stay in the database.
                fileUploadEntities.clear();
            }
        }.executeDependSDK();
    }
}
