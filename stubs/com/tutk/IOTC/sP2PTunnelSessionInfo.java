// Stand-in for the TUTK tunnel session info (com.tutk.IOTC.sP2PTunnelSessionInfo) given to the tunnel callback.
package com.tutk.IOTC;

public class sP2PTunnelSessionInfo {

    private final int sid;

    public sP2PTunnelSessionInfo(int sid) {
        this.sid = sid;
    }

    public int getSID() {
        return sid;
    }
}
