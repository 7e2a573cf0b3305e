package com.baidu.netdisk.external.operation

import java.io.Serializable

/**
 * One rename: the file at path takes newname in its directory.
 */
data class OperationRenameFile(
    val path: String,
    val newname: String
) : Serializable
