package com.baidu.netdisk.cloudfile

/**
 * Sort direction of a category listing, sent as desc.
 */
enum class SortDesc(val value: String) {
    ASC("0"),
    DESC("1")
}
