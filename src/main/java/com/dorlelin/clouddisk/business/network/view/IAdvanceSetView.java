/*
 * Callbacks for an advanced-settings screen: the settings entity, a success notice for each
 * setting operation, and error messages.
 */
package com.dorlelin.clouddisk.business.network.view;

import com.dorlelin.clouddisk.business.network.entity.AdvanceInfoEntity;

public interface IAdvanceSetView {

    void getAdvanceCheck(AdvanceInfoEntity entity);

    void setSmartSuccess();

    void setGuestSuccess();

    void setFireWallSuccess();

    void resetNetworkSuccess();

    void error(String message);
}
