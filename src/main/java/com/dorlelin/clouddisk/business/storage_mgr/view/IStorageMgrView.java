/*
 * Callbacks the presenter uses to report a command's result.
 */
package com.dorlelin.clouddisk.business.storage_mgr.view;

public interface IStorageMgrView {
    void error(String msg);
    void operatorSuccess();
}
