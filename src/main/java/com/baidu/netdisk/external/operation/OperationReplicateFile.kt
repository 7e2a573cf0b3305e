package com.baidu.netdisk.external.operation

import java.io.Serializable

/**
 * One copy or move: path to the dest directory, under newname (the same name when null).
 */
data class OperationReplicateFile(
    val path: String,
    val dest: String,
    val newname: String? = null
) : Serializable
