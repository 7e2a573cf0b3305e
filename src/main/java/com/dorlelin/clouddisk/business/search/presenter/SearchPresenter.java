/*
 * Connects the search screen to the device. Most public methods read the current view, start one
 * request through ISearchModel, CommonHttp or a download task, and turn the answer into a view
 * callback. For model requests, a response with ret 0 goes to the view's success method, any other
 * ret goes to error with the response's errMsg, and a failed request goes to error with its
 * message. Deletion is split into batches of at most 200 files, sent one at a time, each started
 * from the previous batch's success callback. The only state kept is the model instance made in
 * the constructor.
 */
package com.dorlelin.clouddisk.business.search.presenter;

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
import com.dorlelin.clouddisk.business.search.model.SearchModel;
import com.dorlelin.clouddisk.business.search.model.interf.ISearchModel;
import com.dorlelin.clouddisk.business.search.view.ISearchView;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.task.presenter.BreakPointDownloadManager;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.service.AlxMultiTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPresenter extends BasePresenter<ISearchView> {

    /**
     * Obtained once in the constructor and shared by every request; its results arrive on the main
     * thread as arranged in SearchModel.
     */
    private ISearchModel iSearchModel;

    public SearchPresenter() {
        iSearchModel = ObjectFactory.create(SearchModel.class);
    }

    public void searchFile(Map param) {
        // The view is read once here and captured by the callback, so the answer goes to the view
        // present when the request started, not to one attached later.
        ISearchView iSearchView = getView();
        iSearchModel.searchFile(param, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("SearchsearchFile") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> data) {
                // The whole page entity is passed to the view, unlike getDeviceDir, which passes
                // only the page's files.
                if (data.getRet() == 0) {
                    iSearchView.getSearchFiles(data);
                } else {
                    iSearchView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                // Reached when the request itself fails, not when the device answers with a
                // nonzero ret; the message comes from BaseDeviceObserver.
                iSearchView.error(message);
            }
        });
    }

    public void favoriteFiles(Map param) {
        ISearchView iSearchView = getView();
        iSearchModel.favFiles(param, new BaseDeviceObserver<Data>("SearchfavoriteFiles") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSearchView.operatorSuccess();
                } else {
                    iSearchView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iSearchView.error(message);
            }
        });
    }

    public void unFavFiles(Map param) {
        ISearchView iSearchView = getView();
        iSearchModel.unFavFiles(param, new BaseDeviceObserver<Data>("SearchunFavFiles") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSearchView.operatorSuccess();
                } else {
                    iSearchView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iSearchView.error(message);
            }
        });
    }

    /**
     * 分批删除文件，每批最多 200 个
     *
     * @param fileArray 包含所有文件的列表
     * @param count     文件总数量
     */

    public void pagingDeleteFiles(List<Map> fileArray, int count) {

        // A new map is built for every batch, so label and userId are read again each time and no
        // fileList from an earlier batch is carried over.
        Map paramMap = new HashMap();
        paramMap.put("label", AppUtil.getDeviceBrand());
        paramMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        // count is the caller's total and stays the same for every batch, e.g. 450 for all three
        // batches of a 450-file delete.
        paramMap.put("count", count);
        // Example: 450 files give batches of 200, 200 and 50; exactly 200 files take the else
        // branch and are sent as one final batch.
        if(fileArray.size() > 200){
            // Copied out of subList because subList is a view backed by fileArray, and removing
            // from fileArray on the next line would make that view unusable.
            List<Map> selFolderFiles = new ArrayList<>(fileArray.subList(0, 200));
            // Shrinks the caller's list in place, so afterwards fileArray holds only the files not
            // yet sent.
            fileArray.removeAll(selFolderFiles);
            paramMap.put("fileList", selFolderFiles);
            // The remainder is handed to the callback, which calls pagingDeleteFiles with it only
            // after this batch returns ret 0.
            deleteFiles(paramMap, fileArray, count);
        }else {
            paramMap.put("fileList", fileArray);
            // A null remainder marks the last batch, so its success is reported to the view as
            // operatorSuccess.
            deleteFiles(paramMap, null, count);
        }
    }


    /**
     * Batches run one after another from the success callback. A batch with more to follow moves
     * on only when its ret is 0; otherwise, and for the last batch, the ret decides between
     * operatorSuccess and error.
     */
    private void deleteFiles(Map paramMap, List<Map> list, int count) {

        ISearchView iSearchView = getView();
        iSearchModel.deleteFiles(paramMap, new BaseDeviceObserver<Data>("SearchdeleteFiles") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0 && list != null && list.size() > 0){
                    pagingDeleteFiles(list, count);
                }else {
                    if (data.getRet() == 0) {
                        iSearchView.operatorSuccess();
                    } else {
                        iSearchView.error(data.getErrMsg());
                    }
                }
            }

            @Override
            public void onFailed(String message, int code) {
                // A failed request ends the chain: earlier batches were already accepted, and the
                // files still in list are never sent.
                iSearchView.error(message);
            }
        });
    }

    public void renameFile(Map param) {
        ISearchView iSearchView = getView();
        iSearchModel.renameFile(param, new BaseDeviceObserver<Data>("SearchrenameFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSearchView.operatorSuccess();
                } else {
                    iSearchView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iSearchView.error(message);
            }
        });
    }

    /**
     * Same ret and errMsg handling as renameFile; the model sends this request with cmdType
     * RENAME_FILES.
     */
    public void BatchName(Map param) {
        ISearchView iSearchView = getView();
        iSearchModel.BatchName(param, new BaseDeviceObserver<Data>("FileBatchName") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSearchView.operatorSuccess();
                } else {
                    iSearchView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iSearchView.error(message);
            }
        });
    }


    public void safeFile(Map param) {
        ISearchView iSearchView = getView();
        iSearchModel.safeFile(param, new BaseDeviceObserver<Data>("SearchsafeFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSearchView.operatorSuccess();
                } else {
                    iSearchView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iSearchView.error(message);
            }
        });
    }

    public void enjoyFile(Map param) {
        ISearchView iSearchView = getView();
        iSearchModel.enjoyFile(param, new BaseDeviceObserver<Data>("SearchenjoyFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSearchView.operatorSuccess();
                } else {
                    iSearchView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iSearchView.error(message);
            }
        });
    }

    public void moveFile(Map param) {
        ISearchView iSearchView = getView();
        iSearchModel.moveFile(param, new BaseDeviceObserver<Data>("SearchmoveFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSearchView.operatorSuccess();
                } else {
                    iSearchView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iSearchView.error(message);
            }
        });
    }

    public void copyFile(Map param) {
        ISearchView iSearchView = getView();
        iSearchModel.copyFile(param, new BaseDeviceObserver<Data>("SearchcopyFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSearchView.operatorSuccess();
                } else {
                    iSearchView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iSearchView.error(message);
            }
        });
    }

    public void rarFile(Map param) {
        ISearchView iSearchView = getView();
        iSearchModel.rarFile(param, new BaseDeviceObserver<Data>("SearchrarFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSearchView.operatorSuccess();
                } else {
                    iSearchView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iSearchView.error(message);
            }
        });
    }

    public void jieyaFile(Map param) {
        ISearchView iSearchView = getView();
        iSearchModel.jieyaFile(param, new BaseDeviceObserver<Data>("SearchjieyaFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSearchView.operatorSuccess();
                } else {
                    iSearchView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iSearchView.error(message);
            }
        });
    }

    public void getDeviceDir(Map param) {
        ISearchView iSearchView = getView();
        iSearchModel.getDeviceDir(param, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("SearchgetDeviceDir") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> data) {
                if (data.getRet() == 0) {
                    // Only the page's file list reaches the view, not the page entity itself.
                    iSearchView.getDeviceDir(data.getFiles());
                } else {
                    iSearchView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iSearchView.error(message);
            }
        });
    }

    public void addDeviceDir(Map param) {
        ISearchView iSearchView = getView();
        // Goes through ISearchModel.createFolder, and success is reported with addDeviceDirSuccess
        // rather than operatorSuccess.
        iSearchModel.createFolder(param, new BaseDeviceObserver<Data>("SearchaddDeviceDir") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSearchView.addDeviceDirSuccess();
                } else {
                    iSearchView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iSearchView.error(message);
            }
        });
    }

    public void downloadFiles(String value) {
        ISearchView iSearchView = getView();
        // addTask runs in doInBackground and its Boolean result is checked in onPostExecute; value
        // is passed to BreakPointDownloadManager unchanged, with LOCAL_FAV_PATH as the path
        // argument.
        new AlxMultiTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return BreakPointDownloadManager.getInstance().addTask(value, AppConstant.LOCAL_FAV_PATH);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // When addTask returns false, the view receives error with an empty message.
                if (aBoolean) {
                    iSearchView.addDownloadTaskSuccess();
                } else {
                    iSearchView.error("");
                }
            }
        }.executeDependSDK();
    }

    public void getSpaceList(Map param) {
        ISearchView iSearchView = getView();
        iSearchModel.getSpaceList(param, new BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>>("SearchgetSpaceList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceSharedEntity> data) {
                if (data.getRet() == 0) {
                    // The whole shared page is passed to getSpageList.
                    iSearchView.getSpageList(data);
                } else {
                    iSearchView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iSearchView.error(message);
            }
        });
    }
    /**
     * 文件分享，生成分享链接
     */
    public void shareFile(Map map) {
        ISearchView iSearchView = getView();
        // Uses CommonHttp with a BaseObserver, whose onSuccess receives retCode and message
        // separately instead of a Data object, so a nonzero retCode is shown with that message.
        new CommonHttp().createShareURL(map, new BaseObserver<ShareInfoEntity>("SearchshareFile") {
            @Override
            public void onSuccess(int retCode, String message, ShareInfoEntity data) {
                if (retCode == 0) {
                    iSearchView.getShareSuccess(data);
                } else {
                    iSearchView.error(message);
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iSearchView.error(message);
            }
        });
    }

    public void modifyShareValidity (String shareId, int validity) {
        // No observer is passed and the view is not called here, so this method tells the screen
        // nothing about whether the change succeeded.
        new CommonHttp().modifyShareValidity(shareId, validity);
    }
}
