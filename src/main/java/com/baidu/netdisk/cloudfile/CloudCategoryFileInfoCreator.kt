/*
 * Rebuilds a CloudCategoryFileInfo from a parcel by reading each value in exactly the order
 * writeToParcel wrote it.
 */
package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable

class CloudCategoryFileInfoCreator : Parcelable.Creator<CloudCategoryFileInfo> {
    override fun createFromParcel(parcel: Parcel): CloudCategoryFileInfo {
        return CloudCategoryFileInfo(
            parcel.readInt(),
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readLong(),
            parcel.readParcelable(CloudCategoryFileInfo::class.java.classLoader)
        )
    }

    override fun newArray(size: Int): Array<CloudCategoryFileInfo?> {
        // Returns an array of nulls of the requested size for the caller to fill.
        return Array(size) { null }
    }
}
