/*
 * Callbacks for WiFi power reads and writes, WAN-type setting success, and errors.
 */
package com.dorlelin.clouddisk.business.network.view;

public interface INetworkView {

    void setWifiPowerSuccess();

    void getWifiPower(int power);

    void setWanTypeSuccess();

    void error(String message);
}
