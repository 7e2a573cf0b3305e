/*
 * Callback that startP2pConnect invokes once the tunnel and port mapping succeed.
 */
package com.dorlelin.clouddisk.p2p;

public interface P2pResult {
    void onResult();
}
