package com.baidu.netdisk.external

/**
 * Results the module itself decides; ERROR_DEFAULT (0) is success.
 */
enum class ErrorCode(val mErrno: Int, val mErrmsg: String) {
    ERROR_DEFAULT(0, "成功"),
    ERROR_UNKNOW(-1, "未知错误"),
    ERROR_OFFLINE_PDF_PREVIEW_ERROR(30001, "文档预览组件不可用"),
    ERROR_DOCUMENT_FILE_OVER_SIZE(30002, "文档超过200MB，暂不支持预览"),
    ERROR_IS_UNSUPPORTED_FILE(30003, "暂不支持预览该类型文件"),
    ERROR_HAVE_NO_PRIVILEGE(30004, "开通NAS会员后可预览文档")
}
