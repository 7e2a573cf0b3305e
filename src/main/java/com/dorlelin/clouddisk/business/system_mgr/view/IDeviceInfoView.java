/*
 * Callbacks for operation, update, verification, check and unbind successes, plus two separate
 * error channels carrying a message.
 */
package com.dorlelin.clouddisk.business.system_mgr.view;

public interface IDeviceInfoView {

    void operatorSuccess();

    void updateDeviceSuccess();

    void error(String error);

    void setError(String error);

    void getVerifySuccess();

    void checkSuccess();

    void unbindSuccess();

}
