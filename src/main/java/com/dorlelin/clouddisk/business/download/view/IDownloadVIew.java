/*
 * Receives DownloadPresenter's results: a page of download records, notices that a delete or clear
 * finished, and an error message.
 */
package com.dorlelin.clouddisk.business.download.view;

import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;

import java.util.List;

public interface IDownloadVIew {
    void error(String e);

    void getDownloadFiles(List<FileDownloadEntity> fileDownloadEntities);

    void deleteSuccess();

    void clearSuccess();
}
