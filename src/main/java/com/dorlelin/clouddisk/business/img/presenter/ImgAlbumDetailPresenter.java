/*
 * Presenter that turns photo, album and folder actions into requests on the image model and
 * reports each outcome to the IImgView taken from getView() when the call starts. Most request
 * methods hand a parameter map to IImgModel and, on reply, call one view method when ret is 0 and
 * error(...) on a non-zero ret or a transport failure. Photo pages are post-processed before
 * display: thumbnail paths are rebuilt, modify times are formatted, and getTimeLineList inserts
 * "title" header entries wherever the formatted time changes. Album lists get the same header
 * treatment per album type on an AlxMultiTask background task. Deletes go out in chained batches
 * of at most 200 files, and the next batch is sent only after the previous reply reports ret 0.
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

public class ImgAlbumDetailPresenter extends BasePresenter<IImgView> {
    /**
     * Model created once per presenter through ObjectFactory and shared by every request method
     * below.
     */
    private IImgModel iImgModel = ObjectFactory.create(ImgModel.class);

    /**
     * format is the date pattern applied to each file's modify time, and beginYM is the header
     * value treated as already shown: if the first file's formatted time equals it, no header is
     * inserted before that file.
     */
    public void getPhotoList(final String format, final String beginYM, Map params) {
        // The view is read once here and captured by the callbacks, so a reply is delivered to
        // whichever view was attached when the request started.
        final IImgView iImgView = getView();
        iImgModel.getAlbumPhotoByTimeList(params, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("ImggetPhotoList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> data) {
                if (iImgView == null) {
                    return;
                }
                // A non-zero ret is a device-side error carried in a successful HTTP reply.
                if (data.getRet() != 0) {
                    iImgView.error(data.getErrMsg());
                } else {
                    // The total page count is reported before the list, including when the page
                    // has no files.
                    iImgView.getTotalPage(data.getTotalPage());

                    // A null or empty file list goes to the view unchanged, with no header
                    // entries, so getImgList can receive null.
                    if (data.getFiles() == null || data.getFiles().size() == 0) {
                        iImgView.getImgList(data.getFiles());
                        return;
                    }
                    for (DeviceFileEntity deviceFileEntity : data.getFiles()) {
                        // A non-empty thumb name is expanded into a full path built from the
                        // download path, and a missing one becomes an empty string instead of
                        // null.
                        if (!TextUtils.isEmpty(deviceFileEntity.getThumbName())) {
                            deviceFileEntity.setThumbName(StringUtil.getThumbPath(deviceFileEntity.getDownPath(), deviceFileEntity.getThumbName()));
                        } else {
                            deviceFileEntity.setThumbName("");
                        }
                        // The formatted time is also the grouping key for headers, so the
                        // pattern's precision sets how files are grouped; a year-month pattern
                        // gives one header per month.
                        deviceFileEntity.setTime(DateUtil.longToString(deviceFileEntity.getModifyTime(), format));
                        // "content" marks a real photo, as opposed to the "title" header entries
                        // added by getTimeLineList.
                        deviceFileEntity.setContentType("content");
                    }
                    //将图片列表转化成时间线列表
                    getTimeLineList(data.getFiles(), beginYM, iImgView);
                }
            }

            @Override
            public void onFailed(String errMsg, int statusCode) {
                if (iImgView == null) {
                    return;
                }
                iImgView.error(errMsg);
            }
        });
    }

    public void BatchName(Map params) {
        final IImgView iImgView = getView();
        iImgModel.BatchName(params, new BaseDeviceObserver<Data>("ImgBatchName") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iImgView.operatorSuccess();
                } else {
                    iImgView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int statusCode) {
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * count and totalSize let a caller split one favourite action over several requests:
     * operatorSuccess fires only for the request whose count equals totalSize, while an error from
     * any request is reported.
     */
    public void favoritePhotoFiles(Map params, final int count, final int totalSize) {
        final IImgView iImgView = getView();
        iImgModel.favoriteFiles(params, new BaseDeviceObserver<Data>("ImgfavoritePhotoFiles") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    if (count == totalSize) {
                        iImgView.operatorSuccess();
                    }
                } else {
                    iImgView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int statusCode) {
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * size is the overall number of files and is resent unchanged as "count" with every batch.
     * With 450 files, 200 are sent and 250 are kept; after a ret 0 reply this method runs again
     * and sends 200 more with 50 kept; the last 50 go with a null remainder, and that reply
     * triggers deleteSuccess.
     */
    public void pagingDeleteFiles(List<Map> filesList, int size) {
        Map params = new HashMap();
        List<Map> files;
        params.put("label", AppUtil.getDeviceBrand());
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        params.put("count", size);
        if (filesList.size() > 200) {
            // The batch is copied because subList is only a view of filesList, which is changed on
            // the next line.
            files = new ArrayList<>(filesList.subList(0, 200));
            // removeAll deletes every map equal to one in the batch, so an equal duplicate further
            // down the list is dropped from the remainder as well. The caller's list is changed in
            // place.
            filesList.removeAll(files);
            params.put("fileList", files);
            //执行一部分删除
            deleteFiles(params, filesList, size);
        } else {
            params.put("fileList", filesList);
            // A null remainder marks this as the final batch.
            deleteFiles(params, null, size);
        }


    }

    /**
     * 发送删除请求，剩余文件继续分批删除
     *
     * @param params
     * @param filesList
     * @param size
     */

    private void deleteFiles(Map params, final List<Map> filesList, final int size) {
        IImgView iImgView = getView();
        iImgModel.deleteFiles(params, new BaseDeviceObserver<Data>("ImgdeleteFiles") {
            @Override
            public void onSuccess(Data data) {
                // Any files still left go back through pagingDeleteFiles. They are sent only
                // when this reply's ret is 0.
                if (data.getRet() != 0) {
                    iImgView.error(data.getErrMsg());
                } else if (filesList != null && filesList.size() > 0) {
                    pagingDeleteFiles(filesList, size);
                } else {
                    // deleteSuccess is reached only once a reply arrives with nothing left to
                    // send.
                    iImgView.deleteSuccess();
                }
            }

            @Override
            public void onFailed(String errMsg, int statusCode) {
                // A transport failure ends the chain, so files still in the remainder are not
                // sent.
                iImgView.error(errMsg);
            }
        });
    }

    public void renamePhotoFile(Map params) {
        final IImgView iImgView = getView();
        iImgModel.renameFile(params, new BaseDeviceObserver<Data>("ImgrenamePhotoFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iImgView.operatorSuccess();
                } else {
                    iImgView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int statusCode) {
                iImgView.error(errMsg);
            }
        });
    }

    public void safePhotoFile(Map params) {
        final IImgView iImgView = getView();
        iImgModel.safeFile(params, new BaseDeviceObserver<Data>("ImgsafePhotoFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iImgView.operatorSuccess();
                } else {
                    iImgView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int statusCode) {
                iImgView.error(errMsg);
            }
        });
    }

    public void enjoyPhotoFile(Map params) {
        final IImgView iImgView = getView();
        iImgModel.enjoyFile(params, new BaseDeviceObserver<Data>("ImgenjoyPhotoFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iImgView.operatorSuccess();
                } else {
                    iImgView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int statusCode) {
                iImgView.error(errMsg);
            }
        });
    }

    public void getAlbumList(Map params) {
        final IImgView iImgView = getView();
        iImgModel.getAlbumList(params, new BaseDeviceObserver<DevicePageEntity<DeviceAlbumEntity>>("ImggetAlbumList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceAlbumEntity> data) {
                if (data.getRet() != 0) {
                    iImgView.error(data.getErrMsg());
                } else {

                    if (data.getAlbum() == null || data.getAlbum().size() == 0) {
                        iImgView.getAlbumList(data.getAlbum());
                        return;
                    }
                    albumStyleHandle(data.getAlbum(), iImgView);
                }
            }

            @Override
            public void onFailed(String errMsg, int statusCode) {
                iImgView.error(errMsg);
            }
        });
    }

    public void renameAlbum(Map params) {
        final IImgView iImgView = getView();
        iImgModel.renameAlbum(params, new BaseDeviceObserver<Data>("ImgrenameAlbum") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iImgView.operatorSuccess();
                } else {
                    iImgView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int statusCode) {
                iImgView.error(errMsg);
            }
        });
    }

    public void deleteAlbum(Map params) {
        final IImgView iImgView = getView();
        iImgModel.deleteAlbum(params, new BaseDeviceObserver<Data>("ImgdeleteAlbum") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iImgView.operatorSuccess();
                } else {
                    iImgView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int statusCode) {
                iImgView.error(errMsg);
            }
        });
    }

    public void exitAlbum(Map params) {
        final IImgView iImgView = getView();
        iImgModel.exitAlbum(params, new BaseDeviceObserver<BaseResult>("ImgexitAlbum") {
            @Override
            public void onSuccess(BaseResult data) {
                Log.e("ret", data.getRet() + "");
                if (data.getRet() == 0) {
                    iImgView.operatorSuccess();
                } else {
                    iImgView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int statusCode) {
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * Mirrors favoritePhotoFiles: success is reported only when count equals totalSize, and an
     * error is reported from any request.
     */
    public void unFavFiles(Map params, final int count, final int totalSize) {
        final IImgView iImgView = getView();
        iImgModel.unFavFiles(params, new BaseDeviceObserver<Data>("ImgunFavFiles") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    if (count == totalSize) {
                        iImgView.operatorSuccess();
                    }
                } else {
                    iImgView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int statusCode) {
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * Adding the download task runs on a background task, and the result is delivered in
     * onPostExecute; a false result is reported as error with an empty message.
     */
    public void downloadFiles(final String dlUrl) {
        final IImgView iImgView = getView();
        new AlxMultiTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return BreakPointDownloadManager.getInstance().addTask(dlUrl, AppConstant.LOCAL_IMG_PATH);
            }

            @Override
            protected void onPostExecute(Boolean status) {
                super.onPostExecute(status);
                if (status) {
                    iImgView.addDownloadTaskSuccess();
                } else {
                    iImgView.error("");
                }
            }
        }.executeDependSDK();
    }

    /**
     * Works on a copy, so the caller's list keeps its order and size, but the entities are shared
     * and are not cloned. After a header is inserted at i, the header itself sits at i and its
     * time equals the new time, so the next pass sees matching times and adds nothing more. With
     * times [A, A, B] and time "", the result is [title A, A, A, title B, B].
     */
    public void getTimeLineList(final List<DeviceFileEntity> mImgList, String time, final IImgView iImgView) {
        List<DeviceFileEntity> deviceFileEntities = new ArrayList<>();
        deviceFileEntities.addAll(mImgList);
        for (int i = 0; i < deviceFileEntities.size(); i++) {
            DeviceFileEntity model = deviceFileEntities.get(i);
            if (!time.equals(model.getTime())) {
                DeviceFileEntity deviceFileEntity = new DeviceFileEntity();
                deviceFileEntity.setTime(model.getTime());
                deviceFileEntity.setContentType("title");
                deviceFileEntity.setSelect(false);
                deviceFileEntities.add(i, deviceFileEntity);
                time = model.getTime();
            }
        }
        iImgView.getImgList(deviceFileEntities);
    }

    /**
     * Reformats every entry with the new pattern and rebuilds the headers starting from "", so the
     * first entry gets a header when its formatted time is not empty. Unlike refreshImgTime,
     * contentType is left as it is.
     */
    public void ImgModeChange(String format, List<DeviceFileEntity> mImgList) {
        IImgView iImgView = getView();
        for (DeviceFileEntity img : mImgList) {
            img.setTime(DateUtil.longToString(img.getModifyTime(), format));
        }
        getTimeLineList(mImgList, "", iImgView);
    }

    /**
     * Headers are added whenever the type differs from the previous album's type, so the input is
     * expected to be ordered by type. A type that appears in two separate runs gets two headers.
     * Types [0, 0, 1] give [title 0, album, album, title 1, album], and the initial -1 makes the
     * first album start a group unless its type is -1.
     */
    public void albumStyleHandle(final List<DeviceAlbumEntity> entities, final IImgView callback) {
        new AlxMultiTask<Void, Void, ArrayList<DeviceAlbumEntity>>() {
            @Override
            protected ArrayList<DeviceAlbumEntity> doInBackground(Void... params) {
                ArrayList<DeviceAlbumEntity> deviceAlbumEntities = new ArrayList<>();
                int newType = -1;
                for (int i = 0; i < entities.size(); i++) {
                    DeviceAlbumEntity entity = entities.get(i);
                    if (newType != entity.getType()) {
                        newType = entity.getType();
                        DeviceAlbumEntity titleEntity = new DeviceAlbumEntity();
                        titleEntity.setContentType("title");
                        titleEntity.setType(newType);
                        deviceAlbumEntities.add(titleEntity);
                    }
                    deviceAlbumEntities.add(entity);
                }
                return deviceAlbumEntities;
            }

            @Override
            protected void onPostExecute(ArrayList<DeviceAlbumEntity> albumList) {
                super.onPostExecute(albumList);
                if (albumList == null) {
                    callback.error("暂无数据");
                    return;
                }
                // The grouped list arrives on the view after the background task has finished, not
                // inside the network callback.
                callback.getAlbumList(albumList);
            }
        }.executeDependSDK();
    }

    public void getSpaceList(Map params) {
        final IImgView iImgView = getView();
        iImgModel.getSpaceList(params, new BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>>("ImggetSpaceList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceSharedEntity> data) {
                if (data.getRet() == 0) {
                    // The whole page entity goes to the view, not just its items.
                    iImgView.getSpageList(data);
                } else {
                    iImgView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int statusCode) {
                iImgView.error(errMsg);
            }
        });
    }

    public void getDeviceDir(Map params) {
        final IImgView iImgView = getView();
        iImgModel.getDeviceDir(params, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("ImggetDeviceDir") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> data) {
                if (data.getRet() == 0) {
                    // Only the files list goes to the view, so page fields in the reply are not
                    // passed on.
                    iImgView.getDeviceDir(data.getFiles());
                } else {
                    iImgView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int statusCode) {
                iImgView.error(errMsg);
            }
        });
    }

    public void addDeviceDir(Map params) {
        final IImgView iImgView = getView();
        // A successful folder creation gets its own view callback instead of operatorSuccess.
        iImgModel.createFolder(params, new BaseDeviceObserver<Data>("ImgaddDeviceDir") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iImgView.addDeviceDirSuccess();
                } else {
                    iImgView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int statusCode) {
                iImgView.error(errMsg);
            }
        });
    }

    public void moveFile(Map params) {
        final IImgView iImgView = getView();
        iImgModel.moveFile(params, new BaseDeviceObserver<Data>("ImgmoveFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iImgView.operatorSuccess();
                } else {
                    iImgView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int statusCode) {
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * Only a ret 0 reply reaches the view. A non-zero ret and a transport failure both produce no
     * callback.
     */
    public void refreshFile(Map params) {
        final IImgView iImgView = getView();
        iImgModel.refreshFile(params, new BaseDeviceObserver<DeviceFileEntity>("ImgrefreshFile") {
            @Override
            public void onSuccess(DeviceFileEntity data) {
                if (data.getRet() == 0) {
                    iImgView.refreshFile(data);
                }
            }

            @Override
            public void onFailed(String errMsg, int statusCode) {

            }
        });
    }

    /**
     * Resets every entry to "content" before regrouping, so header entries already in mImgList are
     * turned back into content rows and get a header of their own during regrouping.
     */
    public void refreshImgTime(String format, List<DeviceFileEntity> mImgList) {
        IImgView iImgView = getView();
        for (int i = 0; i < mImgList.size(); i++) {
            DeviceFileEntity img = mImgList.get(i);
            img.setTime(DateUtil.longToString(img.getModifyTime(), format));
            img.setContentType("content");
        }
        getTimeLineList(mImgList, "", iImgView);
    }

    /**
     * Sent through CommonHttp with a BaseObserver, whose result code arrives as errCode instead of
     * a ret field.
     */
    public void shareFile(Map params) {
        final IImgView iImgView = getView();
        new CommonHttp().createShareURL(params, new BaseObserver<ShareInfoEntity>("ImgshareFile") {
            @Override
            public void onSuccess(int errCode, String errMsg, ShareInfoEntity data) {
                if (errCode == 0) {
                    iImgView.getShareSuccess(data);
                } else {
                    iImgView.error(errMsg);
                }
            }

            @Override
            public void onFailed(String errMsg, int statusCode) {
                iImgView.error(errMsg);
            }
        });
    }

    /**
     * Sent without an observer here, so the view gets no result for this change.
     */
    public void modifyShareValidity(String shareId, int validity) {
        new CommonHttp().modifyShareValidity(shareId, validity);
    }

    public boolean hasUploadTask() {
        // Counts FileUploadEntity rows with type 1 or 5 and status 0 or 1, started from
        // "ImgFragment" by the current user on the current device. Any match makes the method
        // return true.
        int count = LitePal.where("(type=1 or type=5) and (status=1 or status=0) and uploadFrom=? and userId=? and deviceMac=?", "ImgFragment", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileUploadEntity.class);
        if (count != 0) {
            return true;
        }
        return false;
    }

    /**
     * 展示上传进度的小窗
     *
     * @param info_ll
     * @param info_tv
     */

    @Deprecated
    public void showUploadInfo(LinearLayout info_ll, TextView info_tv) {
        // Rows whose status is not 2 form the total, and rows with status 1 form the shown
        // progress. With 10 and 4, the panel is visible with the numbers 4 and 10 filled into the
        // hint. It is hidden when both counts are equal, including when both are 0.
        int allCount = LitePal.where("status!=2 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(BackupPhotoEntity.class);
        int uploadCount = LitePal.where("status=1 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(BackupPhotoEntity.class);
        if (allCount == uploadCount) {
            info_ll.setVisibility(View.GONE);
        } else {
            info_ll.setVisibility(View.VISIBLE);
            info_tv.setText(String.format(App.getContext().getString(R.string.doing_backup_hint), uploadCount, allCount));
        }
    }
}
