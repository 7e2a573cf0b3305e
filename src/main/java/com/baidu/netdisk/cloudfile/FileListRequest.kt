/*
 * Describes a paged directory listing query whose defaults are the root directory, sort by name,
 * start 0 and 100 entries, and parcels it field by field in declaration order.
 */
package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable

/**
 * @property dir 目录名称
 * @property url 排序字段
 */
data class FileListRequest(
    var dir: String = "/",
    var url: SortField = SortField.NAME,
    var desc: String =""  ,
    var start: Int = 0,
    var num:Int = 100

): Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(dir)
            // The sort field is written by its constant name, not its ordinal, so
            // FileListRequestCreator restores it with valueOf, and renaming a SortField constant
            // stops parcels written under the old name from being read.
            writeString(url.name)
            writeString(desc)
            writeInt(start)
            writeInt(num)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FileListRequest> = FileListRequestCreator()
    }
}
