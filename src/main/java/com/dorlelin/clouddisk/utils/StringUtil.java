package com.dorlelin.clouddisk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceWifiEntity;
import com.dorlelin.clouddisk.business.share.model.ShareFileEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * <pre>
 *     desc  : 字符串、文件名、路径与展示文字相关工具类
 * </pre>
 */
public class StringUtil {

    private static final String[] IMG = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "tif", "tiff", "ico", "jfif"};
    private static final String[] VIDEO = {"mp4", "mkv", "avi", "mov", "wmv", "flv", "rmvb", "rm", "3gp", "m4v", "mpg", "mpeg", "ts", "webm", "vob", "m2ts", "f4v"};
    private static final String[] AUDIO = {"mp3", "wav", "flac", "aac", "m4a", "ogg", "wma", "ape", "amr", "opus", "mid", "midi"};
    private static final String[] TXT = {"txt", "log"};
    private static final String[] DOC = {"doc", "docx", "wps", "rtf"};
    private static final String[] PDF = {"pdf"};
    private static final String[] PPT = {"ppt", "pptx", "dps"};
    private static final String[] XLS = {"xls", "xlsx", "et", "csv"};
    private static final String[] ZIP = {"zip", "rar", "7z", "tar", "gz", "bz2", "xz", "tgz"};
    private static final String[] APK = {"apk"};
    private static final String[] BT = {"torrent"};
    private static final String[] ZIMU = {"srt", "ass", "ssa", "sub", "vtt", "idx", "smi"};

    private static final long DAY = 24 * 60 * 60;

    private static long lastClickTime = 0;

    private StringUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 文件后缀（小写，不含点），没有后缀时为 ""
     */
    private static String getSuffix(String name) {
        if (name == null) {
            return "";
        }
        String fileName = getFileName(name);
        int index = fileName.lastIndexOf(".");
        if (index < 0 || index == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(index + 1).toLowerCase(Locale.ROOT);
    }

    private static boolean isIn(String suffix, String[] list) {
        for (String s : list) {
            if (s.equals(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按文件名判断文件类别：
     * 1图片 2视频 3音频 4txt 5doc 6pdf 7ppt 8xls 9压缩包 10apk 11BT种子 12其它
     */
    public static int judgeFileAllType(String name) {
        String suffix = getSuffix(name);
        if (isIn(suffix, IMG)) return 1;
        if (isIn(suffix, VIDEO)) return 2;
        if (isIn(suffix, AUDIO)) return 3;
        if (isIn(suffix, TXT)) return 4;
        if (isIn(suffix, DOC)) return 5;
        if (isIn(suffix, PDF)) return 6;
        if (isIn(suffix, PPT)) return 7;
        if (isIn(suffix, XLS)) return 8;
        if (isIn(suffix, ZIP)) return 9;
        if (isIn(suffix, APK)) return 10;
        if (isIn(suffix, BT)) return 11;
        return 12;
    }

    /**
     * 上传任务的文件类型（与本地相册/音频/视频/文档列表写入的类型一致）：
     * 1图片 2音频 3视频 4文档 5其它
     */
    public static int judgeFileType(String name) {
        switch (judgeFileAllType(name)) {
            case 1:
                return 1;
            case 3:
                return 2;
            case 2:
                return 3;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return 4;
            default:
                return 5;
        }
    }

    /**
     * 是否字幕文件
     */
    public static boolean isZIMU(String name) {
        return isIn(getSuffix(name), ZIMU);
    }

    /**
     * 字节数转为可读大小
     */
    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * 硬盘容量（单位KB）转为可读大小，例如 1048576 -> "1.00GB"
     */
    public static String FormatFileSize(long kb) {
        return Formatter.formatFileSize(null, kb * 1024L);
    }

    /**
     * 使用百分比（0-100）
     */
    public static int getNasProgress(long total, long used) {
        if (total <= 0) {
            return 0;
        }
        return (int) (used * 100 / total);
    }

    /**
     * 首块硬盘的 "已用/总量"
     */
    public static String nasDiskInfo(DeviceInfoEntity entity) {
        if (entity == null || entity.getNasDisk() == null || entity.getNasDisk().size() == 0) {
            return "";
        }
        DeviceDiskEntity disk = entity.getNasDisk().get(0);
        return FormatFileSize(disk.getTotalSize() - disk.getFreeSize()) + "/" + FormatFileSize(disk.getTotalSize());
    }

    /**
     * 缩略图与原文件同目录：downPath 的目录 + "/" + 缩略图名
     */
    public static String getThumbPath(String downPath, String thumbName) {
        return getParentDir(downPath) + File.separator + thumbName;
    }

    /**
     * 父级目录，例如 "/a/b/c.txt" -> "/a/b"
     */
    public static String getParentDir(String path) {
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf(File.separator);
        if (index > 0) {
            return path.substring(0, index);
        }
        return index == 0 ? File.separator : "";
    }

    /**
     * 路径回退一级
     */
    public static String pathRollBack(String path) {
        return getParentDir(path);
    }

    /**
     * 文件名（路径最后一段）
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    /**
     * 不带后缀的文件名，例如 "/a/b.mp3" -> "b"
     */
    public static String getFileNameNoSuffix(String path) {
        String name = getFileName(path);
        int index = name.lastIndexOf(".");
        return index > 0 ? name.substring(0, index) : name;
    }

    /**
     * 文件所在目录的名称，例如 "/mnt/nas/1/docs/test.png" -> "docs"
     */
    public static String fileDirLoc(String filePath) {
        return getFileName(getParentDir(filePath));
    }

    /**
     * 上传目录展示名称：位置名称的最后一段
     */
    public static String uploadDirName(String path) {
        String name = PathToString.transition(path);
        if (name.endsWith(File.separator) && name.length() > 1) {
            name = name.substring(0, name.length() - 1);
        }
        return getFileName(name);
    }

    /**
     * 压缩包名称：所选第一个文件不带后缀的名称
     *
     * @param json [{"path":"..."}, ...]
     */
    public static String dealRarName(String json) {
        try {
            List<Map> list = JSON.parseArray(json, Map.class);
            if (list != null && list.size() > 0 && list.get(0).get("path") != null) {
                return getFileNameNoSuffix(list.get(0).get("path").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getFileNameNoSuffix(json);
    }

    /**
     * 是否包含系统文件夹（个人空间下的 "我的备份"），参数可以是路径，也可以是含路径的JSON
     */
    public static boolean isSysFolder(String paths) {
        if (TextUtils.isEmpty(paths)) {
            return false;
        }
        String sys = File.separator + "mnt" + File.separator + "nas" + File.separator + AppConstant.USER_ID + File.separator + "我的备份";
        return paths.equals(sys) || paths.contains("\"" + sys + "\"");
    }

    /**
     * 列表条目信息："yyyy-MM-dd HH:mm  大小"
     */
    public static String getItemInfo(Context context, DeviceFileEntity entity) {
        return DateUtil.longToString(entity.getModifyTime(), "yyyy-MM-dd HH:mm") + "  " + formatFileSize(context, entity.getSize());
    }

    public static String getItemInfo(Context context, FileDownloadEntity entity) {
        return DateUtil.longToString(entity.getModifyTime(), "yyyy-MM-dd HH:mm") + "  " + formatFileSize(context, entity.getSize());
    }

    /**
     * 文件夹（type 0）只显示时间，文件显示时间和大小
     */
    public static String getItemInfoHasFolder(Context context, DeviceFileEntity entity) {
        if (entity.getType() == 0) {
            return DateUtil.longToString(entity.getModifyTime(), "yyyy-MM-dd HH:mm");
        }
        return getItemInfo(context, entity);
    }

    /**
     * 分享详情里的条目信息，文件夹（type 0）只显示时间
     */
    public static String getShareDetailItemInfo(Context context, ShareFileEntity entity) {
        String time = DateUtil.longToString(entity.getModifyTime(), "yyyy-MM-dd HH:mm");
        if (entity.getType() == 0) {
            return time;
        }
        return time + "  " + formatFileSize(context, entity.getFileSize());
    }

    /**
     * 分享记录信息：创建时间 + 有效期（validity 单位为天，100000 为永久）
     */
    public static String getShareItemInfo(Context context, ShareInfoEntity entity) {
        String time = DateUtil.longToString(entity.getCreateTime(), "yyyy-MM-dd HH:mm");
        if (entity.getValidity() >= 100000) {
            return time + "  永久有效";
        }
        long left = entity.getCreateTime() + entity.getValidity() * DAY * 1000L - System.currentTimeMillis();
        if (left <= 0) {
            return time + "  分享已过期";
        }
        long days = (left + DAY * 1000L - 1) / (DAY * 1000L);
        return time + "  " + days + "天后过期";
    }

    public static String longDateToString(long time, String pattern) {
        return DateUtil.longToString(time, pattern);
    }

    /**
     * 运行时长，单位秒，例如 90061 -> "1天1小时1分钟"
     */
    public static String getUpTime(long seconds) {
        long days = seconds / DAY;
        long hours = seconds % DAY / 3600;
        long minutes = seconds % 3600 / 60;
        if (days > 0) {
            return days + "天" + hours + "小时" + minutes + "分钟";
        }
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        return minutes + "分钟";
    }

    /**
     * 接入时长，单位秒（调用处在后面加"前"）
     */
    public static String getAccessTime(long seconds) {
        return getUpTime(seconds);
    }

    /**
     * 硬盘通电时长，单位小时，例如 50 -> "2天2小时"
     */
    public static String getRunTime(long hours) {
        if (hours >= 24) {
            return hours / 24 + "天" + hours % 24 + "小时";
        }
        return hours + "小时";
    }

    /**
     * 终端未使用时长，单位毫秒，例如 259200000 -> "3天"
     */
    public static String getTerminalTime(long millis) {
        long seconds = millis / 1000;
        if (seconds >= DAY) {
            return seconds / DAY + "天";
        }
        if (seconds >= 3600) {
            return seconds / 3600 + "小时";
        }
        return seconds / 60 + "分钟";
    }

    /**
     * 设备的Wi-Fi名称（首个Wi-Fi的SSID）
     */
    public static String getCurrentWifiName(Context context, DeviceInfoEntity entity) {
        if (entity == null || entity.getWifi() == null) {
            return "";
        }
        for (DeviceWifiEntity wifi : entity.getWifi()) {
            if (wifi != null && !TextUtils.isEmpty(wifi.getSsid())) {
                return wifi.getSsid();
            }
        }
        return "";
    }

    /**
     * 上传、下载速率（设备上报单位KB/s），超过1024显示为MB/s
     */
    public static void showUpDownRate(TextView upRate, TextView upUnit, TextView downRate, TextView downUnit, DeviceInfoEntity entity) {
        if (entity == null) {
            return;
        }
        setRate(upRate, upUnit, entity.getUpRate());
        setRate(downRate, downUnit, entity.getDownRate());
    }

    private static void setRate(TextView rate, TextView unit, long kb) {
        if (kb < 1024) {
            rate.setText(String.valueOf(Math.max(kb, 0)));
            unit.setText("KB/s");
        } else {
            rate.setText(String.format(Locale.getDefault(), "%.1f", kb / 1024f));
            unit.setText("MB/s");
        }
    }

    /**
     * IPv4 地址格式是否合法
     */
    public static boolean ipCheck(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        return Pattern.matches("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$", ip);
    }

    /**
     * DHCP 地址池起始地址：同网段 .2
     */
    public static String startIp(String ip) {
        return ip.substring(0, ip.lastIndexOf(".") + 1) + "2";
    }

    /**
     * DHCP 地址池结束地址：同网段 .254
     */
    public static String endIp(String ip) {
        return ip.substring(0, ip.lastIndexOf(".") + 1) + "254";
    }

    /**
     * 是否中国大陆手机号
     */
    public static boolean isChinaPhoneLegal(String phone) {
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    public static boolean isHttpUrl(String url) {
        return url != null && Pattern.compile("^https?://", Pattern.CASE_INSENSITIVE).matcher(url).find();
    }

    /**
     * 文件的 MIME 类型，未知后缀时为通配类型
     */
    public static String getMIMEType(File file) {
        String suffix = getSuffix(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        return TextUtils.isEmpty(type) ? "*/*" : type;
    }

    /**
     * 复制到剪切板
     */
    public static void copyToClip(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * 防止快速点击：距上次有效点击不足500毫秒时返回 true
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 带精度的除法，四舍五入保留 scale 位小数
     */
    public static double div(double v1, double v2, int scale) {
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
