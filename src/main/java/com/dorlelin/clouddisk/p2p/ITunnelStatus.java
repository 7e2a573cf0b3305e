/*
 * Callback contract for tunnel status changes and tunnel session info updates.
 */
package com.dorlelin.clouddisk.p2p;

import com.tutk.IOTC.sP2PTunnelSessionInfo;

public interface ITunnelStatus {
    /**
     * 打洞状态回调
     */
    void onTunnelStatus(int nErrCode, int nSid);

    /**
     * 打洞链接信息回调
     */
    void onTunnelSessionInfo(sP2PTunnelSessionInfo sTunnelSessionInfo);
}
