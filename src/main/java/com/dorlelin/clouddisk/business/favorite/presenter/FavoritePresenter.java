/*
 * Connects the favorites screen to the favorite model: each public method starts one request and
 * turns its outcome into a call on the view. The view is read with getView() when a request
 * starts, and that reference receives the result. A ret of 0 in the reply counts as success. Any
 * other ret sends its errMsg to error(), and a transport failure sends its failure text there too.
 * Deleting is paged: pagingDeleteFiles and deleteFiles call each other and start the next page of
 * 200 only after the previous page succeeds. Downloads and share links go through
 * BreakPointDownloadManager and CommonHttp instead of the model.
 */
package com.dorlelin.clouddisk.business.favorite.presenter;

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
import com.dorlelin.clouddisk.business.favorite.model.FavoriteModel;
import com.dorlelin.clouddisk.business.favorite.model.interf.IFavModel;
import com.dorlelin.clouddisk.business.favorite.view.IFavoriteView;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.task.presenter.BreakPointDownloadManager;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.service.AlxMultiTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritePresenter extends BasePresenter<IFavoriteView> {

    /**
     * Every device request except sharing and downloading goes through this model. It is set once
     * in the constructor.
     */
    private IFavModel iFavModel;

    public FavoritePresenter() {
        iFavModel = ObjectFactory.create(FavoriteModel.class);
    }

    public void getFavoriteList(Map query) {
        // Captured before the request starts, so the callbacks below use this same view reference.
        IFavoriteView iFavoriteView = getView();
        iFavModel.getFavoriteList(query, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("FavoritegetFavoriteList") {

            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> data) {
                // On ret 0 the view gets the whole page, not just its file list.
                if (data.getRet() == 0) {
                    iFavoriteView.getFavList(data);
                } else {
                    iFavoriteView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String ret, int code) {
                iFavoriteView.error(ret);
            }
        });
    }

    public void getFileList(Map query) {
        IFavoriteView iFavoriteView = getView();
        iFavModel.getFileList(query, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("FavoritegetFileList") {

            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> data) {
                if (data.getRet() == 0) {
                    iFavoriteView.getFileList(data);
                } else {
                    iFavoriteView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String ret, int code) {
                iFavoriteView.error(ret);
            }
        });
    }

    /**
     * Sends one unfavorite request. index and selectMaxIndex give this request's place in a batch
     * that the caller sends one request at a time.
     */
    public void unFavoriteFiles(Map body, int index, int selectMaxIndex) {
        IFavoriteView iFavoriteView = getView();
        iFavModel.unFavFiles(body, new BaseDeviceObserver<Data>("FavoriteunFavoriteFiles") {

            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    // only the last request of the batch reports success
                    if (index == selectMaxIndex) {
                        iFavoriteView.operatorSuccess();
                    }
                } else {
                    // Errors are reported for every request in the batch, not only the last, so
                    // several failures produce several error calls.
                    iFavoriteView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String ret, int code) {
                iFavoriteView.error(ret);
            }
        });
    }

    /**
     * Deletes fileList in pages of 200, and every page sends the same total maxIndex as count.
     * With 450 entries, the first run sends 200 and leaves 250 in fileList. After that page
     * succeeds, this runs again with 250, sends 200 and leaves 50. The third run sends the last 50
     * with a null remainder, and its success reports deleteSuccess.
     */
    public void pagingDeleteFiles(List<Map> fileList, int maxIndex) {
        // A fresh map per page, so each request carries its own fileList and its own cmdType added
        // by the model.
        Map mapParams = new HashMap();
        mapParams.put("label", AppUtil.getDeviceBrand());
        mapParams.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        mapParams.put("count", maxIndex);
        // send at most 200 files per request, the rest follows after success
        if (fileList.size() > 200) {
            // The chunk is copied out of the subList view first. The view is backed by fileList,
            // and removing from fileList afterwards would make the view unusable.
            List<Map> childList = new ArrayList<>(fileList.subList(0, 200));
            // Changes the caller's list, which must therefore be modifiable. removeAll drops every
            // entry equal to one in the chunk, so an equal Map later in the list is removed too.
            fileList.removeAll(childList);
            mapParams.put("fileList", childList);
            deleteFiles(mapParams, fileList, maxIndex);
        } else {
            // A list of 200 entries or fewer, including an empty one, goes out in one request with
            // no remainder, so this page's success ends the chain.
            mapParams.put("fileList", fileList);
            deleteFiles(mapParams, null, maxIndex);
        }
    }

    /**
     * body is the current page. fileList holds what is still left to delete, or null when this is
     * the last page.
     */
    private void deleteFiles(Map body, List<Map> fileList, int maxIndex) {
        IFavoriteView iFavoriteView = getView();
        iFavModel.deleteFiles(body, new BaseDeviceObserver<Data>("FavoritedeleteFiles") {

            @Override
            public void onSuccess(Data data) {
                // Each page's ret is checked. A nonzero ret stops the chain and reports error, and
                // deleteSuccess is reported only after the last page succeeds.
                if (data.getRet() != 0) {
                    iFavoriteView.error(data.getErrMsg());
                } else if (null != fileList && fileList.size() > 0) {
                    pagingDeleteFiles(fileList, maxIndex);
                } else {
                    iFavoriteView.deleteSuccess();
                }
            }

            @Override
            public void onFailed(String ret, int code) {
                iFavoriteView.error(ret);
            }
        });
    }

    /**
     * A batch rename is one request and is not paged. Success is reported as operatorSuccess.
     */
    public void BatchName(Map body) {
        IFavoriteView iFavoriteView = getView();
        iFavModel.BatchName(body, new BaseDeviceObserver<Data>("FavBatchName") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iFavoriteView.operatorSuccess();
                } else {
                    iFavoriteView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String ret, int code) {
                iFavoriteView.error(ret);
            }
        });
    }

    /**
     * renameFile, safeFile, enjoyFile, createFolder, moveFile, copyFile, rarFile and jieyaFile
     * share one shape: ret 0 gives operatorSuccess and anything else gives error. The view
     * therefore cannot tell from that callback alone which operation finished.
     */
    public void renameFile(Map body) {
        IFavoriteView iFavoriteView = getView();
        iFavModel.renameFile(body, new BaseDeviceObserver<Data>("FavoriterenameFile") {

            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iFavoriteView.operatorSuccess();
                } else {
                    iFavoriteView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String ret, int code) {
                iFavoriteView.error(ret);
            }
        });
    }

    public void safeFile(Map body) {
        IFavoriteView iFavoriteView = getView();
        iFavModel.safeFile(body, new BaseDeviceObserver<Data>("FavoritesafeFile") {

            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iFavoriteView.operatorSuccess();
                } else {
                    iFavoriteView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String ret, int code) {
                iFavoriteView.error(ret);
            }
        });
    }

    public void enjoyFile(Map body) {
        IFavoriteView iFavoriteView = getView();
        iFavModel.enjoyFile(body, new BaseDeviceObserver<Data>("FavoriteenjoyFile") {

            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iFavoriteView.operatorSuccess();
                } else {
                    iFavoriteView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String ret, int code) {
                iFavoriteView.error(ret);
            }
        });
    }

    public void createFolder(Map body) {
        IFavoriteView iFavoriteView = getView();
        iFavModel.createFolder(body, new BaseDeviceObserver<Data>("FavoritecreateFolder") {

            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iFavoriteView.operatorSuccess();
                } else {
                    iFavoriteView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String ret, int code) {
                iFavoriteView.error(ret);
            }
        });
    }

    public void moveFile(Map body) {
        IFavoriteView iFavoriteView = getView();
        iFavModel.moveFile(body, new BaseDeviceObserver<Data>("FavoritemoveFile") {

            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iFavoriteView.operatorSuccess();
                } else {
                    iFavoriteView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String ret, int code) {
                iFavoriteView.error(ret);
            }
        });
    }

    public void copyFile(Map body) {
        IFavoriteView iFavoriteView = getView();
        iFavModel.copyFile(body, new BaseDeviceObserver<Data>("FavoritecopyFile") {

            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iFavoriteView.operatorSuccess();
                } else {
                    iFavoriteView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String ret, int code) {
                iFavoriteView.error(ret);
            }
        });
    }

    /**
     * Only the page's files list reaches the view, whereas getFileList passes the whole page.
     */
    public void getDeviceDir(Map body) {
        IFavoriteView iFavoriteView = getView();
        iFavModel.getDeviceDir(body, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("FavoritegetDeviceDir") {

            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> data) {
                if (data.getRet() == 0) {
                    iFavoriteView.getDeviceDir(data.getFiles());
                } else {
                    iFavoriteView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String ret, int code) {
                iFavoriteView.error(ret);
            }
        });
    }

    /**
     * Uses the same model call as createFolder but reports addDeviceDirSuccess instead of
     * operatorSuccess, so the view can handle this case on its own.
     */
    public void addDeviceDir(Map body) {
        IFavoriteView iFavoriteView = getView();
        iFavModel.createFolder(body, new BaseDeviceObserver<Data>("FavoriteaddDeviceDir") {

            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iFavoriteView.addDeviceDirSuccess();
                } else {
                    iFavoriteView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String ret, int code) {
                iFavoriteView.error(ret);
            }
        });
    }

    public void rarFile(Map body) {
        IFavoriteView iFavoriteView = getView();
        iFavModel.rarFile(body, new BaseDeviceObserver<Data>("FavoriterarFile") {

            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iFavoriteView.operatorSuccess();
                } else {
                    iFavoriteView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String ret, int code) {
                iFavoriteView.error(ret);
            }
        });
    }

    public void jieyaFile(Map body) {
        IFavoriteView iFavoriteView = getView();
        iFavModel.jieyaFile(body, new BaseDeviceObserver<Data>("FavoritejieyaFile") {

            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iFavoriteView.operatorSuccess();
                } else {
                    iFavoriteView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String ret, int code) {
                iFavoriteView.error(ret);
            }
        });
    }

    /**
     * Queues a download of downloadPath into AppConstant.LOCAL_FAV_PATH. addTask runs in
     * doInBackground, and onPostExecute turns its Boolean into addDownloadTaskSuccess or error.
     */
    public void downloadFiles(String downloadPath) {
        IFavoriteView iFavoriteView = getView();
        new AlxMultiTask<Void,Void,Boolean>(){
            @Override
            protected Boolean doInBackground(Void... params) {
                return BreakPointDownloadManager.getInstance().addTask(downloadPath, AppConstant.LOCAL_FAV_PATH);
            }
            @Override
            protected void onPostExecute(Boolean status) {
                super.onPostExecute(status);
                if(status){
                    iFavoriteView.addDownloadTaskSuccess();
                }else {
                    iFavoriteView.error("");
                }
            }
        }.executeDependSDK();
    }

    public void getSpaceList(Map body) {
        IFavoriteView iFavoriteView = getView();
        // When ret is 0, the shared-space page is passed unchanged to the view's getSpageList.
        iFavModel.getSpaceList(body, new BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>>("FavoritegetSpaceList") {

            @Override
            public void onSuccess(DevicePageEntity<DeviceSharedEntity> data) {
                if (data.getRet() == 0) {
                    iFavoriteView.getSpageList(data);
                } else {
                    iFavoriteView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String ret, int code) {
                iFavoriteView.error(ret);
            }
        });
    }

    /**
     * Uses a new CommonHttp and a BaseObserver, whose onSuccess gets code and msg as separate
     * arguments instead of a ret inside the data. Code 0 sends the ShareInfoEntity to the view.
     */
    public void shareFile(Map body) {
        IFavoriteView iFavoriteView = getView();
        new CommonHttp().createShareURL(body, new BaseObserver<ShareInfoEntity>("FavoriteshareFile") {

            @Override
            public void onSuccess(int code, String msg, ShareInfoEntity data) {
                if(code==0){
                    iFavoriteView.getShareSuccess(data);
                }else{
                    iFavoriteView.error(msg);
                }
            }

            @Override
            public void onFailed(String ret, int code) {
                iFavoriteView.error(ret);
            }
        });
    }

    /**
     * No observer is passed here, so the view is never told whether the change succeeded.
     */
    public void modifyShareValidity(String shareCode, int typeValidity) {
        new CommonHttp().modifyShareValidity(shareCode, typeValidity);
    }


}
