/*
 * Presenter for the download list screen that reads FileDownloadEntity rows for the current user
 * and device and passes them to IDownloadView. Clearing status 1 goes through
 * BreakPointDownloadManager so running calls are cancelled; other statuses and single deletes
 * touch only the database and local files.
 */
package com.dorlelin.clouddisk.business.task.presenter;

import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.task.view.IDownloadView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;

import java.io.File;
import java.util.List;

import org.litepal.LitePal;

/**
 * <description> 下载列表
 */
public class DownloadPresenter extends BasePresenter<IDownloadView> {

    private int mLimit = 50;

    public DownloadPresenter(){

    }

    /**
     * Pages start at 0, so page 2 reads from offset 100. The "全部" case is not paged, and an
     * unknown label passes a null list to the view.
     */
    public void getDownloadFileList(String status, int page) {
        IDownloadView mIDownloadView = getView();
        List<FileDownloadEntity> fileDownloadEntityList = null;
        switch (status) {
            case "全部":
                fileDownloadEntityList = LitePal.where("userId=? and deviceMac=?", AppConstant.USER_ID,AppConstant.DEVICE_MAC).order("taskCreateDate desc").find(FileDownloadEntity.class);
                break;
            case "已下载":
                fileDownloadEntityList = LitePal.where("status=? and userId=? and deviceMac=?", "2", AppConstant.USER_ID,AppConstant.DEVICE_MAC).order("taskFinishDate desc").limit(mLimit).offset(page*mLimit).find(FileDownloadEntity.class);
                break;
            case "已失败":
                fileDownloadEntityList = LitePal.where("status=? and userId=? and deviceMac=?", "3", AppConstant.USER_ID,AppConstant.DEVICE_MAC).order("taskCreateDate desc").limit(mLimit).offset(page*mLimit).find(FileDownloadEntity.class);
                break;
        }
        mIDownloadView.getDownloadFileList(fileDownloadEntityList);
    }

    /**
     * Deletes the record and its file directly, without cancelling a call that may still be
     * writing to it.
     */
    public void deleteFile(FileDownloadEntity mFileDownloadEntity) {
        IDownloadView mIDownloadView = getView();
        LitePal.delete(FileDownloadEntity.class, mFileDownloadEntity.getId());//根据 id 删除数据库记录
        File file = new File(mFileDownloadEntity.getLocalPath());
        if (file.exists()) {
            file.delete();
        }
        mIDownloadView.deleteSuccess();
    }

    public void clearData(int status) {
        IDownloadView mIDownloadView = getView();
        if(status == 1) {
            //TODO 在线程中开启清理一次清理全部的任务
            BreakPointDownloadManager.getInstance().deleteAllDownload();
        }else {
            // Removes only the database rows; the downloaded files stay on disk.
            LitePal.deleteAll(FileDownloadEntity.class, "status=? and userId=? and deviceMac=?", status + "", AppConstant.USER_ID,AppConstant.DEVICE_MAC);
        }
        mIDownloadView.deleteSuccess();
    }
}
