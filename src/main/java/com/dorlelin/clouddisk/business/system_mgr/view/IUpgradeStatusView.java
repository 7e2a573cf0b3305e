/*
 * Callbacks that report an upgrade status as a raw int, or an error message.
 */
package com.dorlelin.clouddisk.business.system_mgr.view;

public interface IUpgradeStatusView {
    void getStatus(int status);

    void error(String msg);
}
