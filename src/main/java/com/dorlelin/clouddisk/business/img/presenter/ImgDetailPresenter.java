/*
 * Presenter for the image screens: each public method sends one request through the image model,
 * CommonHttp, the download manager or a LitePal query, and hands the outcome to the view. The view
 * is fetched with getView() at call time and reused inside the callbacks. A non-zero ret or a
 * transport failure goes to error() with the server message. Photo pages are reshaped before
 * display: thumbnail names become full paths, time labels are computed, and "title" rows are
 * inserted between time groups. Deletes are split into pages of 200 that are sent one after
 * another, and album lists get a "title" row before each run of the same album type.
 */
package com.dorlelin.clouddisk.business.img.presenter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jl.base.common.BaseResult;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.img.model.ImgModel;
import com.dorlelin.clouddisk.business.img.model.interf.IImgModel;
import com.dorlelin.clouddisk.business.img.view.IImgView;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.task.presenter.BreakPointDownloadManager;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.service.AlxMultiTask;
import com.dorlelin.clouddisk.sql_entity.BackupPhotoEntity;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * The view type is IImgView; results are delivered only through its callback methods, never
 * returned to the caller.
 */
public class ImgDetailPresenter extends BasePresenter<IImgView> {
    /**
     * Created once in the constructor and shared by every request method below.
     */
    private IImgModel iImgModel;

    public ImgDetailPresenter() {
        iImgModel = ObjectFactory.create(ImgModel.class);
    }

    /**
     * The type argument is the date format passed to DateUtil.longToString, and timeFlag is the
     * label the timeline starts from. Entries whose label equals timeFlag get no new title at the
     * top, so a page that continues the previous page's last group does not repeat its header.
     */
    public void getPhotoList(String type, String timeFlag, Map params) {
        // Captured before the request, so the callbacks report to this view even if getView()
        // would return something else by the time the response arrives.
        IImgView iImgView = getView();
        iImgModel.getPhotoByTimeList(params, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("ImggetPhotoList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> responseBody) {
                if (iImgView == null)
                    return;
                // The total page count is pushed before the list so the view knows the page bound
                // when the rows arrive.
                if (responseBody.getRet() == 0) {
                    iImgView.getTotalPage(responseBody.getTotalPage());
                    // An empty or null file list goes straight to getImgList, possibly as null,
                    // and skips the timeline step.
                    if (responseBody.getFiles() == null || responseBody.getFiles().size() == 0) {
                        iImgView.getImgList(responseBody.getFiles());
                    } else {
                        for (DeviceFileEntity entity : responseBody.getFiles()) {
                            // A non-empty thumbnail name is rebuilt into a full path from the
                            // file's download path; a null or empty one is normalised to "".
                            if (!TextUtils.isEmpty(entity.getThumbName())) {
                                entity.setThumbName(StringUtil.getThumbPath(entity.getDownPath(), entity.getThumbName()));
                            } else
                                entity.setThumbName("");
                            // Entries with the same formatted modify time form one group in
                            // getTimeLineList, so the format chosen by type decides the grouping,
                            // for example by day or by month.
                            entity.setTime(DateUtil.longToString(entity.getModifyTime(), type));
                            // Marks real file rows so the view can tell them from the "title"
                            // header rows added later.
                            entity.setContentType("content");
                        }
                        getTimeLineList(responseBody.getFiles(), timeFlag, iImgView);
                    }
                } else
                    iImgView.error(responseBody.getErrMsg());
            }

            @Override
            public void onFailed(String errMsg, int errorCode) {
                if (iImgView == null)
                    return;
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * Same flow as getPhotoList, including the thumbnail, time-label and timeline steps, but
     * against the filtered endpoint.
     */
    public void getPhotoByTimeListFilters(String type, String timeFlag, Map params) {
        IImgView iImgView = getView();
        iImgModel.getPhotoByTimeListFilters(params, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("getPhotoByTimeListFilters") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> responseBody) {
                if (iImgView == null)
                    return;
                if (responseBody.getRet() == 0) {
                    iImgView.getTotalPage(responseBody.getTotalPage());
                    if (responseBody.getFiles() == null || responseBody.getFiles().size() == 0) {
                        iImgView.getImgList(responseBody.getFiles());
                    } else {
                        for (DeviceFileEntity entity : responseBody.getFiles()) {
                            if (!TextUtils.isEmpty(entity.getThumbName())) {
                                entity.setThumbName(StringUtil.getThumbPath(entity.getDownPath(), entity.getThumbName()));
                            } else
                                entity.setThumbName("");
                            entity.setTime(DateUtil.longToString(entity.getModifyTime(), type));
                            entity.setContentType("content");
                        }
                        getTimeLineList(responseBody.getFiles(), timeFlag, iImgView);
                    }
                } else
                    iImgView.error(responseBody.getErrMsg());
            }

            @Override
            public void onFailed(String errMsg, int errorCode) {
                if (iImgView == null)
                    return;
                iImgView.error(errMsg);
            }
        });
    }


    /**
     * Unlike the two list loaders, this callback and the ones below do not check the view for null
     * before using it.
     */
    public void BatchName(Map params) {
        IImgView iImgView = getView();
        iImgModel.BatchName(params, new BaseDeviceObserver<Data>("ImgBatchName") {
            @Override
            public void onSuccess(Data responseBody) {
                if (responseBody.getRet() == 0) {
                    iImgView.operatorSuccess();
                } else
                    iImgView.error(responseBody.getErrMsg());
            }

            @Override
            public void onFailed(String errMsg, int errorCode) {
                iImgView.error(errMsg);
            }
        });
    }


    /**
     * Callers send one request per batch and pass the batch index i and the batch count size. Only
     * the response of the request whose i equals size reports operatorSuccess, while an error from
     * any batch is reported.
     */
    public void favoritePhotoFiles(Map params, int i, int size) {
        IImgView iImgView = getView();
        iImgModel.favoriteFiles(params, new BaseDeviceObserver<Data>("ImgfavoritePhotoFiles") {
            @Override
            public void onSuccess(Data responseBody) {
                if (responseBody.getRet() == 0) {
                    if (i == size)
                        iImgView.operatorSuccess();
                } else
                    iImgView.error(responseBody.getErrMsg());
            }

            @Override
            public void onFailed(String errMsg, int errorCode) {
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * 分页删除文件
     */
    public void pagingDeleteFiles(List<Map> params, int countSize) {
        // Shared fields for every page: device brand as label, the stored user id, and count,
        // which stays the full countSize on every page rather than the page length.
        Map map = new HashMap();
        map.put("label", AppUtil.getDeviceBrand());
        map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        map.put("count", countSize);
        // Takes the first 200 entries as this page and removes them from params, which is the
        // caller's list. removeAll drops every element equal to one in the page, so equal maps
        // further on are removed as well. Example: 450 entries give pages of 200, 200 and 50, and
        // the last page is sent with a null remainder.
        if (params.size() > 200) {
            List<Map> mapList = new ArrayList<>(params.subList(0, 200));
            params.removeAll(mapList);
            map.put("fileList", mapList);
            deleteFiles(map, params, countSize);
        } else {
            // With 200 or fewer entries the whole list is one page and the null remainder tells
            // deleteFiles that this is the last page.
            map.put("fileList", params);
            deleteFiles(map, null, countSize);
        }
    }

    /**
     * fileList holds the entries not yet sent. Each page is requested only after the previous page
     * succeeds, so pages never run in parallel.
     */
    private void deleteFiles(Map params, List<Map> fileList, int countSize) {
        IImgView iImgView = getView();
        iImgModel.deleteFiles(params, new BaseDeviceObserver<Data>("ImgdeleteFiles") {
            @Override
            public void onSuccess(Data responseBody) {
                // A non-zero ret stops the chain; later pages are not sent and deleteSuccess is
                // not called.
                if (responseBody.getRet() != 0) {
                    iImgView.error(responseBody.getErrMsg());
                } else if (fileList != null && fileList.size() > 0) {
                    pagingDeleteFiles(fileList, countSize);
                } else {
                    if (responseBody.getRet() == 0) {
                        iImgView.deleteSuccess();
                    } else
                        iImgView.error(responseBody.getErrMsg());
                }

            }

            @Override
            public void onFailed(String errMsg, int errorCode) {
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * Rename a single photo file and report operatorSuccess on ret 0.
     */
    public void renamePhotoFile(Map params) {
        IImgView iImgView = getView();
        iImgModel.renameFile(params, new BaseDeviceObserver<Data>("ImgrenamePhotoFile") {
            @Override
            public void onSuccess(Data responseBody) {
                if (responseBody.getRet() == 0) {
                    iImgView.operatorSuccess();
                } else
                    iImgView.error(responseBody.getErrMsg());
            }

            @Override
            public void onFailed(String errMsg, int errorCode) {
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * Same success and error handling as renamePhotoFile, sent to the model's safeFile request.
     */
    public void safePhotoFile(Map params) {
        IImgView iImgView = getView();
        iImgModel.safeFile(params, new BaseDeviceObserver<Data>("ImgsafePhotoFile") {
            @Override
            public void onSuccess(Data responseBody) {
                if (responseBody.getRet() == 0) {
                    iImgView.operatorSuccess();
                } else
                    iImgView.error(responseBody.getErrMsg());
            }

            @Override
            public void onFailed(String errMsg, int errorCode) {
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * Same success and error handling, sent to the model's enjoyFile request.
     */
    public void enjoyPhotoFile(Map params) {
        IImgView iImgView = getView();
        iImgModel.enjoyFile(params, new BaseDeviceObserver<Data>("ImgenjoyPhotoFile") {
            @Override
            public void onSuccess(Data responseBody) {
                if (responseBody.getRet() == 0) {
                    iImgView.operatorSuccess();
                } else
                    iImgView.error(responseBody.getErrMsg());
            }

            @Override
            public void onFailed(String errMsg, int errorCode) {
                iImgView.error(errMsg);
            }
        });
    }


    /**
     * Albums are loaded here, then an empty or null album list is passed straight to the view,
     * while a non-empty one is grouped by albumStyleHandle on a background task.
     */
    public void getAlbumList(Map params) {
        IImgView iImgView = getView();
        iImgModel.getAlbumList(params, new BaseDeviceObserver<DevicePageEntity<DeviceAlbumEntity>>("ImggetAlbumList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceAlbumEntity> responseBody) {
                if (responseBody.getRet() == 0) {
                    if (responseBody.getAlbum() == null || responseBody.getAlbum().size() == 0) {
                        iImgView.getAlbumList(responseBody.getAlbum());
                    } else {
                        albumStyleHandle(responseBody.getAlbum(), iImgView);
                    }
                } else
                    iImgView.error(responseBody.getErrMsg());
            }

            @Override
            public void onFailed(String errMsg, int errorCode) {
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * Album rename; success is reported as the generic operatorSuccess.
     */
    public void renameAlbum(Map params) {
        IImgView iImgView = getView();
        iImgModel.renameAlbum(params, new BaseDeviceObserver<Data>("ImgrenameAlbum") {
            @Override
            public void onSuccess(Data responseBody) {
                if (responseBody.getRet() == 0) {
                    iImgView.operatorSuccess();
                } else
                    iImgView.error(responseBody.getErrMsg());
            }

            @Override
            public void onFailed(String errMsg, int errorCode) {
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * Album delete; success is reported as the generic operatorSuccess.
     */
    public void deleteAlbum(Map params) {
        IImgView iImgView = getView();
        iImgModel.deleteAlbum(params, new BaseDeviceObserver<Data>("ImgdeleteAlbum") {
            @Override
            public void onSuccess(Data responseBody) {
                if (responseBody.getRet() == 0) {
                    iImgView.operatorSuccess();
                } else
                    iImgView.error(responseBody.getErrMsg());
            }

            @Override
            public void onFailed(String errMsg, int errorCode) {
                iImgView.error(errMsg);
            }
        });
    }


    /**
     * The response is parsed as BaseResult rather than Data, and its ret is logged before the
     * usual ret check.
     */
    public void exitAlbum(Map params) {
        IImgView iImgView = getView();
        iImgModel.exitAlbum(params, new BaseDeviceObserver<BaseResult>("ImgexitAlbum") {
            @Override
            public void onSuccess(BaseResult responseBody) {
                Log.e("ret", "" + responseBody.getRet());
                if (responseBody.getRet() == 0) {
                    iImgView.operatorSuccess();
                } else
                    iImgView.error(responseBody.getErrMsg());
            }

            @Override
            public void onFailed(String errMsg, int errorCode) {
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * Same batching rule as favoritePhotoFiles: only the call with index equal to total reports
     * success.
     */
    public void unFavFiles(Map params, int index, int total) {
        IImgView iImgView = getView();
        iImgModel.unFavFiles(params, new BaseDeviceObserver<Data>("ImgunFavFiles") {
            @Override
            public void onSuccess(Data responseBody) {
                if (responseBody.getRet() == 0) {
                    if (index == total)
                        iImgView.operatorSuccess();
                } else
                    iImgView.error(responseBody.getErrMsg());
            }

            @Override
            public void onFailed(String errMsg, int errorCode) {
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * The task is registered with BreakPointDownloadManager on a background thread, with local
     * image storage as the target folder. The boolean result comes back in onPostExecute, where
     * false is reported as error with an empty message.
     */
    public void downloadFiles(String value) {
        IImgView iImgView = getView();
        new AlxMultiTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                return BreakPointDownloadManager.getInstance().addTask(value, AppConstant.LOCAL_IMG_PATH);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    iImgView.addDownloadTaskSuccess();
                } else {
                    iImgView.error("");
                }

            }
        }.executeDependSDK();
    }

    /**
     * Inserts a title entry before each run of entries sharing the same time.
     */
    public void getTimeLineList(List<DeviceFileEntity> list, String time, IImgView callback) {
        // Works on a copy, so the caller's list is not changed by the insertions, although the
        // entity objects are shared.
        List<DeviceFileEntity> timeLineList = new ArrayList<>();
        timeLineList.addAll(list);
        // The size is read again on each pass because the list grows. After a title is inserted at
        // i, the same entity moves to i+1 and then matches the updated time. Example with start
        // "": [A Mon, B Mon, C Tue] becomes [title Mon, A, B, title Tue, C].
        for (int i = 0; i < timeLineList.size(); i++) {
            DeviceFileEntity entity = timeLineList.get(i);
            // time must not be null, since equals is called on it.
            if (!time.equals(entity.getTime())) {
                time = entity.getTime();
                DeviceFileEntity fileEntity = new DeviceFileEntity();
                fileEntity.setTime(entity.getTime());
                fileEntity.setContentType("title");
                // Header rows start unselected so selection logic does not treat them as chosen
                // files.
                fileEntity.setSelect(false);
                timeLineList.add(i, fileEntity);
            }
        }
        callback.getImgList(timeLineList);
    }


    /**
     * 样式处理
     */
    public void albumStyleHandle(List<DeviceAlbumEntity> list, IImgView callback) {
        // The list is walked in order, and a "title" row is added each time the type differs from
        // the previous entry's. A type that appears in two separate runs therefore gets two
        // headers. The first entry gets a header unless its type is -1. Example: types [1, 1, 2]
        // become [title 1, a, b, title 2, c].
        new AlxMultiTask<Void, Void, ArrayList<DeviceAlbumEntity>>() {
            @Override
            protected ArrayList<DeviceAlbumEntity> doInBackground(Void... voids) {
                ArrayList<DeviceAlbumEntity> entities = new ArrayList<>();
                int type = -1;
                for (int i = 0; i < list.size(); i++) {
                    DeviceAlbumEntity entity = list.get(i);
                    if (type != entity.getType()) {
                        type = entity.getType();
                        DeviceAlbumEntity deviceAlbumEntity = new DeviceAlbumEntity();
                        deviceAlbumEntity.setContentType("title");
                        deviceAlbumEntity.setType(type);
                        entities.add(deviceAlbumEntity);
                    }
                    entities.add(entity);
                }
                return entities;
            }

            @Override
            protected void onPostExecute(ArrayList<DeviceAlbumEntity> deviceAlbumEntities) {
                // Runs on the main thread, so the view callback can touch the UI.
                super.onPostExecute(deviceAlbumEntities);
                if (deviceAlbumEntities == null) {
                    callback.error("暂无数据");
                    return;
                }
                callback.getAlbumList(deviceAlbumEntities);
            }
        }.executeDependSDK();
    }

    /**
     * The whole page entity, not just a list, is handed to the view.
     */
    public void getSpaceList(Map params) {
        IImgView iImgView = getView();
        iImgModel.getSpaceList(params, new BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>>("ImggetSpaceList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceSharedEntity> responseBody) {
                if (responseBody.getRet() == 0) {
                    iImgView.getSpageList(responseBody);
                } else
                    iImgView.error(responseBody.getErrMsg());
            }

            @Override
            public void onFailed(String errMsg, int errorCode) {
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * Only the files list of the response is passed on as the directory listing.
     */
    public void getDeviceDir(Map params) {
        IImgView iImgView = getView();
        iImgModel.getDeviceDir(params, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("ImggetDeviceDir") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> responseBody) {
                if (responseBody.getRet() == 0) {
                    iImgView.getDeviceDir(responseBody.getFiles());
                } else
                    iImgView.error(responseBody.getErrMsg());
            }

            @Override
            public void onFailed(String errMsg, int errorCode) {
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * Folder creation has its own success callback rather than operatorSuccess.
     */
    public void addDeviceDir(Map params) {
        IImgView iImgView = getView();
        iImgModel.createFolder(params, new BaseDeviceObserver<Data>("ImgaddDeviceDir") {
            @Override
            public void onSuccess(Data responseBody) {
                if (responseBody.getRet() == 0) {
                    iImgView.addDeviceDirSuccess();
                } else
                    iImgView.error(responseBody.getErrMsg());
            }

            @Override
            public void onFailed(String errMsg, int errorCode) {
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * Move files; success is reported as the generic operatorSuccess.
     */
    public void moveFile(Map params) {
        IImgView iImgView = getView();
        iImgModel.moveFile(params, new BaseDeviceObserver<Data>("ImgmoveFile") {
            @Override
            public void onSuccess(Data responseBody) {
                if (responseBody.getRet() == 0) {
                    iImgView.operatorSuccess();
                } else
                    iImgView.error(responseBody.getErrMsg());
            }

            @Override
            public void onFailed(String errMsg, int errorCode) {
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * Only a ret of 0 reaches the view; a non-zero ret and a transport failure are both ignored
     * without any callback.
     */
    public void refreshFile(Map params) {
        IImgView iImgView = getView();
        iImgModel.refreshFile(params, new BaseDeviceObserver<DeviceFileEntity>("ImgrefreshFile") {
            @Override
            public void onSuccess(DeviceFileEntity responseBody) {
                if (responseBody.getRet() == 0) {
                    iImgView.refreshFile(responseBody);
                }
            }

            @Override
            public void onFailed(String errMsg, int errorCode) {

            }
        });
    }

    /**
     * Relabels the given entities in place with the new format type and then rebuilds the timeline
     * synchronously on the calling thread. The empty start label makes the first group get a title
     * unless its label is itself "".
     */
    public void refreshImgTime(String type, List<DeviceFileEntity> list) {
        IImgView iImgView = getView();
        for (int i = 0; i < list.size(); i++) {
            DeviceFileEntity entity = list.get(i);
            entity.setTime(DateUtil.longToString(entity.getModifyTime(), type));
            entity.setContentType("content");
        }
        // The rebuilt list reaches the view through getImgList, the same path as freshly loaded
        // pages.
        getTimeLineList(list, "", iImgView);
    }

    /**
     * 分享文件
     */
    public void shareFile(Map params) {
        // This goes through CommonHttp with BaseObserver, where the status code and message arrive
        // as separate arguments instead of a ret inside the body.
        IImgView iImgView = getView();
        new CommonHttp().createShareURL(params, new BaseObserver<ShareInfoEntity>("ImgshareFile") {
            @Override
            public void onSuccess(int code, String message, ShareInfoEntity responseBody) {
                // A code of 0 delivers the share info entity; any other code reports the
                // accompanying message.
                if (code == 0) {
                    iImgView.getShareSuccess(responseBody);
                } else {
                    iImgView.error(message);
                }
            }

            @Override
            public void onFailed(String errMsg, int errCode) {
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * 更改分享有效期
     *
     * @param shareID  分享ID
     * @param validate 有效期
     */
    public void modifyShareValidity(String shareID, int validate) {
        // The request is sent with no callback, so the view gets no success or error for it.
        new CommonHttp().modifyShareValidity(shareID, validate);
    }

    /**
     * 是否正在上传
     */
    public boolean hasUploadTask() {
        // Returns true when at least one FileUploadEntity row matches type 1 or 5, status 0 or 1,
        // uploadFrom "ImgFragment", and the current AppConstant user id and device MAC.
        return LitePal.where("(type=1 or type=5) and (status=1 or status=0) and uploadFrom=? and userId=? and deviceMac=?"
                , "ImgFragment", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileUploadEntity.class) != 0;
    }

    /**
     * 显示上传数据进度
     */
    @Deprecated
    public void showUploadInfo(LinearLayout info_ll, TextView hint_tv) {
        // total counts backup rows for this user and device whose status is not 2; alreadyUpload
        // counts those whose status is 1.
        int total = LitePal.where("status!=2 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(BackupPhotoEntity.class);
        int alreadyUpload = LitePal.where("status=1 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(BackupPhotoEntity.class);
        // When the two counts match, including when both are 0, the progress panel is hidden.
        // Example: total 10 and alreadyUpload 4 shows the panel.
        if (total == alreadyUpload) {
            /*隐藏*/
            info_ll.setVisibility(View.GONE);
        } else {
            /*显示*/
            info_ll.setVisibility(View.VISIBLE);
            // The format string receives alreadyUpload first and total second, so the example
            // above fills it with 4 then 10.
            hint_tv.setText(String.format(App.getContext().getString(R.string.doing_backup_hint), alreadyUpload, total));
        }

    }
}
