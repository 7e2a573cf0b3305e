/*
 * Reads and deletes LitePal-stored FileDownloadEntity rows with status "2" and the current
 * AppConstant.USER_ID and DEVICE_MAC, then reports to the attached IDownloadVIew. Each database
 * call runs synchronously on the calling thread before the view callback.
 */
package com.dorlelin.clouddisk.business.download.presenter;

import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.download.view.IDownloadVIew;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;

import java.io.File;
import java.util.List;

import org.litepal.LitePal;

public class DownloadPresenter extends BasePresenter<IDownloadVIew> {

    /**
     * Pages are 1-based, 50 rows each, newest id first. For example, pageIndex 1 gives offset 0,
     * and pageIndex 3 gives offset 100, which is rows 101 to 150.
     */
    public void getDownloadFiles(int pageIndex) {
        IDownloadVIew view = getView();
        List<FileDownloadEntity> fileDownloadEntities = LitePal
                .where("status=? and userId=? and deviceMac=?",
                        "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC)
                .order("id desc")
                .limit(50)
                .offset((pageIndex - 1) * 50)
                .find(FileDownloadEntity.class);

        view.getDownloadFiles(fileDownloadEntities);
    }

    public void clearDownloadFiles() {
        IDownloadVIew view = getView();
        // Removes every matching row at once, whatever the paging; unlike deleteFile, it leaves
        // local files on disk.
        LitePal.deleteAll(FileDownloadEntity.class,
                "status=? and userId=? and deviceMac=?",
                "2", AppConstant.USER_ID + "", AppConstant.DEVICE_MAC + "");
        view.clearSuccess();
    }

    public void deleteFile(FileDownloadEntity entity) {
        IDownloadVIew view = getView();
        // The row is deleted first, then the file at localPath (the full file path) if it exists.
        LitePal.delete(FileDownloadEntity.class, entity.getId());
        
        File file = new File(entity.getLocalPath());
        if (file.exists()) {
            file.delete();
        }
        view.deleteSuccess();
    }


}
