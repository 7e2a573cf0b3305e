/*
 * Callbacks UploadPresenter uses to deliver upload records, confirm a delete or report no data.
 */
package com.dorlelin.clouddisk.business.task.view;

import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;

import java.util.List;

public interface IUploadView {
    void getUploadFileList(List<FileUploadEntity> diskCacheEntities);

    void deleteSuccess();

    void error(String err);
}
