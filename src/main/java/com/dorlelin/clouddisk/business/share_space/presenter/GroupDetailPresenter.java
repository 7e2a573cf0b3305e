/*
 * Presenter behind the group-space detail screen: it sends file, folder, space, sharing and
 * favourite requests through the models and maps each response onto a call on the view. Most
 * requests read the view once at the start, treat ret 0 as success and route a non-zero ret or a
 * transport failure to error. Deletions are split into sequential batches that chain through the
 * response callback. Moves, copies and folder creation tag the request when the target path lies
 * in the group space. Downloads are queued through a task object, and hasUploadTask counts pending
 * transfer rows in the local database.
 */
package com.dorlelin.clouddisk.business.share_space.presenter;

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
import com.dorlelin.clouddisk.business.file.model.FileModel;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.share_space.model.DetailModel;
import com.dorlelin.clouddisk.business.share_space.model.interf.IDetailModel;
import com.dorlelin.clouddisk.business.share_space.view.IGroupDetailView;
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

public class GroupDetailPresenter extends BasePresenter<IGroupDetailView> {

    /**
     * Created once per presenter through ObjectFactory and used by every request here except
     * sharing and favourites, which go through CommonHttp and FileModel.
     */
    private IDetailModel iDetailModel = ObjectFactory.create(DetailModel.class);

    public void getFileList(Map params) {
        IGroupDetailView iGroupDetailView = getView();
        iDetailModel.getFileList(params, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("GroupgetFileList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> entity) {
                // Any exception thrown while the view handles the page or the error is caught and
                // discarded, so the view then hears nothing for this request.
                try {
                    if (entity.getRet() == 0) {
                        // The whole page entity goes to the view on success, not just its file
                        // list.
                        iGroupDetailView.getFileList(entity);
                    } else {
                        iGroupDetailView.error(entity.getErrMsg());
                    }
                } catch (Exception e) {

                }

            }

            @Override

            public void onFailed(String message, int code) {
                iGroupDetailView.error(message);
            }
        });
    }

    /**
     * The count value is sent unchanged with every batch. Worked example: 450 entries send 200 and
     * leave 250; after a ret of 0 the recursion sends 200 more and leaves 50; the last 50 go with
     * a null remainder and end in deleteSuccess.
     */
    public void pagingDeleteFiles(List<Map> list, int count) {

        // A fresh map per call, so each batch carries its own fileList instead of overwriting the
        // map already handed to the model.
        Map map = new HashMap();
        // label carries the device brand from AppUtil, and userId the value stored under USER_ID
        // in SharedUtil.
        map.put("label", AppUtil.getDeviceBrand());
        map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));

        map.put("count", count);


        // delete in batches of 200, the remainder is sent after each batch succeeds
        if (list.size() > 200) {
            // The batch is copied out of the sublist before the list changes; a live subList view
            // would become invalid once the backing list is modified below.
            List batch = new ArrayList<Map>(list.subList(0, 200));
            // This mutates the caller's list, and removeAll drops every element equal to one in
            // the batch, so a later duplicate of a batched entry is not sent again.
            list.removeAll(batch);
            map.put("fileList", batch);

            deleteFiles(map, list, count);

        } else {
            // Lists of 200 or fewer, including an empty one, go in a single request with no
            // remainder.
            map.put("fileList", list);
            deleteFiles(map, null, count);
        }

    }

    /**
     * Sends one batch. The next batch starts only after this one gets a response with ret 0, so
     * batches never overlap. A non-zero ret or a transport failure stops the remaining batches.
     */
    private void deleteFiles(Map map, List<Map> list, int count) {
        IGroupDetailView iGroupDetailView = getView();
        iDetailModel.deleteFiles(map, new BaseDeviceObserver<Data>("GroupdeleteFiles") {
            @Override
            public void onSuccess(Data entity) {

                // A null or empty remainder marks the last batch, so deleteSuccess reaches the
                // view once, after the final response, and earlier batches report nothing.
                if (entity.getRet() == 0 && list != null && list.size() > 0) {
                    pagingDeleteFiles(list, count);
                } else {
                    if (entity.getRet() == 0) {
                        iGroupDetailView.deleteSuccess();
                    } else {
                        iGroupDetailView.error(entity.getErrMsg());
                    }
                }

            }

            @Override
            public void onFailed(String message, int code) {
                iGroupDetailView.error(message);
            }
        });
    }

    public void renameFile(Map params) {
        IGroupDetailView iGroupDetailView = getView();
        iDetailModel.renameFile(params, new BaseDeviceObserver<Data>("GrouprenameFile") {
            @Override
            public void onSuccess(Data entity) {
                if (entity.getRet() == 0) {
                    iGroupDetailView.operatorSuccess();
                } else {
                    iGroupDetailView.error(entity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iGroupDetailView.error(message);
            }
        });
    }

    /**
     * Handles the response exactly like renameFile; only the model call and the observer tag
     * differ.
     */
    public void BatchName(Map params) {
        IGroupDetailView iGroupDetailView = getView();
        iDetailModel.BatchName(params, new BaseDeviceObserver<Data>("GroupBatchName") {

            @Override
            public void onSuccess(Data entity) {
                if (entity.getRet() == 0) {
                    iGroupDetailView.operatorSuccess();
                } else {
                    iGroupDetailView.error(entity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iGroupDetailView.error(message);
            }
        });
    }

    public void createFolder(Map params) {
        IGroupDetailView iGroupDetailView = getView();
        // The cast assumes a String under dir; any other value type throws ClassCastException
        // before the request is sent.
        String dir = (String) params.get("dir");
        // contains matches GROUP_SPACE anywhere in the path, and the type flag is written into the
        // caller's own map; a null or non-matching path leaves any existing type entry as it was.
        if (dir != null && dir.contains(AppConstant.GROUP_SPACE)) {
            params.put("type", 1);
        }
        iDetailModel.createFolder(params, new BaseDeviceObserver<Data>("GroupcreateFolder") {
            @Override
            public void onSuccess(Data entity) {
                if (entity.getRet() == 0) {
                    iGroupDetailView.operatorSuccess();
                } else {
                    iGroupDetailView.error(entity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iGroupDetailView.error(message);
            }
        });
    }

    public void moveFile(Map params) {
        // Moves check toPath, the destination, rather than dir; otherwise the same type flag rule
        // as createFolder applies.
        String dir = (String) params.get("toPath");
        if (dir != null && dir.contains(AppConstant.GROUP_SPACE)) {
            params.put("type", 1);
        }
        IGroupDetailView iGroupDetailView = getView();
        iDetailModel.moveFile(params, new BaseDeviceObserver<Data>("GroupmoveFile") {
            @Override
            public void onSuccess(Data entity) {
                if (entity.getRet() == 0) {
                    iGroupDetailView.operatorSuccess();
                } else {
                    iGroupDetailView.error(entity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iGroupDetailView.error(message);
            }
        });
    }

    public void copyFile(Map params) {
        IGroupDetailView iGroupDetailView = getView();
        // Same destination check as moveFile, applied before the request is sent.
        String dir = (String) params.get("toPath");
        if (dir != null && dir.contains(AppConstant.GROUP_SPACE)) {
            params.put("type", 1);
        }
        iDetailModel.copyFile(params, new BaseDeviceObserver<Data>("GroupcopyFile") {
            @Override
            public void onSuccess(Data entity) {
                if (entity.getRet() == 0) {
                    iGroupDetailView.operatorSuccess();
                } else {
                    iGroupDetailView.error(entity.getErrMsg());
                }
            }

            @Override

            public void onFailed(String message, int code) {
                iGroupDetailView.error(message);
            }
        });
    }

    public void getSpaceList(Map params) {
        IGroupDetailView iGroupDetailView = getView();
        iDetailModel.getSpaceList(params, new BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>>("GroupgetSpaceList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceSharedEntity> entity) {
                if (entity.getRet() == 0) {
                    // The whole page goes to the view, not just its list of spaces.
                    iGroupDetailView.getSpageList(entity);
                } else {
                    iGroupDetailView.error(entity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iGroupDetailView.error(message);
            }
        });
    }

    /**
     * safeFile reports through operatorSuccess like the other plain Data operations.
     */
    public void safeFile(Map params) {
        IGroupDetailView iGroupDetailView = getView();
        iDetailModel.safeFile(params, new BaseDeviceObserver<Data>("GroupsafeFile") {
            @Override
            public void onSuccess(Data entity) {
                if (entity.getRet() == 0) {
                    iGroupDetailView.operatorSuccess();
                } else {
                    iGroupDetailView.error(entity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iGroupDetailView.error(message);
            }
        });
    }

    public void getDeviceDir(Map params) {
        IGroupDetailView iGroupDetailView = getView();
        iDetailModel.getDeviceDir(params, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("GroupgetDeviceDir") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> entity) {
                if (entity.getRet() == 0) {
                    // Only the files list of the page is forwarded; errors still use the page's
                    // errMsg.
                    iGroupDetailView.getDeviceDir(entity.getFiles());
                } else {
                    iGroupDetailView.error(entity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iGroupDetailView.error(message);
            }
        });
    }

    /**
     * Sends the same createFolder request as createFolder, with the same group-space type rule,
     * but reports success through addDeviceDirSuccess so the view can handle this case apart from
     * an ordinary operatorSuccess.
     */
    public void addDeviceDir(Map params) {
        IGroupDetailView iGroupDetailView = getView();
        String dir = (String) params.get("dir");
        if (dir != null && dir.contains(AppConstant.GROUP_SPACE)) {
            params.put("type", 1);
        }
        iDetailModel.createFolder(params, new BaseDeviceObserver<Data>("GroupaddDeviceDir") {
            @Override
            public void onSuccess(Data entity) {
                if (entity.getRet() == 0) {
                    iGroupDetailView.addDeviceDirSuccess();
                } else {
                    iGroupDetailView.error(entity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iGroupDetailView.error(message);
            }
        });
    }

    /**
     * rarFile and jieyaFile share the plain Data handling used by renameFile.
     */
    public void rarFile(Map params) {
        IGroupDetailView iGroupDetailView = getView();
        iDetailModel.rarFile(params, new BaseDeviceObserver<Data>("GrouprarFile") {
            @Override
            public void onSuccess(Data entity) {
                if (entity.getRet() == 0) {
                    iGroupDetailView.operatorSuccess();
                } else {
                    iGroupDetailView.error(entity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iGroupDetailView.error(message);
            }
        });
    }

    public void jieyaFile(Map params) {
        IGroupDetailView iGroupDetailView = getView();
        iDetailModel.jieyaFile(params, new BaseDeviceObserver<Data>("GroupjieyaFile") {
            @Override
            public void onSuccess(Data entity) {
                if (entity.getRet() == 0) {
                    iGroupDetailView.operatorSuccess();
                } else {
                    iGroupDetailView.error(entity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iGroupDetailView.error(message);
            }
        });
    }

    public void downloadFiles(String string) {
        IGroupDetailView iGroupDetailView = getView();
        // addTask is called in doInBackground with the fixed LOCAL_DOWNLOAD_PATH as target, and
        // onPostExecute maps its result to the captured view.
        new AlxMultiTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return BreakPointDownloadManager.getInstance().addTask(string, AppConstant.LOCAL_DOWNLOAD_PATH);
            }

            @Override
            protected void onPostExecute(Boolean status) {
                super.onPostExecute(status);
                // status is unboxed here; true reports addDownloadTaskSuccess, and false reports
                // error without any server message.
                if (status) {
                    iGroupDetailView.addDownloadTaskSuccess();
                } else {
                    iGroupDetailView.error("");
                }
            }
        }.executeDependSDK();
    }

    public void refreshFile(Map params) {
        IGroupDetailView iGroupDetailView = getView();
        iDetailModel.refreshFile(params, new BaseDeviceObserver<DeviceFileEntity>("GrouprefreshFile") {
            @Override
            public void onSuccess(DeviceFileEntity entity) {
                // A non-zero ret and a transport failure are both ignored, so the view is told
                // only about a successful refresh.
                if (entity.getRet() == 0) {
                    iGroupDetailView.refreshFile(entity);
                }
            }

            @Override
            public void onFailed(String message, int code) {

            }
        });
    }

    public void shareFile(Map params) {
        IGroupDetailView iGroupDetailView = getView();
        // Sharing goes through CommonHttp with a BaseObserver, whose onSuccess carries code and
        // message separately instead of a Data entity; code 0 means success.
        new CommonHttp().createShareURL(params, new BaseObserver<ShareInfoEntity>("GroupshareFile") {
            @Override
            public void onSuccess(int code, String msg, ShareInfoEntity obj) {
                // A non-zero code sends msg from this same callback to error, not an errMsg read
                // from an entity.
                if (code == 0) {
                    iGroupDetailView.getShareSuccess(obj);
                } else {
                    iGroupDetailView.error(msg);
                }

            }

            @Override
            public void onFailed(String message, int code) {
                iGroupDetailView.error(message);
            }
        });
    }

    public void modifyShareValidity(String shareID, int days) {
        // No observer is passed, so the view is never told whether the change succeeded.
        new CommonHttp().modifyShareValidity(shareID, days);
    }

    /**
     * index and total let a caller spread one action over several calls: only a successful call
     * whose index equals total reports operatorSuccess, while any call with a non-zero ret reports
     * error. Example: with total 3, a success at index 1 or 2 is silent and a success at index 3
     * reports.
     */
    public void favoriteFiles(Map params, int index, int total) {
        IGroupDetailView iFileView = getView();
        // A FileModel is created through ObjectFactory on each call instead of being held in a
        // field.
        ObjectFactory.create(FileModel.class).favFiles(params, new BaseDeviceObserver<Data>("GroupfavoriteFiles") {
            @Override
            public void onSuccess(Data entity) {
                // The two branches exclude each other, so a successful call that is not the last
                // produces no view call at all.
                if (entity.getRet() == 0 && index == total) {
                    iFileView.operatorSuccess();
                } else if (entity.getRet() != 0) {
                    iFileView.error(entity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                // A transport failure reports error whatever the index, so several failing calls
                // can each report one.
                iFileView.error(message);
            }
        });
    }

    /**
     * Same index and total rule as favoriteFiles, applied to unFavFiles.
     */
    public void unFavFiles(Map params, int index, int total) {
        IGroupDetailView iFileView = getView();
        ObjectFactory.create(FileModel.class).unFavFiles(params, new BaseDeviceObserver<Data>("GroupunFavFiles") {
            @Override
            public void onSuccess(Data entity) {
                if (entity.getRet() == 0 && index == total) {
                    iFileView.operatorSuccess();
                } else if (entity.getRet() != 0) {
                    iFileView.error(entity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iFileView.error(message);
            }
        });
    }

    /**
     * Counts both upload and download rows with status 0 or 1 for AppConstant.USER_ID and
     * AppConstant.DEVICE_MAC, so a pending download alone also makes this true. Example: 0 uploads
     * and 2 downloads give 0 + 2, which is not 0, so the result is true.
     */
    public boolean hasUploadTask() {
        // The where clause uses placeholders, so the id and MAC are bound as arguments instead of
        // being pasted into the SQL text.
        int ucount = LitePal.where("(status=1 or status=0) and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileUploadEntity.class);
        int dcount = LitePal.where("(status=1 or status=0) and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileDownloadEntity.class);
        return ucount + dcount != 0;
    }
}
