/*
 * Connects the video screen to its model by passing each Map of parameters to IVideoModel and
 * turning each response into a call on IVideoView. For every callback that has a handler, the
 * pattern is the same: ret (or code) 0 leads to a success callback, any other value leads to
 * view.error with the server message, and a failed request leads to view.error with the failure
 * message. Deletes are split into chained batches of at most 200 files. Downloads are queued on a
 * background task, share links go through CommonHttp, and two LitePal counts report whether upload
 * or download work is still pending.
 */
package com.dorlelin.clouddisk.business.video.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.task.presenter.BreakPointDownloadManager;
import com.dorlelin.clouddisk.business.video.model.VideoModel;
import com.dorlelin.clouddisk.business.video.model.interf.IVideoModel;
import com.dorlelin.clouddisk.business.video.view.IVideoView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.service.AlxMultiTask;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class VideoPresenter extends BasePresenter<IVideoView> {
    /**
     * Created once per presenter through ObjectFactory and held only as the interface, so every
     * request from this presenter shares one model instance.
     */
    private IVideoModel iVideoModel = ObjectFactory.create(VideoModel.class);

    public void getVidelList(Map map) {
        IVideoView view = getView();
        // Only this request checks for an attached view; with no view, nothing is sent.
        if (view != null)
            iVideoModel.getVideoList(map, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("VideogetVidelList") {
                @Override
                public void onSuccess(DevicePageEntity<DeviceFileEntity> deviceFileEntityDevicePageEntity) {
                    if (deviceFileEntityDevicePageEntity.getRet() == 0) {
                        view.getVideoList(deviceFileEntityDevicePageEntity);
                    } else {
                        view.error(deviceFileEntityDevicePageEntity.getErrMsg());
                    }
                }

                @Override
                public void onFailed(String errorMessage, int errorCode) {
                    view.error(errorMessage);
                }
            });
    }

    /**
     * Here i is compared with fileNum so that a per-file loop reports success once. For example,
     * with fileNum 3, successful calls with i 1 and 2 stay silent and only i 3 triggers
     * operatorSuccess. An error from any call is still shown.
     */
    public void favoriteFiles(Map map, int i, int fileNum) {
        IVideoView view = getView();
        iVideoModel.favoriteFiles(map, new BaseDeviceObserver<Data>("VideofavoriteFiles") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    if (i == fileNum)
                        view.operatorSuccess();
                } else {
                    view.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMessage, int errorCode) {
                view.error(errorMessage);
            }
        });
    }

    /**
     * Uses the same i/fileNum rule as favoriteFiles: operatorSuccess fires only for the call where
     * i equals fileNum.
     */
    public void unFavFiles(Map map, int i, int fileNum) {
        IVideoView view = getView();
        iVideoModel.unFavFiles(map, new BaseDeviceObserver<Data>("VideounFavFiles") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    if (i == fileNum)
                        view.operatorSuccess();
                } else {
                    view.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMessage, int errorCode) {
                view.error(errorMessage);
            }
        });
    }

    /**
     * 分页删除（删除文件个数限制最大为200）
     */
    public void pagingDeleteFiles(final List<Map> needDeleteList, int count) {
        // The parameters are rebuilt for every batch, so label, userId and count are sent again
        // with each request. The same count is passed unchanged through the whole chain.
        Map param = new HashMap();
        param.put("label", AppUtil.getDeviceBrand());
        param.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        param.put("count", count);
        // With exactly 200 files or fewer, a single request is sent and the remainder is null, so
        // its response ends the chain.
        if (needDeleteList.size() > 200) {
            // The batch is copied into a new ArrayList so that it does not depend on the subList
            // view of needDeleteList, which is about to change.
            List<Map> allDelete = new ArrayList<>(needDeleteList.subList(0, 200));
            // This changes the caller's list. Because removeAll compares by equals, any later map
            // equal to one in the batch is dropped as well. Example: 450 entries give a first
            // batch of 200 and leave 250, then 200 and 50, then a last call with a null remainder.
            needDeleteList.removeAll(allDelete);
            param.put("fileList", allDelete);
            // The shortened list travels with the request so that onSuccess can start the next
            // batch through pagingDeleteFiles.
            deleteFiles(param, needDeleteList, count);
        } else {
            param.put("fileList", needDeleteList);
            deleteFiles(param, null, count);
        }
    }

    /**
     * Sends one batch. needDeleteList holds the files still waiting, or null when this is the last
     * batch.
     */
    private void deleteFiles(Map param, final List<Map> needDeleteList, final int count) {
        IVideoView view = getView();
        iVideoModel.deleteFiles(param, new BaseDeviceObserver<Data>("VideodeleteFiles") {
            @Override
            public void onSuccess(Data data) {
                // Further batches are sent only while each batch's ret is 0. A non-zero ret or a
                // failed request stops the chain, and its message is shown.
                if (data.getRet() == 0 && needDeleteList != null && needDeleteList.size() > 0)
                    pagingDeleteFiles(needDeleteList, count);
                else {
                    // This is reached either after the last batch or when a batch returns a
                    // non-zero ret, so deleteSuccess fires once per chain, and only if every batch
                    // succeeded.
                    if (data.getRet() == 0) {
                        view.deleteSuccess();
                    } else {
                        view.error(data.getErrMsg());
                    }
                }
            }

            @Override
            public void onFailed(String errorMessage, int errorCode) {
                view.error(errorMessage);
            }
        });
    }


    public void renameFile(Map map) {
        IVideoView view = getView();
        iVideoModel.renameFile(map, new BaseDeviceObserver<Data>("VideorenameFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    view.operatorSuccess();
                } else {
                    view.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMessage, int errorCode) {
                view.error(errorMessage);
            }
        });

    }

    public void BatchName(Map map) {
        IVideoView view = getView();
        iVideoModel.BatchName(map, new BaseDeviceObserver<Data>("VideoBatchName") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    view.operatorSuccess();
                } else {
                    view.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMessage, int errorCode) {
                view.error(errorMessage);
            }
        });
    }

    public void safeFile(Map map) {
        IVideoView view = getView();
        iVideoModel.safeFile(map, new BaseDeviceObserver<Data>("VideosafeFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    view.operatorSuccess();
                } else {
                    view.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMessage, int errorCode) {
                view.error(errorMessage);
            }
        });
    }

    public void enjoyFile(Map map) {
        IVideoView view = getView();
        iVideoModel.enjoyFile(map, new BaseDeviceObserver<Data>("VideoenjoyFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    view.operatorSuccess();
                } else {
                    view.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMessage, int errorCode) {
                view.error(errorMessage);
            }
        });
    }

    /**
     * The value is handed straight to the download manager. The view is captured now and used
     * later in onPostExecute.
     */
    public void downloadFiles(final String value) {
        IVideoView iVideoView = getView();
        new AlxMultiTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // addTask runs inside doInBackground, off the calling thread, and always targets
                // LOCAL_VIDEO_PATH as the save location.
                return BreakPointDownloadManager.getInstance().addTask(value, AppConstant.LOCAL_VIDEO_PATH);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // A false result is shown as an error with an empty message, because addTask
                // returns no reason.
                if (result) {
                    iVideoView.addDownloadTaskSuccess();
                } else
                    iVideoView.error("");
            }
        }.executeDependSDK();
    }

    public void getSpaceList(Map map) {
        IVideoView view = getView();
        iVideoModel.getSpaceList(map, new BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>>("VideogetSpaceList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceSharedEntity> deviceSharedEntityDevicePageEntity) {
                if (deviceSharedEntityDevicePageEntity.getRet() == 0) {
                    view.getSpageList(deviceSharedEntityDevicePageEntity);
                } else {
                    view.error(deviceSharedEntityDevicePageEntity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMessage, int errorCode) {
                view.error(errorMessage);
            }
        });
    }

    public void getDeviceDir(Map map) {
        IVideoView view = getView();
        iVideoModel.getDeviceDir(map, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("VideogetDeviceDir") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> deviceDirEntityDevicePageEntity) {
                if (deviceDirEntityDevicePageEntity.getRet() == 0) {
                    // Only the file list is passed on. The page fields of the response are not
                    // given to the view.
                    view.getDeviceDir(deviceDirEntityDevicePageEntity.getFiles());
                } else {
                    view.error(deviceDirEntityDevicePageEntity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMessage, int errorCode) {
                view.error(errorMessage);
            }
        });
    }

    public void addDeviceDir(Map map) {
        IVideoView view = getView();
        iVideoModel.createFolder(map, new BaseDeviceObserver<Data>("VideoaddDeviceDir") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    view.addDeviceDirSuccess();
                } else {
                    view.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errorMessage, int errorCode) {
                view.error(errorMessage);
            }
        });
    }

    public void moveFile(Map map) {
        IVideoView view = getView();
        iVideoModel.moveFile(map, new BaseDeviceObserver<Data>("VideomoveFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    view.operatorSuccess();
                } else
                    view.error(data.getErrMsg());
            }

            @Override
            public void onFailed(String errorMessage, int errorCode) {
                view.error(errorMessage);
            }
        });
    }

    public void refreshFile(Map map) {
        IVideoView view = getView();
        iVideoModel.refreshFile(map, new BaseDeviceObserver<DeviceFileEntity>("VideorefreshFile") {
            @Override
            public void onSuccess(DeviceFileEntity deviceFileEntity) {
                // Any ret other than 0 is ignored, and onFailed is empty too, so a failed refresh
                // leaves the view unchanged with no error shown.
                if (deviceFileEntity.getRet() == 0) {
                    view.refreshFile(deviceFileEntity);
                }
            }

            @Override
            public void onFailed(String errorMessage, int errorCode) {

            }
        });
    }

    /**
     * Uses CommonHttp with a BaseObserver instead of the video model. Success is decided by the
     * code argument rather than by a ret field on the entity.
     */
    public void shareFile(Map map) {
        IVideoView view = getView();
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.createShareURL(map, new BaseObserver<ShareInfoEntity>("VideoshareFile") {
            @Override
            public void onSuccess(int code, String msg, ShareInfoEntity shareInfoEntity) {
                if (code == 0) {
                    view.getShareSuccess(shareInfoEntity);
                } else
                    view.error(msg);
            }

            @Override
            public void onFailed(String errorMessage, int errorCode) {
                view.error(errorMessage);
            }
        });
    }

    /**
     * Runs without an observer, so the view hears nothing about success or failure.
     */
    public void modifyShareValidity(String shareId, int code) {
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.modifyShareValidity(shareId, code);
    }


    /**
     * 判断是否有视频上传的任务
     */
    public boolean hasUploadTask() {
        // A synchronous LitePal count of FileUploadEntity rows with type 3, status 0 or 1,
        // uploadFrom "VideoFragment", and the current AppConstant user and device MAC. The method
        // returns true as soon as at least one row matches.
        return LitePal.where("type=3 and (status=1 or status=0) and uploadFrom=? and userId=? and deviceMac=?", "VideoFragment", AppConstant.USER_ID, AppConstant.DEVICE_MAC)
                .count(FileUploadEntity.class) != 0;
    }

    public boolean hasdownloadTask() {
        // Counts FileDownloadEntity rows with status below 2 for the current user and device.
        // Unlike the upload check, it does not filter by type or origin.
        return LitePal.where("status<2 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC)
                .count(FileDownloadEntity.class) != 0;
    }
}
