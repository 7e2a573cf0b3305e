/*
 * Integer error codes shared across the cloud file code. As interface fields each is implicitly
 * public, static and final, so callers can read them through NetdiskErrorCode or by implementing
 * the interface. Negative values and 0 to 2 sit apart from the 1xxxx and 9xxxx ranges. Every value
 * in the interface is distinct, so one int maps back to exactly one name.
 */
package com.baidu.netdisk.cloudfile.constant;

public interface NetdiskErrorCode {

    /**
     * Lies in the 150xx range with most upload and file-task codes below, though it is declared
     * apart from them.
     */
    int NETWORK_ERROR = 15011;
    /**
     * Spelled ERRO, as in ACCOUNT_SERVER_ERRO; callers must use this exact name.
     */
    int ACCOUNT_DATABASE_ERRO = 14;
    int SPACE_TOKEN_FAIL = 31032;
    /**
     * format结果输出异常
     */
    int FORMAT_OUTPUT_EXCEPTION = -101;
    /**
     * 用户未登录
     */
    int UN_LOGIN = -6;
    /**
     * 请求异常
     */
    int REQUEST_EXCEPTION = -1;

    // 结果错误码
    /**
     * 成功
     */
    int RESULT_SUCCESS = 0;
    /**
     * 服务端异常
     */
    int ACCOUNT_SERVER_ERRO = 1;
    /**
     * 参数异常
     */
    int PARAM_ABNORMAL = 2;
    /**
     * 第三方认证失败
     */
    int THIRD_IDENTITY_FAIL = 90001;
    /**
     * 签名校验失败
     */
    int SIGNATURE_VERIFY_FAIL = 90002;
    /**
     * 解绑失败
     */
    int UNBIND_FAIL = 10101;
    /**
     * 重复绑定该设备
     */
    int DUPLICATE_BIND = 10103;
    /**
     * 重复解绑该设备
     */
    int DUPLICATE_UNBIND = 10102;
    /**
     * appid无效
     */
    int APPID_INVALID = 10105;
    /**
     * token验证失败
     */
    int TOKEN_INVALID = 10104;
    /**
     * 绑定记录未找到
     */
    int NO_RECORD = 12004;
    /**
     * 开发者内部配额不足
     */
    int DEVELOPER_QUOTA_INSUFFICIENT = 12005;
    /**
     * APP配额不足
     */
    int APP_QUOTA_INSUFFICIENT = 12006;
    /**
     * 请求配额失败
     */
    int REQUEST_QUOTA_FAIL = 12007;
    /**
     * 添加配额失败
     */
    int ADD_QUOTA_FAIL = 12008;
    /**
     * 调整配额失败
     */
    int ADJUSTMENT_QUOTA_FAIL = 12009;
    /**
     * 获取用户绑定的应用列表失败
     */
    int GET_APP_LIST_FAIL = 12010;
    /**
     * 认证失败
     */
    int AUTHENTICATION_FAIL = 12011;
    /**
     * 登出失败
     */
    int LOGOFF_FAIL = 12012;
    /**
     * 账号已存在
     */
    int ACCOUNT_ALREADY_EXISTS = 12013;

    /**
     * 文件大小超过限制
     */
    int FILE_SIZE_TOO_LARGE = 15023;

    /**
     * 请求过于频繁
     */
    int REQUEST_FREQUENCY_TOO_FAST = 15025;

    /**
     * 同名文件已存在
     */
    int FILE_ALREADY_EXISTS = 15024;

    /**
     * 转码中
     */
    int IN_TRANSCODING = 15026;
    /**
     * 没有文件信息
     */
    int NO_FILE = -30002;

    /**
     * 服务端异常
     */
    int SERVER_ABNORMAL = -30003;
    /**
     * Lies in the 110xx range, unlike the other upload codes, which are 150xx.
     */
    int UPLOAD_INTERNAL_ERROR = 11001;
   /**
    * 文件信息获取失败
    */

    int GET_FILE_INFO_FAIL = 15012;

    //预上传部分错误码
    /**
     * 上传编号过期
     */
    int UPLOAD_ID_OVERDUE = 15016;
    /**
     * 文件缺失
     */
    int FILE_PART_LOST = 15017;
    /**
     * 文件创建失败
     */
    int FILE_CREATE_FAIL = 15018;
    /**
     * 文件md5已变化
     */
    int FILE_MD5_CHANGED = 15020;
    /**
     * 文件支持秒传
     */
    int FILE_ABLE_SECOND_TRANSMIT = 15019;
    /**
     * 上传编号不合法
     */
    int UPLOAD_ID_INVALID = 15021;
    /**
     * 分块过大
     */
    int FILE_PART_TOO_LARGE = 15022;

    /**
     * 创建文件失败
     */
    int CREATE_FILE_FAIL = 15009;


    /**
     * From here to the end the codes carry no comment and are not in numeric order, yet each value
     * stays unique in this interface.
     */
    int TASK_ID_INCORRECT = 15005;
    int USER_QUOTA = 15008;
    int FILE_PATH_INCORRECT = 15006;
    int FILE_CATEGORY_ERROR = 15015;
    int WAIT_OTHER_TASK =  15013;
    int TARGET_FILE_NOT_EXISTS = 15007;
    int EXCESS_QUANTITY = 15002;
    int FILE_COUNT_TOO_LARGE = 15014;
    /**
     * 创建任务失败
     */
    int REQUEST_TASK_FAIL = 15004;
    /**
     * Its value, 15003, sits just below REQUEST_TASK_FAIL, 15004, though it is declared after it.
     */
    int BATCH_PROCESS_FAIL = 15003;
    int USER_BANED = 15010;

}
