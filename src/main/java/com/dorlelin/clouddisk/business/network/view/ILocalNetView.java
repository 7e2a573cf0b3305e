/*
 * Callbacks that give a view the LAN info entity, report operation or IP-setting success, or pass
 * an error.
 */
package com.dorlelin.clouddisk.business.network.view;

import com.dorlelin.clouddisk.business.network.entity.LanInfoEntity;

public interface ILocalNetView {

    void getLanInfo(LanInfoEntity entity);

    void operatorSuccess();

    void setIpSuccess();

    void error(String message);
}
