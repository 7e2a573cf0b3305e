/*
 * Callbacks that give a view the advanced settings entity, report guest-setting success, or pass
 * an error message.
 */
package com.dorlelin.clouddisk.business.network.view;

import com.dorlelin.clouddisk.business.network.entity.AdvanceInfoEntity;

public interface IVisitorNetView {

    void getAdvanceCheck(AdvanceInfoEntity entity);

    void setGuestSuccess();

    void error(String message);
}
