package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the NAS device (a router with a disk) the app drives on the LAN. It answers
 * POST /cgi-bin/JSONAPI by cmdType over a real folder tree (the disk: standin.nas.root or a temp
 * folder, seen by the app as /mnt/nas; USB disks a test plugs in, /mnt/usb), the tus upload at /files/, the multipart upload at
 * /upload, ranged GET /download_sgai/&lt;path&gt; (thumbnails are made on demand under .thumbnail),
 * /test_link, /event, and UDP SEARCH_GYDEVICE / SET_WAN_INFO on port 8999. That LAN address answers the
 * phone only while the phone is on the device's Wi-Fi ({@link #phoneOnLan}); the same HTTP service stays
 * up at the device's end of P2P sessions, which it registers under its TUTK uid (System property
 * tutk.device.&lt;uid&gt;, "80=host:port") for the TUTK tunnel stand-in. Settings it is given
 * are kept and read back; its users are the ones the cloud bound to its MAC. Other paths are the
 * cloud's: on the LAN the app sends its cloud calls here and the device passes them on.
 * Every reply carries ret (0 ok) and errMsg. Its state shares one lock with the cloud's, which it reads.
 */
public class NasDevice {

    static final String NAS = "/mnt/nas";
    static final String PROTECT = ".proteced_files";
    static final String TRASH = ".trash";
    static final String THUMBS = ".thumbnail";
    static final String GROUPS = "群组空间";
    static final String PUBLIC = "公共空间";
    static final long TRASH_KEEP_MS = 30L * 24 * 3600 * 1000;
    static final long CLEAN_PACE = 1000; // ms the device takes per file of a duplicate clean
    static final String[] IMAGE = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "jfif"};
    static final String[] VIDEO = {"mp4", "mkv", "avi", "mov", "wmv", "flv", "3gp", "rmvb", "rm", "ts", "m4v", "mpg", "mpeg"};
    static final String[] AUDIO = {"mp3", "wav", "flac", "aac", "m4a", "ogg", "wma", "ape", "amr"};
    static final String[] DOC = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps", "et", "dps"};

    final String host;
    final File root;
    public final String mac = "02:5A:00:00:00:01";
    final String sn = "SGNAS000000000001";
    final String uid = "SGNASDEV000000000001";
    final String model = "SG-NAS-1";
    private final CloudService cloud;
    private final ExecutorService pool;
    private final List<HttpServer> servers = new ArrayList<>(); // the LAN side: ports 80 and 8129 on host
    private DatagramSocket udp;
    private HttpServer p2p; // the device's end of P2P sessions (its port 80)
    private final List<String> tunnelled = new ArrayList<>(); // cmdType or path of each request that came through P2P
    private volatile boolean running;
    private final long bootTime = System.currentTimeMillis();

    /** Firmware the device runs; setting standin.device.softVersion starts it on another one (features come with 5.1.7, 5.1.8). */
    private String softVersion = System.getProperty("standin.device.softVersion", "1.0.0");
    private JSONObject settings = new JSONObject();
    private final Map<String, Integer> ids = new HashMap<>();
    private final Map<Integer, String> paths = new HashMap<>();
    private final Map<String, LinkedHashMap<Integer, String>> favourites = new HashMap<>();
    private final Map<String, String> protectPsw = new HashMap<>();
    private final Map<String, JSONObject> accounts = new HashMap<>(); // samba/webdav account per user
    private final Map<String, Map<String, String>> backNames = new HashMap<>();
    private final Map<String, JSONObject> jobs = new HashMap<>(); // userId|label -> progress of OPERATE_FILE
    private final List<JSONObject> history = new ArrayList<>(); // per-file records of operations
    private final List<JSONObject> groups = new ArrayList<>();
    private final List<JSONObject> albums = new ArrayList<>();
    private final Map<String, JSONObject> filters = new HashMap<>(); // userId|type -> {filters}
    private final List<JSONObject> contacts = new ArrayList<>(); // backups of phone contacts
    private final Map<String, String> backups = new HashMap<>(); // device path -> PIC_ID|staType
    private final List<JSONObject> downloads = new ArrayList<>();
    private final Map<String, JSONObject> tus = new HashMap<>();
    private final Map<String, JSONObject> clients = new LinkedHashMap<>(); // stations seen, by ip
    private final Map<String, Long> joined = new HashMap<>(); // ip -> when the station was first seen (ms)
    private int nextId = 1, nextFav = 1, nextGroup = 1, nextAlbum = 1, nextTask = 1;
    private int upgradeStatus = -1, formatStatus = 1, checkStatus = 1;
    private int diskStatus = 1; // 0 new (not initialised), 1 ready, 10/11 abnormal
    private final List<String> usb = new ArrayList<>(); // names of the USB disks plugged in, under .usb
    private String lastUser;

    NasDevice(String host, File root, CloudService cloud, ExecutorService pool) {
        this.host = host;
        this.root = root;
        this.cloud = cloud;
        this.pool = pool;
        defaults();
    }

    private void defaults() {
        settings = new JSONObject();
        settings.put("name", "SGAI-NAS");
        put("wan", "wanType", 0, "wanStatus", 1, "upLink", 1, "pppInfo", new JSONObject(), "staticIpInfo", new JSONObject());
        put("lcdTime", "enable", 0, "start", "23:00", "end", "07:00");
        put("lightTime", "enable", 0, "start", "23:00", "end", "07:00", "messageId", "", "generateTime", 0L);
        put("light", "lcd", 1, "led", 1, "disk", 1);
        put("led", "mode", 0); // on/off is light.led
        put("xlink", "enable", 1, "shortPress", 0, "longPress", 1);
        put("fileShare", "space", 0, "samba", 0, "webDav", 0, "dlna", 0, "dlnaPath", "", "timeMachine", 0);
        put("wifiPower", "power", 80); // the app's levels: 60 sleep, 80 standard, 100 through-wall
        JSONObject w2 = obj("ssid", "SGAI-NAS", "pwd", "12345678", "enable", 1, "type", 0);
        JSONObject w5 = obj("ssid", "SGAI-NAS-5G", "pwd", "12345678", "enable", 1, "type", 1);
        put("wifi", "staCtrl", 0, "wifi2g", w2, "wifi5g", w5);
        put("advance", "fireWall", 1, "guestWifi", 0, "smartHomeWifi", 0, "guestWifiPwd", "", "guestWifiName", "SGAI-Guest",
                "smartHomeWifiPwd", "", "smartHomeWifiName", "SGAI-IoT", "guestWifiName2g", "SGAI-Guest");
        put("lan", "ip", host, "netMask", "255.255.255.0", "startIp", host.substring(0, host.lastIndexOf('.') + 1) + "100",
                "endIp", host.substring(0, host.lastIndexOf('.') + 1) + "200", "leaseTime", 86400L);
        settings.put("fanMode", 0);
        settings.put("extranetAccess", 0);
        settings.put("autoSleep", 0);
        settings.put("limits", new JSONObject());
        settings.put("parent", new JSONArray());
        settings.put("usbEvent", new JSONObject());
    }

    private void put(String key, Object... kv) {
        settings.put(key, obj(kv));
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    synchronized void start(boolean phoneOnLan) throws IOException {
        running = true;
        p2p = http(new InetSocketAddress("127.0.0.1", 0));
        System.setProperty("tutk.device." + uid, "80=127.0.0.1:" + p2p.getAddress().getPort());
        phoneOnLan(phoneOnLan);
        cloud.registerDevice(this, settings.getString("name"));
    }

    private HttpServer http(InetSocketAddress at) throws IOException {
        HttpServer s = HttpServer.create(at, 64);
        s.createContext("/", this::handle);
        s.setExecutor(pool);
        s.start();
        return s;
    }

    /** The phone joins (true) or leaves the device's Wi-Fi: the LAN address (HTTP 80 and 8129, UDP 8999) answers it only while on it. */
    public synchronized void phoneOnLan(boolean on) throws IOException {
        if (!running || on == !servers.isEmpty()) return;
        if (!on) {
            for (HttpServer s : servers) s.stop(0);
            servers.clear();
            udp.close();
            return;
        }
        for (int port : new int[]{80, 8129}) {
            servers.add(http(new InetSocketAddress(host, port)));
        }
        DatagramSocket socket = udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(host, 8999));
        Thread t = new Thread(() -> udpLoop(socket), "standin-udp");
        t.setDaemon(true);
        t.start();
    }

    /** Powers the device off (StandIns.stop does it too): no discovery, no HTTP, no P2P end, offline for the cloud. */
    public synchronized void stop() {
        try {
            phoneOnLan(false);
        } catch (IOException ignored) {
        }
        running = false;
        if (p2p != null) p2p.stop(0);
        p2p = null;
        System.clearProperty("tutk.device." + uid);
    }

    /** What came in through the device's end of P2P sessions, oldest first: each JSONAPI call's cmdType, else the path. */
    public List<String> tunnelled() {
        synchronized (cloud) {
            return new ArrayList<>(tunnelled);
        }
    }

    String softVersion() {
        return softVersion;
    }

    boolean running() {
        return running;
    }

    /** A copy of a user's account on the device (name, nickName, type, password) as kept now. */
    public JSONObject userAccount(String userId) {
        synchronized (cloud) {
            return (JSONObject) JSON.parse(JSON.toJSONString(account(userId)));
        }
    }

    /** A test sets the state the disk reports: 0 new (not initialised), 1 ready, 10/11 abnormal. */
    public void diskStatus(int status) {
        synchronized (cloud) {
            diskStatus = status;
        }
    }

    /** A test plugs a USB disk in: its folder (/mnt/usb/name on the device). */
    public File plugUsb(String name) {
        synchronized (cloud) {
            if (!usb.contains(name)) usb.add(name);
            File d = new File(root, ".usb/" + name);
            d.mkdirs();
            return d;
        }
    }

    /** A copy of one group of the device's settings as kept now (e.g. "wifi", "advance", "fileShare", "parent"). */
    public Object setting(String key) {
        synchronized (cloud) {
            return JSON.parse(JSON.toJSONString(settings.get(key)));
        }
    }

    // ---- UDP discovery and network set-up ----

    private void udpLoop(DatagramSocket udp) {
        byte[] buf = new byte[8192];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                JSONObject q = JSON.parseObject(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
                JSONObject reply;
                synchronized (cloud) {
                    if ("SEARCH_GYDEVICE".equals(q.getString("cmdType"))) {
                        reply = obj("ret", 0, "mac", mac, "name", name(), "devIp", host, "lanIp", host,
                                "softVersion", softVersion, "modelName", model, "sn", sn,
                                "wanStatus", wan().getIntValue("wanStatus"), "bindStatus", admin() == null ? 0 : 1,
                                "bindUserId", admin() == null ? "" : admin(), "bindPhone", admin() == null ? "" : cloud.phoneOf(admin()));
                    } else if ("SET_WAN_INFO".equals(q.getString("cmdType"))) {
                        reply = setWan(q);
                    } else {
                        continue;
                    }
                }
                byte[] out = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
                udp.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
            } catch (Exception e) {
                if (udp.isClosed()) return;
            }
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            boolean tunnel = ex.getHttpContext().getServer() == p2p;
            if (!tunnel) seen(ex);
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (tunnel && !path.equals("/cgi-bin/JSONAPI")) {
                synchronized (cloud) {
                    tunnelled.add(path);
                }
            }
            if (path.equals("/cgi-bin/JSONAPI")) {
                JSONObject q = parse(StandIns.body(ex));
                JSONObject reply;
                synchronized (cloud) {
                    if (tunnel) tunnelled.add(q.getString("cmdType"));
                    reply = command(q);
                }
                StandIns.json(ex, reply);
            } else if (path.startsWith("/files")) {
                tus(ex, path, method);
            } else if (path.equals("/upload")) {
                StandIns.json(ex, upload(ex));
            } else if (path.equals("/test_link") || path.equals("/download_sgai/test_link")) {
                StandIns.json(ex, ok());
            } else if (path.startsWith("/download_sgai/")) {
                download(ex, path.substring("/download_sgai".length()));
            } else if (path.equals("/event") || path.equals("/baidu/event")) {
                Map<String, String> q = StandIns.params(ex.getRequestURI().getRawQuery());
                synchronized (cloud) {
                    settings.getJSONObject("usbEvent").putAll(q);
                }
                StandIns.json(ex, obj("errno", 0, "errmsg", "ok"));
            } else {
                cloud.handle(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            StandIns.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Every HTTP client is a station on the device's LAN. */
    private void seen(HttpExchange ex) {
        synchronized (cloud) {
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            JSONObject c = clients.get(ip);
            if (c == null) {
                String agent = String.valueOf(ex.getRequestHeaders().getFirst("User-Agent"));
                String m = String.format("02:00:%02X:%02X:%02X:%02X", ip.hashCode() >>> 24 & 255, ip.hashCode() >>> 16 & 255,
                        ip.hashCode() >>> 8 & 255, ip.hashCode() & 255);
                c = obj("name", agent.toLowerCase(Locale.ROOT).contains("android") || agent.contains("okhttp") ? "Android" : "Client",
                        "nickName", "", "ip", ip, "mac", m, "type", 1, "accessType", 0, "accessEnable", 1, "netStatus", 1,
                        "limitState", 0, "parentState", 0, "accessTime", 0L, "downSpeed", 0, "upSpeed", 0);
                clients.put(ip, c);
                joined.put(ip, System.currentTimeMillis());
            }
            c.put("netStatus", 1);
        }
    }

    private JSONObject command(JSONObject q) throws IOException {
        String cmd = String.valueOf(q.getString("cmdType"));
        String user = q.getString("userId");
        switch (cmd) {
            // ---- device ----
            case "GET_DEV_INFO":
                return q.getString("mac") != null && !q.getString("mac").isEmpty() && !mac.equals(q.getString("mac"))
                        ? fail(1, "设备MAC不匹配") : deviceInfo(user);
            case "GET_MAIN_PAGE_INFO": {
                if (q.getString("mac") != null && !q.getString("mac").isEmpty() && !mac.equals(q.getString("mac"))) {
                    return fail(1, "设备MAC不匹配");
                }
                JSONObject o = ok();
                o.put("name", name());
                o.put("downRate", 0);
                o.put("upRate", 0);
                o.put("onlineDevice", clients.size());
                o.put("nasDisk", disks());
                o.put("usbDisk", usbDisks());
                return o;
            }
            case "CHECK_MAC":
                return mac.equals(q.getString("mac")) ? ok() : fail(1, "不是该设备");
            case "GET_SETUP_STATUS":
                return with(ok(), "upLink", wan().getIntValue("upLink"), "wanStatus", wan().getIntValue("wanStatus"),
                        "bindStatus", admin() == null ? 0 : 1);
            case "BIND_DEV":
                return admin() == null || admin().equals(user) ? ok() : fail(1, "设备已被绑定");
            case "SET_WAN_INFO":
                return setWan(q);
            case "GET_WAN_CONNECT_STATE":
                return with(ok(), "state", wan().getIntValue("wanStatus"));
            case "RECOVERY_NETWORK": {
                JSONObject d = settings;
                defaults();
                settings.put("name", d.getString("name"));
                return ok();
            }
            case "GET_VERSION":
                return with(ok(), "softVersion", softVersion, "addsoftVersion", "", "hardWareVersion", "1.0", "modelName", model);
            case "APP_UPDATE_IMAGE":
                return upgrade(q);
            case "GET_UPGRADE_STATUS":
                return with(ok(), "status", upgradeStatus);
            case "SET_REBOOT":
            case "SET_DISK_CHECK_REBOOT":
            case "UNBIND_DISK_REBOOT":
                return ok();
            case "SET_RECOVERY":
                cloud.forgetBindings(mac);
                factoryReset();
                return ok();
            case "DEV_INSPECTION":
                return inspection();
            case "SET_FAN_MODE":
                settings.put("fanMode", q.getIntValue("mode"));
                return ok();
            case "SET_DEV_LIGHT": {
                String[] which = {"lcd", "led", "disk"};
                int type = q.getIntValue("type");
                if (type < 0 || type > 2) return fail(1, "参数错误");
                settings.getJSONObject("light").put(which[type], q.getIntValue("enable"));
                return ok();
            }
            case "GET_LCD_TIME_SWITCH":
                return merged("lcdTime");
            case "SET_LCD_TIME_SWITCH":
                return keep("lcdTime", q, "enable", "start", "end");
            case "GET_LIGHT_TIME_SWITCH":
                return merged("lightTime");
            case "SET_LIGHT_TIME_SWITCH":
                settings.getJSONObject("lightTime").put("generateTime", System.currentTimeMillis());
                settings.getJSONObject("lightTime").put("messageId", UUID.randomUUID().toString());
                return keep("lightTime", q, "enable", "start", "end");
            case "GET_LED_STATUS":
                return with(merged("led"), "enable", settings.getJSONObject("light").getIntValue("led"));
            case "SET_LED_STATUS":
                if (q.containsKey("enable")) settings.getJSONObject("light").put("led", q.getIntValue("enable"));
                return keep("led", q, "mode");
            case "GET_XLINK_STATUS":
                return merged("xlink");
            case "SET_XLINK_STATUS":
                return keep("xlink", q, "enable", "shortPress", "longPress");
            case "GET_FILESHAR_SERVICE":
                return merged("fileShare");
            case "SET_SAMBA":
                settings.getJSONObject("fileShare").put("samba", q.getIntValue("enable"));
                return ok();
            case "SET_WEBDAV":
                settings.getJSONObject("fileShare").put("webDav", q.getIntValue("enable"));
                return ok();
            case "SET_DLNA":
                return keep("fileShare", rename(q, "enable", "dlna"), "dlna", "dlnaPath");
            case "SET_TIMEMACHINE":
                return keep("fileShare", rename(q, "enable", "timeMachine"), "timeMachine", "space");
            case "GET_TIMEMACHINE_RECORD":
                return timeMachineRecords();
            case "DEL_TIMEMACHINE_RECORD":
                return deleteTimeMachine(q);
            case "SET_EXTRANET_ACCESS_NAS":
                settings.put("extranetAccess", q.getIntValue("enable")); // as the app sends and reads it: 0 on, 1 off
                return ok();
            case "GET_WIFI_POWER":
                return merged("wifiPower");
            case "SET_WIFI_POWER":
                return keep("wifiPower", q, "power");
            case "GET_WIFI_INFO_APP":
                return merged("wifi");
            case "SET_WIFI_INFO_APP":
                return keep("wifi", q, "staCtrl", "wifi2g", "wifi5g");
            case "BEGIN_SCAN":
                return ok();
            case "GET_SCAN_WIFI_LIST":
                return with(ok(), "list", new JSONArray()); // the stand-in has no radio: no networks around
            case "GET_ADVANCE_CHECK":
                return merged("advance");
            case "SET_GUEST_WIFI_INFO":
                return keep("advance", rename(rename(q, "enable", "guestWifi"), "pwd", "guestWifiPwd"), "guestWifi", "guestWifiPwd");
            case "SET_SMARTHOME_WIFI_INFO":
                return keep("advance", rename(rename(q, "enable", "smartHomeWifi"), "pwd", "smartHomeWifiPwd"),
                        "smartHomeWifi", "smartHomeWifiPwd");
            case "SET_FIREWALL":
                return keep("advance", rename(q, "enable", "fireWall"), "fireWall");
            case "GET_LANIP_INFO":
                return merged("lan");
            case "SET_LANIP_INFO":
                return keep("lan", q, "ip", "netMask", "startIp", "endIp", "leaseTime");
            case "GET_STA_INFO":
                for (Map.Entry<String, JSONObject> e : clients.entrySet()) { // seconds connected
                    e.getValue().put("accessTime", (System.currentTimeMillis() - joined.get(e.getKey())) / 1000);
                }
                return with(ok(), "staArr", new JSONArray(new ArrayList<>(clients.values())));
            case "SET_STA_RIGHT":
            case "SET_STA_NAME": {
                JSONObject c = client(q.getString("mac"));
                if (c == null) return fail(1, "设备不存在");
                if (cmd.equals("SET_STA_NAME")) c.put("nickName", q.getString("name"));
                else c.put("accessEnable", q.getIntValue("accessEnable"));
                return ok();
            }
            case "DEL_STA": {
                JSONObject c = client(q.getString("mac"));
                if (c == null) return fail(1, "设备不存在");
                clients.values().remove(c);
                return ok();
            }
            case "GET_STA_SPEED":
                return with(ok(), "downSpeed", 0, "upSpeed", 0);
            case "GET_SPEED_LIMIT": {
                JSONObject l = settings.getJSONObject("limits").getJSONObject(q.getString("mac"));
                return with(ok(), "limitState", l == null ? 0 : l.getIntValue("enable"), "limitData", l == null ? 0 : l.getIntValue("limitData"));
            }
            case "SET_SPEED_LIMIT": {
                settings.getJSONObject("limits").put(q.getString("mac"), obj("enable", q.getIntValue("enable"), "limitData", q.getIntValue("limitData")));
                JSONObject c = client(q.getString("mac"));
                if (c != null) c.put("limitState", q.getIntValue("enable"));
                return ok();
            }
            case "GET_PARENT_ACCESS_TIME": {
                JSONArray list = new JSONArray();
                for (Object o : settings.getJSONArray("parent")) {
                    JSONObject r = (JSONObject) o;
                    if (q.getString("mac") == null || q.getString("mac").equals(r.getString("mac"))) list.add(r);
                }
                return with(ok(), "parent", list);
            }
            case "OPERATE_PARENT_ACCESS_TIME":
                return parentRule(q);
            // ---- users ----
            case "GET_USER_INFO":
                return userInfo(q);
            case "SET_USER_INFO": {
                JSONObject a = account(user);
                for (String k : new String[]{"type", "nickName", "name", "password"}) {
                    if (q.containsKey(k)) a.put(k, q.get(k));
                }
                return ok();
            }
            case "SET_USER_BACKNAME":
                backNames.computeIfAbsent(user, k -> new HashMap<>()).put(q.getString("backUserId"), q.getString("backName"));
                return ok();
            case "GET_USER_SPACE_SIZE":
                return with(ok(), "size", size(new File(root, String.valueOf(user))) / 1024);
            case "GET_DEL_USER_SPACE":
                return leftSpaces();
            case "DEL_USER_SPACE":
                if (isMember(user) || user == null || user.isEmpty() || user.startsWith(".")) return fail(1, "该用户仍绑定设备");
                deleteTree(new File(root, user));
                return ok();
            // ---- disk ----
            case "GET_DISK_INFO":
                return with(ok(), "nasDisk", disks());
            case "SET_DISK_AUTOSLEEP":
                settings.put("autoSleep", q.getIntValue("enable"));
                return ok();
            case "FORMAT_DISK":
                for (File f : list(root)) deleteTree(f);
                ids.clear();
                paths.clear();
                favourites.clear();
                groups.clear();
                albums.clear();
                backups.clear();
                formatStatus = 1;
                diskStatus = 1;
                return ok();
            case "GET_FORMAT_DISK_STATUS":
                return with(ok(), "formatStatus", formatStatus);
            case "DISK_EFSCHECK":
                checkStatus = root.canWrite() ? 1 : 2;
                if (checkStatus == 1) diskStatus = 1;
                return ok();
            case "GET_DISK_CHECK_STATUS":
                return with(ok(), "checkStatus", checkStatus);
            case "SET_PROTECT_PSW":
                if (!isMember(user)) return fail(1, "用户未绑定设备");
                protectPsw.put(user, q.getString("protectPsw"));
                return ok();
            case "RESET_PROTECT":
                protectPsw.remove(user);
                return ok();
            default:
                return files(cmd, user, q);
        }
    }

    // ---- file commands ----

    private JSONObject files(String cmd, String user, JSONObject q) throws IOException {
        if (!isMember(user)) return fail(1, "用户未绑定设备");
        home(user);
        lastUser = user;
        switch (cmd) {
            case "GET_PERSON_DIR":
                return listDir(user, q);
            case "GET_PROTECTED_DIR_INFO": {
                JSONObject p = q.clone();
                p.put("path", NAS + "/" + PROTECT + "/" + user);
                p.put("getEncrypt", 1);
                if (!p.containsKey("type")) p.put("type", 2);
                return listDir(user, p);
            }
            case "GET_FILE_INFO": {
                File f = file(q.getString("path"));
                if (f == null || !f.exists()) return fail(1, "文件不存在");
                JSONObject o = entity(user, f, q.getIntValue("getEncrypt") == 1 || inVault(f));
                o.put("ret", 0);
                o.put("errMsg", "");
                return o;
            }
            case "SEARCH_FILE":
                return search(user, q);
            case "GET_PERSON_FILE":
            case "GET_PERSON_FILE_WITH_FILTERS":
            case "GET_PIC_BY_TIME":
            case "GET_PIC_BY_TIME_WITH_FILTERS":
            case "GET_ALBUM_PIC_BY_TIME":
                return media(user, q, cmd.endsWith("WITH_FILTERS"));
            case "GET_PIC_PREVIEW_WITH_FILTERS":
            case "GET_ALBUM_PIC_PREVIEW":
                return preview(user, q, cmd.endsWith("WITH_FILTERS"));
            case "GET_PERSON_FILE_FILTERS": {
                JSONObject f = filters.get(user + "|" + q.getIntValue("type"));
                return with(ok(), "filters", f == null ? new JSONArray() : f.getJSONArray("filters"));
            }
            case "SET_PERSON_FILE_FILTERS": {
                JSONObject f = filters.computeIfAbsent(user + "|" + q.getIntValue("type"), k -> obj("filters", new JSONArray()));
                JSONArray given = q.getJSONArray("filters") == null ? new JSONArray() : q.getJSONArray("filters");
                if (q.getIntValue("mode") == 1) f.put("filters", given);
                else f.getJSONArray("filters").addAll(given);
                return ok();
            }
            case "GET_FILE_SPACE": {
                JSONArray space = new JSONArray();
                for (File d : list(home(user))) {
                    if (d.isDirectory()) {
                        JSONObject e = dirEntity(d);
                        e.put("size", size(d));
                        space.add(e);
                    }
                }
                return with(ok(), "space", space);
            }
            case "ADD_DIR": {
                File d = file(q.getString("dir"));
                if (d == null) return fail(1, "路径错误");
                if (d.exists()) return fail(1, "文件夹已存在");
                return d.mkdirs() ? ok() : fail(1, "创建失败");
            }
            case "RENAME_FILE": {
                String dir = first(q, "fileDir", "filedir", "path");
                return rename(user, dir, q.getString("name"), q.getString("newName"));
            }
            case "RENAME_FILES": {
                JSONObject r = ok();
                for (Object o : array(q, "fileList")) {
                    JSONObject f = (JSONObject) o;
                    JSONObject one = rename(user, first(f, "filedir", "fileDir", "path"), f.getString("name"), f.getString("newName"));
                    if (one.getIntValue("ret") != 0) r = one;
                }
                return r;
            }
            case "OPERATE_FILE":
                return operate(user, q);
            case "MOVE_TO_TRASH":
                return operate(user, with(q.clone(), "type", 3, "toPath", NAS + "/" + TRASH));
            case "MOVE_FILE":
                return operate(user, with(q.clone(), "type", 1));
            case "COPY_FILE":
            case "ADD_TO_Public": {
                JSONObject p = with(q.clone(), "type", 2);
                if (cmd.equals("ADD_TO_Public") && p.getString("toPath") == null) p.put("toPath", NAS + "/" + PUBLIC);
                return operate(user, p);
            }
            case "GET_OPERATE_PROGRESS": {
                JSONObject job = jobs.get(user + "|" + q.getString("label"));
                if (job == null) job = obj("count", 0, "finish", 0, "totalsize", 0L, "donesize", 0L, "complete", 1, "type", 0);
                JSONObject o = ok();
                o.putAll(job);
                return o;
            }
            case "CANCEL_OPERATE_PROGRESS": {
                JSONObject job = jobs.get(user + "|" + q.getString("label"));
                if (job != null) job.put("complete", 1);
                return ok();
            }
            case "GET_PROGRESS_TASK":
                return progressTasks(user, q);
            case "DEL_PROGRESS_TASK":
            case "DELETE_OPERATE_PROGRESS":
                // the done and failed lists clear finished records only; time 0 means every record, else the one of that time
                history.removeIf(h -> user.equals(h.getString("userId"))
                        && (cmd.equals("DELETE_OPERATE_PROGRESS") || h.getIntValue("state") != 0)
                        && (q.getLongValue("time") == 0 || q.getLongValue("time") == h.getLongValue("time")));
                return ok();
            case "GET_TRASH_FILE":
                return trashList(user, q);
            case "RESTORE_TRASH_FILE":
            case "DELETE_TRASH_FILE":
                return trashItems(user, array(q, "files"), cmd.startsWith("RESTORE"));
            case "RESET_TRASH":
                for (File f : list(trashDir(user))) deleteTree(f);
                saveTrashIndex(user, new JSONObject());
                return ok();
            case "ADD_TO_FAV":
                return addFavourites(user, array(q, "favList"));
            case "DELETE_FAV": {
                LinkedHashMap<Integer, String> fav = favourites.computeIfAbsent(user, k -> new LinkedHashMap<>());
                for (Object o : array(q, "ids")) {
                    fav.remove(o instanceof JSONObject ? ((JSONObject) o).getIntValue("id") : Integer.parseInt(String.valueOf(o)));
                }
                return ok();
            }
            case "GET_FAV_LIST":
                return favouriteList(user, q);
            case "ADD_TO_PROTECTED": {
                JSONArray list = new JSONArray();
                for (Object o : array(q, "fileList")) list.add(with(((JSONObject) o).clone(), "encrypt", 1));
                return operate(user, obj("type", 1, "mode", 1, "label", "protect", "toPath", NAS + "/" + PROTECT + "/" + user, "fileList", list));
            }
            case "PACK_FILE":
                return pack(array(q, "fileList"));
            case "UNPACK_FILE":
                return unpack(q.getString("path"));
            case "GET_VIDEO_CID": {
                File f = file(q.getString("path"));
                if (f == null || !f.isFile()) return fail(1, "文件不存在");
                return with(ok(), "cid", cid(f));
            }
            case "FILE_DUMPLICATION":
                return duplicates(user, q);
            case "FILE_DUMPLICATION_DELETE": {
                JSONArray doomed = cleanable(user, q);
                JSONObject p = obj("finish", 0, "count", doomed.size());
                settings.put("dumpDelete", p);
                long time = System.currentTimeMillis();
                pool.execute(() -> { // the device cleans in the background, one file at a time
                    for (Object o : doomed) {
                        try {
                            Thread.sleep(CLEAN_PACE);
                        } catch (InterruptedException e) {
                            return;
                        }
                        synchronized (cloud) {
                            try {
                                operate(user, obj("type", 3, "label", "dumplication", "toPath", NAS + "/" + TRASH, "time", time,
                                        "totalcount", doomed.size(), "fileList", new JSONArray(List.of(o))));
                            } catch (IOException e) {
                                // the file stays where it is; the clean goes on
                            }
                            p.put("finish", p.getIntValue("finish") + 1);
                        }
                    }
                });
                return ok();
            }
            case "FILE_DUMPLICATION_DELETE_PROGRESS": {
                JSONObject p = settings.getJSONObject("dumpDelete");
                // ret 0 only while a batch clean runs: the app reads it as "in progress"
                if (p == null || p.getIntValue("finish") >= p.getIntValue("count")) return fail(1, "没有正在清除的重复文件");
                return with(ok(), "finish", p == null ? 0 : p.getIntValue("finish"), "count", p == null ? 0 : p.getIntValue("count"));
            }
            // ---- groups (shared spaces) ----
            case "GET_SHARED":
                return groupList(user, q);
            case "ADD_SHARED":
                return addGroup(user, q);
            case "UPDATE_SHARED":
            case "UPDATE_SHARED_NAME":
                return updateGroup(user, q, cmd.equals("UPDATE_SHARED_NAME"));
            case "DELETE_SHARED":
            case "EXIT_SHARED":
                return leaveGroups(user, q, cmd.equals("DELETE_SHARED"));
            // ---- albums ----
            case "GET_ALBUM":
                return albumList(user, q);
            case "ADD_ALBUM":
                return addAlbum(user, q);
            case "UPDATE_ALBUM":
            case "UPDATE_ALBUM_NAME":
                return updateAlbum(user, q);
            case "DELETE_ALBUM":
            case "EXIT_ALBUM":
                return leaveAlbums(user, q, cmd.equals("DELETE_ALBUM"));
            // ---- backups ----
            case "GET_BACNKUP_ALBUM_INFO":
                return backupIds(user, q);
            case "BACK_CONTACTS":
                return backContacts(user, q);
            case "GET_CONTACTS_LIST":
                return contactList(user, q);
            case "GET_CONTACTS":
                return contactDetail(user, q);
            case "DELETE_CONTACTS":
                for (Object o : array(q, "ids")) {
                    JSONObject id = (JSONObject) o;
                    contacts.removeIf(c -> user.equals(c.getString("userId")) && same(c, id, "guid", "devName", "backName"));
                }
                return ok();
            case "RESET_CONTACTS":
                contacts.removeIf(c -> user.equals(c.getString("userId")) && same(c, q, "guid", "devName"));
                return ok();
            // ---- offline downloads ----
            case "ADD_DOWNLOAD_TASK":
                return addDownloads(user, q);
            case "GET_DOWNLOAD_TASK":
                return downloadList(user, q);
            case "SET_DOWNLOAD_TASK":
            case "SET_ALL_DOWNLOAD_TASK":
                return controlDownloads(user, q, cmd.equals("SET_ALL_DOWNLOAD_TASK"));
            default:
                return fail(1, "不支持的命令 " + cmd);
        }
    }

    // ---- paths ----

    /** Device path (/mnt/nas/..., or /mnt/usb/... of a USB disk) to the file on the stand-in's disk; null outside the disk. */
    public File file(String devPath) {
        if (devPath == null) return null;
        String p = devPath.replace('\\', '/');
        if (p.startsWith("/mnt/usb/")) p = NAS + "/.usb/" + p.substring(9); // USB disks live under .usb
        if (!p.equals(NAS) && !p.startsWith(NAS + "/")) return null;
        String rel = p.substring(NAS.length());
        for (String part : rel.split("/")) {
            if (part.equals("..")) return null;
        }
        return rel.isEmpty() || rel.equals("/") ? root : new File(root, rel.substring(1));
    }

    String devPath(File f) {
        String rel = root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
        return rel.isEmpty() ? NAS : rel.startsWith(".usb/") ? "/mnt/usb/" + rel.substring(5) : NAS + "/" + rel;
    }

    private String downPath(File f) {
        return devPath(f).substring(NAS.length());
    }

    private File home(String user) {
        File h = new File(root, user);
        if (!h.exists()) {
            for (String d : new String[]{"图片", "视频", "音频", "文档", "文件", "我的备份", GROUPS}) new File(h, d).mkdirs();
            try {
                sample(new File(h, "图片/风景.jpg"));
                Files.write(new File(h, "视频/示例.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
                Files.write(new File(h, "文档/使用说明.doc").toPath(), "欢迎使用私有云盘。".getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the space still works without its samples
            }
        }
        new File(root, PROTECT + "/" + user).mkdirs();
        new File(root, PUBLIC).mkdirs();
        return h;
    }

    private static void sample(File f) throws IOException {
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0x4a90d9));
        g.fillRect(0, 0, 320, 160);
        g.setColor(new java.awt.Color(0x3c9a3c));
        g.fillRect(0, 160, 320, 80);
        g.dispose();
        ImageIO.write(img, "jpg", f);
    }

    private boolean inVault(File f) {
        return devPath(f).startsWith(NAS + "/" + PROTECT + "/");
    }

    private File trashDir(String user) {
        File t = new File(root, TRASH + "/" + user);
        t.mkdirs();
        return t;
    }

    private static List<File> list(File dir) {
        File[] fs = dir.listFiles();
        List<File> out = new ArrayList<>();
        if (fs != null) {
            for (File f : fs) {
                if (!f.getName().startsWith(".")) out.add(f);
            }
        }
        return out;
    }

    static int kind(String name) {
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (has(IMAGE, ext)) return 1;
        if (has(AUDIO, ext)) return 2;
        if (has(VIDEO, ext)) return 3;
        if (has(DOC, ext)) return 4;
        return 0;
    }

    private static boolean has(String[] list, String ext) {
        for (String s : list) {
            if (s.equals(ext)) return true;
        }
        return false;
    }

    private int id(File f) {
        String p = devPath(f);
        Integer i = ids.get(p);
        if (i == null) {
            i = nextId++;
            ids.put(p, i);
            paths.put(i, p);
        }
        return i;
    }

    private JSONObject entity(String user, File f, boolean withEncrypt) {
        JSONObject e = new JSONObject(true);
        String name = f.getName();
        int kind = kind(name);
        e.put("id", id(f));
        e.put("name", name);
        e.put("type", f.isDirectory() ? 0 : 1);
        e.put("fileType", f.isDirectory() ? 0 : kind);
        e.put("size", f.isDirectory() ? 0 : f.length());
        e.put("modifyTime", f.lastModified());
        e.put("path", devPath(f.getParentFile()));
        e.put("filePath", devPath(f));
        e.put("downPath", downPath(f));
        if (f.isDirectory()) {
            e.put("fileCount", list(f).size());
        } else if ((kind >= 1 && kind <= 3) || new File(f.getParentFile(), THUMBS + "/" + name + "_thumbnail.jpg").exists()) {
            // pictures, audio and videos carry a thumbnail name (the app loads each one's); only a picture's is made here
            e.put("thumbName", THUMBS + "/" + name + "_thumbnail.jpg");
        }
        e.put("videoTime", kind == 3 ? "00:00:00.000" : ""); // the app reads it for every file
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(f.lastModified());
        e.put("year", c.get(Calendar.YEAR));
        e.put("month", c.get(Calendar.MONTH) + 1);
        Integer favId = favId(user, devPath(f));
        e.put("fav", favId == null ? 0 : 1);
        e.put("favId", favId == null ? 0 : favId);
        e.put("accessRight", 2);
        e.put("userId", user);
        if (withEncrypt) e.put("encrypt", !f.isDirectory() && encrypted(f) ? 1 : 0);
        return e;
    }

    private JSONObject dirEntity(File d) {
        return obj("name", d.getName(), "path", devPath(d.getParentFile()), "filePath", devPath(d), "type", 0,
                "size", 0L, "modifyTime", d.lastModified(), "accessRight", 2);
    }

    // ---- listings ----

    private JSONObject listDir(String user, JSONObject q) {
        String path = q.getString("path");
        File dir = file(path);
        if (dir == null || !dir.isDirectory()) return fail(1, "目录不存在");
        int type = q.getIntValue("type");
        boolean encrypt = q.getIntValue("getEncrypt") == 1 || inVault(dir);
        List<File> fs = new ArrayList<>();
        for (File f : list(dir)) {
            if (type == 0 && !f.isDirectory()) continue;
            if ((type == 1 || type == 3) && f.isDirectory()) continue;
            fs.add(f);
        }
        sort(fs, q.getIntValue("sort"));
        JSONObject r = page(fs, q, f -> type == 0 ? dirEntity(f) : entity(user, f, encrypt));
        r.put("path", path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path);
        return r;
    }

    private JSONObject search(String user, JSONObject q) {
        File dir = q.getString("path") == null || q.getString("path").isEmpty() ? home(user) : file(q.getString("path"));
        if (dir == null || !dir.isDirectory()) return fail(1, "目录不存在");
        String name = String.valueOf(q.getString("name")).toLowerCase(Locale.ROOT);
        int type = q.getIntValue("type");
        List<File> found = new ArrayList<>();
        walk(dir, f -> f.getName().toLowerCase(Locale.ROOT).contains(name)
                && (type <= 0 || type >= 5 || (!f.isDirectory() && kind(f.getName()) == type)), found, true);
        sort(found, q.getIntValue("sort"));
        JSONObject r = page(found, q, f -> entity(user, f, false));
        r.put("totalSize", found.size());
        return r;
    }

    /** Pictures, videos, audio or documents of the user's space (type 1-4, 5 = pictures and videos). */
    private JSONObject media(String user, JSONObject q, boolean withFilters) {
        // pictures and videos together (type 1, showPicVideo 1) are the timeline's, as in preview()
        boolean timeline = q.getIntValue("type") == 1 && q.getIntValue("showPicVideo") == 1;
        List<File> found = mediaFiles(user, timeline ? with(q.clone(), "type", 5) : q, withFilters);
        int year = q.getIntValue("year"), month = q.getIntValue("month");
        if (year > 0) {
            found.removeIf(f -> {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(f.lastModified());
                return c.get(Calendar.YEAR) != year || (month > 0 && c.get(Calendar.MONTH) + 1 != month);
            });
        }
        sort(found, q.containsKey("sort") ? q.getIntValue("sort") : 1);
        JSONObject r = page(found, q, f -> entity(user, f, false));
        r.put("totalSize", found.size());
        return r;
    }

    private List<File> mediaFiles(String user, JSONObject q, boolean withFilters) {
        int type = q.getIntValue("type");
        boolean picVideo = q.getIntValue("showPicVideo") == 1;
        String suffix = q.getString("suffix");
        List<File> dirs = new ArrayList<>();
        if (q.getString("path") != null && file(q.getString("path")) != null) {
            dirs.add(file(q.getString("path")));
        } else {
            JSONObject f = withFilters ? filters.get(user + "|" + type) : null;
            if (f != null && !f.getJSONArray("filters").isEmpty()) {
                for (Object o : f.getJSONArray("filters")) {
                    File d = file(((JSONObject) o).getString("path"));
                    if (d != null && d.isDirectory()) dirs.add(d);
                }
            } else {
                dirs.add(home(user));
            }
        }
        List<File> found = new ArrayList<>();
        for (File d : dirs) {
            walk(d, f -> {
                if (f.isDirectory()) return false;
                int k = kind(f.getName());
                boolean match = type == 5 || (type == 1 && picVideo) ? k == 1 || k == 3 : k == type;
                if (match && suffix != null && !suffix.isEmpty()) {
                    match = f.getName().toLowerCase(Locale.ROOT).substring(f.getName().lastIndexOf('.') + 1).startsWith(suffix);
                }
                return match;
            }, found, true);
        }
        return found;
    }

    private JSONObject preview(String user, JSONObject q, boolean withFilters) {
        JSONObject p = q.clone();
        if (!p.containsKey("type") || p.getIntValue("type") < 2) p.put("type", p.getIntValue("showPicVideo") == 1 ? 5 : 1);
        boolean byMonth = q.getIntValue("type") == 1;
        List<File> found = mediaFiles(user, p, withFilters);
        sort(found, 1);
        LinkedHashMap<String, JSONObject> groups = new LinkedHashMap<>();
        for (File f : found) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(f.lastModified());
            int y = c.get(Calendar.YEAR), m = byMonth ? c.get(Calendar.MONTH) + 1 : 0;
            JSONObject g = groups.get(y + "-" + m);
            if (g == null) {
                JSONObject first = entity(user, f, false);
                g = obj("year", y, "month", m, "count", 0, "thumbName", first.getString("thumbName"), "downPath", first.getString("downPath"));
                groups.put(y + "-" + m, g);
            }
            g.put("count", g.getIntValue("count") + 1);
        }
        return with(ok(), "preview", new JSONArray(new ArrayList<>(groups.values())));
    }

    interface Test {
        boolean ok(File f);
    }

    interface Mapper {
        JSONObject map(File f);
    }

    private static void walk(File dir, Test test, List<File> out, boolean skipHidden) {
        File[] fs = dir.listFiles();
        if (fs == null) return;
        for (File f : fs) {
            if (skipHidden && f.getName().startsWith(".")) continue;
            if (test.ok(f)) out.add(f);
            if (f.isDirectory()) walk(f, test, out, skipHidden);
        }
    }

    private static void sort(List<File> fs, int sort) {
        Comparator<File> c;
        switch (sort) {
            case 2: c = Comparator.comparingLong(File::length); break;
            case 3: c = Comparator.comparing(f -> f.getName().toLowerCase(Locale.ROOT)); break;
            case 4: c = Comparator.comparingLong(File::lastModified); break;
            case 5: c = Comparator.comparingLong(File::length).reversed(); break;
            case 6: c = Comparator.comparing((File f) -> f.getName().toLowerCase(Locale.ROOT)).reversed(); break;
            case 7: c = Comparator.comparing(NasDevice::ext); break;
            case 8: c = Comparator.comparing(NasDevice::ext).reversed(); break;
            default: c = Comparator.comparingLong(File::lastModified).reversed(); break;
        }
        fs.sort(Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(c));
    }

    private static String ext(File f) {
        String n = f.getName().toLowerCase(Locale.ROOT);
        return n.lastIndexOf('.') < 0 ? "" : n.substring(n.lastIndexOf('.') + 1);
    }

    private static JSONObject page(List<File> all, JSONObject q, Mapper mapper) {
        int size = q.getIntValue("pageSize") <= 0 ? 50 : q.getIntValue("pageSize");
        int index = Math.max(1, q.getIntValue("pageIndex"));
        JSONArray files = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) files.add(mapper.map(all.get(i)));
        return with(ok(), "files", files, "totalPage", (all.size() + size - 1) / size, "totalSize", all.size());
    }

    // ---- changes ----

    private JSONObject rename(String user, String dir, String name, String newName) {
        File d = file(dir);
        if (d == null || name == null || newName == null || newName.isEmpty() || newName.contains("/")) return fail(1, "参数错误");
        File from = new File(d, name), to = new File(d, newName);
        if (!from.exists()) return fail(1, "文件不存在");
        if (to.exists()) return fail(1, "文件名已存在");
        String oldPath = devPath(from);
        if (!from.renameTo(to)) return fail(1, "重命名失败");
        File thumb = new File(d, THUMBS + "/" + name + "_thumbnail.jpg");
        if (thumb.exists()) thumb.renameTo(new File(d, THUMBS + "/" + newName + "_thumbnail.jpg"));
        moved(oldPath, devPath(to));
        return ok();
    }

    /** Favourites, groups and albums follow a file or folder that moved. */
    private void moved(String from, String to) {
        for (LinkedHashMap<Integer, String> fav : favourites.values()) {
            for (Map.Entry<Integer, String> e : fav.entrySet()) {
                if (e.getValue().equals(from) || e.getValue().startsWith(from + "/")) e.setValue(to + e.getValue().substring(from.length()));
            }
        }
        for (List<JSONObject> list : List.of(groups, albums)) {
            for (JSONObject g : list) {
                String full = g.getString("path") + "/" + g.getString("name");
                if (full.equals(from)) {
                    g.put("path", to.substring(0, to.lastIndexOf('/')));
                    g.put("name", to.substring(to.lastIndexOf('/') + 1));
                }
            }
        }
    }

    /** OPERATE_FILE: type 1 move, 2 copy, 3 to the trash; mode 1 keep both, 2 replace, 3 skip. */
    private JSONObject operate(String user, JSONObject q) throws IOException {
        int type = q.getIntValue("type");
        int mode = q.getIntValue("mode");
        JSONArray items = array(q, "fileList");
        String key = user + "|" + q.getString("label");
        JSONObject job = jobs.get(key);
        if (job == null || job.getIntValue("complete") == 1 || job.getLongValue("time") != q.getLongValue("time")) {
            job = obj("count", Math.max(q.getIntValue("totalcount"), items.size()), "finish", 0, "totalsize", 0L,
                    "donesize", 0L, "complete", 0, "type", type, "time", q.getLongValue("time"));
            jobs.put(key, job);
        }
        File target = type == 3 ? trashDir(user) : file(q.getString("toPath"));
        if (target == null) return fail(1, "目标路径错误");
        target.mkdirs();
        String error = null;
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            File src = file(first(item, "path", "filePath"));
            if (src == null && item.getString("fileDir") != null) src = file(item.getString("fileDir") + "/" + item.getString("name"));
            long size = src == null ? 0 : size(src);
            job.put("totalsize", job.getLongValue("totalsize") + size);
            String failure = null;
            // the app reads topath as the file's new path (a delete keeps the trash folder it names)
            String to = type == 3 || src == null ? q.getString("toPath") : devPath(new File(target, src.getName()));
            if (src == null || !src.exists()) {
                failure = "文件不存在";
            } else if (type != 3 && (target.toPath().startsWith(src.toPath()))) {
                failure = "不能移动到自身或子目录";
            } else {
                try {
                    if (type == 3) {
                        trash(user, src);
                    } else {
                        File dst = new File(target, src.getName());
                        if (dst.exists() && !dst.equals(src)) {
                            if (mode == 3) dst = null;
                            else if (mode == 2) deleteTree(dst);
                            else dst = free(dst);
                        }
                        if (dst != null && !dst.equals(src)) transfer(src, dst, type == 1, item.getIntValue("encrypt"));
                        if (dst != null) to = devPath(dst);
                    }
                } catch (IOException e) {
                    failure = "操作失败";
                }
            }
            job.put("finish", job.getIntValue("finish") + 1);
            job.put("donesize", job.getLongValue("donesize") + size);
            history.add(0, obj("userId", user, "label", q.getString("label"), "filename", src == null ? "" : src.getName(),
                    "type", type, "topath", to, "progress", 100, "doneSize", size, "size", size,
                    "speed", 0, "time", q.getLongValue("time") == 0 ? System.currentTimeMillis() : q.getLongValue("time"),
                    "state", failure == null ? 1 : -1));
            if (failure != null) error = failure;
        }
        if (job.getIntValue("finish") >= job.getIntValue("count")) job.put("complete", 1);
        return error != null && items.size() == 1 ? fail(1, error) : ok();
    }

    /** Move or copy; encrypt 1 seals a file entering the safe box, 2 opens one leaving it. */
    private void transfer(File src, File dst, boolean move, int encrypt) throws IOException {
        String from = devPath(src);
        if (src.isDirectory()) {
            if (move && encrypt == 0 && src.renameTo(dst)) {
                moved(from, devPath(dst));
                return;
            }
            dst.mkdirs();
            for (File c : src.listFiles()) transfer(c, new File(dst, c.getName()), move, encrypt);
            if (move) deleteTree(src);
        } else {
            dst.getParentFile().mkdirs();
            long mtime = src.lastModified();
            if ((encrypt == 1 && !encrypted(src)) || (encrypt == 2 && encrypted(src))) {
                File tmp = new File(dst.getParentFile(), "." + dst.getName() + ".part");
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(tmp)) {
                    if (encrypt == 1) EdsCipher.encrypt(in, out, key());
                    else EdsCipher.decrypt(in, out, key());
                } catch (IllegalArgumentException e) {
                    tmp.delete();
                    throw new IOException(e);
                }
                Files.move(tmp.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else if (move) {
                Files.move(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            dst.setLastModified(mtime);
            File thumb = new File(src.getParentFile(), THUMBS + "/" + src.getName() + "_thumbnail.jpg");
            if (thumb.exists()) {
                new File(dst.getParentFile(), THUMBS).mkdirs();
                Files.copy(thumb.toPath(), new File(dst.getParentFile(), THUMBS + "/" + dst.getName() + "_thumbnail.jpg").toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
            if (move) {
                Files.deleteIfExists(src.toPath());
                thumb.delete();
            }
        }
        if (move) moved(from, devPath(dst));
    }

    private boolean encrypted(File f) {
        try (InputStream in = new FileInputStream(f)) {
            return EdsCipher.isEncrypted(in.readNBytes(8), key());
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    /** The file key is the one the app's EDS library uses (AppConstant.key), unless standin.eds.key says otherwise. */
    private static String key() {
        String k = System.getProperty("standin.eds.key");
        if (k != null) return k;
        try {
            return String.valueOf(Class.forName("com.dorlelin.clouddisk.config.AppConstant").getField("key").get(null));
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    /** "a.txt" taken: "a(1).txt", "a(2).txt", ... */
    static File free(File f) {
        if (!f.exists()) return f;
        String n = f.getName();
        int dot = f.isDirectory() || n.lastIndexOf('.') <= 0 ? n.length() : n.lastIndexOf('.');
        for (int i = 1; ; i++) {
            File c = new File(f.getParentFile(), n.substring(0, dot) + "(" + i + ")" + n.substring(dot));
            if (!c.exists()) return c;
        }
    }

    static void deleteTree(File f) {
        File[] cs = f.listFiles();
        if (cs != null) {
            for (File c : cs) deleteTree(c);
        }
        f.delete();
    }

    static long size(File f) {
        if (f.isFile()) return f.length();
        long s = 0;
        File[] cs = f.listFiles();
        if (cs != null) {
            for (File c : cs) s += size(c);
        }
        return s;
    }

    // ---- trash ----

    private void trash(String user, File src) throws IOException {
        File dst = free(new File(trashDir(user), src.getName()));
        String org = devPath(src);
        Files.move(src.toPath(), dst.toPath());
        File thumb = new File(src.getParentFile(), THUMBS + "/" + src.getName() + "_thumbnail.jpg");
        if (thumb.exists()) {
            new File(dst.getParentFile(), THUMBS).mkdirs();
            Files.move(thumb.toPath(), new File(dst.getParentFile(), THUMBS + "/" + dst.getName() + "_thumbnail.jpg").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        JSONObject index = trashIndex(user);
        index.put(dst.getName(), obj("orgPath", org, "time", System.currentTimeMillis()));
        saveTrashIndex(user, index);
        for (LinkedHashMap<Integer, String> fav : favourites.values()) {
            fav.values().removeIf(p -> p.equals(org) || p.startsWith(org + "/"));
        }
    }

    private JSONObject trashIndex(String user) {
        File idx = new File(trashDir(user), ".index.json");
        try {
            return idx.exists() ? JSON.parseObject(new String(Files.readAllBytes(idx.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void saveTrashIndex(String user, JSONObject index) {
        try {
            Files.write(new File(trashDir(user), ".index.json").toPath(), index.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the trash still lists its files without their origins
        }
    }

    private JSONObject trashList(String user, JSONObject q) {
        JSONObject index = trashIndex(user);
        long now = System.currentTimeMillis();
        List<File> fs = new ArrayList<>();
        for (File f : list(trashDir(user))) {
            JSONObject rec = index.getJSONObject(f.getName());
            if (rec != null && now - rec.getLongValue("time") > TRASH_KEEP_MS) {
                deleteTree(f);
                index.remove(f.getName());
            } else {
                fs.add(f);
            }
        }
        saveTrashIndex(user, index);
        fs.sort(Comparator.comparingLong((File f) -> index.getJSONObject(f.getName()) == null ? 0
                : index.getJSONObject(f.getName()).getLongValue("time")).reversed());
        JSONObject r = page(fs, q, f -> {
            JSONObject e = entity(user, f, false);
            JSONObject rec = index.getJSONObject(f.getName());
            e.put("orgPath", rec == null ? "" : rec.getString("orgPath"));
            e.put("modifyTime", rec == null ? f.lastModified() : rec.getLongValue("time"));
            return e;
        });
        r.put("trashDir", NAS + "/" + TRASH + "/" + user + "/");
        return r;
    }

    private JSONObject trashItems(String user, JSONArray items, boolean restore) throws IOException {
        JSONObject index = trashIndex(user);
        for (Object o : items) {
            JSONObject it = (JSONObject) o;
            File f = file(it.getString("trashPath"));
            if (f == null || !f.exists() || !f.getParentFile().equals(trashDir(user))) continue;
            if (restore) {
                String org = it.getString("orgPath") != null ? it.getString("orgPath")
                        : index.getJSONObject(f.getName()) == null ? null : index.getJSONObject(f.getName()).getString("orgPath");
                File dst = file(org);
                if (dst == null) return fail(1, "原路径无效");
                dst.getParentFile().mkdirs();
                dst = free(dst);
                Files.move(f.toPath(), dst.toPath());
            } else {
                deleteTree(f);
            }
            new File(trashDir(user), THUMBS + "/" + f.getName() + "_thumbnail.jpg").delete();
            index.remove(f.getName());
        }
        saveTrashIndex(user, index);
        return ok();
    }

    // ---- favourites ----

    private Integer favId(String user, String path) {
        LinkedHashMap<Integer, String> fav = favourites.get(user);
        if (fav == null) return null;
        for (Map.Entry<Integer, String> e : fav.entrySet()) {
            if (e.getValue().equals(path)) return e.getKey();
        }
        return null;
    }

    private JSONObject addFavourites(String user, JSONArray list) {
        LinkedHashMap<Integer, String> fav = favourites.computeIfAbsent(user, k -> new LinkedHashMap<>());
        for (Object o : list) {
            String p = o instanceof JSONObject ? first((JSONObject) o, "path", "filePath") : String.valueOf(o);
            File f = file(p);
            if (f == null || !f.exists()) return fail(1, "文件不存在");
            if (favId(user, devPath(f)) == null) fav.put(nextFav++, devPath(f));
        }
        return ok();
    }

    private JSONObject favouriteList(String user, JSONObject q) {
        LinkedHashMap<Integer, String> fav = favourites.computeIfAbsent(user, k -> new LinkedHashMap<>());
        fav.values().removeIf(p -> file(p) == null || !file(p).exists());
        List<File> fs = new ArrayList<>();
        for (String p : fav.values()) fs.add(file(p));
        sort(fs, q.getIntValue("sort"));
        return page(fs, q, f -> {
            JSONObject e = entity(user, f, false);
            e.put("id", e.getIntValue("favId"));
            return e;
        });
    }

    // ---- archives ----

    private JSONObject pack(JSONArray items) throws IOException {
        List<File> srcs = new ArrayList<>();
        for (Object o : items) {
            File f = file(first((JSONObject) o, "path", "filePath"));
            if (f == null || !f.exists()) return fail(1, "文件不存在");
            srcs.add(f);
        }
        if (srcs.isEmpty()) return fail(1, "请选择文件");
        String base = srcs.get(0).getName();
        if (srcs.get(0).isFile() && base.lastIndexOf('.') > 0) base = base.substring(0, base.lastIndexOf('.'));
        File zip = free(new File(srcs.get(0).getParentFile(), base + ".zip"));
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip), StandardCharsets.UTF_8)) {
            for (File f : srcs) zip(out, f, f.getName());
        }
        return ok();
    }

    private static void zip(ZipOutputStream out, File f, String name) throws IOException {
        if (f.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            for (File c : list(f)) zip(out, c, name + "/" + c.getName());
        } else {
            out.putNextEntry(new ZipEntry(name));
            Files.copy(f.toPath(), out);
            out.closeEntry();
        }
    }

    private JSONObject unpack(String path) throws IOException {
        File zip = file(path);
        if (zip == null || !zip.isFile()) return fail(1, "文件不存在");
        if (!zip.getName().toLowerCase(Locale.ROOT).endsWith(".zip")) return fail(1, "不支持的压缩格式");
        File dir = free(new File(zip.getParentFile(), zip.getName().substring(0, zip.getName().length() - 4)));
        dir.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip), StandardCharsets.UTF_8)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                File out = new File(dir, e.getName());
                if (!out.toPath().normalize().startsWith(dir.toPath())) continue;
                if (e.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IllegalArgumentException e) {
            deleteTree(dir);
            return fail(1, "压缩文件已损坏");
        }
        return ok();
    }

    private static String cid(File f) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            byte[] buf = new byte[(int) Math.min(in.length(), 61440)];
            in.readFully(buf);
            sha.update(buf);
            StringBuilder sb = new StringBuilder();
            for (byte b : sha.digest()) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private JSONObject duplicates(String user, JSONObject q) throws IOException {
        List<File> dirs = new ArrayList<>();
        for (Object o : array(q, "pathList")) {
            File d = file(o instanceof JSONObject ? ((JSONObject) o).getString("path") : String.valueOf(o));
            if (d != null && d.isDirectory()) dirs.add(d);
        }
        if (dirs.isEmpty()) dirs.add(home(user));
        int type = q.containsKey("filetype") ? q.getIntValue("filetype") : 5;
        List<File> all = new ArrayList<>();
        for (File d : dirs) walk(d, f -> f.isFile() && (type == 5 || kind(f.getName()) == type), all, true);
        LinkedHashMap<String, JSONArray> byHash = new LinkedHashMap<>();
        for (File f : all) {
            JSONObject e = entity(user, f, false);
            JSONObject c = obj("name", f.getName(), "filePath", devPath(f), "downPath", downPath(f), "thumbName",
                    e.getString("thumbName"), "modifyTime", f.lastModified(), "size", f.length());
            byHash.computeIfAbsent(f.length() + ":" + cid(f), k -> new JSONArray()).add(c);
        }
        List<JSONObject> groupsFound = new ArrayList<>();
        int total = 0;
        for (Map.Entry<String, JSONArray> e : byHash.entrySet()) {
            if (e.getValue().size() > 1) {
                groupsFound.add(obj("cid", e.getKey().substring(e.getKey().indexOf(':') + 1), "cidfiles", e.getValue()));
                total += e.getValue().size();
            }
        }
        int size = q.getIntValue("pageSize") <= 0 ? 50 : q.getIntValue("pageSize");
        int index = Math.max(1, q.getIntValue("pageIndex"));
        JSONArray files = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(groupsFound.size(), index * size); i++) files.add(groupsFound.get(i));
        return with(ok(), "files", files, "totalPage", (groupsFound.size() + size - 1) / size, "groupCount", groupsFound.size(),
                "totalCount", total);
    }

    /**
     * The files a batch clean removes: every duplicate of the scan's scope (type, filetype, pathList) but the one each
     * group keeps by deleteType (1 the longest path goes, so the shortest stays; 2 the shortest goes; 3 the newest
     * goes; 4 the oldest goes).
     */
    private JSONArray cleanable(String user, JSONObject q) throws IOException {
        JSONObject all = (JSONObject) q.clone();
        all.put("pageIndex", 1);
        all.put("pageSize", 100000);
        Comparator<JSONObject> keep;
        switch (q.getIntValue("deleteType")) {
            case 2: keep = Comparator.comparingInt((JSONObject f) -> f.getString("filePath").length()).reversed(); break;
            case 3: keep = Comparator.comparingLong(f -> f.getLongValue("modifyTime")); break;
            case 4: keep = Comparator.comparingLong((JSONObject f) -> f.getLongValue("modifyTime")).reversed(); break;
            default: keep = Comparator.comparingInt(f -> f.getString("filePath").length()); break;
        }
        JSONArray doomed = new JSONArray();
        for (Object g : duplicates(user, all).getJSONArray("files")) {
            List<JSONObject> files = ((JSONObject) g).getJSONArray("cidfiles").toJavaList(JSONObject.class);
            files.sort(keep);
            for (JSONObject f : files.subList(1, files.size())) doomed.add(obj("path", f.getString("filePath")));
        }
        return doomed;
    }

    // ---- groups ----

    private JSONObject groupList(String user, JSONObject q) {
        int type = q.getIntValue("type");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject g : groups) {
            boolean own = user.equals(g.getString("createUserId"));
            boolean joined = right(g, user) > 0;
            if ((type == 4 && own) || (type == 5 && joined && !own) || ((type != 4 && type != 5) && (own || joined))) mine.add(g);
        }
        JSONArray shared = new JSONArray();
        for (JSONObject g : mine) shared.add(groupView(user, g));
        return with(ok(), "shared", shared, "totalPage", 1, "totalSize", shared.size());
    }

    private int right(JSONObject g, String user) {
        if (user.equals(g.getString("createUserId"))) return 2;
        for (Object o : g.getJSONArray("accessUser")) {
            JSONObject u = (JSONObject) o;
            if (user.equals(u.getString("userId"))) return u.getIntValue("accessRight");
        }
        return 0;
    }

    private JSONObject groupView(String user, JSONObject g) {
        JSONObject v = g.clone();
        File dir = file(g.getString("path") + "/" + g.getString("name"));
        v.put("filePath", g.getString("path") + "/" + g.getString("name"));
        v.put("accessRight", right(g, user));
        v.put("fileCount", dir == null ? 0 : list(dir).size());
        v.put("size", dir == null ? 0 : size(dir));
        v.put("modifyTime", dir == null ? 0 : dir.lastModified());
        v.put("createUserName", cloud.phoneOf(g.getString("createUserId")));
        v.put("createNickName", cloud.nicknameOf(g.getString("createUserId")));
        String back = backNames.getOrDefault(user, new HashMap<>()).get(g.getString("createUserId"));
        v.put("createbackName", back == null ? "" : back);
        JSONArray users = new JSONArray();
        for (Object o : g.getJSONArray("accessUser")) {
            JSONObject u = ((JSONObject) o).clone();
            u.put("name", cloud.phoneOf(u.getString("userId")));
            u.put("nickName", cloud.nicknameOf(u.getString("userId")));
            u.put("access", u.getIntValue("accessRight") > 0 ? 1 : 0);
            users.add(u);
        }
        v.put("accessUser", users);
        return v;
    }

    private JSONObject addGroup(String user, JSONObject q) {
        String name = q.getString("name");
        if (name == null || name.isEmpty() || name.contains("/")) return fail(1, "名称不能为空");
        File dir = new File(home(user), GROUPS + "/" + name);
        if (dir.exists()) return fail(1, "群组已存在");
        dir.mkdirs();
        JSONObject g = obj("id", nextGroup++, "name", name, "path", devPath(dir.getParentFile()), "type", 1,
                "right", q.getIntValue("right"), "createUserId", user, "accessUser", users(q));
        groups.add(g);
        return ok();
    }

    private JSONArray users(JSONObject q) {
        JSONArray out = new JSONArray();
        for (Object o : array(q, "accessUser")) {
            JSONObject u = (JSONObject) o;
            out.add(obj("userId", u.getString("userId"), "accessRight", u.getIntValue("accessRight")));
        }
        return out;
    }

    private JSONObject group(int id) {
        for (JSONObject g : groups) {
            if (g.getIntValue("id") == id) return g;
        }
        return null;
    }

    private JSONObject updateGroup(String user, JSONObject q, boolean nameOnly) {
        JSONObject g = group(q.getIntValue("id"));
        if (g == null) return fail(1, "群组不存在");
        if (!user.equals(g.getString("createUserId"))) return fail(1, "无权限");
        String newName = q.getString("newName");
        if (newName != null && !newName.equals(g.getString("name"))) {
            JSONObject r = rename(user, g.getString("path"), g.getString("name"), newName);
            if (r.getIntValue("ret") != 0) return r;
        }
        if (!nameOnly) {
            g.put("right", q.getIntValue("right"));
            if (q.containsKey("accessUser")) g.put("accessUser", users(q));
        }
        return ok();
    }

    private JSONObject leaveGroups(String user, JSONObject q, boolean delete) {
        JSONArray list = q.getJSONArray("shared");
        if (list == null) list = new JSONArray(List.of(q));
        for (Object o : list) {
            JSONObject g = group(((JSONObject) o).getIntValue("id"));
            if (g == null) continue;
            if (delete) {
                if (!user.equals(g.getString("createUserId"))) return fail(1, "无权限");
                File dir = file(g.getString("path") + "/" + g.getString("name"));
                try {
                    if (dir != null && dir.exists()) trash(user, dir);
                } catch (IOException e) {
                    return fail(1, "删除失败");
                }
                groups.remove(g);
            } else {
                g.getJSONArray("accessUser").removeIf(u -> user.equals(((JSONObject) u).getString("userId")));
            }
        }
        return ok();
    }

    // ---- albums ----

    private JSONObject albumList(String user, JSONObject q) {
        int type = q.getIntValue("type"); // 1 personal, 2 shared, 0 both
        JSONArray list = new JSONArray();
        for (JSONObject a : albums) {
            boolean own = user.equals(a.getString("createUserId"));
            boolean shared = a.getIntValue("type") == 1;
            boolean visible = own || (shared && right(a, user) > 0);
            if (!visible || (type == 1 && shared) || (type == 2 && !shared)) continue;
            JSONObject v = groupView(user, a);
            v.put("coverDownPath", a.getString("cover") == null || !a.getString("cover").startsWith(NAS) ? ""
                    : a.getString("cover").substring(NAS.length()));
            Integer favId = favId(user, a.getString("path") + "/" + a.getString("name"));
            v.put("fav", favId == null ? 2 : 1);
            v.put("favId", favId == null ? 0 : favId);
            v.put("contentType", "content");
            list.add(v);
        }
        int size = q.getIntValue("pageSize") <= 0 ? 50 : q.getIntValue("pageSize");
        int index = Math.max(1, q.getIntValue("pageIndex"));
        JSONArray page = new JSONArray();
        int pages = 0;
        // type 0 (the album tab: personal, then shared) pages each kind on its own
        for (int kind = 0; kind <= 1; kind++) {
            List<Object> part = new ArrayList<>();
            for (Object o : list) if (type != 0 || ((JSONObject) o).getIntValue("type") == kind) part.add(o);
            for (int i = (index - 1) * size; i < Math.min(part.size(), index * size); i++) page.add(part.get(i));
            pages = Math.max(pages, (part.size() + size - 1) / size);
            if (type != 0) break;
        }
        return with(ok(), "album", page, "totalPage", pages);
    }

    private JSONObject addAlbum(String user, JSONObject q) {
        String name = q.getString("name");
        if (name == null || name.isEmpty() || name.contains("/")) return fail(1, "名称不能为空");
        File dir = new File(home(user), "相册/" + name);
        if (dir.exists()) return fail(1, "相册已存在");
        dir.mkdirs();
        albums.add(obj("id", nextAlbum++, "name", name, "path", devPath(dir.getParentFile()), "type", q.getIntValue("type"),
                "right", q.getIntValue("right"), "cover", q.getString("cover") == null ? "" : q.getString("cover"), "createUserId", user, "accessUser", users(q)));
        return ok();
    }

    private JSONObject album(int id) {
        for (JSONObject a : albums) {
            if (a.getIntValue("id") == id) return a;
        }
        return null;
    }

    private JSONObject updateAlbum(String user, JSONObject q) {
        JSONObject a = album(q.getIntValue("id"));
        if (a == null) return fail(1, "相册不存在");
        if (!user.equals(a.getString("createUserId"))) return fail(1, "无权限");
        String newName = q.getString("newName");
        if (newName != null && !newName.isEmpty() && !newName.equals(a.getString("name"))) {
            JSONObject r = rename(user, a.getString("path"), a.getString("name"), newName);
            if (r.getIntValue("ret") != 0) return r;
        }
        if (q.containsKey("cover")) a.put("cover", q.getString("cover"));
        if (q.containsKey("type")) a.put("type", q.getIntValue("type"));
        if (q.containsKey("right")) a.put("right", q.getIntValue("right"));
        if (q.containsKey("accessUser")) a.put("accessUser", users(q));
        return ok();
    }

    private JSONObject leaveAlbums(String user, JSONObject q, boolean delete) {
        JSONArray list = q.getJSONArray("album");
        if (list == null) list = new JSONArray(List.of(q));
        for (Object o : list) {
            JSONObject a = album(((JSONObject) o).getIntValue("id"));
            if (a == null) continue;
            if (delete) {
                if (!user.equals(a.getString("createUserId"))) return fail(1, "无权限");
                File dir = file(a.getString("path") + "/" + a.getString("name"));
                try {
                    if (dir != null && dir.exists()) trash(user, dir);
                } catch (IOException e) {
                    return fail(1, "删除失败");
                }
                albums.remove(a);
            } else {
                a.getJSONArray("accessUser").removeIf(u -> user.equals(((JSONObject) u).getString("userId")));
            }
        }
        return ok();
    }

    // ---- backups ----

    private JSONObject backupIds(String user, JSONObject q) {
        File dir = file(q.getString("path"));
        String staType = String.valueOf(q.getIntValue("staType"));
        List<String> found = new ArrayList<>();
        for (Map.Entry<String, String> e : backups.entrySet()) {
            File f = file(e.getKey());
            if (f == null || !f.exists()) continue;
            if (dir != null && !f.toPath().startsWith(dir.toPath())) continue;
            String[] v = e.getValue().split("\\|", 2);
            if (v.length == 2 && v[1].equals(staType)) found.add(v[0]);
        }
        int size = q.getIntValue("pageSize") <= 0 ? 100 : q.getIntValue("pageSize");
        int index = Math.max(1, q.getIntValue("pageIndex"));
        JSONArray list = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(found.size(), index * size); i++) list.add(obj("id", found.get(i)));
        return with(ok(), "list", list, "totalPage", (found.size() + size - 1) / size);
    }

    private JSONObject backContacts(String user, JSONObject q) {
        JSONObject set = null;
        for (JSONObject c : contacts) {
            if (user.equals(c.getString("userId")) && same(c, q, "guid", "devName", "backName")) set = c;
        }
        if (set == null) {
            set = obj("userId", user, "guid", q.getString("guid"), "devName", q.getString("devName"),
                    "backName", q.getString("backName"), "contacts", new JSONArray());
            contacts.add(set);
        }
        set.getJSONArray("contacts").addAll(array(q, "contacts"));
        set.put("modifyTime", System.currentTimeMillis());
        return ok();
    }

    private JSONObject contactList(String user, JSONObject q) {
        List<JSONObject> sets = new ArrayList<>();
        for (JSONObject c : contacts) {
            if (user.equals(c.getString("userId")) && (q.getString("guid") == null || same(c, q, "guid"))) sets.add(c);
        }
        sets.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("modifyTime")).reversed());
        int size = q.getIntValue("pageSize") <= 0 ? 50 : q.getIntValue("pageSize");
        int index = Math.max(1, q.getIntValue("pageIndex"));
        JSONArray list = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(sets.size(), index * size); i++) {
            JSONObject c = sets.get(i);
            list.add(obj("guid", c.getString("guid"), "devName", c.getString("devName"), "backName", c.getString("backName"),
                    "modifyTime", c.getLongValue("modifyTime"), "num", c.getJSONArray("contacts").size()));
        }
        return with(ok(), "backList", list, "totalPage", (sets.size() + size - 1) / size, "totalSize", sets.size());
    }

    private JSONObject contactDetail(String user, JSONObject q) {
        JSONArray all = new JSONArray();
        for (JSONObject c : contacts) {
            if (user.equals(c.getString("userId")) && same(c, q, "guid", "devName", "backName")) all = c.getJSONArray("contacts");
        }
        int size = q.getIntValue("pageSize") <= 0 ? 50 : q.getIntValue("pageSize");
        int index = Math.max(1, q.getIntValue("pageIndex"));
        JSONArray list = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) list.add(all.get(i));
        return with(ok(), "contacts", list, "totalPage", (all.size() + size - 1) / size, "totalSize", all.size());
    }

    private static boolean same(JSONObject a, JSONObject b, String... keys) {
        for (String k : keys) {
            if (!String.valueOf(a.getString(k)).equals(String.valueOf(b.getString(k)))) return false;
        }
        return true;
    }

    private JSONObject timeMachineRecords() {
        JSONArray files = new JSONArray();
        File dir = new File(root, ".timemachine");
        List<File> fs = list(dir);
        sort(fs, 1);
        for (File f : fs) {
            files.add(obj("name", f.getName(), "filePath", devPath(f), "size", size(f), "modifyTime", f.lastModified()));
        }
        return with(ok(), "files", files);
    }

    private JSONObject deleteTimeMachine(JSONObject q) {
        JSONArray files = array(q, "files"); // the app sends files: [{filePath}]
        File f = file(files.isEmpty() ? first(q, "path", "filePath") : files.getJSONObject(0).getString("filePath"));
        if (f == null || !devPath(f).startsWith(NAS + "/.timemachine/")) {
            for (File c : list(new File(root, ".timemachine"))) deleteTree(c);
        } else {
            deleteTree(f);
        }
        return ok();
    }

    // ---- offline downloads (fetched by the device itself) ----

    private JSONObject addDownloads(String user, JSONObject q) {
        File dir = file(q.getString("path"));
        if (dir == null) dir = new File(home(user), "文件");
        dir.mkdirs();
        for (Object o : array(q, "fileList")) {
            String url = ((JSONObject) o).getString("url");
            if (url == null || url.trim().isEmpty()) return fail(1, "链接无效");
            String name = url.replaceAll("[?#].*$", "");
            name = name.substring(name.lastIndexOf('/') + 1);
            if (name.isEmpty() || url.startsWith("magnet:")) name = "download_" + nextTask;
            JSONObject task = obj("id", nextTask++, "userId", user, "url", url, "link", url, "path", devPath(dir),
                    "filename", URLDecoder.decode(name, StandardCharsets.UTF_8), "type", ((JSONObject) o).getIntValue("type"),
                    "state", 0, "size", 0L, "received", 0L, "progress", 0, "speed", 0L, "time", System.currentTimeMillis());
            downloads.add(task);
            fetch(task);
        }
        return ok();
    }

    /** The device downloads http(s) links itself; BT links fail, as the stand-in has no BT client. */
    private void fetch(JSONObject task) {
        pool.execute(() -> {
            String url = task.getString("url");
            File out;
            synchronized (cloud) {
                out = new File(file(task.getString("path")), task.getString("filename"));
            }
            try {
                if (!url.startsWith("http://") && !url.startsWith("https://")) throw new IOException("unsupported link");
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(10000);
                if (c.getResponseCode() / 100 != 2) throw new IOException("HTTP " + c.getResponseCode());
                long total = c.getContentLengthLong();
                synchronized (cloud) {
                    task.put("size", Math.max(total, 0));
                }
                long t0 = System.currentTimeMillis();
                try (InputStream in = c.getInputStream(); OutputStream o = new FileOutputStream(out)) {
                    byte[] buf = new byte[65536];
                    long got = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        synchronized (cloud) {
                            if (task.getIntValue("state") != 0) throw new IOException("stopped");
                        }
                        o.write(buf, 0, n);
                        got += n;
                        synchronized (cloud) {
                            task.put("received", got);
                            task.put("progress", total > 0 ? (int) (got * 100 / total) : 0);
                            task.put("speed", got * 1000 / Math.max(1, System.currentTimeMillis() - t0));
                        }
                    }
                    synchronized (cloud) {
                        task.put("size", got);
                    }
                }
                synchronized (cloud) {
                    task.put("progress", 100);
                    task.put("speed", 0L);
                    task.put("state", 1);
                }
            } catch (IOException e) {
                synchronized (cloud) {
                    if (task.getIntValue("state") == 0) {
                        task.put("state", -1);
                        out.delete();
                    }
                }
            }
        });
    }

    private JSONObject downloadList(String user, JSONObject q) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject t : downloads) {
            int s = t.getIntValue("state");
            boolean match = !q.containsKey("state") || q.getIntValue("state") == s || (q.getIntValue("state") == 0 && s == 2);
            if (user.equals(t.getString("userId")) && match) mine.add(t);
        }
        int size = q.getIntValue("pageSize") <= 0 ? 50 : q.getIntValue("pageSize");
        int index = Math.max(1, q.getIntValue("pageIndex"));
        JSONArray list = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(mine.size(), index * size); i++) list.add(mine.get(i));
        return with(ok(), "fileList", list, "totalPage", (mine.size() + size - 1) / size, "totalSize", mine.size());
    }

    /** control 1 pause, 2 start again, 3 delete (action 0 deletes the downloaded file too). */
    private JSONObject controlDownloads(String user, JSONObject q, boolean all) {
        int control = q.getIntValue("control");
        for (Iterator<JSONObject> it = downloads.iterator(); it.hasNext(); ) {
            JSONObject t = it.next();
            if (!user.equals(t.getString("userId"))) continue;
            if (all ? q.containsKey("state") && q.getIntValue("state") != t.getIntValue("state")
                    && !(q.getIntValue("state") == 0 && t.getIntValue("state") == 2)
                    : t.getIntValue("id") != q.getIntValue("id")) continue;
            if (control == 1 && t.getIntValue("state") == 0) {
                t.put("state", 2);
            } else if (control == 2 && (t.getIntValue("state") == 2 || t.getIntValue("state") == -1)) {
                t.put("state", 0);
                t.put("received", 0L);
                fetch(t);
            } else if (control == 3) {
                t.put("state", 3);
                if (q.getIntValue("action") == 0) new File(file(t.getString("path")), t.getString("filename")).delete();
                it.remove();
            }
        }
        return ok();
    }

    private JSONObject progressTasks(String user, JSONObject q) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject h : history) {
            if (!user.equals(h.getString("userId"))) continue;
            if (q.containsKey("state") && q.getIntValue("state") != h.getIntValue("state")) continue;
            mine.add(h);
        }
        int size = q.getIntValue("pageSize") <= 0 ? 50 : q.getIntValue("pageSize");
        int index = Math.max(1, q.getIntValue("pageIndex"));
        JSONArray files = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(mine.size(), index * size); i++) files.add(mine.get(i));
        return with(ok(), "files", files, "totalPage", (mine.size() + size - 1) / size);
    }

    // ---- uploads and downloads over HTTP ----

    /** tus 1.0: POST creates, PATCH (or POST with X-HTTP-Method-Override) appends, HEAD resumes. */
    private void tus(HttpExchange ex, String path, String method) throws IOException {
        ex.getResponseHeaders().set("Tus-Resumable", "1.0.0");
        String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (override != null) method = override.toUpperCase(Locale.ROOT);
        String id = path.replaceAll("^/files/?", "");
        if (method.equals("OPTIONS")) {
            ex.getResponseHeaders().set("Tus-Version", "1.0.0");
            ex.getResponseHeaders().set("Tus-Extension", "creation");
            StandIns.send(ex, 204, null, new byte[0]);
            return;
        }
        if (method.equals("POST") && id.isEmpty()) {
            JSONObject meta = new JSONObject();
            String raw = ex.getRequestHeaders().getFirst("Upload-Metadata");
            if (raw != null) {
                for (String pair : raw.split(",")) {
                    String[] kv = pair.trim().split(" ", 2);
                    meta.put(kv[0], kv.length > 1 ? new String(Base64.getDecoder().decode(kv[1].trim()), StandardCharsets.UTF_8) : "");
                }
            }
            String newId = UUID.randomUUID().toString().replace("-", "");
            File part = new File(root, ".uploads/" + newId);
            part.getParentFile().mkdirs();
            part.createNewFile();
            synchronized (cloud) {
                tus.put(newId, obj("meta", meta, "length", Long.parseLong(String.valueOf(
                        ex.getRequestHeaders().getFirst("Upload-Length") == null ? "0" : ex.getRequestHeaders().getFirst("Upload-Length")))));
            }
            StandIns.body(ex);
            String hostHeader = ex.getRequestHeaders().getFirst("Host");
            ex.getResponseHeaders().set("Location", "http://" + (hostHeader == null ? host : hostHeader) + "/files/" + newId);
            StandIns.send(ex, 201, null, new byte[0]);
            return;
        }
        JSONObject up;
        synchronized (cloud) {
            up = tus.get(id);
        }
        File part = new File(root, ".uploads/" + id);
        if (up != null && up.getBooleanValue("done")) { // a finished upload keeps answering its final offset
            StandIns.body(ex);
            ex.getResponseHeaders().set("Upload-Offset", String.valueOf(up.getLongValue("length")));
            ex.getResponseHeaders().set("Upload-Length", String.valueOf(up.getLongValue("length")));
            StandIns.send(ex, method.equals("HEAD") ? 200 : 204, null, new byte[0]);
            return;
        }
        if (up == null || !part.exists()) {
            StandIns.body(ex);
            StandIns.send(ex, 404, null, new byte[0]);
            return;
        }
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().set("Upload-Offset", String.valueOf(part.length()));
            ex.getResponseHeaders().set("Upload-Length", String.valueOf(up.getLongValue("length")));
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            StandIns.send(ex, 200, null, new byte[0]);
            return;
        }
        if (method.equals("PATCH")) {
            long offset = Long.parseLong(String.valueOf(ex.getRequestHeaders().getFirst("Upload-Offset")));
            if (offset != part.length()) {
                StandIns.body(ex);
                StandIns.send(ex, 409, null, new byte[0]);
                return;
            }
            try (InputStream in = ex.getRequestBody(); OutputStream out = new FileOutputStream(part, true)) {
                in.transferTo(out);
            }
            long now = part.length();
            if (now >= up.getLongValue("length")) {
                synchronized (cloud) {
                    finishUpload(up.getJSONObject("meta"), part);
                    up.put("done", true);
                }
            }
            ex.getResponseHeaders().set("Upload-Offset", String.valueOf(now));
            StandIns.send(ex, 204, null, new byte[0]);
            return;
        }
        StandIns.send(ex, 405, null, new byte[0]);
    }

    private void finishUpload(JSONObject meta, File part) throws IOException {
        File dir = file(meta.getString("NAS_PATH"));
        if (dir == null) dir = home(meta.getString("USER_ID"));
        dir.mkdirs();
        String name = new File(String.valueOf(meta.getString("filename"))).getName();
        File dst = free(new File(dir, name.isEmpty() ? part.getName() : name));
        Files.move(part.toPath(), dst.toPath());
        long time = meta.getLongValue("FILE_TIME");
        if (time > 0) dst.setLastModified(time < 100000000000L ? time * 1000 : time);
    }

    /** Multipart upload (NAS_PATH, USER_ID, FILE_TIME, [PIC_ID, STA_TYPE], file); thumbnails go under .thumbnail. */
    private JSONObject upload(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        List<StandIns.Part> filesIn = new ArrayList<>();
        for (StandIns.Part p : StandIns.multipart(ex, StandIns.body(ex))) {
            if (p.filename != null) filesIn.add(p);
            else fields.put(p.name, new String(p.data, StandardCharsets.UTF_8));
        }
        synchronized (cloud) {
            File dir = file(fields.get("NAS_PATH"));
            if (dir == null || filesIn.isEmpty()) return fail(1, "参数错误");
            for (StandIns.Part p : filesIn) {
                String name = new File(URLDecoder.decode(p.filename, StandardCharsets.UTF_8)).getName();
                boolean thumb = name.contains("_thumbnail") || name.contains("_thumnail");
                File target = thumb ? new File(dir, THUMBS) : dir;
                target.mkdirs();
                File dst = thumb ? new File(target, name.replaceAll("_thum?b?nail.*$", "") + "_thumbnail.jpg") : free(new File(target, name));
                Files.write(dst.toPath(), p.data);
                String time = fields.get("FILE_TIME");
                if (time != null && time.matches("\\d+") && !thumb) {
                    long t = Long.parseLong(time);
                    dst.setLastModified(t < 100000000000L ? t * 1000 : t);
                }
                if (fields.get("PIC_ID") != null && !thumb) {
                    backups.put(devPath(dst), fields.get("PIC_ID").trim() + "|" + fields.getOrDefault("STA_TYPE", "1"));
                }
            }
            return ok();
        }
    }

    /** GET/HEAD of a file on the disk (rel is the decoded path), with Range; a missing picture thumbnail is made from its picture. */
    private void download(HttpExchange ex, String rel) throws IOException {
        File f;
        synchronized (cloud) {
            f = file(NAS + rel);
        }
        if (f != null && !f.exists() && f.getParentFile().getName().equals(THUMBS)) {
            thumbnail(f);
        }
        if (f == null || !f.isFile()) {
            StandIns.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long len = f.length(), from = 0, to = len - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean partial = false;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split(",")[0].split("-", 2);
            try {
                if (r[0].isEmpty()) {
                    from = Math.max(0, len - Long.parseLong(r[1]));
                } else {
                    from = Long.parseLong(r[0]);
                    if (r.length > 1 && !r[1].isEmpty()) to = Math.min(len - 1, Long.parseLong(r[1]));
                }
                partial = true;
            } catch (NumberFormatException ignored) {
                // a range it cannot read gets the whole file
            }
            if (partial && from >= len && len > 0) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                StandIns.send(ex, 416, null, new byte[0]);
                return;
            }
        }
        long count = Math.max(0, to - from + 1);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", mime(f.getName()));
        ex.getResponseHeaders().set("Last-Modified", String.valueOf(f.lastModified()));
        if (partial) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(partial ? 206 : 200, head || count == 0 ? -1 : count);
        if (!head && count > 0) {
            try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
                in.seek(from);
                byte[] buf = new byte[65536];
                while (count > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                    if (n < 0) break;
                    out.write(buf, 0, n);
                    count -= n;
                }
            }
        }
        ex.close();
    }

    private static void thumbnail(File thumb) {
        String name = thumb.getName().replaceAll("_thumbnail\\.jpg$", "");
        File src = new File(thumb.getParentFile().getParentFile(), name);
        if (!src.isFile() || kind(name) != 1) return;
        try {
            BufferedImage img = ImageIO.read(src);
            if (img == null) return;
            double scale = Math.min(1.0, 200.0 / Math.max(img.getWidth(), img.getHeight()));
            int w = Math.max(1, (int) (img.getWidth() * scale)), h = Math.max(1, (int) (img.getHeight() * scale));
            BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = small.createGraphics();
            g.drawImage(img, 0, 0, w, h, null);
            g.dispose();
            thumb.getParentFile().mkdirs();
            ImageIO.write(small, "jpg", thumb);
        } catch (IOException ignored) {
            // no thumbnail: the app falls back to the picture itself
        }
    }

    private static String mime(String name) {
        switch (kind(name)) {
            case 1: return "image/" + (name.toLowerCase(Locale.ROOT).endsWith(".png") ? "png" : "jpeg");
            case 2: return "audio/mpeg";
            case 3: return "video/mp4";
            default: return "application/octet-stream";
        }
    }

    // ---- device state read back ----

    private JSONObject deviceInfo(String user) {
        JSONObject o = ok();
        o.put("mac", mac);
        o.put("name", name());
        o.put("softVersion", softVersion);
        o.put("addsoftVersion", "");
        o.put("hardWareVersion", "1.0");
        o.put("devIp", host);
        o.put("devType", "NAS");
        o.put("modelName", model);
        JSONObject wan = wan();
        o.put("wanType", wan.getIntValue("wanType"));
        o.put("upLink", wan.getIntValue("upLink"));
        o.put("wanStatus", wan.getIntValue("wanStatus"));
        o.put("wanIp", host);
        o.put("lanIp", settings.getJSONObject("lan").getString("ip"));
        o.put("downRate", 0);
        o.put("upRate", 0);
        o.put("onlineDevice", clients.size());
        o.put("upTime", (System.currentTimeMillis() - bootTime) / 1000);
        o.put("samba", settings.getJSONObject("fileShare").getIntValue("samba"));
        o.put("ftp", 0);
        o.put("cpu", obj("core", Runtime.getRuntime().availableProcessors(), "usage", 0));
        o.put("mem", new JSONObject());
        JSONObject wifi = settings.getJSONObject("wifi");
        o.put("wifi", new JSONArray(List.of(wifi.getJSONObject("wifi2g"), wifi.getJSONObject("wifi5g"))));
        o.put("nasDisk", disks());
        o.put("usbDisk", usbDisks());
        o.put("protectPsw", user == null ? "" : protectPsw.getOrDefault(user, ""));
        String admin = admin();
        o.put("userType", user == null || !isMember(user) ? -1 : user.equals(admin) ? 1 : 0);
        o.put("userNum", cloud.membersOf(mac).size());
        o.put("fanMode", settings.getIntValue("fanMode"));
        o.put("light", settings.getJSONObject("light"));
        o.put("sn", sn);
        o.put("bindStatus", admin == null ? 0 : 1);
        o.put("bindUserId", admin == null ? "" : admin);
        o.put("bindPhone", admin == null ? "" : cloud.phoneOf(admin));
        o.put("test_link", 1); // the device answers /test_link, so the app may probe the tunnel
        o.put("appKey", key()); // the safe-box file key the device hands the app
        o.put("extranetAccess", settings.getIntValue("extranetAccess"));
        return o;
    }

    /** The one NAS disk; sizes in KB, smart 1 healthy (its last check passed) or 0 abnormal, time in hours powered on. */
    private JSONArray disks() {
        JSONObject d = obj("name", "NAS", "path", NAS + "/", "dev", "sda1", "uuid", uid, "vendor", "Standin",
                "protectPath", PROTECT, "publicPath", NAS + "/" + PUBLIC, "sharedPath", GROUPS, "type", 0, "status", diskStatus,
                "runStatus", 1, "writable", root.canWrite() ? 1 : 0, "smart", checkStatus == 1 ? 1 : 0, "autoSleep", settings.getIntValue("autoSleep"),
                "temp", 35L, "time", (System.currentTimeMillis() - bootTime) / 3600000,
                "totalSize", root.getTotalSpace() / 1024, "freeSize", root.getUsableSpace() / 1024,
                "picSize", 0L, "mediaSize", 0L, "picFolderName", "图片", "backFolderName", "我的备份",
                "musicFolderName", "音频", "videoFolderName", "视频", "docFolderName", "文档", "fileFolderName", "文件");
        return new JSONArray(List.of(d));
    }

    private JSONArray usbDisks() {
        JSONArray a = new JSONArray();
        for (int i = 0; i < usb.size(); i++) {
            File d = new File(root, ".usb/" + usb.get(i));
            a.add(obj("name", usb.get(i), "path", "/mnt/usb/" + usb.get(i), "dev", "sdb" + (i + 1), "vendor", "Standin", "type", 1,
                    "status", 1, "writable", 1, "totalSize", d.getTotalSpace() / 1024, "freeSize", d.getUsableSpace() / 1024));
        }
        return a;
    }

    /** The check-up: diskStatus 1 in use, 2 inserted but not ready (0 would be no disk); security 2 strong Wi-Fi passwords, 1 weak. */
    private JSONObject inspection() {
        JSONObject light = settings.getJSONObject("light");
        JSONObject disk = disks().getJSONObject(0);
        long total = root.getTotalSpace(), free = root.getUsableSpace();
        return with(ok(), "lcd", light.getIntValue("lcd"), "led", light.getIntValue("led"),
                "ledMode", settings.getJSONObject("led").getIntValue("mode"), "fanMode", settings.getIntValue("fanMode"),
                "softVersion", softVersion, "wanStatus", wan().getIntValue("wanStatus"),
                "fireWall", settings.getJSONObject("advance").getIntValue("fireWall"), "security", wifiSecurity(),
                "powerLevel", settings.getJSONObject("wifiPower").getIntValue("power"),
                "guestWifi", settings.getJSONObject("advance").getIntValue("guestWifi"),
                "diskStatus", disk.getIntValue("status") == 1 ? 1 : 2, "diskSmart", disk.getIntValue("smart"),
                "diskSpace", total == 0 ? 0f : (float) (total - free) * 100 / total, "diskSleep", settings.getIntValue("autoSleep"));
    }

    /** 2 when the password of each band in use has 8 characters or more of at least two kinds (digits, letters, others), else 1. */
    private int wifiSecurity() {
        JSONObject wifi = settings.getJSONObject("wifi");
        for (String band : wifi.getIntValue("staCtrl") == 0 ? new String[]{"wifi2g", "wifi5g"} : new String[]{"wifi2g"}) {
            String pwd = String.valueOf(wifi.getJSONObject(band).getString("pwd"));
            int kinds = (pwd.chars().anyMatch(Character::isDigit) ? 1 : 0) + (pwd.chars().anyMatch(Character::isLetter) ? 1 : 0)
                    + (pwd.chars().anyMatch(c -> !Character.isLetterOrDigit(c)) ? 1 : 0);
            if (pwd.length() < 8 || kinds < 2) return 1;
        }
        return 2;
    }

    private JSONObject userInfo(JSONObject q) {
        String user = q.getString("userId");
        JSONArray arr = new JSONArray();
        if (q.getIntValue("getBackName") == 1) {
            List<String> members = cloud.membersOf(mac);
            java.util.Collections.reverse(members);
            Map<String, String> names = backNames.getOrDefault(user, new HashMap<>());
            for (String m : members) {
                arr.add(obj("userId", m, "name", cloud.phoneOf(m), "nickName", cloud.nicknameOf(m),
                        "backName", names.getOrDefault(m, ""), "type", m.equals(admin()) ? 1 : 0, "accessRight", 2, "access", 1));
            }
        } else {
            if (!isMember(user)) return fail(1, "用户未绑定设备");
            JSONObject a = account(user);
            arr.add(a);
        }
        return with(ok(), "usrArr", arr);
    }

    private JSONObject account(String user) {
        return accounts.computeIfAbsent(user, u -> obj("userId", u, "type", u.equals(admin()) ? 1 : 0,
                "nickName", cloud.nicknameOf(u), "name", cloud.phoneOf(u), "password", ""));
    }

    /** Folders left by users no longer bound to the device. */
    private JSONObject leftSpaces() {
        List<String> members = cloud.membersOf(mac);
        JSONArray space = new JSONArray();
        for (File d : list(root)) {
            if (!d.isDirectory() || d.getName().equals(PUBLIC) || members.contains(d.getName())) continue;
            space.add(obj("userId", d.getName(), "name", cloud.nicknameOf(d.getName()), "phone", cloud.phoneOf(d.getName()),
                    "size", size(d), "time", d.lastModified()));
        }
        return with(ok(), "space", space);
    }

    /** Fetches the image at url; status 0 (restarting) once its md5 is the one sent, 5 (failed) if not, 2 if it can't be had. */
    private JSONObject upgrade(JSONObject q) {
        String url = q.getString("url");
        String md5 = q.getString("md5");
        if (url == null || url.isEmpty()) {
            upgradeStatus = 2;
            return ok();
        }
        upgradeStatus = 1;
        pool.execute(() -> {
            int status;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(5000);
                status = c.getResponseCode() / 100 == 2 ? 0 : 2;
                if (status == 0 && !md5(c.getInputStream().readAllBytes()).equalsIgnoreCase(String.valueOf(md5))) status = 5;
            } catch (IOException e) {
                status = 2;
            }
            synchronized (cloud) {
                upgradeStatus = status;
                String version = cloud.firmwareAt(url); // the image's version, as the cloud published it
                if (status == 0 && version != null) softVersion = version;
            }
        });
        return ok();
    }

    private static String md5(byte[] data) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private JSONObject setWan(JSONObject q) {
        JSONObject wan = wan();
        wan.put("wanType", q.getIntValue("wanType"));
        for (String k : new String[]{"pppInfo", "staticIpInfo", "wirelessRelay"}) {
            if (q.containsKey(k)) wan.put(k, q.get(k));
        }
        wan.put("wanStatus", 1);
        return ok();
    }

    private JSONObject parentRule(JSONObject q) {
        JSONArray rules = settings.getJSONArray("parent");
        int type = q.getIntValue("type"); // 0 delete, 1 add, 2 edit
        String name = first(q, "oldName", "userName", "name");
        JSONObject found = null;
        for (Object o : rules) {
            JSONObject r = (JSONObject) o;
            if (r.getString("name") != null && r.getString("name").equals(name)
                    && (q.getString("mac") == null || q.getString("mac").equals(r.getString("mac")))) found = r;
        }
        if (type == 0) {
            if (found == null) return fail(1, "规则不存在");
            rules.remove(found);
        } else {
            if (type == 2 && found == null) return fail(1, "规则不存在");
            JSONObject r = found == null ? new JSONObject(true) : found;
            for (String k : new String[]{"name", "mac", "startTime", "endTime", "time", "enable"}) {
                if (q.containsKey(k)) r.put(k, q.get(k));
            }
            if (found == null) {
                if (r.getString("name") == null) r.put("name", "rule-" + UUID.randomUUID().toString().substring(0, 8)); // the device names new rules
                rules.add(r);
            }
        }
        JSONObject c = client(q.getString("mac"));
        if (c != null) c.put("parentState", rules.isEmpty() ? 0 : 1);
        return ok();
    }

    // ---- called by the cloud ----

    /** Factory reset: settings back to new, bindings gone; the disk keeps its files. */
    void factoryReset() {
        synchronized (cloud) {
            String name = settings.getString("name");
            defaults();
            settings.put("name", name);
            protectPsw.clear();
            accounts.clear();
            backNames.clear();
    
        }
    }

    void deleteUserSpace(String user) {
        synchronized (cloud) {
            if (user != null && !user.isEmpty() && !user.startsWith(".") && !user.equals(PUBLIC)) {
                deleteTree(new File(root, user));
                deleteTree(new File(root, PROTECT + "/" + user));
                deleteTree(new File(root, TRASH + "/" + user));
            }
    
        }
    }

    /** The space of the user who last used the device's files (the netdisk service works for them). */
    String userHome() {
        synchronized (cloud) {
            return lastUser == null || !isMember(lastUser) ? null : NAS + "/" + lastUser;
        }
    }

    /** A file given relative to a user's space, the last user's first. */
    File userFile(String rel) {
        synchronized (cloud) {
            List<String> users = new ArrayList<>(cloud.membersOf(mac));
            if (lastUser != null && users.remove(lastUser)) users.add(0, lastUser);
            for (String u : users) {
                File f = file(NAS + "/" + u + (rel.startsWith("/") ? rel : "/" + rel));
                if (f != null && f.exists()) return f;
            }
            return null;
        }
    }

    // ---- small helpers ----

    private String admin() {
        return cloud.adminOf(mac);
    }

    private boolean isMember(String user) {
        return user != null && cloud.membersOf(mac).contains(user);
    }

    private String name() {
        String n = cloud.deviceName(mac);
        return n == null ? settings.getString("name") : n;
    }

    private JSONObject wan() {
        return settings.getJSONObject("wan");
    }

    private JSONObject client(String m) {
        for (JSONObject c : clients.values()) {
            if (c.getString("mac").equals(m)) return c;
        }
        return null;
    }

    private JSONObject merged(String key) {
        JSONObject o = ok();
        o.putAll(settings.getJSONObject(key));
        return o;
    }

    private JSONObject keep(String key, JSONObject q, String... fields) {
        JSONObject s = settings.getJSONObject(key);
        for (String f : fields) {
            if (q.containsKey(f)) s.put(f, q.get(f));
        }
        return ok();
    }

    private static JSONObject rename(JSONObject q, String from, String to) {
        JSONObject c = q.clone();
        if (c.containsKey(from)) c.put(to, c.remove(from));
        return c;
    }

    private static String first(JSONObject q, String... keys) {
        for (String k : keys) {
            if (q.getString(k) != null) return q.getString(k);
        }
        return null;
    }

    private static JSONArray array(JSONObject q, String key) {
        Object v = q.get(key);
        if (v instanceof JSONArray) return (JSONArray) v;
        if (v instanceof String) {
            try {
                return JSON.parseArray((String) v);
            } catch (Exception ignored) {
                // not a list
            }
        }
        return new JSONArray();
    }

    private static JSONObject parse(byte[] raw) {
        try {
            JSONObject o = JSON.parseObject(new String(raw, StandardCharsets.UTF_8));
            return o == null ? new JSONObject() : o;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    static JSONObject with(JSONObject o, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject ok() {
        return obj("ret", 0, "errMsg", "");
    }

    static JSONObject fail(int ret, String msg) {
        return obj("ret", ret, "errMsg", msg, "message", msg);
    }
}
