// Stand-in for the TUTK P2P tunnel SDK (com.tutk.IOTC.P2PTunnelAPIs), native code that cannot run on a JVM:
// a connect "succeeds" for any UID, and a port mapping really forwards TCP from 127.0.0.1:localPort to the
// device at System property clouddisk.lan.host (the runs set it to the device stand-in), port remotePort.
package com.tutk.IOTC;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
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
    private final Map<Integer, String> sessions = new HashMap<>();          // sid -> device host
    private final Map<Integer, Mapping> mappings = new HashMap<>();         // map index -> mapping

    public P2PTunnelAPIs(IP2PTunnelCallback callback) {
        this.callback = callback;
    }

    public int P2PTunnelAgentInitialize(int maxSessions) {
        return 0;
    }

    /** A new session id (>= 0) when the device address is set, else TUNNEL_ER_FAILED_SETUP_CONNECTION. */
    public synchronized int P2PTunnelAgent_Connect(String uid, byte[] auth, int authLength, int[] err) {
        String host = System.getProperty("clouddisk.lan.host");
        if (uid == null || uid.isEmpty() || host == null || host.isEmpty()) {
            if (err != null && err.length > 0) err[0] = TUNNEL_ER_FAILED_SETUP_CONNECTION;
            return TUNNEL_ER_FAILED_SETUP_CONNECTION;
        }
        int sid;
        synchronized (P2PTunnelAPIs.class) {
            sid = nextSid++;
        }
        sessions.put(sid, host);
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
        String host = sessions.get(sid);
        if (host == null) {
            return TUNNEL_ER_INVALID_SID;
        }
        Mapping mapping;
        try {
            mapping = new Mapping(sid, localPort, host, remotePort);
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
        private final String host;
        private final int remotePort;
        private final List<Socket> sockets = Collections.synchronizedList(new ArrayList<>());

        Mapping(int sid, int localPort, String host, int remotePort) throws IOException {
            super("p2p-tunnel-" + localPort);
            setDaemon(true);
            this.sid = sid;
            this.host = host;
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
                    device.connect(new InetSocketAddress(host, remotePort), 10_000);
                } catch (IOException e) {
                    closeQuietly(client);
                    closeQuietly(device);
                    continue;
                }
                sockets.add(client);
                sockets.add(device);
                AtomicInteger open = new AtomicInteger(2);
                pipe(client, device, open);
                pipe(device, client, open);
            }
        }

        /** Copies one direction; the pair is closed when both directions have ended or one fails. */
        private void pipe(Socket from, Socket to, AtomicInteger open) {
            Thread t = new Thread(() -> {
                byte[] buf = new byte[16 * 1024];
                boolean failed = false;
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        out.flush();
                    }
                    to.shutdownOutput();
                } catch (IOException e) {
                    failed = true;
                }
                if (open.decrementAndGet() == 0 || failed) {
                    closeQuietly(from);
                    closeQuietly(to);
                    sockets.remove(from);
                    sockets.remove(to);
                }
            }, getName() + "-pipe");
            t.setDaemon(true);
            t.start();
        }

        void close() {
            closeQuietly(server);
            synchronized (sockets) {
                for (Socket s : sockets) closeQuietly(s);
                sockets.clear();
            }
        }

        private static void closeQuietly(java.io.Closeable c) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
