package com.baidu.netdisk.external.operation

import java.io.Serializable

/**
 * A file operation as FileOperationJob sends it; fileList is sent as JSON in filelist.
 */
class InnerFileOperation<T : Serializable>(
    val operationType: String,
    val parallelType: ParallelType,
    val duplicateType: DuplicateType,
    val fileList: List<T>
) : Serializable
