/*
 * Callbacks for the bound device list plus verification, update and unbind results; every failure
 * goes to the single error method.
 */
package com.dorlelin.clouddisk.business.person.view;

import com.dorlelin.clouddisk.business.main.model.PlatformDeviceEntity;

import java.util.List;

public interface IDeviceListView {
    void getBindDeviceList(List<PlatformDeviceEntity> entity);

    void getVerifySuccess();

    void checkSuccess();

    void updateSuccess();

    void unbindSuccess();

    void error(String msg);
}
