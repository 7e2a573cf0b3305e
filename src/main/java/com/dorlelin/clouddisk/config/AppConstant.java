package com.dorlelin.clouddisk.config;

import android.Manifest;
import android.os.Environment;

/**
 * App-wide values: the signed-in user and device, local folders, permission sets, preference keys
 * (ShareKey) and EventBus messages (Message).
 */
public class AppConstant {

    // 当前登录用户ID（登录时赋值，冷启动时由App从本地读取）
    public static String USER_ID;
    // 当前设备MAC（主页获取设备信息时赋值，冷启动时由App从本地读取）
    public static String DEVICE_MAC;
    // 流量下是否加载图片
    public static boolean allowTrafficToLoadPictures = false;
    // 文件加密密钥，获取设备信息后替换为设备下发的appKey
    public static String key = "clouddisk-eds-key";

    public static final String[] STORAGE_PERMISSION = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] Camera_PERMISSION = {Manifest.permission.CAMERA};

    // 设备上的公共空间、群组空间目录名（路径中含有即属于该空间）
    public static final String PUBLIC_SPACE = ".public_files";
    public static final String GROUP_SPACE = ".shared_files";

    // 本地目录
    public static final String SDCard_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String APP_DIR = "CloudDisk";
    // 缩略图目录，扫描本地相册时跳过
    public static final String LOCATION_THUMBNAIL = APP_DIR + "/Thumbnail";
    private static final String LOCAL_ROOT_PATH = SDCard_PATH + "/" + APP_DIR;
    public static final String LOCAL_THUMBNAIL_PATH = SDCard_PATH + "/" + LOCATION_THUMBNAIL;
    public static final String LOCAL_DOWNLOAD_PATH = LOCAL_ROOT_PATH + "/Download";
    public static final String LOCAL_FAV_PATH = LOCAL_ROOT_PATH + "/Favorite";
    public static final String LOCAL_SAFE_PATH = LOCAL_ROOT_PATH + "/Safe";
    public static final String LOCAL_ENCRYPT_PATH = LOCAL_ROOT_PATH + "/Encrypt";
    public static final String LOCAL_IMG_PATH = LOCAL_ROOT_PATH + "/Image";
    public static final String LOCAL_VIDEO_PATH = LOCAL_ROOT_PATH + "/Video";
    public static final String LOCAL_AUDIO_PATH = LOCAL_ROOT_PATH + "/Audio";
    public static final String LOCAL_DOC_PATH = LOCAL_ROOT_PATH + "/Doc";
    public static final String LOCAL_AVATAR_PATH = LOCAL_ROOT_PATH + "/Avatar";
    public static final String LOCAL_QRCODE_PATH = LOCAL_ROOT_PATH + "/QRCode";

    /**
     * SharedUtil keys.
     */
    public static class ShareKey {
        public static final String USER_ID = "user_id";
        public static final String USER_INFO = "user_info";
        public static final String USER_MOBILE = "user_mobile";
        public static final String USER_PASSWRD = "user_passwrd";
        // MainActivity reads the same value under the literal "token"
        public static final String TOKEN = "token";
        public static final String FRP_HOST = "frp_host";
        public static final String DEVICE_MAC = "device_mac";
        // MainActivity reads the same value under the literal "device_ip"
        public static final String DEVICE_IP = "device_ip";
        public static final String DEVICE_INFO = "device_info";
        public static final String DEVICE_NAS_BASEPATH = "device_nas_basepath";
        public static final String TUTK_UID = "tutk_uid";
        public static final String TUTK_SERVICE_HOST = "tutk_service_host";
        public static final String HAS_TUTK_SERVICE_START = "has_tutk_service_start";
        // ImageLoader reads the same value under the literal "is_intranet_network"
        public static final String IS_INTRANET_NETWORK = "is_intranet_network";
        public static final String IS_NEW_BINDING_DEVICE = "is_new_binding_device";
        public static final String IS_LAN_FILE_SHARE_SHOWED = "is_lan_file_share_showed";
        public static final String FLOW_TRANSFER_ALLOW = "flow_transfer_allow";
        public static final String GESTURE_LOGIN = "gesture_login";
        public static final String HAS_FINGERPRINT_OPENED = "has_fingerprint_opened";
        public static final String HAS_TUTORIAL_OPENED = "has_tutorial_opened";
        public static final String APP_HAS_NEW_VERSION = "app_has_new_version";
        public static final String IS_FORCE_UPGRADE = "is_force_upgrade";
        public static final String IMAGE_PREVIEW_PARAMETER = "image_preview_parameter";
        public static final String PIC_DEFAULT_UPLOAD_PATH = "pic_default_upload_path";
        public static final String VIDEO_DEFAULT_UPLOAD_PATH = "video_default_upload_path";
        public static final String MUSIC_DEFAULT_UPLOAD_PATH = "music_default_upload_path";
        public static final String DOC_DEFAULT_UPLOAD_PATH = "doc_default_upload_path";
        public static final String FILE_DEFAULT_UPLOAD_PATH = "file_default_upload_path";
        public static final String MUSIC_LIST = "music_list";
        public static final String MUSIC_INDEX = "music_index";
        public static final String MUSIC_PATTERN = "music_pattern";
        public static final String VIDEO_LIST = "video_list";
        public static final String ALBUM_BACKUP_PATH = "album_backup_path";
        // 以下两个作为前缀，后接 USER_ID + DEVICE_MAC
        public static final String TURNON_AUTO_BACKUP = "turnon_auto_backup";
        public static final String BACKUP_NETSELECT = "backup_netselect";
        public static final String HAS_CONTACT_BACKUP = "has_contact_backup";
        public static final String CONTACT_AUTO_BACKUP_CYCLE = "contact_auto_backup_cycle";
        public static final String CONTACT_LAST_AUTO_BACKUP_TIME = "contact_last_auto_backup_time";
    }

    /**
     * EventBus messages (compared with equals, so each value is distinct).
     */
    public static class Message {
        public static final String UPLOAD_TASK = "upload_task";
        public static final String UPLOAD_TASK_FINISHED = "upload_task_finished";
        public static final String REFRESH_UPLOAD_TASK_FINISH = "refresh_upload_task_finish";
        public static final String REFRESH_DOWNLOAD_TASK_FINISH = "refresh_download_task_finish";
        public static final String DOWNLOAD_ALLTASK_FINISHED = "download_alltask_finished";
        public static final String Refresh_Download = "refresh_download";
        public static final String FILE_SENT_ALL_DOWNLOAD = "file_sent_all_download";
        public static final String OperationList = "operation_list";
        public static final String DISMISS_LOADING_DIALOG = "dismiss_loading_dialog";
        public static final String IMG_UPLOAD_SUCCESS = "img_upload_success";
        public static final String VIDEO_UPLOAD_SUCCESS = "video_upload_success";
        public static final String AUDIO_UPLOAD_SUCCESS = "audio_upload_success";
        public static final String DOC_UPLOAD_SUCCESS = "doc_upload_success";
        public static final String CREATE_SUCCESS = "create_success";
        public static final String ADD_CREATE_SUCCESS = "add_create_success";
        public static final String HAS_PREVIEW_PHOTO_OPERATOR = "has_preview_photo_operator";
        public static final String PHOTO_DELETA = "photo_deleta";
        public static final String HAS_SYSMGR_OPERATOR = "has_sysmgr_operator";
        public static final String HAS_TERMINAL_LOGOUT = "has_terminal_logout";
        public static final String HAS_USERINFO_UPDATE = "has_userinfo_update";
        public static final String HAS_USER_AVATAR_UPDATE = "has_user_avatar_update";
        public static final String RESET_SAFEPW = "reset_safepw";
        public static final String UNBIND = "unbind";
        public static final String MAKEHOLE = "makehole";
        public static final String P2P_CONNECT_SUCCESS = "p2p_connect_success";
        public static final String TASK_CODE_ERROR = "task_code_error";
        // BackupFragment compares with the literal "on_backkey_press"
        public static final String ON_BACKKEY_PRESS = "on_backkey_press";
        // BackUpActivityNew reads "ImageBackup" + json of the selected albums
        public static final String ALBUM_BACK_UP = "ImageBackup";
        public static final String BACKUP_FINISH = "backup_finish";
        public static final String VIDEO_BACKUP_FINISH = "video_backup_finish";
    }
}
