/*
 * Exposes cloud-file listing, category listing, metadata, search, quota, operation queries, and
 * copy, delete, move and rename through one shared object. Each call creates a fresh ServiceHelper
 * and gives it the application context, the request, the caller's callback and a lambda that
 * builds the matching job from a bundle and a receiver, so no request state is kept between calls.
 * The four file-changing methods first wrap their input in an InnerFileOperation tagged with an
 * OperationType value and go through executeBySerializable. The other methods pass their request
 * straight to execute.
 */
package com.baidu.netdisk

import android.content.Context
import com.baidu.netdisk.cloudfile.CategoryFileListRequest
import com.baidu.netdisk.cloudfile.CheckQuotaJob
import com.baidu.netdisk.cloudfile.CloudCategoryFileListResult
import com.baidu.netdisk.cloudfile.CloudFileListInfo
import com.baidu.netdisk.cloudfile.FileListRequest
import com.baidu.netdisk.cloudfile.FileMetaRequest
import com.baidu.netdisk.cloudfile.FileMetaResult
import com.baidu.netdisk.cloudfile.FileOperationJob
import com.baidu.netdisk.cloudfile.GetCategoryListJob
import com.baidu.netdisk.cloudfile.GetFileListJob
import com.baidu.netdisk.cloudfile.GetFileMetaJob
import com.baidu.netdisk.cloudfile.IFileOperation
import com.baidu.netdisk.cloudfile.QueryOperationJob
import com.baidu.netdisk.cloudfile.QueryOperationRequest
import com.baidu.netdisk.cloudfile.QueryOperationResult
import com.baidu.netdisk.cloudfile.SearchFileJob
import com.baidu.netdisk.cloudfile.SearchFileRequest
import com.baidu.netdisk.cloudfile.SearchFileResult
import com.baidu.netdisk.external.operation.ApaasLifecycleObserver
import com.baidu.netdisk.external.operation.FileOperationRequest
import com.baidu.netdisk.external.operation.ITransmitterCallBack
import com.baidu.netdisk.external.operation.InnerFileOperation
import com.baidu.netdisk.external.operation.OperationRenameFile
import com.baidu.netdisk.external.operation.OperationReplicateFile
import com.baidu.netdisk.external.operation.OperationResult
import com.baidu.netdisk.external.operation.OperationType
import com.baidu.netdisk.model.QuotaInfo

class ApaasFile private constructor(): IFileOperation, ApaasLifecycleObserver {


    companion object {
        /**
         * Built on first access under a lock, so threads racing on first use all get the same
         * object; the private constructor leaves this as the only way to obtain one.
         */
        val instance:ApaasFile by lazy(LazyThreadSafetyMode.SYNCHRONIZED){ApaasFile()}
    }

    override fun init(context: Context) {
    }

    override fun uninit() {
    }

    override fun getFileList(request: FileListRequest, callback: ITransmitterCallBack<CloudFileListInfo>) {
        // The lambda is a job factory: the helper supplies the bundle and receiver, GetFileListJob
        // is built from them, and the callback is typed for CloudFileListInfo.
        ServiceHelper().execute(BaseApplication.mContext,request,callback){ bundle, receiver -> GetFileListJob(bundle,receiver)}
    }

    override fun getFileListByCategory(
        request: CategoryFileListRequest,
        callback: ITransmitterCallBack<CloudCategoryFileListResult>
    ) {
        ServiceHelper().execute(BaseApplication.mContext,request,callback){ bundle, receiver -> GetCategoryListJob(bundle,receiver)}
    }

    override fun getFileMeta(request: FileMetaRequest, callback: ITransmitterCallBack<FileMetaResult>) {
        ServiceHelper().execute(BaseApplication.mContext,request,callback){ bundle, receiver -> GetFileMetaJob(bundle,receiver)}
    }


    override fun searchFile(
        request: SearchFileRequest,
        callback: ITransmitterCallBack<SearchFileResult>
    ) {
        ServiceHelper().execute(BaseApplication.mContext,request,callback){ bundle, receiver -> SearchFileJob(bundle,receiver)}
    }

    override fun getQuota(callback: ITransmitterCallBack<QuotaInfo>) {
        // Quota takes no input, so the request argument is null here.
        ServiceHelper().execute(BaseApplication.mContext,null,callback){ bundle, receiver -> CheckQuotaJob(bundle,receiver)}
    }

    override fun copy(
        input: FileOperationRequest<OperationReplicateFile>,
        callback: ITransmitterCallBack<OperationResult>
    ) {
        // The type is carried as its value, and the caller's parallelType, duplicateType and
        // fileList are copied over unchanged. Copy, move and rename therefore all use
        // FileOperationJob and differ only in this type value and in the element type of fileList.
        val operation = InnerFileOperation(OperationType.COPY.value,input.parallelType,input.duplicateType,input.fileList)
        ServiceHelper().executeBySerializable<OperationResult>(
            BaseApplication.mContext,
            operation,
            callback
        ) { bundle, receiver ->
            FileOperationJob(
                bundle,
                receiver
            )
        }
    }

    override fun delete(
        input: FileOperationRequest<String>,
        callback: ITransmitterCallBack<OperationResult>
    ) {
        // Delete takes plain String entries in fileList rather than OperationReplicateFile or
        // OperationRenameFile, but it uses the same wrapper and job.
        val operation = InnerFileOperation(OperationType.DELETE.value,input.parallelType,input.duplicateType,input.fileList)
        ServiceHelper().executeBySerializable<OperationResult>(
            BaseApplication.mContext,
            operation,
            callback
        ) { bundle, receiver ->
            FileOperationJob(
                bundle,
                receiver
            )
        }
    }

    override fun move(
        input: FileOperationRequest<OperationReplicateFile>,
        callback: ITransmitterCallBack<OperationResult>
    ) {
        val operation = InnerFileOperation(OperationType.MOVE.value,input.parallelType,input.duplicateType,input.fileList)
        // Move takes the same input type as copy; only OperationType.MOVE sets it apart when
        // handed to FileOperationJob.
        ServiceHelper().executeBySerializable<OperationResult>(BaseApplication.mContext,operation,callback){ bundle, receiver -> FileOperationJob(bundle,receiver)}
    }

    override fun queryOperation(
        request: QueryOperationRequest,
        callback: ITransmitterCallBack<QueryOperationResult>
    ) {
        // Like the read calls, this passes the request unwrapped through execute rather than the
        // serializable path used by the file-changing methods.
        ServiceHelper().execute(BaseApplication.mContext,request,callback){ bundle, receiver -> QueryOperationJob(bundle,receiver)}
    }

    override fun rename(
        input: FileOperationRequest<OperationRenameFile>,
        callback: ITransmitterCallBack<OperationResult>
    ) {
        // Rename differs from copy and move only in the OperationRenameFile element type and
        // OperationType.RENAME.
        val operation = InnerFileOperation(OperationType.RENAME.value,input.parallelType,input.duplicateType,input.fileList)
        ServiceHelper().executeBySerializable<OperationResult>(
            BaseApplication.mContext,
            operation,
            callback
        ) { bundle, receiver ->
            FileOperationJob(
                bundle,
                receiver
            )
        }
    }



}
