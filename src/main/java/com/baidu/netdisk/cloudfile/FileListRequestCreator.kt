/*
 * Reads a FileListRequest back in write order: dir, sort name, desc, start, num.
 */
package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable

class FileListRequestCreator : Parcelable.Creator<FileListRequest> {
    override fun createFromParcel(parcel: Parcel): FileListRequest {
        return FileListRequest(
            parcel.readString()!!,
            SortField.valueOf(parcel.readString()!!),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt()
        )
    }

    override fun newArray(size: Int): Array<FileListRequest?> {
        return Array(size) { null }
    }
}
