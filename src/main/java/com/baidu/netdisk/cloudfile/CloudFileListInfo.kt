/*
 * Bundles a file list request with the SDK response for it and parcels the pair. Each part is
 * written as an int 1 followed by its own fields when present, or as a single 0 when null.
 * CloudFileListInfoCreator reads the two flags in this same order.
 */
package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable

/**
 * @param fileListRequest 请求
 * @param sdkCloudFileResponse 返回信息
 */
data class CloudFileListInfo(
    val fileListRequest: FileListRequest?,
    val sdkCloudFileResponse: SdkCloudFileResponse?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // The request must be written before the response, because the creator reads in that
            // order; swapping them would misread the whole parcel.
            if (fileListRequest !=null){
                writeInt(1)
                fileListRequest.writeToParcel(this,0)
            }else{
                writeInt(0)
            }
            if (sdkCloudFileResponse !=null){
                writeInt(1)
                sdkCloudFileResponse.writeToParcel(this,0)
            }else{
                writeInt(0)
            }
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CloudFileListInfo> = CloudFileListInfoCreator()
    }
}
