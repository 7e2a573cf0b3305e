/*
 * Callbacks for network configuration success, device binding success and error messages.
 */
package com.dorlelin.clouddisk.business.bind.view;

public interface IConfigNetView {

    void configNetSuccess();

    void bindSuccess();

    void error(String msg);
}
