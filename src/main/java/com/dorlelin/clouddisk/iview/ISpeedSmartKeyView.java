/*
 * View callbacks reporting success or failure of reading and of setting the speed smart key
 * status.
 */
package com.dorlelin.clouddisk.iview;

import com.dorlelin.clouddisk.entity.SpeedSmartKeyStatusEntity;

public interface ISpeedSmartKeyView {

    void getStatusSuccess(SpeedSmartKeyStatusEntity entity);

    void getStatusFail();

    void setStatusSuccess();

    void setStatusFail();
}
