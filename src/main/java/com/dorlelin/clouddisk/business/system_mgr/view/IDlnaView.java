/*
 * Same callback shape as the other file-share views: share info, operation success, operation
 * error message, and a general error.
 */
package com.dorlelin.clouddisk.business.system_mgr.view;

import com.dorlelin.clouddisk.business.system_mgr.entity.FileShareEntity;

public interface IDlnaView {

    void getFileShareInfo(FileShareEntity entity);

    void operatorSuccess();

    void operatorError(String msg);

    void error(String msg);
}
