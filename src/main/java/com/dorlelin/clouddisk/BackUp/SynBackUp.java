/*
 * Pages through the device's backup album listing and records each listed photo, and each album
 * folder not yet known, in the local LitePal tables for the current user and device.
 * getBackUpPhotos sends one request per page on the work handler, appends the returned items to
 * the shared list and calls itself for the next page until the last page is reached. organizeData
 * then decodes every gathered item and inserts the rows that are missing. The page counter and the
 * list persist between calls, and the list is cleared only when a page 1 response succeeds.
 */
package com.dorlelin.clouddisk.BackUp;

import android.util.Base64;

import com.google.gson.Gson;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.bean.BackPic;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.sql_entity.BackupAlbumEntity;
import com.dorlelin.clouddisk.sql_entity.BackupPhotoEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * 从设备中同步备份相册
 */
public class SynBackUp {
    private IDeviceService iDeviceService;
    /**
     * Sent as pageIndex; starts at 1 and is advanced only when a successful response reports more
     * pages.
     */
    private int page=1;
    /**
     * Items gathered across pages; cleared on a successful page 1 and read by organizeData.
     */
    private ArrayList<BackPic.ListDTO> list=new ArrayList<>();

    public void getBackUpPhotos(){
        HandlerUtils.postWorkHandler(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("cmdType", "GET_BACNKUP_ALBUM_INFO");
                params.put("userId", AppConstant.USER_ID);
                params.put("path", SharedUtil.instance().getString(AppConstant.ShareKey.ALBUM_BACKUP_PATH));
                params.put("staType", 1);
                params.put("pageSize", 100);
                params.put("pageIndex",  page);
                // A new service instance is created for every request, including each follow-up
                // page request.
                iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
                iDeviceService.getBacnkupPicInfo(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(new BaseDeviceObserver<BackPic>("GET_BACNKUP_ALBUM_INFO") {
                            @Override
                            public void onSuccess(BackPic data) {
                                // Only ret 0 is treated as data; -2 schedules a retry, and any
                                // other code, like onFailed, leaves the state unchanged.
                                if(data.getRet()==0){
                                    if(page==1){
                                        list.clear();
                                    }
                                    if(data.getList()!=null&&data.getList().size()>0){
                                        list.addAll(data.getList());
                                        // Example with totalPage 3: pages 1 and 2 each advance
                                        // page and request again; page 3 falls through to
                                        // organizeData with the items of all three pages.
                                        if(page<data.getTotalPage()){
                                            page++;
                                            getBackUpPhotos();
                                        }else {
                                            if(list.size()>0){
                                                organizeData();
                                            }
                                        }
                                    }else if(list.size()>0){
                                        organizeData();
                                    }
                                }else if(data.getRet()==-2){
                                    // Retries the same page after 10000 ms, since page was not
                                    // advanced.
                                    HandlerUtils.postDelayedWorkHandler(() -> getBackUpPhotos(), 10000);
                                }else {

                                }
                            }

                            @Override
                            public void onFailed(String errorMsg, int errorCode) {

                            }
                        });
            }
        });
    }

    /**
     * Called from onSuccess, which is observed on the main thread, so these queries run there.
     * Each item's id is decoded to a photo entity; the photo row is saved only if none has the
     * same path, user and device, and an album row only if none has the same folder path, user and
     * device.
     */
    private void organizeData() {
        for(int a=0;a<list.size();a++){
            String id=""+list.get(a).getId();
            BackupPhotoEntity entity=decode(id);
            List<BackupPhotoEntity>temp= LitePal.where("path=? and userId=? and deviceMac=?",entity.getPath(),AppConstant.USER_ID,AppConstant.DEVICE_MAC).find(BackupPhotoEntity.class);
            if(temp==null||temp.size()==0){
                entity.save();
            }
            List<BackupAlbumEntity>tempp= LitePal.where("folderPath=? and userId=? and deviceMac=?",entity.getAlbumPath(), AppConstant.USER_ID,AppConstant.DEVICE_MAC).find(BackupAlbumEntity.class);
            if(tempp==null||tempp.size()==0){
                KLog.e("没发现相册"+entity.getAlbumPath()+"-----"+entity.getAlbumPath().substring((entity.getAlbumPath().lastIndexOf("/")+1)));
                BackupAlbumEntity backupAlbumEntity=new BackupAlbumEntity();
                // The folder name is the text after the last slash, e.g. "/DCIM/Camera" gives
                // "Camera"; with no slash lastIndexOf gives -1, so the whole path is kept.
                backupAlbumEntity.setFolderName(entity.getAlbumPath().substring((entity.getAlbumPath().lastIndexOf("/")+1)));
                backupAlbumEntity.setFolderPath(entity.getAlbumPath());
                backupAlbumEntity.setStatus(0);
                backupAlbumEntity.setUserId(AppConstant.USER_ID);
                backupAlbumEntity.setDeviceMac(AppConstant.DEVICE_MAC);
                backupAlbumEntity.save();
                // Each newly created album row also switches the auto-backup flag on for this user
                // and device.
                SharedUtil.instance().saveBoolean(AppConstant.ShareKey.TURNON_AUTO_BACKUP+AppConstant.USER_ID+AppConstant.DEVICE_MAC,true);
                KLog.e("保存了一个相册");
            }
        }
        KLog.e(list.size()+"个");
    }

    //解码
    public BackupPhotoEntity decode(String uid) {
        // The id carries Base64 text of a JSON object; it is decoded with Base64.DEFAULT, turned
        // into a String with the platform default charset and parsed by Gson into an entity that
        // is not yet saved.
        byte[] decode = Base64.decode(uid, Base64.DEFAULT);
        String uString = new String(decode);
        BackupPhotoEntity result=new Gson().fromJson(uString,BackupPhotoEntity.class);
            return result;

    }
}
