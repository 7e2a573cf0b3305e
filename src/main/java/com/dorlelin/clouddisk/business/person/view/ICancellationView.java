/*
 * Callbacks for sending and checking a verification code, the bound device list, cancellation
 * success, and one shared error report.
 */
package com.dorlelin.clouddisk.business.person.view;

import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;

import java.util.List;

public interface ICancellationView {
    void getVerifySuccess();

    void getBindDeviceList(List<PlatformDeviceEntity> entity);

    void checkSuccess();

    void cancellationSuccess();

    void error(String msg);
}
