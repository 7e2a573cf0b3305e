/*
 * Callbacks that deliver the WiFi info entity, report WiFi-setting success, or pass an error
 * message.
 */
package com.dorlelin.clouddisk.business.network.view;

import com.dorlelin.clouddisk.business.network.entity.WifiInfoEntity;

public interface IWifiView {

    void getWifiInfo(WifiInfoEntity entity);

    void setWifiSuccess();

    void error(String message);
}
