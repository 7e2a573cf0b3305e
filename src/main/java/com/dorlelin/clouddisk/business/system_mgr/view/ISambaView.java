/*
 * Callbacks that deliver file-share settings, an operation's success or error message, and general
 * errors.
 */
package com.dorlelin.clouddisk.business.system_mgr.view;

import com.dorlelin.clouddisk.business.system_mgr.entity.FileShareEntity;

public interface ISambaView {

    void getFileShareInfo(FileShareEntity entity);

    void operatorSuccess();

    void operatorError(String msg);

    void error(String msg);
}
