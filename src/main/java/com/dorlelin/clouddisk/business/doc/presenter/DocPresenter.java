/*
 * Connects the document screen to the device model. Each public method reads the current view with
 * getView(), issues one request, and turns the reply into at most one view callback. A reply with
 * ret 0 triggers the matching success callback, any other ret passes the server's errMsg to error,
 * and a transport failure passes its message to error as well. Deletion is split into pages of 200
 * entries, sent one after another, and each page starts only after the previous one succeeds.
 * Download enqueueing goes through an AlxMultiTask, sharing goes through CommonHttp, and
 * hasUploadTask queries the local LitePal database.
 */
package com.dorlelin.clouddisk.business.doc.presenter;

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
import com.dorlelin.clouddisk.business.doc.model.DocModel;
import com.dorlelin.clouddisk.business.doc.model.interf.IDocModel;
import com.dorlelin.clouddisk.business.doc.view.IDocView;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.task.presenter.BreakPointDownloadManager;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.service.AlxMultiTask;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class DocPresenter extends BasePresenter<IDocView> {

    /**
     * Created through ObjectFactory in the constructor and used for every device request except
     * sharing and download.
     */
    private IDocModel iDocModel;

    public DocPresenter() {
        iDocModel = ObjectFactory.create(DocModel.class);
    }

    public void getDocList(Map params) {
        // The view is read once here and captured by the callback, so the reply goes to the view
        // that was attached when the request started, even if the reply arrives later.
        IDocView iDocView = getView();
        iDocModel.getDocList(params, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("Doc_getDocList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> docFileEntity) {
                // On ret 0 the whole page object goes to the view, not just its entries.
                if (docFileEntity.getRet() == 0) {
                    iDocView.getDocList(docFileEntity);
                } else {
                    iDocView.error(docFileEntity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int netType) {
                iDocView.error(errMsg);
            }
        });


    }

    public void favoriteFiles(Map params, int index, int num) {
        IDocView iDocView = getView();
        iDocModel.favoriteFiles(params, new BaseDeviceObserver<Data>("Doc_favoriteFiles") {
            @Override
            public void onSuccess(Data baseDeviceEntity) {
                if (baseDeviceEntity.getRet() == 0) {
                    // index and num are compared only for equality. The request whose index equals
                    // num reports operatorSuccess, the others stay silent on success, and a
                    // failure from any of them reports error. With num 3, the calls with index 1
                    // and 2 say nothing on success and index 3 notifies, whatever order the
                    // replies arrive in.
                    if (index == num) {
                        iDocView.operatorSuccess();
                    }
                } else {
                    iDocView.error(baseDeviceEntity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int netType) {
                iDocView.error(errMsg);
            }
        });

    }

    public void unFavFiles(Map params, int index, int num) {
        IDocView iDocView = getView();
        iDocModel.unFavFiles(params, new BaseDeviceObserver<Data>("Doc_unFavFiles") {
            @Override
            public void onSuccess(Data baseDeviceEntity) {
                if (baseDeviceEntity.getRet() == 0) {
                    // Same index/num rule as favoriteFiles.
                    if (index == num) {
                        iDocView.operatorSuccess();
                    }
                } else {
                    iDocView.error(baseDeviceEntity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int netType) {
                iDocView.error(errMsg);
            }
        });
    }

    /**
     * Sends the first page of at most step entries and leaves the rest in deleteList, where the
     * success callback picks them up. For example, 450 entries send 200 and keep 250, then 200 and
     * keep 50, then the final 50 with a null remainder, and that last success calls deleteSuccess.
     * An empty list is sent as one empty page. The count field carries fileSize on every page, not
     * the page length.
     */
    public void pagingDeleteFiles(List<Map> deleteList, int fileSize) {
        final int step = 200;
        // A fresh map is built for each page, so each request carries only its own fileList; label
        // and userId are read again for every page.
        Map params = new HashMap();
        params.put("label", AppUtil.getDeviceBrand());
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        params.put("count", fileSize);
        if (deleteList.size() > step) {
            // Copied so that this page stays intact after deleteList is trimmed below.
            List<Map> currentList = new ArrayList<Map>(deleteList.subList(0, step));
            // removeAll deletes every entry equal to one in the page, not only the first step
            // positions, so a later duplicate of a sent entry is dropped too. The caller's list
            // shrinks in place.
            deleteList.removeAll(currentList);

            params.put("fileList", currentList);
            deleteFiles(params, deleteList, fileSize);
        } else {
            // The last page sends the caller's own list object, not a copy.
            params.put("fileList", deleteList);
            deleteFiles(params, null, fileSize);
        }
    }

    /**
     * deleteList holds the entries still to send after this page, or null for the last page; the
     * callback uses it to decide whether to continue.
     */
    private void deleteFiles(Map params, List<Map> deleteList, int fileSize) {
        IDocView iDocView = getView();
        iDocModel.deleteFiles(params, new BaseDeviceObserver<Data>("Doc_deleteFiles") {
            @Override
            public void onSuccess(Data baseDeviceEntity) {
                // A non-zero ret on any page ends the chain and is reported as an error. While
                // pages remain, the next one is sent straight away. Only a successful final page
                // reports deleteSuccess.
                if (baseDeviceEntity.getRet() != 0) {
                    iDocView.error(baseDeviceEntity.getErrMsg());
                } else if (deleteList != null && deleteList.size() > 0) {
                    // Called from the observer, which runs on the main thread, so the next page is
                    // built there and sent again through the model.
                    pagingDeleteFiles(deleteList, fileSize);
                } else {
                    iDocView.deleteSuccess();
                }
            }

            @Override
            public void onFailed(String errMsg, int netType) {
                iDocView.error(errMsg);
            }
        });

    }

    public void renameFile(Map params) {
        IDocView iDocView = getView();
        iDocModel.renameFile(params, new BaseDeviceObserver<Data>("Doc_renameFile") {
            @Override
            public void onSuccess(Data baseDeviceEntity) {
                if (baseDeviceEntity.getRet() == 0) {
                    iDocView.operatorSuccess();
                } else {
                    iDocView.error(baseDeviceEntity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int netType) {
                iDocView.error(errMsg);
            }
        });
    }

    public void BatchName(Map params) {
        IDocView iDocView = getView();
        iDocModel.BatchName(params, new BaseDeviceObserver<Data>("Doc_BatchName") {
            @Override
            public void onSuccess(Data baseDeviceEntity) {
                if (baseDeviceEntity.getRet() == 0) {
                    iDocView.operatorSuccess();
                } else {
                    iDocView.error(baseDeviceEntity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int netType) {
                iDocView.error(errMsg);
            }
        });
    }

    public void safeFile(Map params) {
        IDocView iDocView = getView();
        iDocModel.safeFile(params, new BaseDeviceObserver<Data>("Doc_safeFile") {
            @Override
            public void onSuccess(Data baseDeviceEntity) {
                if (baseDeviceEntity.getRet() == 0) {
                    iDocView.operatorSuccess();
                } else {
                    iDocView.error(baseDeviceEntity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int netType) {
                iDocView.error(errMsg);
            }
        });
    }

    public void enjoyFile(Map params) {
        IDocView iDocView = getView();
        iDocModel.enjoyFile(params, new BaseDeviceObserver<Data>("Doc_enjoyFile") {
            @Override
            public void onSuccess(Data baseDeviceEntity) {
                if (baseDeviceEntity.getRet() == 0) {
                    iDocView.operatorSuccess();
                } else {
                    iDocView.error(baseDeviceEntity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int netType) {
                iDocView.error(errMsg);
            }
        });
    }

    /**
     * Enqueues a download of path into AppConstant.LOCAL_DOC_PATH. addTask is called from
     * doInBackground of an AlxMultiTask, and its boolean result is handled in onPostExecute.
     */
    public void downloadFiles(String path) {
        IDocView iDocView = getView();
        new AlxMultiTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return BreakPointDownloadManager.getInstance().addTask(path, AppConstant.LOCAL_DOC_PATH);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // A false result reports error with an empty message, so the view receives no text
                // to show.
                if (result) {
                    iDocView.addDownloadTaskSuccess();
                } else {
                    iDocView.error("");
                }
            }
        }.executeDependSDK();
    }

    public void getSpaceList(Map params) {
        IDocView iDocView = getView();
        iDocModel.getSpaceList(params, new BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>>("Doc_getSpaceList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceSharedEntity> baseDeviceEntity) {
                if (baseDeviceEntity.getRet() == 0) {
                    iDocView.getSpageList(baseDeviceEntity);
                } else {
                    iDocView.error(baseDeviceEntity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int netType) {
                iDocView.error(errMsg);
            }
        });

    }

    public void getDeviceDir(Map params) {
        IDocView iDocView = getView();
        iDocModel.getDeviceDir(params, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("Doc_getDeviceDir") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> baseDeviceEntity) {
                if (baseDeviceEntity.getRet() == 0) {
                    // Only the entry list from the page is passed on, unlike getDocList and
                    // getSpaceList, which pass the whole page.
                    iDocView.getDeviceDir(baseDeviceEntity.getFiles());
                } else {
                    iDocView.error(baseDeviceEntity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int netType) {
                iDocView.error(errMsg);
            }
        });
    }

    /**
     * Uses the model's createFolder, which sends ADD_DIR; success is reported through
     * addDeviceDirSuccess rather than operatorSuccess.
     */
    public void addDeviceDir(Map map) {
        IDocView iDocView = getView();
        iDocModel.createFolder(map, new BaseDeviceObserver<Data>("Doc_addDeviceDir") {
            @Override
            public void onSuccess(Data baseDeviceEntity) {
                if (baseDeviceEntity.getRet() == 0) {
                    iDocView.addDeviceDirSuccess();
                } else {
                    iDocView.error(baseDeviceEntity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int netType) {
                iDocView.error(errMsg);
            }
        });
    }

    public void moveFile(Map params) {
        IDocView iDocView = getView();
        iDocModel.moveFile(params, new BaseDeviceObserver<Data>("Doc_moveFile") {
            @Override
            public void onSuccess(Data baseDeviceEntity) {
                if (baseDeviceEntity.getRet() == 0) {
                    iDocView.operatorSuccess();
                } else {
                    iDocView.error(baseDeviceEntity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int netType) {
                iDocView.error(errMsg);
            }
        });

    }


    public void shareFile(Map params) {
        IDocView iDocView = getView();
        // Sharing bypasses the model and builds a new CommonHttp for each call; its BaseObserver
        // receives ret, msg and data separately instead of a Data object.
        new CommonHttp().createShareURL(params, new BaseObserver<ShareInfoEntity>("Doc_shareFile") {
            @Override
            public void onSuccess(int ret, String msg, ShareInfoEntity data) {
                if (ret == 0) {
                    iDocView.getShareSuccess(data);
                } else {
                    iDocView.error(msg);
                }
            }

            @Override
            public void onFailed(String errMsg, int netType) {
                iDocView.error(errMsg);
            }
        });

    }

    /**
     * Fire and forget: no observer is passed, and the view is never told the outcome.
     */
    public void modifyShareValidity(String shareId, int validity) {
        new CommonHttp().modifyShareValidity(shareId, validity);
    }


    //判断是否存在未完成的上传任务
    public boolean hasUploadTask() {
        //有上传任务时不能重复提交
        int count = LitePal.where("type=4 and (status=1 or status=0) and uploadFrom=? and userId=? and deviceMac=?", "DocFragment", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileUploadEntity.class);
        // Any matching row counts. The placeholders are bound in order to DocFragment,
        // AppConstant.USER_ID and AppConstant.DEVICE_MAC, so only rows for this uploadFrom, user
        // and device are counted. The query runs on the calling thread.
        if (count != 0) {
            return true;
        }
        return false;
    }
}
