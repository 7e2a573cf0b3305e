/*
 * Connects an audio file screen to the device model. Each public method forwards a parameter map
 * to the model, or to CommonHttp, the download manager or the local database, and turns the reply
 * into one call on the view. A reply counts as success only when its ret is 0. Any other ret sends
 * its errMsg to the view's error, and a transport failure sends its message there too. Deletion is
 * the one multi-step flow: pagingDeleteFiles cuts the file list into batches of at most 200, and
 * deleteFiles sends the next batch only after a successful reply, so batches go out one after
 * another.
 */
package com.dorlelin.clouddisk.business.audio.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.business.audio.model.AudioModel;
import com.dorlelin.clouddisk.business.audio.model.interf.IAudioModel;
import com.dorlelin.clouddisk.business.audio.view.IAudioView;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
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

public class AudioPresenter extends BasePresenter<IAudioView> {

    /**
     * One model instance, created with the presenter, serves every request this presenter makes.
     */
    private IAudioModel iAudioModel = ObjectFactory.create(AudioModel.class);
    public void getAudioList(Map map) {
        // The view is read once and kept by the callback, so the reply goes to the view returned
        // when the request was made.
        IAudioView iAudioView = getView();
        iAudioModel.getAudioList(map,new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("audiogetAudioList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> data) {
                if(data.getRet()==0){
                    iAudioView.getAudioList(data);
                }else{
                    iAudioView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errorMessageId) {
                iAudioView.error(msg);
            }
        });
    }
    /**
     * i and size let a caller send one request per file and still get a single operatorSuccess.
     * Only the request whose i equals size reports success: calls with i = 1, 2, 3 and size 3
     * report once, from the third. Every request reports its own error, so several errors can
     * reach the view.
     */
    public void favoriteFiles(Map map,int i,int size) {
        IAudioView iAudioView = getView();
        iAudioModel.favoriteFiles(map,new BaseDeviceObserver<Data>("audiofavoriteFiles") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet()==0){
                    if(i==size)
                        iAudioView.operatorSuccess();
                }else{
                    iAudioView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errorMessageId) {
                iAudioView.error(msg);
            }
        });
    }
    /**
     * Same i and size rule as favoriteFiles: only the request with i equal to size calls
     * operatorSuccess.
     */
    public void unFavFiles(Map map,int i,int size) {
        IAudioView iAudioView = getView();
        iAudioModel.unFavFiles(map,new BaseDeviceObserver<Data>("audiounFavFiles") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet()==0){
                    if(i==size)
                        iAudioView.operatorSuccess();
                }else{
                    iAudioView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errorMessageId) {
                iAudioView.error(msg);
            }
        });
    }

    /**
     * Builds one request for at most the first 200 entries, and count always carries sumSize, the
     * overall total, not the batch size. For 450 entries the requests send 200, then 200, then 50,
     * and only the last passes null as the remainder. An empty list still sends one request, with
     * an empty fileList.
     */
    public void pagingDeleteFiles(List<Map> list,int sumSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("label", AppUtil.getDeviceBrand());
        params.put("count", sumSize);
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        if (list.size() > 200) {
            // The batch is copied out of the subList view before removeAll changes list, because a
            // subList view is invalid once its backing list is structurally modified.
            List<Map> tempList = new ArrayList<>(list.subList(0, 200));
            // This changes the caller's list in place. removeAll drops every entry equal to one in
            // the batch, so an equal duplicate later in the list is dropped as well.
            list.removeAll(tempList);
            params.put("fileList", tempList);
            deleteFiles(params,list,sumSize);
        } else {
            params.put("fileList", list);
            // A null remainder marks this batch as the last one, so a successful reply ends the
            // chain with deleteSuccess.
            deleteFiles(params,null,sumSize);
        }
    }

    /**
     * list is the remainder still to be deleted, or null when map holds the last batch.
     */
    private void deleteFiles(Map map,List<Map> list,int sumSize) {
        IAudioView iAudioView = getView();
        iAudioModel.deleteFiles(map,new BaseDeviceObserver<Data>("audiodeleteFiles") {
            @Override
            public void onSuccess(Data data) {
                // While entries remain, the next batch is sent only if this batch's ret is 0.
                // A non-zero ret at any batch ends the chain with error, and onFailed
                // ends the chain.
                if (data.getRet() == 0 && null != list && list.size() > 0) {
                    pagingDeleteFiles(list,sumSize);
                } else {
                    if (data.getRet() == 0) {
                        // Reached only after the final batch, so the view gets one deleteSuccess
                        // for the whole deletion.
                        iAudioView.deleteSuccess();
                    } else {
                        iAudioView.error(data.getErrMsg());
                    }
                }
            }

            @Override
            public void onFailed(String msg, int errorMessageId) {
                iAudioView.error(msg);
            }
        });

    }

    public void renameFile(Map map) {
        IAudioView iAudioView = getView();
        iAudioModel.renameFile(map, new BaseDeviceObserver<Data>("audiorenameFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iAudioView.operatorSuccess();
                } else {
                    iAudioView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errorMessageId) {
                iAudioView.error(msg);
            }
        });
    }

    /**
     * Rename, batch rename, safe, enjoy and move all report the same way: operatorSuccess when ret
     * is 0, otherwise the errMsg.
     */
    public void BatchName(Map map) {
        IAudioView iAudioView = getView();
        iAudioModel.BatchName(map, new BaseDeviceObserver<Data>("audioBatchName") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iAudioView.operatorSuccess();
                } else {
                    iAudioView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errorMessageId) {
                iAudioView.error(msg);
            }
        });
    }

    public void safeFile(Map map) {
        IAudioView iAudioView = getView();
        iAudioModel.safeFile(map, new BaseDeviceObserver<Data>("audiosafeFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iAudioView.operatorSuccess();
                } else {
                    iAudioView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errorMessageId) {
                iAudioView.error(msg);
            }
        });
    }

    public void enjoyFile(Map map) {
        IAudioView iAudioView = getView();
        iAudioModel.enjoyFile(map, new BaseDeviceObserver<Data>("audioenjoyFile") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iAudioView.operatorSuccess();
                } else {
                    iAudioView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errorMessageId) {
                iAudioView.error(msg);
            }
        });
    }

    /**
     * The download manager adds a task for url into the local audio folder on a background task.
     * Its boolean result is handled in onPostExecute.
     */
    public void downloadFiles(String url) {
        IAudioView iAudioView = getView();
        new AlxMultiTask<Void,Void,Boolean>(){
            @Override
            protected Boolean doInBackground(Void... voids) {
                return BreakPointDownloadManager.getInstance().addTask(url,AppConstant.LOCAL_AUDIO_PATH);
            }
            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if(success){
                    iAudioView.addDownloadTaskSuccess();
                }else{
                    // When the task is refused, the view gets error with an empty message, so
                    // there is no text to show.
                    iAudioView.error("");
                }
            }
        }.executeDependSDK();
    }

    public void getSpaceList(Map map) {
        IAudioView iAudioView = getView();
        iAudioModel.getSpaceList(map,new BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>>("audiogetSpaceList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceSharedEntity> data) {
                if(data.getRet()==0){
                    iAudioView.getSpageList(data);
                }else{
                    iAudioView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errorMessageId) {
                iAudioView.error(msg);
            }
        });
    }
    public void getDeviceDir(Map map){
        IAudioView iAudioView = getView();
        iAudioModel.getDeviceDir(map,new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("audiogetDeviceDir") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> data) {
                if(data.getRet()==0){
                    // Only the directory entries from the page are passed on, not the page itself.
                    iAudioView.getDeviceDir(data.getFiles());
                }else{
                    iAudioView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errorMessageId) {
                iAudioView.error(msg);
            }
        });
    }
    public void addDeviceDir(Map map){
        IAudioView iAudioView = getView();
        // Creating a folder reports through addDeviceDirSuccess, not the operatorSuccess used by
        // rename, move and the other file actions.
        iAudioModel.createFolder(map,new BaseDeviceObserver<Data>("audioaddDeviceDir") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet()==0){
                    iAudioView.addDeviceDirSuccess();
                }else{
                    iAudioView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errorMessageId) {
                iAudioView.error(msg);
            }
        });
    }
    public void moveFile(Map map){
        IAudioView iAudioView = getView();
        iAudioModel.moveFile(map,new BaseDeviceObserver<Data>("audiomoveFile") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet()==0){
                    iAudioView.operatorSuccess();
                }else{
                    iAudioView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int errorMessageId) {
                iAudioView.error(msg);
            }
        });
    }
    public void refreshFile(Map map) {
        IAudioView iAudioView = getView();
        iAudioModel.refreshFile(map, new BaseDeviceObserver<DeviceFileEntity>("audiorefreshFile") {
            @Override
            public void onSuccess(DeviceFileEntity data) {
                // A non-zero ret is dropped without telling the view, and onFailed does nothing,
                // so a failed refresh leaves the view unchanged.
                if(data.getRet()==0){
                    iAudioView.refreshFile(data);
                }
            }

            @Override
            public void onFailed(String msg, int errorMessageId) {

            }
        });
    }

    public void shareFile(Map map){
        IAudioView iAudioView = getView();
        // This goes through CommonHttp instead of the audio model. Its BaseObserver passes ret and
        // errMsg as separate arguments, not inside the data object.
        new CommonHttp().createShareURL(map,new BaseObserver<ShareInfoEntity>("audioshareFile") {
            @Override
            public void onSuccess(int ret, String errMsg, ShareInfoEntity data) {
                if(ret==0){
                    iAudioView.getShareSuccess(data);
                }else{
                    iAudioView.error(errMsg);
                }
            }

             @Override
             public void onFailed(String msg, int errorMessageId) {
                 iAudioView.error(msg);
             }
        });
    }

    /**
     * The request is sent with no observer, so the view is not told how it turned out.
     */
    public void modifyShareValidity(String shareId,int validDay){
        new CommonHttp().modifyShareValidity(shareId,validDay);
    }

    /**
     * Counts FileUploadEntity rows of type 2 whose status is 0 or 1 for the current user and
     * device, both read from AppConstant. The two ? placeholders bind to USER_ID and DEVICE_MAC in
     * that order. Returns true when at least one such row exists.
     */
    public boolean hasUploadTask() {
        int count = LitePal.where("type=2 and (status=1 or status=0) and userId=? and deviceMac=?",
                AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileUploadEntity.class);
        return count != 0;
    }
}
