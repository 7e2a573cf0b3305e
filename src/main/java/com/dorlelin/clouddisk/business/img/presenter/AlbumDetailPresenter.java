/*
 * Drives an album detail screen: each public request method reads the current view, starts one
 * call through the album-detail model or a CommonHttp helper, and hands ret 0 results to the view
 * as data or a success call, otherwise an error message. Photo pages are decorated with full
 * paths, thumbnail paths and formatted time labels, then getTimeLineList inserts "title" header
 * items between time groups before the view receives the list. Deletion is split into batches of
 * 200 chained from each success callback. Upload progress for a directory is read from local
 * LitePal FileUploadEntity rows.
 */
package com.dorlelin.clouddisk.business.img.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.img.model.AlbumDetailModel;
import com.dorlelin.clouddisk.business.img.model.interf.IAlbumDetailModel;
import com.dorlelin.clouddisk.business.img.view.IAlbumDetailView;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.task.presenter.BreakPointDownloadManager;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.service.AlxMultiTask;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class AlbumDetailPresenter extends BasePresenter<IAlbumDetailView> {


    /**
     * Single model instance shared by every request method of this presenter.
     */
    private IAlbumDetailModel iAlbumDetailModel = ObjectFactory.create(AlbumDetailModel.class);

    /**
     * timeFormat turns each file's modifyTime into the label photos are grouped by; lastTime is
     * the label of the last group already shown, so a page that continues that group gets no
     * second header.
     */
    public void getPhotoListByAlbum(final String timeFormat, final String lastTime, Map params){
        // The view is captured before the request starts and used later from the asynchronous
        // callbacks.
        IAlbumDetailView callback = getView();
        iAlbumDetailModel.getPhotoList(params, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("AlbumgetPhotoListByAlbum") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> data) {
                if (data.getRet() == 0) {
                    // The total page count reaches the view before the empty check, so paging
                    // still learns it when this page has no files.
                    callback.getTotalPage(data.getTotalPage());
                    if(data.getFiles() == null || data.getFiles().size() == 0){
                        // An empty or null page is passed through as is, without time headers.
                        callback.getImgList(data.getFiles());
                        return;
                    }
                    for (int i = 0; i < data.getFiles().size(); i++) {
                        DeviceFileEntity entity = data.getFiles().get(i);
                        // The full path joins the page's directory path and the file name with the
                        // platform separator.
                        entity.setFilePath(data.getPath() + File.separator + entity.getName());
                        if(!TextUtils.isEmpty(entity.getThumbName())){
                            // Only a non-empty thumbnail name is replaced by the path StringUtil
                            // derives from the download path and that name.
                            entity.setThumbName(StringUtil.getThumbPath(entity.getDownPath(), entity.getThumbName()));
                        }
                        entity.setTime(DateUtil.longToString(entity.getModifyTime(), timeFormat));
                        // "content" marks a real photo; getTimeLineList adds items marked "title"
                        // as group headers.
                        entity.setContentType("content");
                    }

                    getTimeLineList(data.getFiles(), lastTime, callback);
                } else {
                    callback.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errId) {
                callback.error(msg);
            }
        });
    }

    /**
     * Favorite, batch rename, rename, vault, share-disk, unfavorite and move all follow one shape:
     * ret 0 calls operatorSuccess, anything else reports an error.
     */
    public void favoritePhotoFiles(Map params){
        IAlbumDetailView callback = getView();
        iAlbumDetailModel.favoriteFiles(params, new BaseDeviceObserver<Data>("AlbumfavoritePhotoFiles") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    callback.operatorSuccess();
                } else {
                    callback.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errId) {
                callback.error(msg);
            }
        });
    }

    /**
     * Sends at most 200 files per request and keeps the rest for the next call; count always
     * carries the original total. Example: 450 files go as 200, then 200, then 50, with
     * deleteSuccess only after the last batch.
     */
    public void pagingDeleteFiles(List<Map> filesList, int totalSize){
        Map<String, Object> params = new HashMap<>();
        //接口数据
        params.put("label", AppUtil.getDeviceBrand());
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        params.put("count", totalSize);
        if(filesList.size() > 200){
            List<Map> uploadFiles = new ArrayList<Map>(filesList.subList(0, 200));
            // filesList is changed in place: removeAll drops every map equal to one in the batch,
            // and what remains becomes the continuation list.
            filesList.removeAll(uploadFiles);
            params.put("fileList", uploadFiles);
            deleteFiles(params, filesList, totalSize);
        } else {
            params.put("fileList", filesList);
            // A null continuation tells deleteFiles this is the final batch.
            deleteFiles(params, null, totalSize);
        }
    }

    private void deleteFiles(Map params, List<Map> filesList, int totalSize){
        IAlbumDetailView callback = getView();
        iAlbumDetailModel.deleteFiles(params, new BaseDeviceObserver<Data>("AlbumdeleteFiles") {
            @Override
            public void onSuccess(Data data) {
                // A response with ret 0 starts the next batch. A non-zero ret or a transport
                // failure stops the remaining batches and reaches the view.
                if(data.getRet() == 0 && filesList != null && filesList.size() > 0){
                    // Recursion goes through pagingDeleteFiles so the next batch is cut to 200
                    // again from the shrunken list.
                    pagingDeleteFiles(filesList, totalSize);
                } else {
                    if (data.getRet() == 0) {
                        // Reached only when no files remain, so the view hears of success once for
                        // the whole deletion.
                        callback.deleteSuccess();
                    } else {
                        callback.error(data.getErrMsg());
                    }
                }
            }

            @Override
            public void onFailed(String msg, int errId) {
                callback.error(msg);
            }
        });
    }

    public void BatchName(Map params){
        IAlbumDetailView callback = getView();
        iAlbumDetailModel.BatchName(params, new BaseDeviceObserver<Data>("AlbumBatchName") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    callback.operatorSuccess();
                } else {
                    callback.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errId) {
                callback.error(msg);
            }
        });
    }

    public void renamePhotoFile(Map params){
        IAlbumDetailView callback = getView();
        iAlbumDetailModel.renameFile(params, new BaseDeviceObserver<Data>("AlbumrenamePhotoFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    callback.operatorSuccess();
                } else {
                    callback.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errId) {
                callback.error(msg);
            }
        });
    }

    public void safePhotoFile(Map params){
        IAlbumDetailView callback = getView();
        iAlbumDetailModel.safeFile(params, new BaseDeviceObserver<Data>("AlbumsafePhotoFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    callback.operatorSuccess();
                } else {
                    callback.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errId) {
                callback.error(msg);
            }
        });
    }

    public void enjoyPhotoFile(Map params){
        IAlbumDetailView callback = getView();
        iAlbumDetailModel.enjoyFile(params, new BaseDeviceObserver<Data>("AlbumenjoyPhotoFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    callback.operatorSuccess();
                } else {
                    callback.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errId) {
                callback.error(msg);
            }
        });
    }

    public void unFavFiles(Map params){
        IAlbumDetailView callback = getView();
        iAlbumDetailModel.unFavFiles(params, new BaseDeviceObserver<Data>("AlbumunFavFiles") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    callback.operatorSuccess();
                } else {
                    callback.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errId) {
                callback.error(msg);
            }
        });
    }

    /**
     * Queues one download into the local image directory; addTask runs in doInBackground and its
     * result is handled in onPostExecute.
     */
    public void downloadFiles(final String value){
        IAlbumDetailView callback = getView();
        new AlxMultiTask<Void, Void, Boolean>()  {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return BreakPointDownloadManager.getInstance().addTask(value, AppConstant.LOCAL_IMG_PATH);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if(result){
                    callback.addDownloadTaskSuccess();
                } else {
                    // A failed addTask reports an error with an empty message.
                    callback.error("");
                }
            }
        }.executeDependSDK();
    }

    /**
     * 设置图片的时间轴
     * @param entities
     */
    public void getTimeLineList(List<DeviceFileEntity> entities, String sensor, IAlbumDetailView callback){
        // lastTime must not be null, since equals is called on it; passing "" makes the first item
        // always get a header.
        String lastTime = sensor;
        // Headers are inserted into a copy, so the caller's list keeps its order and size; the
        // entity objects themselves are shared.
        List<DeviceFileEntity> elist = new ArrayList<>();
        elist.addAll(entities);
        // The size is re-read each pass because headers grow the list. After a header is inserted
        // at i, the same photo moves to i+1 and now matches lastTime, so it gets no second header.
        // Example: labels A, A, B with "" give header A, A, A, header B, B.
        for(int i=0; i<elist.size(); i++){
            DeviceFileEntity entity = elist.get(i);
            if(!lastTime.equals(entity.getTime())){
                DeviceFileEntity headEntity = new DeviceFileEntity();
                headEntity.setTime(entity.getTime());
                headEntity.setContentType("title");
                headEntity.setSelect(false);
                elist.add(i, headEntity);
                lastTime = entity.getTime();
            }
        }

        callback.getImgList(elist);
    }

    /**
     * Recomputes time labels in the new format for the given items and rebuilds the headers from
     * an empty last label; unlike refreshImgTime it leaves each item's content type as it was.
     */
    public void ImgModeChange(String timeFormat, List<DeviceFileEntity> entities){
        IAlbumDetailView callback = getView();
        for (int i = 0; i < entities.size(); i++) {
            DeviceFileEntity entity = entities.get(i);
            entity.setTime(DateUtil.longToString(entity.getModifyTime(), timeFormat));
        }
        getTimeLineList(entities, "", callback);
    }

    /**
     * The view receives the whole space page, not just its files.
     */
    public void getSpaceList(Map params){
        IAlbumDetailView callback = getView();
        iAlbumDetailModel.getSpaceList(params, new BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>>("AlbumgetSpaceList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceSharedEntity> data) {
                if (data.getRet() == 0) {
                    callback.getSpageList(data);
                } else {
                    callback.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errId) {
                callback.error(msg);
            }
        });
    }

    /**
     * Only the directory list reaches the view, not the page wrapper.
     */
    public void getDeviceDir(Map params){
        IAlbumDetailView callback = getView();
        iAlbumDetailModel.getDeviceDir(params, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("AlbumgetDeviceDir") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> data) {
                if (data.getRet() == 0) {
                    callback.getDeviceDir(data.getFiles());
                } else {
                    callback.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errId) {
                callback.error(msg);
            }
        });
    }

    public void addDeviceDir(Map params){
        IAlbumDetailView callback = getView();
        iAlbumDetailModel.createFolder(params, new BaseDeviceObserver<Data>("AlbumaddDeviceDir") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    callback.addDeviceDirSuccess();
                } else {
                    callback.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errId) {
                callback.error(msg);
            }
        });
    }

    public void moveFile(Map params){
        KLog.e("相册内移动+++++++++++++++++++++++++++++++++++");
        IAlbumDetailView callback = getView();
        iAlbumDetailModel.moveFile(params, new BaseDeviceObserver<Data>("AlbummoveFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    callback.operatorSuccess();
                } else {
                    callback.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errId) {
                callback.error(msg);
            }
        });
    }

    /**
     * Only ret 0 reaches the view; a non-zero ret or a transport failure is ignored without any
     * callback.
     */
    public void refreshFile(Map params){
        IAlbumDetailView callback = getView();
        iAlbumDetailModel.refreshFile(params, new BaseDeviceObserver<DeviceFileEntity>("AlbumrefreshFile") {
            @Override
            public void onSuccess(DeviceFileEntity data) {
                if (data.getRet() == 0) {
                    callback.refreshFile(data);
                }
            }

            @Override
            public void onFailed(String msg, int errId) {

            }
        });
    }

    /**
     * Resets every item to "content" with a freshly formatted time label, then rebuilds the
     * headers from an empty last label.
     */
    public void refreshImgTime(String timeFormat, List<DeviceFileEntity> entities){
        IAlbumDetailView callback = getView();
        for (int i=0; i<entities.size(); i++){
            entities.get(i).setTime(DateUtil.longToString(entities.get(i).getModifyTime(), timeFormat));
            entities.get(i).setContentType("content");
        }
        getTimeLineList(entities, "", callback);
    }

    /**
     * Uses BaseObserver, whose onSuccess gets a numeric code and message instead of a ret field;
     * code 0 delivers the share info.
     */
    public void shareFile(Map params){
        IAlbumDetailView callback = getView();
        CommonHttp http = new CommonHttp();
        http.createShareURL(params, new BaseObserver<ShareInfoEntity>("AlbumcreateShareURL") {
            @Override
            public void onSuccess(int code, String msg, ShareInfoEntity data) {
                if (code == 0) {
                    callback.getShareSuccess(data);
                } else {
                    callback.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int errId) {
                callback.error(msg);
            }
        });
    }

    /**
     * Starts the change and returns at once; the view is given no result.
     */
    public void modifyShareValidity(String shareToken, int validity){
        CommonHttp http = new CommonHttp();
        http.modifyShareValidity(shareToken, validity);
    }

    /**
     * True when at least one type 1 upload row for this directory, user and device has status 0 or
     * 1, the states that showUploadInfo counts neither as succeeded (2) nor as failed (3).
     */
    public boolean hasUploadTask(String uploadPath){
        return LitePal.where("type=1 and (status=1 or status=0) and uploadDir=? and userId=? and deviceMac=?", uploadPath, AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileUploadEntity.class) != 0 ;
    }

    /**
     * Runs three synchronous LitePal count queries on the calling thread, then sets the progress
     * bar's visibility and text.
     */
    public void showUploadInfo(String uploadPath, LinearLayout layout, TextView textView){
        int counts = LitePal.where("type=1 and uploadDir=? and userId=? and deviceMac=?", uploadPath, AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileUploadEntity.class);
        int success_counts = LitePal.where("type=1 and status=2 and uploadDir=? and userId=? and deviceMac=?", uploadPath, AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileUploadEntity.class);
        int fail_counts = LitePal.where("type=1 and status=3 and uploadDir=? and userId=? and deviceMac=?", uploadPath, AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileUploadEntity.class);
        // The bar hides once every row has succeeded or failed, and also when there are no rows (0
        // equals 0+0). Example: 10 rows, 6 succeeded, 1 failed shows "相册备份中 （6/10张） 失败 1张".
        if(counts == success_counts || success_counts+fail_counts == counts){
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            // The failure part of the text appears only when at least one row failed.
            if(fail_counts == 0){
                textView.setText("相册备份中 （"+success_counts+"/"+counts+"张）");
            } else {
                textView.setText("相册备份中 （"+success_counts+"/"+counts+"张） 失败 "+fail_counts+"张");
            }
        }
    }
}
