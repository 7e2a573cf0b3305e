/*
 * Drives the photo screen of the cloud disk: each public method sends one request through the
 * image model or a shared HTTP helper and turns the device reply into calls on the attached view.
 * A reply with ret (or code) 0 goes to a success callback, and any other value or a transport
 * failure goes to error with the message. Photo pages are prepared before display: thumbnail paths
 * are built, modify times become date labels, and getTimeLineList inserts title rows between runs
 * of equal labels. Album lists get title rows by type in albumStyleHandle off the main thread,
 * deletes go out in chained batches of at most 200, and two LitePal queries read local upload and
 * backup state.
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

/**
 * Each request method reads the view once with getView() when it is called, and its callback keeps
 * using that reference when the reply arrives later.
 */
public class ImgPresenter extends BasePresenter<IImgView> {

    /**
     * Created once in the constructor and shared by every device request; sharing goes through
     * CommonHttp instead.
     */
    private IImgModel iImgModel;

    public ImgPresenter() {
        iImgModel = ObjectFactory.create(ImgModel.class);
    }

    /**
     * timeFormat is the pattern that turns each file's modify time into its date label. time is
     * the label of the last title row already on screen, so a page whose first files share that
     * label continues under it with no second header. On ret 0 the total page count is pushed
     * first, then either the empty or null file list as it is, or the timeline list.
     */
    public void getPhotoList(String timeFormat,String time, Map param) {
        IImgView iImgView=getView();
        iImgModel.getPhotoList(param, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("ImggetPhotoList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> deviceDirEntityBaseResult) {
                // The view was read when the request was sent; if none was attached then, the
                // reply is dropped.
                if(iImgView==null){
                    return;
                }
                if(deviceDirEntityBaseResult.getRet()==0){
                    iImgView.getTotalPage(deviceDirEntityBaseResult.getTotalPage());

                    // A null or empty page skips the timeline step and is handed to the view
                    // unchanged, so the view receives null here when the reply has no file list.
                    if(deviceDirEntityBaseResult.getFiles()==null||deviceDirEntityBaseResult.getFiles().size()==0){
                        iImgView.getImgList(deviceDirEntityBaseResult.getFiles());
                        return;
                    }
                    for (DeviceFileEntity entity :deviceDirEntityBaseResult.getFiles()){
                        // Files with a thumbnail name get a full thumbnail path built from their
                        // download path; the others get an empty name rather than null.
                        if(!TextUtils.isEmpty(entity.getThumbName())){
                            entity.setThumbName(StringUtil.getThumbPath(entity.getDownPath(),entity.getThumbName()));
                        }else{
                            entity.setThumbName("");
                        }
                        entity.setTime(DateUtil.longToString(entity.getModifyTime(),timeFormat));
                        // Marks a real file row; getTimeLineList adds rows marked title between
                        // these.
                        entity.setContentType("content");
                    }

                    getTimeLineList(deviceDirEntityBaseResult.getFiles(),time,iImgView);
                }else{
                    iImgView.error(deviceDirEntityBaseResult.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                if(iImgView==null){
                    return;
                }
                iImgView.error(msg);
            }
        });
    }

    /**
     * Same flow as getPhotoList, including the thumbnail, date label and timeline steps, but sent
     * through the model's filtered query; it reuses the same observer tag.
     */
    public void getPhotoListFilters(String timeFormat,String time, Map param) {
        IImgView iImgView=getView();
        iImgModel.getPhotoListFilters(param, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("ImggetPhotoList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> deviceDirEntityBaseResult) {
                if(iImgView==null){
                    return;
                }
                if(deviceDirEntityBaseResult.getRet()==0){
                    iImgView.getTotalPage(deviceDirEntityBaseResult.getTotalPage());

                    if(deviceDirEntityBaseResult.getFiles()==null||deviceDirEntityBaseResult.getFiles().size()==0){
                        iImgView.getImgList(deviceDirEntityBaseResult.getFiles());
                        return;
                    }
                    for (DeviceFileEntity entity :deviceDirEntityBaseResult.getFiles()){
                        if(!TextUtils.isEmpty(entity.getThumbName())){
                            entity.setThumbName(StringUtil.getThumbPath(entity.getDownPath(),entity.getThumbName()));
                        }else{
                            entity.setThumbName("");
                        }
                        entity.setTime(DateUtil.longToString(entity.getModifyTime(),timeFormat));
                        entity.setContentType("content");
                    }

                    getTimeLineList(deviceDirEntityBaseResult.getFiles(),time,iImgView);
                }else{
                    iImgView.error(deviceDirEntityBaseResult.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                if(iImgView==null){
                    return;
                }
                iImgView.error(msg);
            }
        });
    }



    /**
     * A non-zero ret and a failed request both end in error with the message; ret 0 calls
     * operatorSuccess.
     */
    public void BatchName(Map param) {
        IImgView iImgView=getView();
        iImgModel.BatchName(param, new BaseDeviceObserver<Data>("ImgBatchName") {
            @Override
            public void onSuccess(Data deviceFileEntityBaseResult) {
                if(deviceFileEntityBaseResult.getRet()==0){
                    iImgView.operatorSuccess();
                }else{
                    iImgView.error(deviceFileEntityBaseResult.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                iImgView.error(msg);
            }
        });
    }



    /**
     * Meant to be called once per item of a multi-request operation: operatorSuccess fires only in
     * the callback whose index equals max, while an error from any call reaches the view. For
     * example with max 3, calls with index 1, 2 and 3 give a single success callback, the one
     * attached to the index-3 request.
     */
    public void favoritePhotoFiles(Map param,int index,int max) {
        IImgView iImgView=getView();
        iImgModel.favoriteFiles(param, new BaseDeviceObserver<Data>("ImgfavoritePhotoFiles") {
            @Override
            public void onSuccess(Data deviceFileEntityBaseResult) {
                if(deviceFileEntityBaseResult.getRet()==0){
                    if(index==max){
                        iImgView.operatorSuccess();
                    }
                }else{
                    iImgView.error(deviceFileEntityBaseResult.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                iImgView.error(msg);
            }
        });
    }


    /***********删除照片分批处理
     */
    public void pagingDeleteFiles(List<Map> fileList,int count) {
        // Sends the first 200 maps of fileList with the brand label, user id and count;
        // deleteFiles calls back here with the rest, so 450 entries go out as 200, 200 and 50,
        // each only after the previous batch returned ret 0. count is passed unchanged to every
        // batch.
        Map params=new HashMap();
        params.put("label",AppUtil.getDeviceBrand());
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        params.put("count",count);
        // fileList is changed in place: removeAll drops every map equal to one in the batch, so an
        // equal map later in the list is removed too and never sent. The batch is copied into its
        // own ArrayList first because subList is a view of fileList and would no longer be usable
        // after the removal.
        if(fileList.size()>200){
            ArrayList <Map> subMapList = new ArrayList<Map>(fileList.subList(0, 200));
            fileList.removeAll(subMapList);

            params.put("fileList",subMapList);
            deleteFiles(params,fileList,count);
        }else{
            params.put("fileList",fileList);
            // A null remainder marks the last batch.
            deleteFiles(params,null,count);
        }
    }


    /**
     * fileList is the remainder still to delete, or null for the final batch. deleteSuccess is
     * reported once, by the final batch; a transport failure on any batch ends the chain with
     * error and leaves later entries unsent.
     */
    private void deleteFiles(Map param,List<Map> fileList,int count) {
        IImgView iImgView=getView();
        iImgModel.deleteFiles(param, new BaseDeviceObserver<Data>("ImgdeleteFiles") {
            @Override
            public void onSuccess(Data deviceFileEntityBaseResult) {
                // When entries remain, the next batch is sent only if this batch's ret is 0. A
                // non-zero ret on any batch ends the chain with error.
                if(deviceFileEntityBaseResult.getRet()==0&&fileList!=null&&fileList.size()>0){
                    pagingDeleteFiles(fileList,count);
                }else{
                    if(deviceFileEntityBaseResult.getRet()==0){
                        iImgView.deleteSuccess();
                    }else{
                        iImgView.error(deviceFileEntityBaseResult.getErrMsg());
                    }
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                iImgView.error(msg);
            }
        });
    }




    /**
     * Reply handling here and in the two methods that follow matches BatchName: ret 0 calls
     * operatorSuccess, while anything else or a failed request calls error.
     */
    public void renamePhotoFile(Map param) {
        IImgView iImgView=getView();
        iImgModel.renameFile(param, new BaseDeviceObserver<Data>("ImgrenamePhotoFile") {
            @Override
            public void onSuccess(Data deviceFileEntityBaseResult) {
                if(deviceFileEntityBaseResult.getRet()==0){
                    iImgView.operatorSuccess();
                }else{
                    iImgView.error(deviceFileEntityBaseResult.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                iImgView.error(msg);
            }
        });
    }

    public void safePhotoFile(Map param) {
        IImgView iImgView=getView();
        iImgModel.safeFile(param, new BaseDeviceObserver<Data>("ImgsafePhotoFile") {
            @Override
            public void onSuccess(Data deviceFileEntityBaseResult) {
                if(deviceFileEntityBaseResult.getRet()==0){
                    iImgView.operatorSuccess();
                }else{
                    iImgView.error(deviceFileEntityBaseResult.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                iImgView.error(msg);
            }
        });
    }

    public void enjoyPhotoFile(Map param) {
        IImgView iImgView=getView();
        iImgModel.enjoyFile(param, new BaseDeviceObserver<Data>("ImgenjoyPhotoFile") {
            @Override
            public void onSuccess(Data deviceFileEntityBaseResult) {
                if(deviceFileEntityBaseResult.getRet()==0){
                    iImgView.operatorSuccess();
                }else{
                    iImgView.error(deviceFileEntityBaseResult.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                iImgView.error(msg);
            }
        });
    }

    /*********************************相册****************************************************/

    /***********获取相册列表
     */
    public void getAlbumList(Map param) {
        // A null or empty album list goes straight to the view; otherwise albumStyleHandle adds
        // type title rows on a background task and delivers the list later, after this callback
        // has returned.
        IImgView iImgView=getView();
        iImgModel.getAlbumList(param, new BaseDeviceObserver<DevicePageEntity<DeviceAlbumEntity>>("ImggetAlbumList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceAlbumEntity> deviceDirEntityBaseResult) {
                if(deviceDirEntityBaseResult.getRet()==0){
                    if(deviceDirEntityBaseResult.getAlbum()==null||deviceDirEntityBaseResult.getAlbum().size()==0){
                        iImgView.getAlbumList(deviceDirEntityBaseResult.getAlbum());
                        return;
                    }
                    albumStyleHandle(deviceDirEntityBaseResult.getAlbum(),iImgView);
                }else{
                    iImgView.error(deviceDirEntityBaseResult.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                iImgView.error(msg);
            }
        });
    }


    public void renameAlbum(Map param) {
        IImgView iImgView=getView();
        iImgModel.renameAlbum(param, new BaseDeviceObserver<Data>("ImgrenameAlbum") {
            @Override
            public void onSuccess(Data deviceFileEntityBaseResult) {
                if(deviceFileEntityBaseResult.getRet()==0){
                    iImgView.operatorSuccess();
                }else{
                    iImgView.error(deviceFileEntityBaseResult.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                iImgView.error(msg);
            }
        });
    }

    public void deleteAlbum(Map param) {
        IImgView iImgView=getView();
        iImgModel.deleteAlbum(param, new BaseDeviceObserver<Data>("ImgdeleteAlbum") {
            @Override
            public void onSuccess(Data deviceFileEntityBaseResult) {
                if(deviceFileEntityBaseResult.getRet()==0){
                    iImgView.operatorSuccess();
                }else{
                    iImgView.error(deviceFileEntityBaseResult.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                iImgView.error(msg);
            }
        });
    }

    /**
     * This reply is read as BaseResult rather than Data, and its ret is logged before the usual
     * ret check.
     */
    public void exitAlbum(Map param) {
        IImgView iImgView=getView();
        iImgModel.exitAlbum(param, new BaseDeviceObserver<BaseResult>("ImgexitAlbum") {
            @Override
            public void onSuccess(BaseResult deviceFileEntityBaseResult) {
                Log.e("ret",""+deviceFileEntityBaseResult.getRet());
                if(deviceFileEntityBaseResult.getRet()==0){
                    iImgView.operatorSuccess();
                }else{
                    iImgView.error(deviceFileEntityBaseResult.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                iImgView.error(msg);
            }
        });
    }


    /**
     * Works like favoritePhotoFiles: only the callback whose index equals max reports success,
     * while an error from any call is reported.
     */
    public void unFavFiles(Map param,int index,int max) {
        IImgView iImgView=getView();
        iImgModel.unFavFiles(param, new BaseDeviceObserver<Data>("ImgunFavFiles") {
            @Override
            public void onSuccess(Data BaseResultDevice) {
                if(BaseResultDevice.getRet()==0){
                    if(index==max){
                        iImgView.operatorSuccess();
                    }
                }else{
                    iImgView.error(BaseResultDevice.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                iImgView.error(msg);
            }
        });
    }

    /**********文件下载
     */
    public void downloadFiles(final String value) {
        // addTask runs on a background task with the local image folder as target, and its boolean
        // result is checked back in onPostExecute. A false result reaches the view as error with
        // an empty message.
        IImgView iImgView=getView();
        new AlxMultiTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean status=BreakPointDownloadManager.getInstance().addTask(value, AppConstant.LOCAL_IMG_PATH);
                return status;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                super.onPostExecute(status);
                if(status){
                    iImgView.addDownloadTaskSuccess();
                }else{
                    iImgView.error("");
                }
            }
        }.executeDependSDK();
    }




    /*******************************通用方法*******************************************************/


    /***********获取带时间轴的照片列表数据
     */
    public  void getTimeLineList(final List<DeviceFileEntity> fileList,String time,final IImgView iImgView){
        // Works on a copy, so the caller's list keeps its size while the file objects themselves
        // are shared and shown. time must not be null.
        List<DeviceFileEntity>  mapList=new ArrayList<>();
        mapList.addAll(fileList);
        for(int i=0;i<mapList.size();i++){
            DeviceFileEntity map =mapList.get(i);
            // When a file's date label differs from time, a title row with that label is inserted
            // at the file's index and time becomes that label; the loop then meets the same file
            // at i+1, where it now matches and is passed over. Example with time A and files
            // labeled A, B, B: the result is the A file, a B title, then both B files.
            if(!time.equals(map.getTime())){
                DeviceFileEntity timeAxis=new DeviceFileEntity();
                timeAxis.setTime(map.getTime());
                timeAxis.setContentType("title");
                timeAxis.setSelect(false);
                mapList.add(i,timeAxis);
                time=map.getTime();
            }
        }
        iImgView.getImgList(mapList);
    }

    /***********照片/视频切换图片数据
     */
    public void ImgModeChange(String timeFormat,List<DeviceFileEntity> mapList){
        // Relabels every file with timeFormat and rebuilds all title rows by starting
        // getTimeLineList from an empty label.
        IImgView iImgView=getView();
        for (DeviceFileEntity map:mapList){
            map.setTime(DateUtil.longToString(map.getModifyTime(),timeFormat));
        }
        getTimeLineList(mapList,"",iImgView);
    }

    /**
     * Walks the albums in order and inserts a title row carrying the type each time the type
     * differs from the previous album's; temp starts at -1, so the first album gets a title unless
     * its type is -1. Only consecutive equal types are grouped: types 1, 1, 2, 1 give a title 1,
     * two albums, a title 2, one album, a title 1 and one album.
     */
    public void albumStyleHandle(List<DeviceAlbumEntity> mapList, IImgView iImgView){
        new AlxMultiTask<Void, Void, ArrayList<DeviceAlbumEntity>>(){
            @Override
            protected ArrayList<DeviceAlbumEntity> doInBackground(Void... voids) {
                ArrayList<DeviceAlbumEntity> mapListTemp=new ArrayList<>();
                int temp=-1;
                for(int i=0;i< mapList.size();i++){
                    DeviceAlbumEntity map2= mapList.get(i);
                    if(temp!=map2.getType()){
                        temp=map2.getType();
                        DeviceAlbumEntity map1=new DeviceAlbumEntity();
                        map1.setContentType("title");
                        map1.setType(temp);

                        mapListTemp.add(map1);
                    }

                    mapListTemp.add(map2);
                }

                return mapListTemp;
            }
            @Override
            protected void onPostExecute(ArrayList<DeviceAlbumEntity> mapList) {
                super.onPostExecute(mapList);
                if(mapList==null){
                    iImgView.error("暂无数据");
                }else{
                    iImgView.getAlbumList(mapList);
                }
            }
        }.executeDependSDK();
    }

    /**
     * On ret 0 the whole page entity, not just its list, is handed to the view.
     */
    public void getSpaceList(Map param) {
        IImgView iImgView=getView();
        iImgModel.getSpaceList(param, new BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>>("ImggetSpaceList") {

            @Override
            public void onSuccess(DevicePageEntity<DeviceSharedEntity> deviceDirEntityBaseResult) {
                if(deviceDirEntityBaseResult.getRet()==0){
                    iImgView.getSpageList(deviceDirEntityBaseResult);
                }else{
                    iImgView.error(deviceDirEntityBaseResult.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                iImgView.error(msg);
            }
        });
    }



    /**
     * Only the files list of the directory page is passed on to the view.
     */
    public void getDeviceDir(Map param) {
        IImgView iImgView=getView();
        iImgModel.getDeviceDir(param, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("ImggetDeviceDir") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> deviceDirEntityBaseResult) {
                if(deviceDirEntityBaseResult.getRet()==0){
                    iImgView.getDeviceDir(deviceDirEntityBaseResult.getFiles());
                }else{
                    iImgView.error(deviceDirEntityBaseResult.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                iImgView.error(msg);
            }
        });
    }


    /**
     * Folder creation reports through addDeviceDirSuccess instead of operatorSuccess.
     */
    public void addDeviceDir(Map param) {
        IImgView iImgView=getView();
        iImgModel.createFolder(param, new BaseDeviceObserver<Data>("ImgaddDeviceDir") {
            @Override
            public void onSuccess(Data deviceDirEntityBaseResult) {
                if(deviceDirEntityBaseResult.getRet()==0){
                    iImgView.addDeviceDirSuccess();
                }else{
                    iImgView.error(deviceDirEntityBaseResult.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                iImgView.error(msg);
            }
        });
    }




    public void moveFile(Map param) {
        IImgView iImgView=getView();
        iImgModel.moveFile(param, new BaseDeviceObserver<Data>("ImgmoveFile") {
            @Override
            public void onSuccess(Data deviceDirEntityBaseResult) {
                if(deviceDirEntityBaseResult.getRet()==0){
                    iImgView.operatorSuccess();
                }else{
                    iImgView.error(deviceDirEntityBaseResult.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                iImgView.error(msg);
            }
        });
    }


    /**
     * A non-zero ret and a transport failure are both ignored, so the view only hears about a
     * successful refresh.
     */
    public void refreshFile(Map param) {
        IImgView iImgView=getView();
        iImgModel.refreshFile(param, new BaseDeviceObserver<DeviceFileEntity>("ImgrefreshFile") {
            @Override
            public void onSuccess(DeviceFileEntity deviceDirEntityBaseResult) {
                if(deviceDirEntityBaseResult.getRet()==0){
                    iImgView.refreshFile(deviceDirEntityBaseResult);
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
            }
        });
    }

    /**
     * Unlike ImgModeChange this also resets each file's contentType to content before the title
     * rows are rebuilt; the items are changed in place, but the list's size is not, since
     * getTimeLineList works on a copy.
     */
    public void refreshImgTime(String timeFormat,List<DeviceFileEntity> fileList){
        IImgView iImgView=getView();
        for (int i=0;i<fileList.size();i++) {
            DeviceFileEntity map=fileList.get(i);
            map.setTime(DateUtil.longToString(map.getModifyTime(),timeFormat));
            fileList.get(i).setContentType("content");
        }

        getTimeLineList(fileList,"",iImgView);
    }







    /**
     * This reply carries its status as the code and errMsg arguments instead of a ret field, and 0
     * means success.
     */
    public void shareFile(Map param) {
        IImgView iImgView=getView();
        new CommonHttp().createShareURL(param, new BaseObserver<ShareInfoEntity>("ImgshareFile") {
            @Override
            public void onSuccess(int code, String errMsg, ShareInfoEntity shareInfoEntityBaseResult) {
                if(code==0){
                    iImgView.getShareSuccess(shareInfoEntityBaseResult);
                }else{
                    iImgView.error(errMsg);
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                iImgView.error(msg);
            }
        });
    }



    /**
     * Sends the change and reports nothing back to the view.
     */
    public void modifyShareValidity(String shareId,int index){
        new CommonHttp().modifyShareValidity(shareId, index);
    }


    //是否有正在上传的任务
    public boolean hasUploadTask(){
        // Counts upload rows for the current user and device that came from ImgFragment, have type
        // 1 or 5 and have status 0 or 1; the result is true when at least one row matches.
        int isUploading = LitePal.where("(type=1 or type=5) and (status=1 or status=0) and uploadFrom=? and userId=? and deviceMac=?", "ImgFragment",AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileUploadEntity.class);
        return isUploading!=0;
    }


    @Deprecated
    public void showUploadInfo(LinearLayout statusLayout, TextView uploadInfo){
        // count covers rows whose status is not 2, and successCount covers rows whose status is 1,
        // both for the current user and device. The bar hides when they match, including when both
        // are 0; with 10 and 7 it shows, and the text is formatted from 7 then 10.
        int count = LitePal.where("status!=2 and userId=? and deviceMac=?",AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(BackupPhotoEntity.class);
        int successCount=LitePal.where("status=1 and userId=? and deviceMac=?",AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(BackupPhotoEntity.class);
        if(count==successCount){
            statusLayout.setVisibility(View.GONE);
        }else {
            statusLayout.setVisibility(View.VISIBLE);
            uploadInfo.setText(String.format(App.getContext().getString(R.string.doing_backup_hint),successCount,count));
        }
    }
}
