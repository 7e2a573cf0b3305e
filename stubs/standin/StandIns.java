package standin;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Launcher of the three stand-in servers that replace what no machine here has: the NAS device
 * ({@link NasDevice}, on the LAN address of the setting clouddisk.lan.host), the cloud service
 * ({@link CloudService}, services.example and its siblings) and the netdisk ({@link Netdisk},
 * pan.baidu.com and the other netdisk/OAuth hosts). Cloud and netdisk share one HTTPS server on
 * 127.0.0.1:443 that picks the handler from the Host header; the hosts file (stubs/standin/hosts,
 * given with -Djdk.net.hosts.file) sends those names to 127.0.0.1, and the certificate below is
 * the one the truststore (-Djavax.net.ssl.trustStore) trusts.
 * <p>
 * Run on its own: {@code java -cp <class path> standin.StandIns}; tests and the start launcher
 * call {@link #start()} and {@link #stop()}.
 * <p>
 * Settings (system properties): clouddisk.lan.host (device address, default 127.0.0.2),
 * standin.dir (certificate folder, default target/standin), standin.nas.root (the device's disk,
 * default a new temp folder), standin.netdisk.root (the netdisk's files, default a new temp folder),
 * standin.device.softVersion (the device's firmware, default 1.0.0).
 */
public class StandIns {

    static final String PASSWORD = "standin";
    /** Every host name the HTTPS server answers; all of them are in the certificate and the hosts file. */
    static final String[] CLOUD_HOSTS = {"services.example", "services.api.example", "services.vendor.example", "services.space.example", "services.cloud.example"};
    static final String[] NETDISK_HOSTS = {"pan.baidu.com", "openapi.baidu.com", "storage.example"};
    /** Name of the thread that keeps one running set; a start from another class loader stops it first. */
    private static final String KEEPER = "standin-keeper";

    private static CloudService cloud;
    private static NasDevice device;
    private static Netdisk netdisk;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static Thread keeper;
    /** Whether the phone is on the device's Wi-Fi (its LAN); kept over restarts, as the phone's network is. */
    private static boolean phoneOnLan = true;

    public static void main(String[] args) throws Exception {
        start();
        log("cloud   https://" + String.join(", https://", CLOUD_HOSTS) + "  (127.0.0.1:443)");
        log("netdisk https://" + String.join(", https://", NETDISK_HOSTS) + "  (127.0.0.1:443)");
        log("device  http://" + device.host + " (ports 80, 8129; UDP 8999; P2P end " + System.getProperty("tutk.device." + device.uid) + "), disk " + device.root);
        log("netdisk files " + netdisk.root);
        log("certificate " + new File(dir(), "standin.pem") + "  e.g. curl --cacert that --resolve services.example:443:127.0.0.1 ...");
        log("SMS codes are printed here as they are issued.");
        Thread.currentThread().join();
    }

    /** Starts all three servers; a second call while they run does nothing. */
    public static synchronized void start() {
        if (keeper != null) {
            return;
        }
        stopOtherLoaders();
        try {
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            });
            cloud = new CloudService();
            String lanHost = System.getProperty("clouddisk.lan.host", "127.0.0.2");
            device = new NasDevice(lanHost, folder("standin.nas.root", "standin-nas"), cloud, pool);
            netdisk = new Netdisk(folder("standin.netdisk.root", "standin-netdisk"), device);
            device.start(phoneOnLan);

            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.https.port", 443)), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", ex -> {
                String host = host(ex);
                try {
                    if (netdisk.answers(host)) {
                        netdisk.handle(ex);
                    } else {
                        cloud.handle(ex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            });
            https.setExecutor(pool);
            https.start();
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in servers did not start: " + e, e);
        }
        keeper = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException ignored) {
                synchronized (StandIns.class) {
                    if (keeper == Thread.currentThread()) stop(); // a start from another class loader wants the ports
                }
            }
        }, KEEPER);
        keeper.setDaemon(true);
        keeper.start();
    }

    /** Stops the servers and forgets their state, so the next start begins afresh. */
    public static synchronized void stop() {
        if (https != null) https.stop(0);
        if (device != null) device.stop();
        if (pool != null) pool.shutdownNow();
        https = null;
        device = null;
        netdisk = null;
        cloud = null;
        pool = null;
        Thread k = keeper;
        keeper = null;
        if (k != null && k != Thread.currentThread()) k.interrupt();
    }

    /** The phone joins or leaves the device's Wi-Fi: the device's LAN address answers it only while it is on it. */
    public static synchronized void phoneOnLan(boolean on) {
        phoneOnLan = on;
        try {
            if (device != null) device.phoneOnLan(on);
        } catch (IOException e) {
            throw new IllegalStateException("the device's LAN address did not come back: " + e, e);
        }
    }

    public static CloudService cloud() {
        return cloud;
    }

    public static NasDevice device() {
        return device;
    }

    public static Netdisk netdisk() {
        return netdisk;
    }

    /** The last SMS code the cloud stand-in issued (what a person would read on the phone). */
    public static String lastSmsCode() {
        return cloud == null ? null : cloud.lastSmsCode();
    }

    /** A copy loaded by another class loader (another Robolectric sandbox) holds the ports: end it. */
    private static void stopOtherLoaders() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (KEEPER.equals(t.getName()) && t != keeper) {
                t.interrupt();
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    static File dir() {
        File d = new File(System.getProperty("standin.dir", "target/standin"));
        d.mkdirs();
        return d;
    }

    private static File folder(String property, String prefix) throws IOException {
        String p = System.getProperty(property);
        if (p != null && !p.isEmpty()) {
            File f = new File(p);
            f.mkdirs();
            return f;
        }
        File f = Files.createTempDirectory(prefix).toFile();
        f.deleteOnExit();
        return f;
    }

    /** The key pair of every stand-in host, made by the build (pom: standin-certificate). */
    private static SSLContext sslContext() throws Exception {
        File p12 = new File(dir(), "standin.p12");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p12)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }


    // ---- small HTTP helpers shared by the servers ----

    static void log(String msg) {
        System.out.println("[standin] " + msg);
    }

    static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null) return "";
        int colon = h.lastIndexOf(':');
        return (colon > 0 && h.indexOf(']') < colon ? h.substring(0, colon) : h).toLowerCase();
    }

    static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || data.length == 0 ? -1 : data.length);
        if (!head && data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
        ex.close();
    }

    static void json(HttpExchange ex, Object reply) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Query string or form body into a map; a key given twice keeps its last value. */
    static Map<String, String> params(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** One part of a multipart/form-data body. */
    static class Part {
        String name;
        String filename;
        byte[] data;
    }

    static List<Part> multipart(HttpExchange ex, byte[] body) {
        List<Part> parts = new ArrayList<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition")) {
                    part.name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                }
            }
            int dataEnd = next - 2; // CRLF before the next boundary
            part.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String attribute(String header, String key) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
