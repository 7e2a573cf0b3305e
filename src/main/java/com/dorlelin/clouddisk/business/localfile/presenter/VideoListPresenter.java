/*
 * Lists the device's videos and a device's directories for an attached IVideoListView, creates
 * directories on the device, and queues chosen videos as upload rows in the LitePal database. Each
 * public method reads the view once and passes the work to LocalStorageOperate, the ILocalModel or
 * an AlxMultiTask, whose callbacks report to that captured view. Queuing matches FileListPresenter
 * except that each row also stores the video's duration and gets the fixed type 3. It queries and
 * saves inside doInBackground and answers through fileToUploadSuccess or error from onPostExecute.
 */
package com.dorlelin.clouddisk.business.localfile.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.localfile.entity.VideoEntity;
import com.dorlelin.clouddisk.business.localfile.model.ILocalModel;
import com.dorlelin.clouddisk.business.localfile.model.LocalModel;
import com.dorlelin.clouddisk.business.localfile.view.IVideoListView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.LocalStorageOperate;
import com.dorlelin.clouddisk.service.AlxMultiTask;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class VideoListPresenter extends BasePresenter<IVideoListView> {

    /**
     * Model for the two device directory calls, created through ObjectFactory and shared by every
     * call on this presenter.
     */
    private ILocalModel iLocalModel = ObjectFactory.create(LocalModel.class);

    public void getVidelList(Context context) {
        // Read once; the list, error and progress callbacks below all use this reference.
        IVideoListView iVideoListView = getView();
        // The video list comes from getAllVideo using the given Context, with no folder path. A
        // failure carries no detail, so a fixed message is shown.
        LocalStorageOperate.getAllVideo(context, new LocalStorageOperate.VideoListCallback() {
            @Override
            public void getVideoList(List<VideoEntity> list) {
                iVideoListView.getVideoList(list);
            }

            @Override
            public void error() {
                iVideoListView.error("读取本地视频文件失败，请稍后重试");
            }

            @Override
            public void onProgress(int string) {
                iVideoListView.onProgress(string);
            }
        });
    }
    /**
     * The map is passed to the model unchanged. ret 0 sends the reply's files to the view, any
     * other ret sends its errMsg, and onFailed sends its message.
     */
    public void getDeviceDir(Map map) {
        IVideoListView iVideoListView = getView();
        iLocalModel.selectDeviceDir(map, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>(
                "VideoListgetDeviceDir") {

            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> devicePageEntity) {
                if (devicePageEntity.getRet() == 0) {
                    iVideoListView.getDeviceDir(devicePageEntity.getFiles());
                } else {
                    iVideoListView.error(devicePageEntity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int from) {
                iVideoListView.error(message);
            }
        });
    }
    /**
     * Creates a directory on the device: ret 0 gives a fixed success text, and anything else
     * reaches error with errMsg or the failure message.
     */
    public void addDeviceDir(Map map) {
        IVideoListView iVideoListView = getView();
        iLocalModel.addDeviceDir(map, new BaseDeviceObserver<Data>(
                "VideoListaddDeviceDir") {

            @Override
            public void onSuccess(Data devicePageEntity) {
                if (devicePageEntity.getRet() == 0) {
                    iVideoListView.addDeviceDirSuccess("创建成功");
                } else {
                    iVideoListView.error(devicePageEntity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int from) {
                iVideoListView.error(message);
            }
        });
    }
    /**
     * Turns each selected video without an open task of the same name into a FileUploadEntity,
     * saves them together, then reports to the view.
     */
    public void addFileToUpload(final List<VideoEntity> videoEntities, final String uploadDir, final String uploadFrom) {
        IVideoListView iVerifyCodeView = getView();
        new AlxMultiTask<Void, Void, ArrayList<FileUploadEntity>>() {
            @Override
            protected ArrayList<FileUploadEntity> doInBackground(Void... voids) {


                ArrayList<FileUploadEntity> uploadFileList = new ArrayList<>();
                // Null or empty videos, or a null or empty uploadDir, yields null, and the user
                // sees the same message as when every video was skipped.
                if (videoEntities == null || videoEntities.size() == 0 || TextUtils.isEmpty(uploadDir)) {
                    return null;
                }
                for (VideoEntity item : videoEntities) {
                    // A match with status below 2 for the current user and device skips this video
                    // but not the rest. Names repeated within this call are not caught, since
                    // nothing is saved until after the loop.
                    List<FileUploadEntity> fileUploadEntities = LitePal.where("name=? and status<? and userId=? and deviceMac=?", item.getName(), "2", AppConstant.USER_ID,AppConstant.DEVICE_MAC).find(FileUploadEntity.class);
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
                    // Duration is the one field copied here that the general file queue does not
                    // set.
                    uploadEntity.setDuration(item.getDuration());
                    uploadEntity.setStatus(0);
                    // The type is fixed at 3 for every video, where FileListPresenter derives it
                    // from the name.
                    uploadEntity.setType(3);
                    uploadEntity.setUpSize(0);
                    // Day-only text for grouping, next to the millisecond creation time on the
                    // following line.
                    uploadEntity.setTaskTime(DateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd"));
                    uploadEntity.setTaskCreateDate(System.currentTimeMillis());
                    uploadEntity.setUploadDir(uploadDir);
                    uploadEntity.setUserId(AppConstant.USER_ID);
                    // Tagging with USER_ID and DEVICE_MAC matches the filter of the duplicate
                    // query above.
                    uploadEntity.setDeviceMac(AppConstant.DEVICE_MAC);
                    uploadFileList.add(uploadEntity);
                }
                // A single batch save. An all-skipped run saves nothing and returns the empty
                // list.
                LitePal.saveAll(uploadFileList);
                return uploadFileList;
            }

            @Override
            protected void onPostExecute(ArrayList<FileUploadEntity> fileUploadEntities) {
                super.onPostExecute(fileUploadEntities);
                // Covers both the null from the precondition and an empty batch.
                if (fileUploadEntities == null || fileUploadEntities.size() == 0) {
                    iVerifyCodeView.error("请添加要上传的文件");
                    return;
                }
                iVerifyCodeView.fileToUploadSuccess();
                // Empties only the returned list; the saved rows remain for the upload side to
                // read.
                fileUploadEntities.clear();
            }
        }.executeDependSDK();
    }
}
