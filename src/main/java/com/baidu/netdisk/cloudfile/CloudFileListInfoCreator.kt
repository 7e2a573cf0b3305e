/*
 * Rebuilds a CloudFileListInfo by reading the request flag and then the response flag, calling
 * each type's CREATOR only when its flag is nonzero.
 */
package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable

class CloudFileListInfoCreator : Parcelable.Creator<CloudFileListInfo> {
    override fun createFromParcel(parcel: Parcel): CloudFileListInfo {
        return CloudFileListInfo(
            if (parcel.readInt() != 0)
                FileListRequest.CREATOR.createFromParcel(parcel)
            else
                null,
            if (parcel.readInt() != 0)
                SdkCloudFileResponse.CREATOR.createFromParcel(parcel)
            else
                null
        )

    }

    /**
     * Returns a typed array of nulls of the given size.
     */
    override fun newArray(size: Int): Array<CloudFileListInfo?> {
        return Array(size) { null }
    }
}
