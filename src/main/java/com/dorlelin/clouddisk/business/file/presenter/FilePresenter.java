/*
 * Turns user file actions into device requests and reports each outcome to an IFileView. Most
 * methods fetch the current view and pass the caller's map to the FileModel. A reply with ret 0
 * counts as success, while any other ret, or a transport failure, is shown as an error with its
 * message. Batch favoriting reports success only on the last request, and deletion goes out in
 * chunks of 200 sent one after another. Downloads, share links and the upload check go to other
 * helpers instead of the model.
 */
package com.dorlelin.clouddisk.business.file.presenter;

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
import com.dorlelin.clouddisk.business.file.model.interf.IFileModel;
import com.dorlelin.clouddisk.business.file.view.IFileView;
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

public class FilePresenter extends BasePresenter<IFileView> {

  /**
   * Created by ObjectFactory from FileModel; every device request in this class goes through it.
   */
  private IFileModel iFileModel;

  public FilePresenter() {
    iFileModel = ObjectFactory.create(FileModel.class);
  }

  public void getFileList(Map params) {
    // The view is read once here and captured by the callback, so the reply goes to the view
    // fetched at call time; nothing reads it again when the reply arrives.
    IFileView iFileView = getView();
    iFileModel.getFileList(params,
        new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("FilegetFileList") {
          @Override
          public void onSuccess(DevicePageEntity<DeviceFileEntity> data) {
            // ret 0 means the device did the work; any other ret is a device-level error whose
            // errMsg is shown. onFailed carries failures reported by BaseDeviceObserver itself.
            if (data.getRet() == 0) {
              iFileView.getFileList(data);
            } else {
              iFileView.error(data.getErrMsg());
            }
          }

          @Override
          public void onFailed(String errorMsg, int code) {
            iFileView.error(errorMsg);
          }
        });
  }

  /**
   * Called once for each file, and each call sends its own request. For example, with totalSize 3,
   * only the call passing index 3 triggers operatorSuccess; the other calls stay silent unless
   * they fail, and each failure shows its own error. Replies are asynchronous, so success may show
   * while other requests of the batch are still pending.
   */
  public void favoriteFiles(Map params, int index, int totalSize) {
    IFileView iFileView = getView();
    iFileModel.favFiles(params, new BaseDeviceObserver<Data>("FilefavoriteFiles") {
      @Override
      public void onSuccess(Data data) {
        if (data.getRet() == 0) {
          // only the last request of a batch reports success
          if (index == totalSize) {
            iFileView.operatorSuccess();
          }
        } else {
          iFileView.error(data.getErrMsg());
        }
      }

      @Override
      public void onFailed(String errorMsg, int code) {
        iFileView.error(errorMsg);
      }
    });
  }

  /**
   * Same batch rule as favoriteFiles: only the request whose index equals totalSize reports
   * success, and any failing request reports an error.
   */
  public void unFavFiles(Map params, int index, int totalSize) {
    IFileView iFileView = getView();
    iFileModel.unFavFiles(params, new BaseDeviceObserver<Data>("FileunFavFiles") {
      @Override
      public void onSuccess(Data data) {
        if (data.getRet() == 0) {
          // only the last request of a batch reports success
          if (index == totalSize) {
            iFileView.operatorSuccess();
          }
        } else {
          iFileView.error(data.getErrMsg());
        }
      }

      @Override
      public void onFailed(String errorMsg, int code) {
        iFileView.error(errorMsg);
      }
    });
  }

  /**
   * Sends at most 200 entries per request and chains the rest. For example, 450 entries go out as
   * 200, then 200, then 50. Each request carries the original totalSize as count, and
   * deleteSuccess fires only after the third request succeeds. deleteList is changed in place, so
   * the caller's list shrinks as chunks are taken.
   */
  public void pagingDeleteFiles(List<Map> deleteList, int totalSize) {
    Map map = new HashMap();
    // A fresh map is built for each chunk, so these fields are filled again on every round of the
    // chain.
    map.put("label", AppUtil.getDeviceBrand());
    map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
    map.put("count", totalSize);
    if (deleteList.size() > 200) {
      // Copied out of the subList view before removeAll changes deleteList, so the chunk stays
      // intact after the removal.
      List<Map> dataList = new ArrayList<>(deleteList.subList(0, 200));
      deleteList.removeAll(dataList);
      map.put("fileList", dataList);
      deleteFiles(map, deleteList, totalSize);
    } else {
      map.put("fileList", deleteList);
      // Passing null as the remainder marks this as the last chunk for the callback.
      deleteFiles(map, null, totalSize);
    }
  }

  /**
   * Private step of the chain; only pagingDeleteFiles calls it, passing the entries still to send
   * after this request.
   */
  private void deleteFiles(Map params, List<Map> deleteList, int totalSize) {
    IFileView iFileView = getView();
    iFileModel.deleteFiles(params, new BaseDeviceObserver<Data>("FiledeleteFiles") {
      @Override
      public void onSuccess(Data data) {
        // A nonzero ret on any chunk, or a transport failure, stops the chain and reports an
        // error. While entries remain, the next chunk is sent; deleteSuccess comes only after the
        // final chunk succeeds.
        if (data.getRet() != 0) {
          iFileView.error(data.getErrMsg());
        } else if (deleteList != null && deleteList.size() > 0) {
          pagingDeleteFiles(deleteList, totalSize);
        } else {
          iFileView.deleteSuccess();
        }
      }

      @Override
      public void onFailed(String errorMsg, int code) {
        iFileView.error(errorMsg);
      }
    });
  }

  public void renameFile(Map params) {
    IFileView iFileView = getView();
    iFileModel.renameFile(params, new BaseDeviceObserver<Data>("FilerenameFile") {
      @Override
      public void onSuccess(Data data) {
        if (data.getRet() == 0) {
          iFileView.operatorSuccess();
        } else {
          iFileView.error(data.getErrMsg());
        }
      }

      @Override
      public void onFailed(String errorMsg, int code) {
        iFileView.error(errorMsg);
      }
    });
  }

  /**
   * One request carries the whole batch rename, so success is reported once, with no index
   * counting as in favoriteFiles.
   */
  public void BatchName(Map params) {
    IFileView iFileView = getView();
    iFileModel.BatchName(params, new BaseDeviceObserver<Data>("FileBatchName") {
      @Override
      public void onSuccess(Data data) {
        if (data.getRet() == 0) {
          iFileView.operatorSuccess();
        } else {
          iFileView.error(data.getErrMsg());
        }
      }

      @Override
      public void onFailed(String errorMsg, int code) {
        iFileView.error(errorMsg);
      }
    });
  }

  public void safeFile(Map params) {
    IFileView iFileView = getView();
    iFileModel.safeFile(params, new BaseDeviceObserver<Data>("FilesafeFile") {
      @Override
      public void onSuccess(Data data) {
        if (data.getRet() == 0) {
          iFileView.operatorSuccess();
        } else {
          iFileView.error(data.getErrMsg());
        }
      }

      @Override
      public void onFailed(String errorMsg, int code) {
        iFileView.error(errorMsg);
      }
    });
  }

  public void enjoyFile(Map params) {
    IFileView iFileView = getView();
    iFileModel.enjoyFile(params, new BaseDeviceObserver<Data>("FileenjoyFile") {
      @Override
      public void onSuccess(Data data) {
        if (data.getRet() == 0) {
          iFileView.operatorSuccess();
        } else {
          iFileView.error(data.getErrMsg());
        }
      }

      @Override
      public void onFailed(String errorMsg, int code) {
        iFileView.error(errorMsg);
      }
    });
  }

  public void createFolder(Map params) {
    IFileView iFileView = getView();
    iFileModel.createFolder(params, new BaseDeviceObserver<Data>("FilecreateFolder") {
      @Override
      public void onSuccess(Data data) {
        if (data.getRet() == 0) {
          iFileView.operatorSuccess();
        } else {
          iFileView.error(data.getErrMsg());
        }
      }

      @Override
      public void onFailed(String errorMsg, int code) {
        iFileView.error(errorMsg);
      }
    });
  }

  public void moveFile(Map params) {
    IFileView iFileView = getView();
    iFileModel.moveFile(params, new BaseDeviceObserver<Data>("FilemoveFile") {
      @Override
      public void onSuccess(Data data) {
        if (data.getRet() == 0) {
          iFileView.operatorSuccess();
        } else {
          iFileView.error(data.getErrMsg());
        }
      }

      @Override
      public void onFailed(String errorMsg, int code) {
        iFileView.error(errorMsg);
      }
    });
  }

  public void copyFile(Map params) {
    IFileView iFileView = getView();
    iFileModel.copyFile(params, new BaseDeviceObserver<Data>("FilecopyFile") {
      @Override
      public void onSuccess(Data data) {
        if (data.getRet() == 0) {
          iFileView.operatorSuccess();
        } else {
          iFileView.error(data.getErrMsg());
        }
      }

      @Override
      public void onFailed(String errorMsg, int code) {
        iFileView.error(errorMsg);
      }
    });
  }

  public void getDeviceDir(Map params) {
    IFileView iFileView = getView();
    iFileModel.getDeviceDir(params,
        new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("FilegetDeviceDir") {
          @Override
          public void onSuccess(DevicePageEntity<DeviceDirEntity> data) {
            if (data.getRet() == 0) {
              // Only the page's file list reaches the view, not its paging fields.
              iFileView.getDeviceDir(data.getFiles());
            } else {
              iFileView.error(data.getErrMsg());
            }
          }

          @Override
          public void onFailed(String errorMsg, int code) {
            iFileView.error(errorMsg);
          }
        });
  }

  /**
   * Sends the same ADD_DIR request as createFolder, but success is reported through
   * addDeviceDirSuccess instead of operatorSuccess.
   */
  public void addDeviceDir(Map params) {
    IFileView iFileView = getView();
    iFileModel.createFolder(params,
        new BaseDeviceObserver<Data>("FileaddDeviceDir") {
          @Override
          public void onSuccess(Data data) {
            if (data.getRet() == 0) {
              iFileView.addDeviceDirSuccess();
            } else {
              iFileView.error(data.getErrMsg());
            }
          }

          @Override
          public void onFailed(String errorMsg, int code) {
            iFileView.error(errorMsg);
          }
        });
  }

  public void rarFile(Map params) {
    IFileView iFileView = getView();
    iFileModel.rarFile(params, new BaseDeviceObserver<Data>("FilerarFile") {
      @Override
      public void onSuccess(Data data) {
        if (data.getRet() == 0) {
          iFileView.operatorSuccess();
        } else {
          iFileView.error(data.getErrMsg());
        }
      }

      @Override
      public void onFailed(String errorMsg, int code) {
        iFileView.error(errorMsg);
      }
    });
  }

  public void jieyaFile(Map params) {
    IFileView iFileView = getView();
    iFileModel.jieyaFile(params, new BaseDeviceObserver<Data>("FilejieyaFile") {
      @Override
      public void onSuccess(Data data) {
        if (data.getRet() == 0) {
          iFileView.operatorSuccess();
        } else {
          iFileView.error(data.getErrMsg());
        }
      }

      @Override
      public void onFailed(String errorMsg, int code) {
        iFileView.error(errorMsg);
      }
    });
  }

  /**
   * Runs addTask on a background task and reports the result once it finishes; tran_ids is passed
   * unchanged to BreakPointDownloadManager together with the fixed local download path.
   */
  public void downloadFiles(String tran_ids) {
    IFileView iFileView = getView();
    new AlxMultiTask<Void, Void, Boolean>() {
      @Override
      protected Boolean doInBackground(Void... voids) {
        return BreakPointDownloadManager.getInstance()
            .addTask(tran_ids, AppConstant.LOCAL_DOWNLOAD_PATH);
      }

      @Override
      protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // When addTask returns false, the error is shown with an empty message because the manager
        // gives no reason.
        if (aBoolean) {
          iFileView.addDownloadTaskSuccess();
        } else {
          iFileView.error("");
        }
      }
    }.executeDependSDK();
  }

  public void getSpaceList(Map params) {
    IFileView iFileView = getView();
    iFileModel.getSpaceList(params, new BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>>(
        "FilegetSpaceList") {
      @Override
      public void onSuccess(DevicePageEntity<DeviceSharedEntity> data) {
        if (data.getRet() == 0) {
          // Passes the whole page, paging fields included, unlike getDeviceDir.
          iFileView.getSpageList(data);
        } else {
          iFileView.error(data.getErrMsg());
        }
      }

      @Override
      public void onFailed(String errorMsg, int code) {
        iFileView.error(errorMsg);
      }
    });
  }

  /**
   * Only a reply with ret 0 reaches the view; a nonzero ret or a failed request ends without a
   * view call.
   */
  public void refreshFile(Map params) {
    IFileView iFileView = getView();
    iFileModel.refreshFile(params, new BaseDeviceObserver<DeviceFileEntity>("FilerefreshFile") {
      @Override
      public void onSuccess(DeviceFileEntity data) {
        if (data.getRet() == 0) {
          iFileView.refreshFile(data);
        }
      }

      @Override
      public void onFailed(String errorMsg, int code) {
      }
    });
  }

  /**
   * Goes through CommonHttp, whose BaseObserver passes code and message directly; code 0 means
   * success.
   */
  public void shareFile(Map params) {
    IFileView iFileView = getView();
    CommonHttp commonHttp = new CommonHttp();
    commonHttp.createShareURL(params, new BaseObserver<ShareInfoEntity>("FileshareFile") {
      @Override
      public void onSuccess(int code, String msg, ShareInfoEntity data) {
        if (code == 0) {
          iFileView.getShareSuccess(data);
        } else {
          iFileView.error(msg);
        }
      }

      @Override
      public void onFailed(String errorMsg, int code) {
        iFileView.error(errorMsg);
      }
    });
  }

  /**
   * No observer is given, so the view hears nothing about the result.
   */
  public void modifyShareValidity(String shaId, int id) {
    CommonHttp commonHttp = new CommonHttp();
    commonHttp.modifyShareValidity(shaId, id);
  }

  /**
   * Returns true when the local database holds at least one FileUploadEntity row with status below
   * 2 for this user and device. The count runs on the calling thread. The user id here comes from
   * AppConstant.USER_ID, while pagingDeleteFiles reads it from SharedUtil.
   */
  public boolean hasUploadTask() {
    return LitePal.where(
        "status<2 and userId=? and deviceMac=?",
        AppConstant.USER_ID,
        AppConstant.DEVICE_MAC).count(FileUploadEntity.class) != 0;
  }
}
