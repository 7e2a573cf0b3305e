package com.baidu.netdisk.external.operation

import java.io.Serializable

/**
 * Input of copy, delete, move and rename: the files and how the server runs the batch.
 */
data class FileOperationRequest<T : Serializable>(
    val parallelType: ParallelType = ParallelType.ADAPTIVE,
    val duplicateType: DuplicateType = DuplicateType.FAIL,
    val fileList: List<T>
)

/**
 * Sent as async: 0 synchronous, 1 the server decides, 2 asynchronous (the answer carries a taskid
 * for queryOperation).
 */
enum class ParallelType(val value: Int) {
    SYNC(0),
    ADAPTIVE(1),
    ASYNC(2)
}

/**
 * Sent as ondup: what the server does when the target name exists.
 */
enum class DuplicateType(val value: String) {
    FAIL("fail"),
    NEWCOPY("newcopy"),
    OVERWRITE("overwrite"),
    SKIP("skip")
}
