package com.baidu.netdisk.external.operation

/**
 * Sent as opera.
 */
enum class OperationType(val value: String) {
    COPY("copy"),
    DELETE("delete"),
    MOVE("move"),
    RENAME("rename")
}
