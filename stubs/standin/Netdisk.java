package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the netdisk open platform the netdisk screens and the com.baidu code call
 * (pan.baidu.com, its OAuth host openapi.baidu.com, and the storage.example preview host), over a
 * local folder: file list, search, category list, metadata with download links, create, copy /
 * move / rename / delete (each kept as a task that taskquery reads), quota, user info, the device's
 * transfers between the netdisk and the NAS stand-in (download to / upload from its disk), device
 * bind and unbind, and OAuth with plain sign-in. Membership (VIP) answers unpaid and the cashier page takes no payment; only a test's
 * own call to {@link #setMember(boolean)} changes that. Replies are {errno, errmsg, ...}.
 */
public class Netdisk {

    static final String DEFAULT_UPLOAD_DIR = "/apps/示例NAS";
    static final long FREE_FILE_LIMIT = 4L << 30;

    final File root;
    private final NasDevice nas;
    private final Map<String, Set<String>> tokens = new HashMap<>(); // access token -> bound device ids
    private final Map<String, Set<String>> unbound = new HashMap<>(); // access token -> device ids it unbound
    private final Map<String, String> codes = new HashMap<>(); // authorization code -> device id
    private final Map<String, Long> fsIds = new HashMap<>();
    private final Map<Long, String> byId = new HashMap<>();
    private final List<JSONObject> tasks = new ArrayList<>();
    private final Map<String, JSONObject> fileTasks = new HashMap<>(); // file-manager task id -> its status
    private long nextFsId = 100000001L, nextTask = 1;
    private boolean member;
    private boolean stalled;

    Netdisk(File root, NasDevice nas) {
        this.root = root;
        this.nas = nas;
        new File(root, DEFAULT_UPLOAD_DIR.substring(1)).mkdirs();
        try {
            File pic = new File(root, "我的图片/示例.jpg");
            pic.getParentFile().mkdirs();
            if (!pic.exists()) ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "jpg", pic);
            File doc = new File(root, "我的文档/说明.txt");
            doc.getParentFile().mkdirs();
            if (!doc.exists()) Files.write(doc.toPath(), "网盘示例文件".getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // an empty netdisk works too
        }
    }

    /** A test buys or ends the NAS membership; nothing else sets it. */
    public synchronized void setMember(boolean paid) {
        member = paid;
    }

    /**
     * A test stalls the device's transfers (a started task stays running with no progress) or lets them go on
     * (the running ones finish); nothing else sets it.
     */
    public synchronized void stallTransfers(boolean stall) {
        stalled = stall;
        for (JSONObject t : tasks) {
            if (!stall && t.getIntValue("status") == 3) run(t);
        }
    }

    /** Whether the account of the access token has the device bound (what a bind and an unbind leave). */
    public synchronized boolean bound(String token, String deviceId) {
        return tokens.containsKey(token) && tokens.get(token).contains(deviceId);
    }

    boolean answers(String host) {
        for (String h : StandIns.NETDISK_HOSTS) {
            if (h.equals(host)) return true;
        }
        return false;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = StandIns.params(ex.getRequestURI().getRawQuery());
        byte[] raw = StandIns.body(ex);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            q.putAll(StandIns.params(new String(raw, StandardCharsets.UTF_8)));
        }
        String method = q.getOrDefault("method", "");
        synchronized (this) {
            if (path.equals("/oauth/2.0/authorize")) {
                String token = issue(q.get("device_id"));
                String redirect = q.getOrDefault("redirect_uri", "bdconnect://success");
                String sep = redirect.contains("#") ? "&" : "#";
                if ("code".equals(q.get("response_type"))) {
                    String code = UUID.randomUUID().toString().replace("-", "");
                    codes.put(code, q.get("device_id"));
                    tokens.remove(token);
                    ex.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
                } else {
                    ex.getResponseHeaders().set("Location", redirect + sep + "access_token=" + token + "&expires_in=2592000");
                }
                StandIns.send(ex, 302, null, new byte[0]);
                return;
            }
            if (path.equals("/oauth/2.0/token")) {
                String grant = q.getOrDefault("grant_type", "");
                if (grant.equals("authorization_code") && !codes.containsKey(q.get("code"))) {
                    StandIns.json(ex, NasDevice.obj("error", "invalid_grant", "error_description", "Invalid authorization code"));
                    return;
                }
                String device = grant.equals("authorization_code") ? codes.remove(q.get("code")) : q.get("device_id");
                String token = issue(device);
                StandIns.json(ex, NasDevice.obj("access_token", token, "refresh_token", "r." + token, "expires_in", 2592000,
                        "scope", "basic netdisk"));
                return;
            }
            if (path.startsWith("/ent/nas/wap/cashier")) {
                String page = "<html><head><meta charset=\"utf-8\"><title>开通NAS会员</title></head><body>"
                        + "<h3>开通百度网盘NAS会员</h3><p>当前账号：未开通会员</p><p>此环境不提供支付，无法完成购买。</p></body></html>";
                StandIns.send(ex, 200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/rest/2.0/xpan/thumbnail")) {
                thumbnail(ex, q);
                return;
            }
            if (path.equals("/rest/2.0/xpan/file") && method.equals("download")) {
                File f = fileOf(q);
                if (!tokens.containsKey(q.get("access_token")) || f == null || !f.isFile()) {
                    StandIns.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    StandIns.send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
                }
                return;
            }
            StandIns.json(ex, api(path, method, q));
        }
    }

    private String issue(String deviceId) {
        String token = "126." + UUID.randomUUID().toString().replace("-", "");
        Set<String> devices = new HashSet<>();
        if (deviceId != null && !deviceId.isEmpty()) devices.add(deviceId);
        tokens.put(token, devices);
        return token;
    }

    private JSONObject api(String path, String method, Map<String, String> q) throws IOException {
        String token = q.get("access_token");
        if (token == null || !tokens.containsKey(token)) return error(-6, "access token invalid");
        switch (path + "?" + method) {
            case "/rest/2.0/xpan/file?list":
                return list(q);
            case "/rest/2.0/xpan/file?search":
                return search(q);
            case "/rest/2.0/xpan/file?create": {
                String p = q.get("path");
                File f = file(p);
                if (f == null || p.endsWith("/") || f.getName().isEmpty()) return error(-7, "文件或目录名错误或无权访问");
                if (f.exists()) return error(-8, "文件或目录已存在");
                if (!"1".equals(q.get("isdir"))) return error(-7, "仅支持创建目录");
                f.mkdirs();
                return ok(NasDevice.obj("fs_id", fsId(f), "path", path(f), "isdir", 1, "ctime", f.lastModified() / 1000));
            }
            case "/rest/2.0/xpan/file?filemanager":
                return manage(q, token);
            case "/api/taskquery?": {
                JSONObject t = fileTasks.get(q.getOrDefault("taskid", ""));
                if (t == null || !token.equals(t.getString("token"))) return error(-9, "任务不存在");
                JSONObject status = t.clone();
                status.remove("token");
                return ok(status);
            }
            case "/rest/2.0/xpan/multimedia?categorylist":
                return categoryList(q);
            case "/rest/2.0/xpan/multimedia?filemetas":
                return metas(JSON.parseArray(q.getOrDefault("fsids", "[]")), "1".equals(q.get("dlink")), token, "list");
            case "/api/filemetas?": {
                JSONArray ids = new JSONArray();
                for (Object p : JSON.parseArray(q.getOrDefault("target", "[]"))) {
                    File f = file(String.valueOf(p));
                    if (f != null && f.exists()) ids.add(fsId(f));
                }
                return metas(ids, true, token, "info");
            }
            case "/api/quota?": {
                long used = NasDevice.size(root), total = Math.max(used, 2L << 40);
                JSONObject data = NasDevice.obj("total", total, "used", used, "free", total - used, "expire", false);
                JSONObject o = ok(data);
                o.put("data", data.clone());
                return o;
            }
            case "/rest/2.0/xpan/nas?uinfo":
                return ok(NasDevice.obj("baidu_name", "网盘用户", "netdisk_name", "网盘用户", "avatar_url", "", "uk", 1001,
                        "vip_type", member ? 2 : 0));
            case "/rest/2.0/xpan/device?iotqueryuinfo": {
                long now = System.currentTimeMillis() / 1000;
                return ok(NasDevice.obj("data", NasDevice.obj("has_privilege", member ? 1 : 0, "is_svip", 0,
                        "is_iot_svip", member ? 1 : 0, "start_time", member ? now : 0, "end_time", member ? now + 30L * 86400 : 0)));
            }
            case "/rest/2.0/xpan/device?bind":
                tokens.get(token).add(q.getOrDefault("device_id", ""));
                unbound.computeIfAbsent(token, k -> new HashSet<>()).remove(q.getOrDefault("device_id", ""));
                return ok(new JSONObject());
            case "/rest/2.0/xpan/device?unbind":
                tokens.get(token).remove(q.getOrDefault("device_id", ""));
                unbound.computeIfAbsent(token, k -> new HashSet<>()).add(q.getOrDefault("device_id", ""));
                return ok(new JSONObject());
            case "/rest/2.0/xpan/nas?download":
            case "/rest/2.0/xpan/nas?upload":
            case "/rest/2.0/xpan/nas?progress":
            case "/rest/2.0/xpan/nas?operate":
            case "/rest/2.0/xpan/nas?batch":
                return transfers(method, token, q);
            default:
                return error(31066, "method not supported");
        }
    }

    // ---- files ----

    /** Netdisk path ("/a/b") to the file under root; null outside it. */
    private File file(String p) {
        if (p == null || !p.startsWith("/")) return null;
        for (String part : p.split("/")) {
            if (part.equals("..")) return null;
        }
        return p.equals("/") ? root : new File(root, p.substring(1));
    }

    private String path(File f) {
        String rel = root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
        return "/" + rel;
    }

    private long fsId(File f) {
        String p = path(f);
        Long id = fsIds.get(p);
        if (id == null) {
            id = nextFsId++;
            fsIds.put(p, id);
            byId.put(id, p);
        }
        return id;
    }

    private File fileOf(Map<String, String> q) {
        if (q.get("fs_id") != null) {
            try {
                return file(byId.get(Long.parseLong(q.get("fs_id"))));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return file(q.get("path"));
    }

    /** 1 video, 2 audio, 3 picture, 4 document, 6 other. */
    private static int category(File f) {
        switch (NasDevice.kind(f.getName())) {
            case 1: return 3;
            case 2: return 2;
            case 3: return 1;
            case 4: return 4;
            default: return f.getName().toLowerCase(Locale.ROOT).endsWith(".torrent") ? 7 : 6;
        }
    }

    private JSONObject info(File f, boolean dlink, String token) {
        JSONObject o = new JSONObject(true);
        long id = fsId(f);
        o.put("fs_id", id);
        o.put("path", path(f));
        o.put("server_filename", f.getName());
        o.put("isdir", f.isDirectory() ? 1 : 0);
        o.put("size", f.isDirectory() ? 0 : f.length());
        o.put("category", f.isDirectory() ? 6 : category(f));
        o.put("md5", f.isDirectory() ? "" : Long.toHexString(f.length() * 31 + f.lastModified()));
        o.put("server_mtime", f.lastModified() / 1000);
        o.put("server_ctime", f.lastModified() / 1000);
        o.put("local_mtime", f.lastModified() / 1000);
        o.put("local_ctime", f.lastModified() / 1000);
        if (!f.isDirectory() && category(f) == 3) {
            String t = "https://pan.baidu.com/rest/2.0/xpan/thumbnail?fs_id=" + id + "&access_token=" + token + "&size=";
            o.put("thumbs", NasDevice.obj("icon", t + "60", "url1", t + "140", "url2", t + "360", "url3", t + "850"));
        }
        if (dlink && !f.isDirectory()) {
            o.put("dlink", "https://pan.baidu.com/rest/2.0/xpan/file?method=download&fs_id=" + id + "&access_token=" + token);
        }
        return o;
    }

    private static List<File> children(File dir) {
        List<File> out = new ArrayList<>();
        File[] fs = dir.listFiles();
        if (fs != null) {
            for (File f : fs) {
                if (!f.getName().startsWith(".")) out.add(f);
            }
        }
        return out;
    }

    private static void sort(List<File> fs, String order, boolean desc) {
        Comparator<File> c;
        if ("time".equals(order)) c = Comparator.comparingLong(File::lastModified);
        else if ("size".equals(order)) c = Comparator.comparingLong(File::length);
        else c = Comparator.comparing(f -> f.getName().toLowerCase(Locale.ROOT));
        if (desc) c = c.reversed();
        fs.sort(Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(c));
    }

    private JSONObject list(Map<String, String> q) {
        File dir = file(q.getOrDefault("dir", "/"));
        if (dir == null) return error(-7, "文件或目录无权访问");
        if (!dir.isDirectory()) return error(-9, "文件或目录不存在");
        List<File> fs = children(dir);
        if ("1".equals(q.get("folder"))) fs.removeIf(f -> !f.isDirectory());
        sort(fs, q.get("order"), "1".equals(q.get("desc")));
        int start = parse(q.get("start"), 0), limit = parse(q.get("limit"), 1000);
        JSONArray list = new JSONArray();
        for (int i = start; i < Math.min(fs.size(), start + limit); i++) list.add(info(fs.get(i), false, q.get("access_token")));
        return ok(NasDevice.obj("list", list, "guid", 0));
    }

    private JSONObject search(Map<String, String> q) {
        File dir = file(q.getOrDefault("dir", "/"));
        if (dir == null || !dir.isDirectory()) return error(-9, "文件或目录不存在");
        String key = q.getOrDefault("key", "").toLowerCase(Locale.ROOT);
        List<File> found = new ArrayList<>();
        walk(dir, "1".equals(q.get("recursion")), found);
        found.removeIf(f -> !f.getName().toLowerCase(Locale.ROOT).contains(key));
        sort(found, "name", false);
        int page = Math.max(1, parse(q.get("page"), 1)), num = parse(q.get("num"), 500);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * num; i < Math.min(found.size(), page * num); i++) list.add(info(found.get(i), false, q.get("access_token")));
        return ok(NasDevice.obj("list", list, "has_more", found.size() > page * num ? 1 : 0));
    }

    private static void walk(File dir, boolean deep, List<File> out) {
        for (File f : children(dir)) {
            out.add(f);
            if (deep && f.isDirectory()) walk(f, true, out);
        }
    }

    private JSONObject categoryList(Map<String, String> q) {
        int category = parse(q.get("category"), -1);
        List<File> found = new ArrayList<>();
        walk(root, true, found);
        found.removeIf(f -> f.isDirectory() || (category > 0 && category(f) != category));
        sort(found, q.getOrDefault("order", "time"), "1".equals(q.get("desc")));
        int start = parse(q.get("start"), 0), limit = parse(q.get("limit"), 1000);
        JSONArray list = new JSONArray();
        for (int i = start; i < Math.min(found.size(), start + limit); i++) list.add(info(found.get(i), false, q.get("access_token")));
        return ok(NasDevice.obj("list", list, "has_more", found.size() > start + limit ? 1 : 0));
    }

    private JSONObject metas(JSONArray ids, boolean dlink, String token, String key) {
        JSONArray list = new JSONArray();
        for (Object id : ids) {
            File f = file(byId.get(Long.parseLong(String.valueOf(id))));
            if (f != null && f.exists()) {
                JSONObject o = info(f, dlink, token);
                o.put("picdocpreview", "");
                list.add(o);
            }
        }
        return ok(NasDevice.obj(key, list));
    }

    /**
     * filemanager: opera copy / move / rename / delete; ondup fail, newcopy or overwrite. Done at once and kept
     * as a task for taskquery (failed when a file failed); an asynchronous one (async 2) answers only its taskid.
     */
    private JSONObject manage(Map<String, String> q, String token) throws IOException {
        String opera = q.getOrDefault("opera", "");
        JSONArray items = JSON.parseArray(q.getOrDefault("filelist", "[]"));
        String ondup = q.getOrDefault("ondup", "fail");
        JSONArray info = new JSONArray(), list = new JSONArray();
        int failed = 0, taskErrno = 0;
        for (Object o : items) {
            String p = o instanceof JSONObject ? ((JSONObject) o).getString("path") : String.valueOf(o);
            File src = file(p);
            File dst = null;
            int errno = 0;
            if (src == null || !src.exists() || src.equals(root)) {
                errno = -9;
            } else if (opera.equals("delete")) {
                NasDevice.deleteTree(src);
            } else {
                JSONObject it = (JSONObject) o;
                dst = opera.equals("rename") ? new File(src.getParentFile(), it.getString("newname"))
                        : new File(file(it.getString("dest")), it.getString("newname") != null ? it.getString("newname") : src.getName());
                if (dst.getParentFile() == null || !dst.getParentFile().isDirectory()) {
                    errno = -9;
                } else if (dst.exists()) {
                    if (ondup.equals("overwrite")) NasDevice.deleteTree(dst);
                    else if (ondup.equals("newcopy")) dst = NasDevice.free(dst);
                    else errno = -8;
                }
                if (errno == 0) {
                    if (opera.equals("copy")) copy(src, dst);
                    else Files.move(src.toPath(), dst.toPath());
                }
            }
            if (errno != 0) {
                failed++;
                if (taskErrno == 0) taskErrno = errno;
            }
            info.add(NasDevice.obj("errno", errno, "path", p));
            list.add(NasDevice.obj("errno", errno, "from", p, "to", errno == 0 && dst != null ? path(dst) : null));
        }
        long id = nextTask++;
        fileTasks.put(String.valueOf(id), NasDevice.obj("task_errno", taskErrno, "task_error", failed > 0 ? "文件操作失败" : "",
                "status", failed > 0 ? "failed" : "success", "progress", 100, "list", list, "total", items.size(), "token", token));
        if ("2".equals(q.get("async"))) return ok(NasDevice.obj("info", new JSONArray(), "taskid", id));
        JSONObject r = ok(NasDevice.obj("info", info, "taskid", id));
        if (failed > 0) r.put("errno", failed == items.size() ? -9 : 12);
        return r;
    }

    private static void copy(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            dst.mkdirs();
            for (File c : children(src)) copy(c, new File(dst, c.getName()));
        } else {
            dst.getParentFile().mkdirs();
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private void thumbnail(HttpExchange ex, Map<String, String> q) throws IOException {
        File f = fileOf(q);
        if (!tokens.containsKey(q.get("access_token")) || f == null || !f.isFile() || category(f) != 3) {
            StandIns.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage img = ImageIO.read(f);
        if (img == null) {
            StandIns.send(ex, 200, "image/jpeg", Files.readAllBytes(f.toPath()));
            return;
        }
        int size = Math.max(16, parse(q.get("size"), 140));
        double scale = Math.min(1.0, (double) size / Math.max(img.getWidth(), img.getHeight()));
        int w = Math.max(1, (int) (img.getWidth() * scale)), h = Math.max(1, (int) (img.getHeight() * scale));
        BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = small.createGraphics();
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(small, "jpg", out);
        StandIns.send(ex, 200, "image/jpeg", out.toByteArray());
    }

    // ---- transfers between the netdisk and the NAS device ----

    /**
     * download: netdisk files (fs_ids) to the device's save_path; upload: device files (paths under
     * the user's space) to target_path. Task status 1 waiting, 3 running, 4 paused, 5 done, 6 failed;
     * type 2 download, 1 upload.
     */
    private JSONObject transfers(String method, String token, Map<String, String> q) throws IOException {
        String device = q.getOrDefault("device_id", "");
        Set<String> bound = tokens.get(token);
        if (!bound.contains(device)) {
            // a token from a sign-in without a device binds the first device that uses it
            if (!bound.isEmpty() || unbound.getOrDefault(token, new HashSet<>()).contains(device)) {
                return error(42650, "用户未绑定此设备");
            }
            bound.add(device);
        }
        switch (method) {
            case "download": {
                JSONArray ids = JSON.parseArray(q.getOrDefault("fs_ids", "[]"));
                if (ids.size() > 100) return error(42605, "批量添加任务超过下载队列允许的最大任务数");
                String home = nas.userHome();
                if (home == null) return error(42652, "设备未就绪");
                String save = q.getOrDefault("save_path", "/");
                int ok = 0;
                for (Object id : ids) {
                    File f = file(byId.get(Long.parseLong(String.valueOf(id))));
                    if (f == null || !f.exists()) continue;
                    JSONObject t = task(2, f.getName(), NasDevice.size(f), token, device);
                    t.put("src", path(f));
                    t.put("dst", home + (save.startsWith("/") ? save : "/" + save));
                    run(t);
                    ok++;
                }
                if (ok == 0 && !ids.isEmpty()) return error(42620, "部分任务创建失败");
                return ok(NasDevice.obj("succ_count", ok));
            }
            case "upload": {
                String target = q.getOrDefault("target_path", DEFAULT_UPLOAD_DIR);
                if (!member && !target.equals(DEFAULT_UPLOAD_DIR)) return error(42612, "上传路径权限不足，需开通NAS会员才能自定义路径");
                JSONArray list = JSON.parseArray(q.getOrDefault("list", "[]"));
                int ok = 0;
                for (Object o : list) {
                    String rel = ((JSONObject) o).getString("path");
                    File src = nas.userFile(rel);
                    if (src == null) continue;
                    if (!member && src.length() > FREE_FILE_LIMIT) return error(42624, "普通用户上传单文件不得超过4GB");
                    JSONObject t = task(1, src.getName(), NasDevice.size(src), token, device);
                    t.put("src", nas.devPath(src));
                    t.put("dst", target);
                    run(t);
                    ok++;
                }
                if (ok == 0 && !list.isEmpty()) return error(42620, "部分任务创建失败");
                return ok(NasDevice.obj("succ_count", ok));
            }
            case "progress": {
                int type = parse(q.get("type"), 2);
                JSONArray list = new JSONArray();
                for (JSONObject t : tasks) {
                    if (t.getIntValue("type") == type && token.equals(t.getString("token"))) {
                        JSONObject v = t.clone();
                        v.remove("token");
                        v.remove("src");
                        v.remove("dst");
                        list.add(v);
                    }
                }
                return ok(NasDevice.obj("request_id", UUID.randomUUID().toString(), "list", list));
            }
            case "operate": {
                JSONObject t = null;
                for (JSONObject c : tasks) {
                    if (c.getString("task_id").equals(q.get("task_id"))) t = c;
                }
                if (t == null) return error(-9, "任务不存在");
                switch (q.getOrDefault("action", "")) {
                    case "0":
                    case "1":
                        run(t);
                        break;
                    case "2":
                    case "3":
                        tasks.remove(t);
                        break;
                    case "4":
                        if (t.getIntValue("status") != 5) t.put("status", 4);
                        break;
                    default:
                        return error(2, "参数错误");
                }
                return ok(new JSONObject());
            }
            default: { // batch: clear the tasks of one list (status 0 all, 1 in progress, 2 done, 3 failed)
                int type = parse(q.get("type"), 2), status = parse(q.get("status"), 0);
                tasks.removeIf(t -> t.getIntValue("type") == type && token.equals(t.getString("token")) && (status == 0
                        || (status == 1 && t.getIntValue("status") != 5 && t.getIntValue("status") != 6)
                        || (status == 2 && t.getIntValue("status") == 5) || (status == 3 && t.getIntValue("status") == 6)));
                return ok(new JSONObject());
            }
        }
    }

    private JSONObject task(int type, String name, long size, String token, String device) {
        JSONObject t = NasDevice.obj("task_id", String.valueOf(nextTask++), "type", type, "name", name, "size", size,
                "current_size", 0L, "speed", 0L, "status", 1, "ctime", System.currentTimeMillis() / 1000,
                "token", token, "device_id", device);
        tasks.add(0, t);
        return t;
    }

    /** Copies the task's file right away (unless stalled); a file it cannot copy ends as failed. */
    private void run(JSONObject t) {
        t.put("status", 3);
        if (stalled) return;
        try {
            if (t.getIntValue("type") == 2) {
                File src = file(t.getString("src"));
                File dir = nas.file(t.getString("dst"));
                if (src == null || !src.exists() || dir == null) throw new IOException("missing");
                dir.mkdirs();
                copy(src, NasDevice.free(new File(dir, src.getName())));
            } else {
                File src = nas.file(t.getString("src"));
                File dir = file(t.getString("dst"));
                if (src == null || !src.exists() || dir == null) throw new IOException("missing");
                dir.mkdirs();
                copy(src, NasDevice.free(new File(dir, src.getName())));
            }
            t.put("current_size", t.getLongValue("size"));
            t.put("status", 5);
        } catch (IOException e) {
            t.put("status", 6);
        }
    }

    // ---- helpers ----

    private static int parse(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JSONObject ok(JSONObject fields) {
        JSONObject o = NasDevice.obj("errno", 0, "errmsg", "succ", "request_id", System.nanoTime());
        o.putAll(fields);
        return o;
    }

    private static JSONObject error(int errno, String msg) {
        return NasDevice.obj("errno", errno, "errmsg", msg, "show_msg", msg, "request_id", System.nanoTime());
    }
}
