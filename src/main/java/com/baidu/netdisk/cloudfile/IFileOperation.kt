package com.baidu.netdisk.cloudfile

import com.baidu.netdisk.external.operation.FileOperationRequest
import com.baidu.netdisk.external.operation.ITransmitterCallBack
import com.baidu.netdisk.external.operation.OperationRenameFile
import com.baidu.netdisk.external.operation.OperationReplicateFile
import com.baidu.netdisk.external.operation.OperationResult
import com.baidu.netdisk.model.QuotaInfo

/**
 * The module's file calls on the signed-in netdisk; each answers through its callback on the main
 * thread.
 */
interface IFileOperation {

    fun getFileList(request: FileListRequest, callback: ITransmitterCallBack<CloudFileListInfo>)

    fun getFileListByCategory(request: CategoryFileListRequest, callback: ITransmitterCallBack<CloudCategoryFileListResult>)

    fun getFileMeta(request: FileMetaRequest, callback: ITransmitterCallBack<FileMetaResult>)

    fun searchFile(request: SearchFileRequest, callback: ITransmitterCallBack<SearchFileResult>)

    fun getQuota(callback: ITransmitterCallBack<QuotaInfo>)

    fun copy(input: FileOperationRequest<OperationReplicateFile>, callback: ITransmitterCallBack<OperationResult>)

    fun delete(input: FileOperationRequest<String>, callback: ITransmitterCallBack<OperationResult>)

    fun move(input: FileOperationRequest<OperationReplicateFile>, callback: ITransmitterCallBack<OperationResult>)

    fun queryOperation(request: QueryOperationRequest, callback: ITransmitterCallBack<QueryOperationResult>)

    fun rename(input: FileOperationRequest<OperationRenameFile>, callback: ITransmitterCallBack<OperationResult>)
}
