// Stand-in for the TUTK P2P tunnel SDK (com.tutk.IOTC.P2PTunnelAPIs), native code that cannot run on a JVM:
// a connect succeeds for the UID of a device that is up (its end of P2P sessions is in System property
// tutk.device.<UID>, "port=host:port,...", as the device stand-in registers it), and a port mapping really
// forwards TCP from 127.0.0.1:localPort to that device end for remotePort.
package com.tutk.IOTC;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class P2PTunnelAPIs {

    public static final int TUNNEL_ER_FAILED_SETUP_CONNECTION = -30004;
    public static final int TUNNEL_ER_DISCONNECTED = -30006;
    public static final int TUNNEL_ER_BIND_LOCAL_SERVICE = -30010;
    public static final int TUNNEL_ER_INVALID_SID = -30012;

    public interface IP2PTunnelCallback {
        void onTunnelStatusChanged(int errCode, int sid);

        int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo info);
    }

    private static int nextSid = 0;
    private static int nextMapIndex = 0;

    private final IP2PTunnelCallback callback;
    private final Map<Integer, String> sessions = new HashMap<>();          // sid -> device UID
    private final Map<Integer, Mapping> mappings = new HashMap<>();         // map index -> mapping

    public P2PTunnelAPIs(IP2PTunnelCallback callback) {
        this.callback = callback;
    }

    public int P2PTunnelAgentInitialize(int maxSessions) {
        return 0;
    }

    /** A new session id (>= 0) when the device of that UID is up, else TUNNEL_ER_FAILED_SETUP_CONNECTION. */
    public synchronized int P2PTunnelAgent_Connect(String uid, byte[] auth, int authLength, int[] err) {
        if (uid == null || uid.isEmpty() || System.getProperty("tutk.device." + uid) == null) {
            if (err != null && err.length > 0) err[0] = TUNNEL_ER_FAILED_SETUP_CONNECTION;
            return TUNNEL_ER_FAILED_SETUP_CONNECTION;
        }
        int sid;
        synchronized (P2PTunnelAPIs.class) {
            sid = nextSid++;
        }
        sessions.put(sid, uid);
        IOTCAPIs.openSessions.add(sid);
        if (err != null && err.length > 0) err[0] = 0;
        if (callback != null) callback.onTunnelSessionInfoChanged(new sP2PTunnelSessionInfo(sid));
        return sid;
    }

    public synchronized int P2PTunnel_SetBufSize(int sid, int size) {
        return sessions.containsKey(sid) ? 0 : TUNNEL_ER_INVALID_SID;
    }

    /** Listens on 127.0.0.1:localPort and forwards each connection to the device's remotePort; the map index or an error. */
    public synchronized int P2PTunnelAgent_PortMapping(int sid, int localPort, int remotePort) {
        String uid = sessions.get(sid);
        if (uid == null) {
            return TUNNEL_ER_INVALID_SID;
        }
        Mapping mapping;
        try {
            mapping = new Mapping(sid, localPort, uid, remotePort);
        } catch (IOException e) {
            return TUNNEL_ER_BIND_LOCAL_SERVICE;
        }
        int index;
        synchronized (P2PTunnelAPIs.class) {
            index = nextMapIndex++;
        }
        mappings.put(index, mapping);
        mapping.start();
        return index;
    }

    public synchronized void P2PTunnelAgent_StopPortMapping(int mapIndex) {
        Mapping mapping = mappings.remove(mapIndex);
        if (mapping != null) mapping.close();
    }

    public synchronized int P2PTunnelAgent_Abort(int sid) {
        return closeSession(sid);
    }

    public synchronized int P2PTunnelAgent_Disconnect(int sid) {
        return closeSession(sid);
    }

    public synchronized void P2PTunnelAgentDeInitialize() {
        for (Integer sid : new ArrayList<>(sessions.keySet())) {
            closeSession(sid);
        }
    }

    private int closeSession(int sid) {
        if (sessions.remove(sid) == null) {
            return TUNNEL_ER_INVALID_SID;
        }
        IOTCAPIs.openSessions.remove(sid);
        for (Integer index : new ArrayList<>(mappings.keySet())) {
            if (mappings.get(index).sid == sid) mappings.remove(index).close();
        }
        return 0;
    }

    /** One local listening port and the connections piped through it. */
    private static class Mapping extends Thread {
        final int sid;
        private final ServerSocket server;
        private final String uid;
        private final int remotePort;
        private volatile boolean closing;

        Mapping(int sid, int localPort, String uid, int remotePort) throws IOException {
            super("p2p-tunnel-" + localPort);
            setDaemon(true);
            this.sid = sid;
            this.uid = uid;
            this.remotePort = remotePort;
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), localPort));
        }

        @Override
        public void run() {
            while (!server.isClosed()) {
                Socket client;
                try {
                    client = server.accept();
                } catch (IOException e) {
                    break;
                }
                Socket device = new Socket();
                try {
                    device.connect(deviceEnd(), 10_000);
                    client.setSoTimeout(100); // the phone's side is looked at every 100 ms for a closing tunnel
                } catch (IOException e) {
                    closeQuietly(client);
                    closeQuietly(device);
                    continue;
                }
                AtomicInteger open = new AtomicInteger(2);
                pipe(client, device, open);
                pipe(device, client, open);
            }
        }

        /** The device's end for remotePort as the device registers it now. */
        private InetSocketAddress deviceEnd() throws IOException {
            for (String end : String.valueOf(System.getProperty("tutk.device." + uid)).split(",")) {
                String[] portAt = end.split("=");
                if (portAt.length == 2 && portAt[0].equals(String.valueOf(remotePort))) {
                    int colon = portAt[1].lastIndexOf(':');
                    return new InetSocketAddress(portAt[1].substring(0, colon), Integer.parseInt(portAt[1].substring(colon + 1)));
                }
            }
            throw new IOException("device " + uid + " does not answer on port " + remotePort);
        }

        /**
         * Copies one direction; the pair is closed when both directions have ended or one fails. Once the
         * mapping is closing, the phone's side ends when it has nothing more under way, and the device still
         * answers what came through.
         */
        private void pipe(Socket from, Socket to, AtomicInteger open) {
            Thread t = new Thread(() -> {
                byte[] buf = new byte[16 * 1024];
                boolean failed = false;
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    for (int n = 0; n != -1; ) {
                        try {
                            n = in.read(buf);
                        } catch (SocketTimeoutException idle) {
                            n = closing ? -1 : 0;
                        }
                        if (n > 0) {
                            out.write(buf, 0, n);
                            out.flush();
                        }
                    }
                    to.shutdownOutput();
                } catch (IOException e) {
                    failed = true;
                }
                if (open.decrementAndGet() == 0 || failed) {
                    closeQuietly(from);
                    closeQuietly(to);
                }
            }, getName() + "-pipe");
            t.setDaemon(true);
            t.start();
        }

        /** Takes no more connections; the ones under way end as pipe() says. */
        void close() {
            closing = true;
            closeQuietly(server);
        }

        private static void closeQuietly(java.io.Closeable c) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
