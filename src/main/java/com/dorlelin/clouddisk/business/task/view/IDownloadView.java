/*
 * Callbacks a download-task screen implements to receive records, a delete confirmation or an
 * error.
 */
package com.dorlelin.clouddisk.business.task.view;

import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;

import java.util.List;

public interface IDownloadView {
    void getDownloadFileList(List<FileDownloadEntity> fileUploadEntities);

    void deleteSuccess();

    void error(String err);
}
