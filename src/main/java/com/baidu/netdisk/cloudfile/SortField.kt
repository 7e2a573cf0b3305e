package com.baidu.netdisk.cloudfile

/**
 * Sort field of a listing, sent as order.
 */
enum class SortField(val value: String) {
    NAME("name"),
    TIME("time"),
    SIZE("size")
}
