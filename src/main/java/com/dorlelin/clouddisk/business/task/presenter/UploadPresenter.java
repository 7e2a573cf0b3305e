/*
 * Reads upload task records from the local LitePal database for the current user and device
 * (AppConstant.USER_ID and DEVICE_MAC), picks rows by a tab label mapped to a status filter, and
 * passes them to the attached IUploadView. It can also delete every record of one status for that
 * user and device. Both methods call getView() first and report through it.
 */
package com.dorlelin.clouddisk.business.task.presenter;

import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.task.view.IUploadView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;

import io.tus.java.client.TusClient;

import java.util.List;

import org.litepal.LitePal;

public class UploadPresenter extends BasePresenter<IUploadView>{
    private TusClient mTusClient;
    /**
     * Caps rows only for the in-progress query; the other tabs return every matching row.
     */
    private int mLimit =100;//分页

    /**
     * 获取上传文件
     * @param type 上传状态
     */
    public void getUploadFileList(String type){
        IUploadView view = getView();
        List<FileUploadEntity> fileUploadEntities = null;
        // A label matching no case leaves the list null, so the view gets the error message.
        switch (type){
            case "全部":
                fileUploadEntities = LitePal.where("userId=? and deviceMac=?", AppConstant.USER_ID,AppConstant.DEVICE_MAC).order("taskCreateDate desc").find(FileUploadEntity.class);
               break;
            case "上传中":
                // Any status below 2 counts as in progress, oldest created first, at most mLimit
                // rows.
                fileUploadEntities = LitePal.where("status<? and userId=? and deviceMac=?", "2", AppConstant.USER_ID,AppConstant.DEVICE_MAC).order("taskCreateDate").limit(mLimit).find(FileUploadEntity.class);
                break;
            case "已上传":
                // Status 2 rows sort newest finish first; failed rows (status 3) sort newest
                // created first.
                fileUploadEntities = LitePal.where("status=? and userId=? and deviceMac=?", "2",AppConstant.USER_ID,AppConstant.DEVICE_MAC).order("taskFinishDate desc").find(FileUploadEntity.class);
                break;
            case "已失败":
                fileUploadEntities = LitePal.where("status=? and userId=? and deviceMac=?", "3",AppConstant.USER_ID,AppConstant.DEVICE_MAC).order("taskCreateDate desc").find(FileUploadEntity.class);
                break;
        }
        // A null list and an empty list both end in view.error.
        if(fileUploadEntities!=null && fileUploadEntities .size()!=0){
            view.getUploadFileList(fileUploadEntities);
        }else{
            view.error("暂无数据");
        }
    }

    /**
     * 清理上传文件记录
     */
    public void clearData(int status) {
        IUploadView view = getView();
        // The status int becomes a string for the placeholder; deleteSuccess follows even when no
        // row matched.
        LitePal.deleteAll(FileUploadEntity.class, "status=? and userId=? and deviceMac=?", status+"",AppConstant.USER_ID,AppConstant.DEVICE_MAC);
        view.deleteSuccess();
    }

}
