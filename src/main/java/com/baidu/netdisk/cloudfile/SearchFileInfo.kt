package com.baidu.netdisk.cloudfile

/**
 * One file found by xpan/file?method=search: the same fields as an entry of a directory listing.
 */
typealias SearchFileInfo = SdkCloudFileInfo
