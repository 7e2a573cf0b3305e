// Stand-in for the TUTK IOTC native SDK (com.tutk.IOTC.IOTCAPIs), a P2P device link that cannot run on a JVM:
// answers whether a tunnel session opened by the P2PTunnelAPIs stand-in is still open.
package com.tutk.IOTC;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class IOTCAPIs {

    /** Invalid or closed session id. */
    public static final int IOTC_ER_INVALID_SID = -14;

    static final Set<Integer> openSessions = Collections.synchronizedSet(new HashSet<>());

    /** 0 while the session is open, IOTC_ER_INVALID_SID otherwise. */
    public static int IOTC_Session_Check_Ex(int sid, St_SInfoEx info) {
        return openSessions.contains(sid) ? 0 : IOTC_ER_INVALID_SID;
    }

    public static void IOTC_Setup_Session_Alive_Timeout(int seconds) {
    }
}
