package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable

data class CloudCategoryFileData(
    val list: List<CloudCategoryFileInfo>?,
    val hasMore: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * A 1/0 flag with the count and the entries, then hasMore.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        list?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { item -> item.writeToParcel(dest, 0) }
        } ?: dest.writeInt(0)
        dest.writeInt(if (hasMore) 1 else 0)
    }

    class CloudCategoryFileDataCreator : Parcelable.Creator<CloudCategoryFileData> {
        override fun createFromParcel(parcel: Parcel): CloudCategoryFileData {
            val list = if (parcel.readInt() != 0) {
                List(parcel.readInt()) { CloudCategoryFileInfo.CREATOR.createFromParcel(parcel) }
            } else null
            return CloudCategoryFileData(list, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<CloudCategoryFileData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CloudCategoryFileData> = CloudCategoryFileDataCreator()
    }
}
