package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the vendor's cloud service (https://services.example and its siblings
 * services.api.example, services.vendor.example, services.space.example): accounts with plain
 * sign-in, SMS codes it issues to a number (printed for the person running it) and checks for that
 * number, tokens, login terminals, devices bound to users (a bind returns the device's TUTK uid),
 * file share links, app and firmware versions and content plates. State lives in memory while it
 * runs. Every reply is {code, msg, data}: 0 ok, 1 refused, -2 sign in again. Routes other than
 * sign-in, SMS, QR status, versions and content need the session of the "token" header: a token
 * it never issued or whose session ended, or a userId in the request that is not the token's
 * user, gets -2. A call without a token (the app sends none until it has set its headers, as on
 * the device choice after a start) goes by the userId it names. The device stand-in hands it the
 * cloud paths it gets on the LAN, as the app sends them there once it is on the device's network.
 */
public class CloudService {

    static final long SMS_VALID_MS = 5 * 60 * 1000L;
    /** The key the app seals the number in an SMS request's "info" with ("YUSGF" + number). */
    static final String INFO_KEY = "AES_KEY_PLACEHOLDER";

    /** Routes open without a session: sign-in, SMS codes, a desktop's QR status, versions and content plates. */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList("SMS/sendMessage", "SMS/VerifyMsg", "SMS/loginByPhone",
            "User/LoginAndCheck", "User/LoginWithToken", "QRCode/UpdateQRCodeStatus",
            "ApplicationVersion/GetLatestApplicationVersion", "UpgradeStrategy/GetLatestVersionInfo",
            "Content/GetContentPlate", "Content/GetContentByCondition"));
    /** Routes naming the user in the path, right after the route. */
    static final Set<String> PATH_USER = new HashSet<>(Arrays.asList("User/Logout", "User/VerifyPhoneNumber",
            "User/UpdateMainTerminal", "User/GetTerminalList", "User/GetMine", "UserDevice/GetBindDevicesByUserId"));

    static class User {
        String userId, phone, username, nickname = "", password = "", avatar = "";
        long createTime = System.currentTimeMillis();
        String lastMac = "";
    }

    static class Terminal {
        int id, isMain;
        String userId, name, guid, systemVersion, operatorSystem, ip, address = "";
        long loginTime;
        boolean online;
    }

    static class Device {
        String mac, name, uid, sn, productCode, adminId;
        final Map<String, Long> members = new LinkedHashMap<>(); // userId -> bind time, in join order
        final Set<String> connected = new LinkedHashSet<>();
        final Map<String, Long> lastOnline = new LinkedHashMap<>();
    }

    static class Sms {
        String code, phone;
        long issued;
        boolean used;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>(); // token -> userId
    private final Map<String, String> tokenGuid = new LinkedHashMap<>(); // token -> terminal guid
    private final List<Terminal> terminals = new ArrayList<>();
    private final Map<String, Device> devices = new LinkedHashMap<>(); // mac -> device
    private final Map<String, String> invitations = new LinkedHashMap<>(); // code -> mac
    private final List<Sms> sms = new ArrayList<>();
    private final List<JSONObject> shares = new ArrayList<>();
    private final Map<String, Integer> qrCodes = new LinkedHashMap<>(); // ip|timestamp -> status
    private final File uploads;
    private NasDevice nas;
    private int nextUser = 10001, nextTerminal = 1, nextShare = 1;
    private String lastCode;

    /** Latest app build; a test may publish a newer one. */
    private JSONObject appVersion = new JSONObject();
    /** Latest firmware per product; a test may publish a newer one. */
    private JSONObject deviceVersion = new JSONObject();
    private final JSONArray plates = new JSONArray();
    private final Map<String, JSONArray> contents = new LinkedHashMap<>();

    CloudService() throws IOException {
        uploads = Files.createTempDirectory("standin-cloud").toFile();
        uploads.deleteOnExit();
        appVersion.put("versionCode", Integer.getInteger("standin.app.versionCode", 1));
        appVersion.put("versionName", System.getProperty("standin.app.versionName", "1.0"));
        appVersion.put("url", "https://services.example/uploads/app-release.apk");
        appVersion.put("size", 0L);
        appVersion.put("fileName", "app-release.apk");
        appVersion.put("upgradeMethod", 1);
        appVersion.put("createTime", System.currentTimeMillis());
        appVersion.put("content", "");
        String[][] plateNames = {{"1", "首页"}, {"2", "关于我们"}, {"3", "速知道"}, {"4", "活动"}, {"5", "常见问题"}};
        for (String[] p : plateNames) {
            JSONObject plate = new JSONObject();
            plate.put("id", Integer.parseInt(p[0]));
            plate.put("name", p[1]);
            plates.add(plate);
        }
        addContent("关于我们", "用户协议");
        addContent("关于我们", "隐私政策");
        addContent("速知道", "如何绑定设备");
        addContent("速知道", "如何备份相册");
        addContent("常见问题", "设备离线怎么办");
    }

    private void addContent(String plate, String title) {
        JSONArray list = contents.computeIfAbsent(plate, k -> new JSONArray());
        JSONObject ad = new JSONObject();
        ad.put("id", list.size() + 1);
        ad.put("title", title);
        ad.put("cover", "");
        ad.put("url", "https://h5.content.example/#/generalContent?title=" + title);
        list.add(ad);
    }

    // ---- called by the device stand-in and by tests ----

    /** The device phones home once it runs, so a bind can find it by its MAC. */
    synchronized void registerDevice(NasDevice device, String name) {
        nas = device;
        Device d = devices.computeIfAbsent(device.mac, k -> new Device());
        d.mac = device.mac;
        if (d.name == null) d.name = name;
        d.uid = device.uid;
        d.sn = device.sn;
        d.productCode = device.model;
        deviceVersion.put("versionCode", device.softVersion());
        deviceVersion.put("url", "");
        deviceVersion.put("md5", "");
        deviceVersion.put("size", 0L);
        deviceVersion.put("createTime", System.currentTimeMillis());
        deviceVersion.put("content", "");
    }

    /** Name, admin and members of a device as the cloud knows them (the device reads its users here). */
    public synchronized String deviceName(String mac) {
        Device d = devices.get(mac);
        return d == null ? null : d.name;
    }

    public synchronized String adminOf(String mac) {
        Device d = devices.get(mac);
        return d == null ? null : d.adminId;
    }

    /** userId of every user bound to the device, in join order. */
    public synchronized List<String> membersOf(String mac) {
        Device d = devices.get(mac);
        return d == null ? new ArrayList<>() : new ArrayList<>(d.members.keySet());
    }

    synchronized String phoneOf(String userId) {
        User u = users.get(userId);
        return u == null ? "" : u.phone;
    }

    synchronized String nicknameOf(String userId) {
        User u = users.get(userId);
        return u == null ? "" : (u.nickname.isEmpty() ? u.username : u.nickname);
    }

    /** Factory reset from the device side: every binding goes. */
    synchronized void forgetBindings(String mac) {
        Device d = devices.get(mac);
        if (d != null) {
            d.members.clear();
            d.connected.clear();
            d.adminId = null;
        }
    }

    /** What the user's own page reads (GET /User/GetMine): counts, avatar, names, phone; null for no such user. */
    public synchronized JSONObject profile(String userId) {
        return ((JSONObject) mine(userId)).getJSONObject("data");
    }

    public synchronized String lastSmsCode() {
        return lastCode;
    }

    /** Status a phone last gave the QR code of a desktop client (1 scanned, 2 signed in, 4 cancelled); null if none. */
    public synchronized Integer qrStatus(String ip, String timestamp) {
        return qrCodes.get(ip + "|" + timestamp);
    }

    /** Whether a session token is still signed in. */
    public synchronized boolean signedIn(String token) {
        return tokens.containsKey(token);
    }

    /** Whether the user's phone is connected to the device (ConnectDevice, until DisconnectDevice). */
    public synchronized boolean connected(String mac, String userId) {
        Device d = devices.get(mac);
        return d != null && d.connected.contains(userId);
    }

    /** A test publishes a newer app build (versionCode, versionName, url, ...). */
    public synchronized void publishAppVersion(Map<String, Object> fields) {
        appVersion.putAll(fields);
    }

    /** A test publishes a newer firmware (versionCode "x.y.z", url, md5, size, content). */
    public synchronized void publishDeviceVersion(Map<String, Object> fields) {
        deviceVersion.putAll(fields);
    }

    /** The firmware version published with that image url (the device takes it on an upgrade); null if none was. */
    synchronized String firmwareAt(String url) {
        return url.equals(deviceVersion.getString("url")) ? deviceVersion.getString("versionCode") : null;
    }

    // ---- HTTP ----

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/uploads/")) {
            File f = new File(uploads, new File(path.substring(9)).getName());
            if (f.isFile()) {
                StandIns.send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
            } else {
                StandIns.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        byte[] raw = StandIns.body(ex);
        Object reply;
        synchronized (this) {
            reply = route(ex, path, raw);
        }
        if (reply == null) {
            StandIns.send(ex, 404, "application/json", "{\"status\":404}".getBytes(StandardCharsets.UTF_8));
        } else {
            StandIns.json(ex, reply);
        }
    }

    private Object route(HttpExchange ex, String path, byte[] raw) throws IOException {
        String[] seg = ex.getRequestURI().getRawPath().replaceAll("^/+", "").split("/");
        String head = seg.length > 1 ? seg[0] + "/" + seg[1] : seg[0];
        JSONObject q = parseObject(raw);
        String token = ex.getRequestHeaders().getFirst("token");
        String caller = tokens.get(token);
        if (!OPEN.contains(head) && token != null && !token.isEmpty()) {
            String claimed = PATH_USER.contains(head) ? arg(seg, 2) : q.getString(q.containsKey("userId") ? "userId" : "adminUserId");
            if (caller == null || (claimed != null && !claimed.isEmpty() && !claimed.equals(caller))) return relogin();
        }
        switch (head) {
            case "SMS/sendMessage":
                return sendSms(q.getString("info"));
            case "SMS/VerifyMsg":
                return checkSms(arg(seg, 2), arg(seg, 3), false) ? ok(null) : fail("验证码错误或已过期");
            case "SMS/loginByPhone":
                return loginByPhone(q);
            case "User/LoginAndCheck":
                return loginWithPassword(q);
            case "User/LoginWithToken":
                return loginWithToken(q);
            case "User/LoginByQRCode":
                return loginByQRCode(q);
            case "QRCode/UpdateQRCodeStatus":
                qrCodes.put(q.getString("ip") + "|" + q.getString("timestamp"), q.getIntValue("status"));
                return ok(null);
            case "User/SignOut":
                return signOut(ex, q);
            case "User/Logout":
                return cancelAccount(arg(seg, 2));
            case "User/VerifyPhoneNumber": {
                User u = users.get(arg(seg, 2));
                return u != null && u.phone.equals(arg(seg, 3)) ? ok(null) : fail("手机号与账号不符");
            }
            case "User/UpdateMainTerminal":
                return setMainTerminal(arg(seg, 2), arg(seg, 3));
            case "User/GetTerminalList":
                return terminalList(arg(seg, 2));
            case "User/GetMine":
                return mine(arg(seg, 2));
            case "User/UpdatePersonInfo": {
                User u = user(q.getString("userId"), caller);
                if (u == null) return fail("用户不存在");
                if (q.containsKey("nickName")) u.nickname = q.getString("nickName");
                if (q.containsKey("avatar")) u.avatar = q.getString("avatar");
                return ok(null);
            }
            case "User/UpdatePersonPhone": {
                User u = user(q.getString("userId"), caller);
                if (u == null) return fail("用户不存在");
                String phone = q.getString("phoneNumber");
                for (User other : users.values()) {
                    if (other != u && other.phone.equals(phone)) return fail("该手机号已注册");
                }
                u.phone = phone;
                return ok(null);
            }
            case "User/ModifyPassword": {
                User u = user(q.getString("userId"), caller);
                if (u == null) return relogin();
                u.password = q.getString("password");
                return ok(null);
            }
            case "UserDevice/BindDevice":
                return bind(q);
            case "UserDevice/UnbindManager":
                return unbind(q.getString("userId"), q.getString("mac"));
            case "UserDevice/ConnectDevice":
            case "UserDevice/DisconnectDevice":
                return connect(q, head.equals("UserDevice/ConnectDevice"));
            case "UserDevice/GetBindDevicesByUserId":
                return deviceList(arg(seg, 2));
            case "UserDevice/getBindUserByMac":
                return deviceUsers(arg(seg, 2));
            case "UserDevice/transferManager":
                return transfer(q);
            case "UserDevice/DeleteUserBind":
                return deleteMember(q);
            case "Device/UpdateDeviceName": {
                Device d = devices.get(q.getString("mac"));
                if (d == null) return fail("设备不存在");
                d.name = q.getString("name");
                return ok(null);
            }
            case "Device/Recovery": {
                Device d = devices.get(q.getString("mac"));
                if (d == null || d.adminId == null || !d.adminId.equals(q.getString("userId"))) return fail("仅管理员可恢复出厂设置");
                forgetBindings(d.mac);
                if (nas != null && nas.mac.equals(d.mac)) nas.factoryReset();
                return ok(null);
            }
            case "Invitation/CreateInvitationLink": {
                Device d = devices.get(arg(seg, 2));
                if (d == null) return fail("设备不存在");
                String code = token().substring(0, 12);
                invitations.put(code, d.mac);
                return ok("https://services.example/Invitation/Join/" + code);
            }
            case "Invitation/Join":
                return join(arg(seg, 2), StandIns.params(ex.getRequestURI().getRawQuery()), q, caller);
            case "uploadPreview":
                return uploadAvatar(ex, raw);
            case "Share/GetShareList":
                return shareList(q);
            case "Share/GetFileList":
                return shareFiles(q);
            case "Share/CreateCaphe":
                return createShare(q, caller);
            case "Share/CancelShare": {
                JSONArray ids = JSON.parseArray(new String(raw, StandardCharsets.UTF_8));
                shares.removeIf(s -> ids != null && ids.contains(s.getIntValue("id")));
                return ok("ok");
            }
            case "Share/UpdateValidity": {
                JSONObject s = share(parseInt(arg(seg, 2)));
                if (s == null) return fail("分享不存在");
                s.put("validity", parseInt(arg(seg, 3)));
                return ok("ok");
            }
            case "ApplicationVersion/GetLatestApplicationVersion":
                return ok(appVersion.clone());
            case "UpgradeStrategy/GetLatestVersionInfo":
                return ok(deviceVersion.clone());
            case "Content/GetContentPlate":
                return ok(plates);
            case "Content/GetContentByCondition": {
                JSONArray list = contents.getOrDefault(q.getString("plateName"), new JSONArray());
                return ok(page(list, q.getIntValue("pageIndex"), q.getIntValue("pageSize")));
            }
            default:
                return null;
        }
    }

    // ---- sign-in ----

    private Object sendSms(String info) {
        String phone = phoneIn(info);
        if (phone == null || phone.isEmpty()) return fail("参数错误");
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1000000));
        s.phone = phone;
        s.issued = System.currentTimeMillis();
        sms.add(s);
        lastCode = s.code;
        StandIns.log("SMS code " + s.code + " to " + phone + " (valid 5 min)");
        return ok(null);
    }

    /** The number sealed in "info" (AES/ECB, Base64, "YUSGF" + number); null if it is not one. */
    private static String phoneIn(String info) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(INFO_KEY.getBytes(StandardCharsets.UTF_8), 16), "AES"));
            String plain = new String(c.doFinal(Base64.getDecoder().decode(info)), StandardCharsets.UTF_8);
            return plain.startsWith("YUSGF") ? plain.substring(5) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A code counts once, within its time, for the number it went to. A check alone (VerifyMsg,
     * use false) neither uses the code up nor needs it unused: the app sends it alongside the
     * sign-in that uses it.
     */
    private boolean checkSms(String code, String phone, boolean use) {
        long now = System.currentTimeMillis();
        for (Iterator<Sms> it = sms.iterator(); it.hasNext(); ) {
            Sms s = it.next();
            if (now - s.issued > SMS_VALID_MS) {
                it.remove();
            } else if (s.code.equals(code) && s.phone.equals(phone)) {
                if (use && s.used) return false;
                s.used |= use;
                return true;
            }
        }
        return false;
    }

    private Object loginByPhone(JSONObject q) {
        String phone = q.getString("phoneNumber");
        if (!checkSms(q.getString("captcha"), phone, true)) return fail("验证码错误或已过期");
        User u = byPhone(phone);
        if (u == null) {
            u = new User();
            u.userId = String.valueOf(nextUser++);
            u.phone = phone;
            u.username = phone;
            u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            users.put(u.userId, u);
        }
        terminal(u, q);
        return ok(userInfo(u, newToken(u, q.getString("guid")), 1));
    }

    private Object loginWithPassword(JSONObject q) {
        String name = q.getString("username");
        User u = null;
        for (User c : users.values()) {
            if (c.username.equals(name) || c.phone.equals(name)) u = c;
        }
        if (u == null || u.password.isEmpty() || !u.password.equals(q.getString("password"))) {
            return fail("账号或密码错误");
        }
        if (findTerminal(u.userId, q.getString("guid")) == null) {
            return ok(userInfo(u, null, 0)); // a new terminal proves itself by SMS first
        }
        terminal(u, q);
        return ok(userInfo(u, newToken(u, q.getString("guid")), 1));
    }

    private Object loginWithToken(JSONObject q) {
        String userId = tokens.get(q.getString("token"));
        if (userId == null || !users.containsKey(userId)) return relogin();
        User u = users.get(userId);
        terminal(u, q);
        return ok(userInfo(u, q.getString("token"), 1));
    }

    /** The phone confirms a QR shown by a desktop client; the desktop gets its own session. */
    private Object loginByQRCode(JSONObject q) {
        User u = users.get(q.getString("userId"));
        if (u == null) return fail("用户不存在");
        String key = q.getString("ip") + "|" + q.getString("timestamp");
        qrCodes.put(key, 2);
        if (q.getString("mac") != null && !q.getString("mac").isEmpty()) u.lastMac = q.getString("mac");
        return ok(userInfo(u, newToken(u, q.getString("guid")), 1));
    }

    /** Signs out the terminal named by guid (this phone or another one of the user's): its sessions end. */
    private Object signOut(HttpExchange ex, JSONObject q) {
        String userId = q.getString("userId");
        String guid = String.valueOf(q.getString("guid"));
        Terminal t = findTerminal(userId, guid);
        if (t != null) t.online = false;
        tokens.entrySet().removeIf(e -> e.getValue().equals(userId) && guid.equals(tokenGuid.get(e.getKey())));
        tokenGuid.keySet().retainAll(tokens.keySet());
        return ok(null);
    }

    private Object cancelAccount(String userId) {
        User u = users.remove(userId);
        if (u == null) return fail("用户不存在");
        tokens.values().removeIf(userId::equals);
        terminals.removeIf(t -> t.userId.equals(userId));
        for (Device d : devices.values()) {
            if (userId.equals(d.adminId)) {
                forgetBindings(d.mac);
            } else {
                d.members.remove(userId);
            }
        }
        return ok(null);
    }

    private Object setMainTerminal(String userId, String terminalId) {
        boolean found = false;
        for (Terminal t : terminals) {
            if (t.userId.equals(userId)) {
                t.isMain = String.valueOf(t.id).equals(terminalId) ? 1 : 0;
                found |= t.isMain == 1;
            }
        }
        return found ? ok(null) : fail("终端不存在");
    }

    private Object terminalList(String userId) {
        JSONArray list = new JSONArray();
        for (Terminal t : terminals) {
            if (!t.userId.equals(userId) || !t.online) continue;
            JSONObject o = new JSONObject();
            o.put("id", t.id);
            o.put("userId", t.userId);
            o.put("name", t.name);
            o.put("guid", t.guid);
            o.put("systemVersion", t.systemVersion);
            o.put("operatorSystem", t.operatorSystem);
            o.put("ip", t.ip);
            o.put("address", t.address);
            o.put("loginTime", t.loginTime);
            o.put("isMain", t.isMain);
            list.add(o);
        }
        return ok(list);
    }

    private Object mine(String userId) {
        User u = users.get(userId);
        if (u == null) return relogin();
        int count = 0;
        for (Device d : devices.values()) {
            if (d.members.containsKey(userId)) count++;
        }
        int terms = 0;
        for (Terminal t : terminals) {
            if (t.userId.equals(userId) && t.online) terms++;
        }
        JSONObject o = new JSONObject();
        o.put("deviceCount", count);
        o.put("terminalCount", terms);
        o.put("avatar", u.avatar);
        o.put("username", u.username);
        o.put("nickname", u.nickname);
        o.put("password", u.password);
        o.put("phoneNumber", u.phone);
        return ok(o);
    }

    // ---- devices ----

    private Object bind(JSONObject q) {
        String userId = q.getString("userId");
        Device d = devices.get(q.getString("mac"));
        if (!users.containsKey(userId)) return relogin();
        if (d == null) return fail("设备不存在");
        if (d.adminId != null && !d.adminId.equals(userId)) {
            return fail("此设备已被用户" + phoneOf(d.adminId) + "绑定");
        }
        d.adminId = userId;
        d.members.putIfAbsent(userId, System.currentTimeMillis());
        users.get(userId).lastMac = d.mac;
        return ok(d.uid);
    }

    private Object unbind(String userId, String mac) {
        Device d = devices.get(mac);
        if (d == null || !d.members.containsKey(userId)) return fail("未绑定该设备");
        if (userId.equals(d.adminId)) {
            forgetBindings(mac);
        } else {
            d.members.remove(userId);
        }
        for (User u : users.values()) {
            if (mac.equals(u.lastMac) && !d.members.containsKey(u.userId)) u.lastMac = "";
        }
        return ok(null);
    }

    private Object connect(JSONObject q, boolean on) {
        Device d = devices.get(q.getString("mac"));
        String userId = q.getString("userId");
        if (d == null || !d.members.containsKey(userId)) return fail("未绑定该设备");
        if (on) {
            d.connected.add(userId);
            users.get(userId).lastMac = d.mac;
        } else {
            d.connected.remove(userId);
        }
        d.lastOnline.put(userId, System.currentTimeMillis());
        return ok(null);
    }

    private Object deviceList(String userId) {
        if (!users.containsKey(userId)) return relogin();
        JSONArray list = new JSONArray();
        for (Device d : devices.values()) {
            if (!d.members.containsKey(userId)) continue;
            User admin = users.get(d.adminId);
            JSONObject o = new JSONObject();
            o.put("mac", d.mac);
            o.put("deviceName", d.name);
            o.put("uid", d.uid);
            o.put("sn", d.sn);
            o.put("productCode", d.productCode);
            o.put("adminNickname", admin == null ? "" : admin.nickname);
            o.put("adminUsername", admin == null ? "" : admin.username);
            o.put("online", nas != null && nas.mac.equals(d.mac) && nas.running() ? 1 : 0);
            o.put("roleId", userId.equals(d.adminId) ? 4 : 2);
            list.add(o);
        }
        return ok(list);
    }

    private Object deviceUsers(String mac) {
        Device d = devices.get(mac);
        if (d == null) return fail("设备不存在");
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Long> m : d.members.entrySet()) {
            User u = users.get(m.getKey());
            if (u == null) continue;
            JSONObject o = new JSONObject();
            o.put("userId", u.userId);
            o.put("username", u.username);
            o.put("nickname", u.nickname);
            o.put("avatar", u.avatar);
            o.put("phoneNumber", u.phone);
            o.put("mac", mac);
            o.put("online", d.connected.contains(u.userId) ? 1 : 0);
            o.put("roleId", u.userId.equals(d.adminId) ? 4 : 2);
            o.put("createTime", m.getValue());
            o.put("lastOnlineTime", d.lastOnline.getOrDefault(u.userId, m.getValue()));
            list.add(o);
        }
        return ok(list);
    }

    private Object transfer(JSONObject q) {
        Device d = devices.get(q.getString("mac"));
        if (d == null || d.adminId == null || !d.adminId.equals(q.getString("adminUserId"))) return fail("仅管理员可转让");
        String to = q.getString("editUserId");
        if (!d.members.containsKey(to)) return fail("该用户未绑定设备");
        d.adminId = to;
        return ok(null);
    }

    private Object deleteMember(JSONObject q) {
        Device d = devices.get(q.getString("mac"));
        if (d == null || d.adminId == null || !d.adminId.equals(q.getString("adminUserId"))) return fail("仅管理员可移除用户");
        String who = q.getString("editUserId");
        if (who == null || who.equals(d.adminId) || d.members.remove(who) == null) return fail("不能移除该用户");
        d.connected.remove(who);
        if (q.getIntValue("delDir") == 1 && nas != null && nas.mac.equals(d.mac)) nas.deleteUserSpace(who);
        return ok(null);
    }

    /** Opening an invitation link as a signed-in user binds that user to the device. */
    private Object join(String code, Map<String, String> query, JSONObject q, String caller) {
        String mac = invitations.get(code);
        String userId = caller != null ? caller : query.getOrDefault("userId", q.getString("userId"));
        if (mac == null) return fail("邀请链接无效");
        if (userId == null || !users.containsKey(userId)) return relogin();
        Device d = devices.get(mac);
        if (d.adminId == null) return fail("设备未绑定管理员");
        d.members.putIfAbsent(userId, System.currentTimeMillis());
        return ok(d.uid);
    }

    private Object uploadAvatar(HttpExchange ex, byte[] raw) throws IOException {
        for (StandIns.Part p : StandIns.multipart(ex, raw)) {
            if (p.filename == null) continue;
            String name = UUID.randomUUID().toString().replace("-", "") + "_" + new File(p.filename).getName();
            Files.write(new File(uploads, name).toPath(), p.data);
            JSONObject o = new JSONObject();
            o.put("relativePath", "/uploads/" + name);
            o.put("urlPath", "https://services.cloud.example/uploads/" + name); // the cover host the app tells apart
            return ok(o);
        }
        return fail("没有文件");
    }

    // ---- shares ----

    private Object createShare(JSONObject q, String caller) {
        JSONArray files = q.getJSONArray("fileList");
        if (files == null || files.isEmpty()) return fail("请选择文件");
        JSONObject first = files.getJSONObject(0);
        JSONObject s = new JSONObject();
        int id = nextShare++;
        s.put("id", id);
        s.put("userId", q.getString("userId") != null ? q.getString("userId") : caller);
        s.put("mac", q.getString("deviceMac"));
        s.put("validity", q.getIntValue("validity"));
        s.put("createTime", System.currentTimeMillis());
        s.put("caphe", String.format("%04d", random.nextInt(10000)));
        s.put("url", "https://services.example/s/" + id);
        s.put("firstFileName", first.getString("fileName"));
        s.put("firstFileType", first.getIntValue("type"));
        s.put("fileNumber", files.size());
        JSONObject stored = s.clone();
        stored.put("files", files);
        shares.add(0, stored);
        return ok(s);
    }

    private Object shareList(JSONObject q) {
        JSONArray list = new JSONArray();
        for (JSONObject s : shares) {
            if (!String.valueOf(s.getString("userId")).equals(q.getString("userId"))) continue;
            if (q.getString("mac") != null && !q.getString("mac").equals(s.getString("mac"))) continue;
            JSONObject o = s.clone();
            o.remove("files");
            list.add(o);
        }
        return ok(page(list, q.getIntValue("pageIndex"), q.getIntValue("pageSize")));
    }

    private Object shareFiles(JSONObject q) {
        JSONObject s = share(q.getIntValue("shareId"));
        if (s == null) return fail("分享不存在");
        JSONArray list = new JSONArray();
        for (Object o : s.getJSONArray("files")) {
            JSONObject f = (JSONObject) o;
            JSONObject e = new JSONObject();
            e.put("fileName", f.getString("fileName"));
            e.put("filePath", f.getString("filePath"));
            e.put("downPath", f.getString("downPath"));
            e.put("fileSize", f.getLongValue("fileSize"));
            e.put("modifyTime", f.getLongValue("modifyTime"));
            e.put("type", f.getIntValue("type"));
            list.add(e);
        }
        return ok(page(list, q.getIntValue("pageIndex"), q.getIntValue("pageSize")));
    }

    private JSONObject share(int id) {
        for (JSONObject s : shares) {
            if (s.getIntValue("id") == id) return s;
        }
        return null;
    }

    // ---- helpers ----

    private User user(String userId, String caller) {
        return users.get(caller != null ? caller : userId);
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) return u;
        }
        return null;
    }

    private Terminal findTerminal(String userId, String guid) {
        for (Terminal t : terminals) {
            if (t.userId.equals(userId) && t.guid != null && t.guid.equals(guid)) return t;
        }
        return null;
    }

    private void terminal(User u, JSONObject q) {
        String guid = q.getString("guid") == null ? "" : q.getString("guid");
        Terminal t = findTerminal(u.userId, guid);
        if (t == null) {
            t = new Terminal();
            t.id = nextTerminal++;
            t.userId = u.userId;
            t.guid = guid;
            boolean first = true;
            for (Terminal o : terminals) first &= !o.userId.equals(u.userId);
            t.isMain = first ? 1 : 0;
            terminals.add(t);
        }
        t.name = q.getString("terminalName");
        t.systemVersion = q.getString("systemVersion");
        t.operatorSystem = q.getString("operatorSystem");
        t.ip = q.getString("ip");
        t.loginTime = System.currentTimeMillis();
        t.online = true;
    }

    private String newToken(User u, String guid) {
        String t = token();
        tokens.put(t, u.userId);
        tokenGuid.put(t, String.valueOf(guid));
        return t;
    }

    private String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private JSONObject userInfo(User u, String token, int knownTerminal) {
        Device d = devices.get(u.lastMac);
        if (d == null || !d.members.containsKey(u.userId)) {
            d = null;
            for (Device c : devices.values()) {
                if (d == null && c.members.containsKey(u.userId)) d = c;
            }
        }
        JSONObject o = new JSONObject();
        o.put("userId", u.userId);
        o.put("token", token);
        o.put("frpHost", "");
        o.put("deviceMac", d == null ? "" : d.mac);
        o.put("deviceUid", d == null ? "" : d.uid);
        o.put("phoneNumber", u.phone);
        o.put("avatar", u.avatar);
        o.put("nickname", u.nickname);
        o.put("username", u.username);
        o.put("password", u.password);
        o.put("isFirstLoginTerminal", knownTerminal);
        return o;
    }

    private static JSONObject page(JSONArray all, int pageIndex, int pageSize) {
        int size = pageSize <= 0 ? Math.max(1, all.size()) : pageSize;
        int index = Math.max(0, pageIndex <= 0 ? 0 : pageIndex - 1); // pages count from 1; 0 means the first
        JSONArray list = new JSONArray();
        for (int i = index * size; i < Math.min(all.size(), (index + 1) * size); i++) list.add(all.get(i));
        JSONObject o = new JSONObject();
        o.put("list", list);
        o.put("pageTotal", (all.size() + size - 1) / size);
        return o;
    }

    private static JSONObject parseObject(byte[] raw) {
        String s = new String(raw, StandardCharsets.UTF_8).trim();
        if (s.startsWith("{")) {
            try {
                return JSON.parseObject(s);
            } catch (Exception ignored) {
                // not JSON: treated as empty
            }
        }
        return new JSONObject();
    }

    private static String arg(String[] seg, int i) {
        return seg.length > i ? java.net.URLDecoder.decode(seg[i].replace("+", "%2B"), StandardCharsets.UTF_8) : "";
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static JSONObject ok(Object data) {
        JSONObject o = new JSONObject();
        o.put("code", 0);
        o.put("msg", "成功");
        o.put("data", data);
        return o;
    }

    static JSONObject fail(String msg) {
        JSONObject o = new JSONObject();
        o.put("code", 1);
        o.put("msg", msg);
        o.put("data", null);
        return o;
    }

    static JSONObject relogin() {
        JSONObject o = new JSONObject();
        o.put("code", -2);
        o.put("msg", "登录已失效，请重新登录");
        o.put("data", null);
        return o;
    }
}
