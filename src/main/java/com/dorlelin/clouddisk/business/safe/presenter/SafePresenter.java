/*
 * Presenter for the safe screens: each public method hands a request map to the model or to
 * CommonHttp and turns the reply into one ISafeView callback. Device replies carry a ret field
 * where 0 means success. Any other ret, or a transport failure, goes to view.error with the server
 * or transport message. Deletion is the one chained flow: it sends at most 200 entries per request
 * and starts the next batch from the previous success callback. Download queuing runs through an
 * AlxMultiTask, and the two pending-task checks query LitePal directly and return at once.
 */
package com.dorlelin.clouddisk.business.safe.presenter;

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
import com.dorlelin.clouddisk.business.safe.model.SafeModel;
import com.dorlelin.clouddisk.business.safe.model.interf.ISafeModel;
import com.dorlelin.clouddisk.business.safe.view.ISafeView;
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

public class SafePresenter extends BasePresenter<ISafeView> {
    /**
     * Created once in the constructor through ObjectFactory and shared by every request this
     * presenter sends; addDeviceDir reuses its createFolder operation.
     */
    private ISafeModel iSafaModel;

    public SafePresenter() {
        iSafaModel = ObjectFactory.create(SafeModel.class);
    }

    public void getSafeList(Map params) {
        // The view is read once before the request, and each callback reports to that instance;
        // every method below follows the same pattern.
        ISafeView iSafeView = getView();
        iSafaModel.getSafeList(params, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>
                ("SafegetSafeList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> data) {
                // Only a ret of 0 hands the page to the view, and the page goes over whole, unlike
                // getDeviceDir, which passes just its file list.
                if (data.getRet() == 0) {
                    iSafeView.getSafeList(data);
                } else {
                    iSafeView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                // Transport failures pass the observer's error string straight to the view. The
                // code argument is ignored here and in every other onFailed below except
                // refreshFile's, which drops both.
                iSafeView.error(error);
            }
        });
    }

    /**
     * Same flow as getSafeList, but a successful page goes to the view's getFileList callback.
     */
    public void getFileList(Map params) {
        ISafeView iSafeView = getView();
        iSafaModel.getFileList(params, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>
                ("SafegetFileList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> data) {
                if (data.getRet() == 0) {
                    iSafeView.getFileList(data);
                } else {
                    iSafeView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }

    /**
     * 收藏文件
     *
     * @param params
     */
    public void favoriteFiles(Map params, final int index, int total) {
        ISafeView iSafeView = getView();
        iSafaModel.favFiles(params, new BaseDeviceObserver<Data>("SafefavoriteFiles") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    // Callers sending one request per item pass a running index and the count.
                    // Only the reply whose index equals total raises operatorSuccess; with total
                    // 3, the replies for index 1 and 2 stay silent even on success. Every nonzero
                    // ret or failure still reports an error, so one batch can yield several error
                    // calls.
                    if (index == total) {
                        iSafeView.operatorSuccess();
                    }
                } else {
                    iSafeView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }

    /**
     * 取消收藏文件
     *
     * @param params
     */
    public void unFavFiles(Map params, final int index, int total) {
        ISafeView iSafeView = getView();
        iSafaModel.unFavFiles(params, new BaseDeviceObserver<Data>("SafeunFavFiles") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    // Same index/total rule as favoriteFiles: success is signalled only by the
                    // request whose index equals total.
                    if (index == total) {
                        iSafeView.operatorSuccess();
                    }
                } else {
                    iSafeView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }


    /**
     * 删除列表迭代
     *
     * @param list
     * @param totalSize
     */
    public void pagingDeleteFiles(List<Map> list, int totalSize) {
        // A fresh map is built for every batch, so label and userId are read again each time, and
        // count always carries the original total, not the batch size.
        Map map = new HashMap<>();
        map.put("label", AppUtil.getDeviceBrand());
        map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        map.put("count", totalSize);
        // A list of 200 or fewer entries goes out in one request with no continuation. Example:
        // 450 entries send 200 and keep 250, then send 200 and keep 50, then send the final 50
        // with a null continuation, whose ret 0 triggers deleteSuccess.
        if (list.size() > 200) {
            // The first 200 are copied out of the subList view, because removing them from the
            // backing list would invalidate that view before the request is sent.
            ArrayList<Map> subList = new ArrayList<>(list.subList(0, 200));
            // This mutates the caller's list, which becomes the remaining work. removeAll drops
            // every map equal to one in the batch, so equal entries past index 200 leave with it.
            list.removeAll(subList);
            map.put("fileList", subList);
            // The shortened list goes along to deleteFiles, whose success callback calls back into
            // this method for the next batch.
            deleteFiles(map, list, totalSize);
        } else {
            // Here the list itself, not a copy, becomes the request's fileList.
            map.put("fileList", list);
            deleteFiles(map, null, totalSize);
        }
    }

    /**
     * 删除文件
     *
     * @param params
     */
    private void deleteFiles(Map params, final List<Map> list, final int totalSize) {
        // list holds the work still pending after this batch, or null for the last one; totalSize
        // is only forwarded so later batches keep the same count.
        ISafeView iSafeView = getView();
        iSafaModel.deleteFiles(params, new BaseDeviceObserver<Data>("SafedeleteFiles") {
            @Override
            public void onSuccess(Data data) {
                // The next batch is sent only after the previous request succeeds at the transport
                // level with ret 0. A nonzero ret on any batch reports error and ends the chain.
                // deleteSuccess is reported only when the last batch returns ret 0. onFailed ends
                // the chain, and later batches are never sent.
                if (data.getRet() == 0 && list != null && list.size() > 0) {
                    pagingDeleteFiles(list, totalSize);
                } else {
                    if (data.getRet() == 0) {
                        iSafeView.deleteSuccess();
                    } else {
                        iSafeView.error(data.getErrMsg());
                    }
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }


    /**
     * 批量重命名文件
     *
     * @param params
     */
    public void BatchName(Map params) {
        ISafeView iSafeView = getView();
        iSafaModel.BatchName(params, new BaseDeviceObserver<Data>("SafeBatchName") {
            @Override
            public void onSuccess(Data data) {
                // Batch rename, rename, safe, share, folder, move, copy, archive and extract all
                // share this shape: ret 0 raises the general operatorSuccess callback, so the
                // callback alone doesn't tell the view which operation finished.
                if (data.getRet() == 0) {
                    iSafeView.operatorSuccess();
                } else {
                    iSafeView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }

    /**
     * 重命名文件
     *
     * @param params
     */
    public void renameFile(Map params) {
        ISafeView iSafeView = getView();
        iSafaModel.renameFile(params, new BaseDeviceObserver<Data>("SaferenameFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSafeView.operatorSuccess();
                } else {
                    iSafeView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }

    /**
     * 设置保险箱文件
     *
     * @param params
     */
    public void safeFile(Map params) {
        ISafeView iSafeView = getView();
        iSafaModel.safeFile(params, new BaseDeviceObserver<Data>("SafesafeFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSafeView.operatorSuccess();
                } else {
                    iSafeView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }

    /**
     * 文件分享公有和私有操作
     *
     * @param params
     */
    public void enjoyFile(Map params) {
        ISafeView iSafeView = getView();
        iSafaModel.enjoyFile(params, new BaseDeviceObserver<Data>("SafeenjoyFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSafeView.operatorSuccess();
                } else {
                    iSafeView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }

    /**
     * 新建文件夹
     *
     * @param params
     */
    public void createFolder(Map params) {
        ISafeView iSafeView = getView();
        // Reports operatorSuccess; addDeviceDir sends the same model call but reports
        // addDeviceDirSuccess instead.
        iSafaModel.createFolder(params, new BaseDeviceObserver<Data>("SafecreateFolder") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSafeView.operatorSuccess();
                } else {
                    iSafeView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }

    /**
     * 移动文件
     *
     * @param params
     */
    public void moveFile(Map params) {
        ISafeView iSafeView = getView();
        iSafaModel.moveFile(params, new BaseDeviceObserver<Data>("SafemoveFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSafeView.operatorSuccess();
                } else {
                    iSafeView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }

    /**
     * 复制文件
     *
     * @param params
     */
    public void copyFile(Map params) {
        ISafeView iSafeView = getView();
        iSafaModel.copyFile(params, new BaseDeviceObserver<Data>("SafecopyFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSafeView.operatorSuccess();
                } else {
                    iSafeView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }

    /**
     * 获取目录
     *
     * @param params
     */
    public void getDeviceDir(Map params) {
        ISafeView iSafeView = getView();
        iSafaModel.getDeviceDir(params, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>
                ("SafegetDeviceDir") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> data) {
                if (data.getRet() == 0) {
                    // Only the entity's file list reaches the view, not the page wrapper.
                    iSafeView.getDeviceDir(data.getFiles());
                } else {
                    iSafeView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }

    /**
     * 新增目录
     *
     * @param params
     */
    public void addDeviceDir(Map params) {
        ISafeView iSafeView = getView();
        // This uses the model's createFolder request, like createFolder does, so the two differ
        // only in which view callback follows a ret 0 reply.
        iSafaModel.createFolder(params, new BaseDeviceObserver<Data>("SafeaddDeviceDir") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSafeView.addDeviceDirSuccess();
                } else {
                    iSafeView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }

    /**
     * 文件压缩
     *
     * @param params
     */
    public void rarFile(Map params) {
        ISafeView iSafeView = getView();
        iSafaModel.rarFile(params, new BaseDeviceObserver<Data>("SaferarFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSafeView.operatorSuccess();
                } else {
                    iSafeView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }

    /**
     * 文件解压
     *
     * @param params
     */
    public void jieyaFile(Map params) {
        ISafeView iSafeView = getView();
        iSafaModel.jieyaFile(params, new BaseDeviceObserver<Data>("SafejieyaFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSafeView.operatorSuccess();
                } else {
                    iSafeView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }

    /**
     * 重置保险箱密码
     *
     * @param params
     */
    public void resetPW(Map params) {
        ISafeView iSafeView = getView();
        iSafaModel.resetPW(params, new BaseDeviceObserver<Data>("SaferesetPW") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    // A successful reset has its own view callback, unlike the file operations
                    // that share operatorSuccess.
                    iSafeView.resetPwSuccess();
                } else {
                    iSafeView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }

    /**
     * 创建下载任务
     *
     * @param value
     */
    public void downloadFiles(final String value) {
        ISafeView iSafeView = getView();
        // A new AlxMultiTask is created for each call and given an empty Void array, because
        // doInBackground reads no parameters.
        new AlxMultiTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... param) {
                // addTask runs in doInBackground and queues value for download into
                // AppConstant.LOCAL_SAFE_PATH; the Boolean it returns arrives below as status.
                return BreakPointDownloadManager.getInstance().addTask(value, AppConstant
                        .LOCAL_SAFE_PATH);
            }

            @Override
            protected void onPostExecute(Boolean status) {
                super.onPostExecute(status);
                if (status) {
                    iSafeView.addDownloadTaskSuccess();
                } else {
                    // A false result reports an error with an empty message, so the view receives
                    // no text from here to show.
                    iSafeView.error("");
                }
            }
        }.executeDependSDK(new Void[0]);
    }

    public void getSpaceList(Map params) {
        ISafeView iSafeView = getView();
        iSafaModel.getSpaceList(params, new BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>>
                ("SafegetSpaceList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceSharedEntity> data) {
                if (data.getRet() == 0) {
                    // Successful pages go to the view method spelled getSpageList.
                    iSafeView.getSpageList(data);
                } else {
                    iSafeView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }


    public void refreshFile(Map params) {
        ISafeView iSafeView = getView();
        iSafaModel.refreshFile(params, new BaseDeviceObserver<DeviceFileEntity>("SaferefreshFile") {
            @Override
            public void onSuccess(DeviceFileEntity data) {
                // A nonzero ret is dropped without telling the view, and onFailed below is empty,
                // so a failed refresh produces no view callback at all.
                if (data.getRet() == 0) {
                    iSafeView.refreshFile(data);
                }
            }

            @Override
            public void onFailed(String error, int code) {
            }
        });
    }

    public void shareFile(Map params) {
        ISafeView iSafeView = getView();
        // A new CommonHttp is created per call. Its BaseObserver passes code and message as
        // separate arguments, and code 0 hands the ShareInfoEntity to the view.
        new CommonHttp().createShareURL(params, new BaseObserver<ShareInfoEntity>("SafeshareFile") {
            @Override
            public void onSuccess(int code, String message, ShareInfoEntity data) {
                if (code == 0) {
                    iSafeView.getShareSuccess(data);
                } else {
                    iSafeView.error(message);
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }

    public void getVerifyCode(Map params) {
        ISafeView iSafeView = getView();
        // Same code/message contract as shareFile, but success carries no data, only
        // getVerifySuccess.
        new CommonHttp().getVerifyCode(params, new BaseObserver<Object>("SafegetVerifyCode") {
            @Override
            public void onSuccess(int code, String message, Object data) {
                if (code == 0) {
                    iSafeView.getVerifySuccess();
                } else {
                    iSafeView.error(message);
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }

    public void checkVerifyCode(String verifyCode, String phone) {
        ISafeView iSafeView = getView();
        // The code and phone go in as separate arguments rather than a map; code 0 raises
        // checkSuccess.
        new CommonHttp().checkVerifyCode(verifyCode, phone, new BaseObserver<Object>("SafecheckVerifyCode") {
            @Override
            public void onSuccess(int code, String message, Object data) {
                if (code == 0) {
                    iSafeView.checkSuccess();
                } else {
                    iSafeView.error(message);
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSafeView.error(error);
            }
        });
    }

    public void modifyShareValidity(String shareCode, int countDown) {
        // Fire-and-forget: no observer is passed, and the view is never told the outcome.
        new CommonHttp().modifyShareValidity(shareCode, countDown);
    }

    public boolean hasUploadTask() {
        // Counts FileUploadEntity rows with status 0 or 1 for the current user and device. The
        // parentheses matter because SQL binds AND before OR; without them, a status=1 row of any
        // user would count. The query runs synchronously on the calling thread.
        return LitePal.where("(status=1 or status=0) and userId=? and deviceMac=?",
                AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileUploadEntity.class) != 0;
    }

    public boolean hasdownloadTask() {
        // Counts FileDownloadEntity rows with status below 2 for the current user and device, the
        // same filter shape as hasUploadTask but with no OR.
        return LitePal.where("status<2 and userId=? and deviceMac=?",
                AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileDownloadEntity.class) != 0;
    }
}
