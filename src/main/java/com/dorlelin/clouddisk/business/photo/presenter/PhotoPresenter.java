/*
 * Connects the photo screen to device requests and local task records. Each public method reads
 * the current view, starts one request through IPhotoModel or CommonHttp and maps the reply. A ret
 * or code of 0 leads to a success callback; any other value, or a transport failure, leads to
 * error with the message. Deletion is split into sequential chunks of at most 200 files, each sent
 * only after the previous one succeeded. Download queuing goes through BreakPointDownloadManager,
 * and the two has-task checks count pending LitePal rows for the current user and device.
 */
package com.dorlelin.clouddisk.business.photo.presenter;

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
import com.dorlelin.clouddisk.business.photo.model.PhotoModel;
import com.dorlelin.clouddisk.business.photo.model.interf.IPhotoModel;
import com.dorlelin.clouddisk.business.photo.view.IPhotoView;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.task.presenter.BreakPointDownloadManager;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.service.AlxMultiTask;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class PhotoPresenter extends BasePresenter<IPhotoView> {

    /**
     * Model from ObjectFactory; every device request here except sharing goes through it.
     */
    private IPhotoModel iPhotoModel = ObjectFactory.create(PhotoModel.class);

    public void getPhotoList(Map map) {
        IPhotoView iPhotoView = getView();
        // The view is read once before the request and the callback uses that captured reference;
        // nothing is sent when no view is attached.
        if (iPhotoView != null) {
            iPhotoModel.getPhotoList(map, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("PhotogetVidelList") {
                @Override
                public void onSuccess(DevicePageEntity<DeviceFileEntity> data) {
                    // A reply can arrive and still report failure: ret 0 means success, and any
                    // other value passes errMsg from the same reply to the view.
                    if (data.getRet() == 0) {
                        iPhotoView.getPhotoList(data);
                    } else {
                        iPhotoView.error(data.getErrMsg());
                    }
                }

                @Override
                public void onFailed(String errMsg, int code) {
                    iPhotoView.error(errMsg);
                }
            });
        }
    }


    /**
     * Only the reply whose position equals total raises operatorSuccess. With total 3, positions 1
     * and 2 succeed silently and position 3 notifies the view. Every failing position reports its
     * own error.
     */
    public void favoriteFiles(Map map, int position, int total) {
        IPhotoView iPhotoView = getView();
        iPhotoModel.favoriteFiles(map, new BaseDeviceObserver<Data>("PhotofavoriteFiles") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    if (position == total) {
                        iPhotoView.operatorSuccess();
                    }
                } else {
                    iPhotoView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int code) {
                iPhotoView.error(errMsg);
            }
        });
    }

    /**
     * Same position and total rule as favoriteFiles: only the reply for position equal to total
     * calls operatorSuccess.
     */
    public void unFavFiles(Map map, int position, int total) {
        IPhotoView iPhotoView = getView();
        iPhotoModel.unFavFiles(map, new BaseDeviceObserver<Data>("PhotounFavFiles") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    if (position == total) {
                        iPhotoView.operatorSuccess();
                    }
                } else {
                    iPhotoView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int code) {
                iPhotoView.error(errMsg);
            }
        });
    }

    /**
     * Builds a fresh request map for each chunk with the device brand as label and the stored user
     * id. count is set to totalSize on every chunk, not to the chunk size. Example: 450 files go
     * out as 200, then 200, then 50, and only the last call gets a null remainder.
     */
    public void pagingDeleteFiles(List<Map> fileList, int totalSize) {
        Map map = new HashMap();
        map.put("label", AppUtil.getDeviceBrand());
        map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        map.put("count", totalSize);
        if (fileList.size() > 200) {
            // The head is copied into a new list because subList is a view of fileList, and
            // removeAll on fileList would invalidate that view.
            List<Map> temp = new ArrayList<>(fileList.subList(0, 200));
            // fileList is the caller's list and is shrunk in place; removeAll drops every element
            // equal to one in the chunk.
            fileList.removeAll(temp);
            map.put("fileList", temp);
            deleteFiles(map, fileList, totalSize);
        } else {
            map.put("fileList", fileList);
            // A null remainder tells deleteFiles that this chunk is the last one.
            deleteFiles(map, null, totalSize);
        }
    }

    /**
     * Sends one chunk. The next chunk starts only from onSuccess through pagingDeleteFiles, so
     * chunks never overlap and the view hears deleteSuccess once, after the final chunk.
     */
    private void deleteFiles(Map map, List<Map> fileList, int totalSize) {
        IPhotoView iPhotoView = getView();
        iPhotoModel.deleteFiles(map, new BaseDeviceObserver<Data>("PhotodeleteFiles") {
            @Override
            public void onSuccess(Data data) {
                // A response with ret 0 triggers the next chunk while chunks remain. A non-zero
                // ret ends the sequence with error, and the last chunk's ret 0 gives deleteSuccess.
                if (data.getRet() == 0 && fileList != null && fileList.size() > 0) {
                    pagingDeleteFiles(fileList, totalSize);
                } else {
                    if (data.getRet() == 0) {
                        iPhotoView.deleteSuccess();
                    } else {
                        iPhotoView.error(data.getErrMsg());
                    }
                }
            }

            @Override
            public void onFailed(String errMsg, int code) {
                // A transport failure reports the error and leaves any chunks still in fileList
                // unsent.
                iPhotoView.error(errMsg);
            }
        });
    }

    /**
     * Single-file rename; ret 0 gives operatorSuccess, anything else gives error.
     */
    public void renameFile(Map map) {
        IPhotoView iPhotoView = getView();
        iPhotoModel.renameFile(map, new BaseDeviceObserver<Data>("PhotorenameFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iPhotoView.operatorSuccess();
                } else {
                    iPhotoView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int code) {
                iPhotoView.error(errMsg);
            }
        });
    }

    public void safeFile(Map map) {
        IPhotoView iPhotoView = getView();
        iPhotoModel.safeFile(map, new BaseDeviceObserver<Data>("PhotosafeFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iPhotoView.operatorSuccess();
                } else {
                    iPhotoView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int code) {
                iPhotoView.error(errMsg);
            }
        });
    }

    public void enjoyFile(Map map) {
        IPhotoView iPhotoView = getView();
        iPhotoModel.enjoyFile(map, new BaseDeviceObserver<Data>("PhotoenjoyFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iPhotoView.operatorSuccess();
                } else {
                    iPhotoView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int code) {
                iPhotoView.error(errMsg);
            }
        });
    }

    /**
     * Queues fileInfo for download into LOCAL_IMG_PATH. addTask runs in doInBackground and its
     * boolean reaches onPostExecute: true gives addDownloadTaskSuccess and false gives error with
     * an empty message.
     */
    public void downloadFiles(final String fileInfo) {
        final IPhotoView iPhotoView = getView();
        new AlxMultiTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return BreakPointDownloadManager.getInstance().addTask(fileInfo, AppConstant.LOCAL_IMG_PATH);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (aBoolean) {
                    iPhotoView.addDownloadTaskSuccess();
                } else {
                    iPhotoView.error("");
                }
            }
        }.executeDependSDK();
    }


    /**
     * Shared-space page; ret 0 passes the whole page to getSpageList.
     */
    public void getSpaceList(Map map) {
        IPhotoView iPhotoView = getView();
        iPhotoModel.getSpaceList(map, new BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>>("PhotogetSpaceList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceSharedEntity> data) {
                if (data.getRet() == 0) {
                    iPhotoView.getSpageList(data);
                } else {
                    iPhotoView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int code) {
                iPhotoView.error(errMsg);
            }
        });
    }

    public void BatchName(Map map) {
        IPhotoView iPhotoView = getView();
        iPhotoModel.BatchName(map, new BaseDeviceObserver<Data>("PhotoBatchName") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iPhotoView.operatorSuccess();
                } else {
                    iPhotoView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int code) {
                iPhotoView.error(errMsg);
            }
        });
    }

    /**
     * Only the entry list from data.getFiles() reaches the view, not the page wrapper.
     */
    public void getDeviceDir(Map map) {
        IPhotoView iPhotoView = getView();
        iPhotoModel.getDeviceDir(map, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("PhotogetDeviceDir") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> data) {
                if (data.getRet() == 0) {
                    iPhotoView.getDeviceDir(data.getFiles());
                } else {
                    iPhotoView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int code) {
                iPhotoView.error(errMsg);
            }
        });
    }

    /**
     * 添加设备文件夹
     */
    public void addDeviceDir(Map map) {
        // Uses the model's createFolder (ADD_DIR); success calls addDeviceDirSuccess rather than
        // operatorSuccess.
        IPhotoView iPhotoView = getView();
        iPhotoModel.createFolder(map, new BaseDeviceObserver<Data>("PhotoaddDeviceDir") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iPhotoView.addDeviceDirSuccess();
                } else {
                    iPhotoView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int code) {
                iPhotoView.error(errMsg);
            }
        });
    }

    /**
     * 移动文件
     */
    public void moveFile(Map map) {
        IPhotoView iPhotoView = getView();
        iPhotoModel.moveFile(map, new BaseDeviceObserver<Data>("PhotomoveFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iPhotoView.operatorSuccess();
                } else {
                    iPhotoView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int code) {
                iPhotoView.error(errMsg);
            }
        });
    }

    /**
     * Only a ret 0 reply reaches the view; non-zero replies and transport failures end without any
     * view callback.
     */
    public void refreshFile(Map map) {
        IPhotoView iPhotoView = getView();
        iPhotoModel.refreshFile(map, new BaseDeviceObserver<DeviceFileEntity>("PhotorefreshFile") {
            @Override
            public void onSuccess(DeviceFileEntity data) {
                if (data.getRet() == 0) {
                    iPhotoView.refreshFile(data);
                }
            }

            @Override
            public void onFailed(String errMsg, int code) {
            }
        });
    }


    /**
     * Goes through CommonHttp instead of the model, with a BaseObserver whose onSuccess gets code
     * and msg separately; code 0 passes the ShareInfoEntity to getShareSuccess.
     */
    public void shareFile(Map map) {
        IPhotoView iPhotoView = getView();
        new CommonHttp().createShareURL(map, new BaseObserver<ShareInfoEntity>("PhotoshareFile") {
            @Override
            public void onSuccess(int code, String msg, ShareInfoEntity data) {
                if (code == 0) {
                    iPhotoView.getShareSuccess(data);
                } else {
                    iPhotoView.error(msg);
                }
            }

            @Override
            public void onFailed(String errMsg, int code) {
                iPhotoView.error(errMsg);
            }
        });
    }

    /**
     * No observer is passed, so the view is told nothing about the outcome.
     */
    public void modifyShareValidity(String shareId, int validity) {
        new CommonHttp().modifyShareValidity(shareId, validity);
    }

    /**
     * Counts FileUploadEntity rows with type 1 and status below 2 for the user id and device MAC
     * held in AppConstant; one or more rows gives true.
     */
    public boolean hasUploadTask() {
        long count = LitePal.where("type=1 and status<2 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC)
                .count(FileUploadEntity.class);
        return count == 0 ? false : true;
    }

    /**
     * Same count over FileDownloadEntity with status below 2 and no type filter; any matching row
     * gives true.
     */
    public boolean hasdownloadTask() {
        long count = LitePal.where("status<2 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC)
                .count(FileDownloadEntity.class);
        return count == 0 ? false : true;
    }
}
