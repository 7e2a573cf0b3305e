package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable

/**
 * Files of one category across the netdisk. page counts from 1.
 */
data class CategoryFileListRequest(
    var category: CloudFileCategory? = null,
    var page: Int = 1,
    var num: Int = 100,
    var order: SortField = SortField.TIME,
    var desc: SortDesc = SortDesc.DESC
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Enums go by name; a null category is written as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(category?.name)
        dest.writeInt(page)
        dest.writeInt(num)
        dest.writeString(order.name)
        dest.writeString(desc.name)
    }

    class CategoryFileListRequestCreator : Parcelable.Creator<CategoryFileListRequest> {
        override fun createFromParcel(parcel: Parcel): CategoryFileListRequest = CategoryFileListRequest(
            parcel.readString()?.let { CloudFileCategory.valueOf(it) },
            parcel.readInt(),
            parcel.readInt(),
            SortField.valueOf(parcel.readString()!!),
            SortDesc.valueOf(parcel.readString()!!)
        )

        override fun newArray(size: Int): Array<CategoryFileListRequest?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryFileListRequest> = CategoryFileListRequestCreator()
    }
}
