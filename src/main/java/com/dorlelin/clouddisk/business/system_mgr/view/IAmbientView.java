/*
 * Callback contract for a view that receives device LED data, separate success or error outcomes
 * for ambient and device-light changes, and general errors.
 */
package com.dorlelin.clouddisk.business.system_mgr.view;

import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceLedEntity;

public interface IAmbientView {

    void getAmbientInfo(DeviceLedEntity entity);

    void setAmbientSuccess();

    void setAmbientError(String msg);

    void setDeviceLightSuccess();

    void setDeviceLightError(String msg);

    void error(String msg);
}
