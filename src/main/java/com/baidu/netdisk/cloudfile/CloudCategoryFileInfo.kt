/*
 * Holds one cloud file entry whose fields Gson fills from the JSON keys named in the
 * SerializedName annotations, and lets that entry be passed between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and CloudCategoryFileInfoCreator
 * reads them back in that same order, so any change to one must be matched in the other.
 */
package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CloudCategoryFileInfo(
    @SerializedName("category")
    var category: Int = -1,
    @SerializedName("fs_id")
    var fs_id: Long = 0,
    @SerializedName("md5")
    var md5: String = "",
    @SerializedName("isdir")
    var isdir: Int = 0,
    @SerializedName("local_ctime")
    val local_ctime: Long = 0,
    @SerializedName("local_mtime")
    val local_mtime: Long = 0,
    @SerializedName("path")
    val path: String = "",
    @SerializedName("server_ctime")
    var server_ctime: Long = 0,
    @SerializedName("server_filename")
    var server_filename: String = "",
    @SerializedName("server_mtime")
    var server_mtime: Long = 0,
    @SerializedName("size")
    var size: Long = 0,
    @SerializedName("thumbs")
    val thumbs: Thumb?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out in constructor order, and the creator passes its reads to the constructor by
     * position, so adding or reordering a field here without the same change there shifts every
     * later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(category)
            writeLong(fs_id)
            writeString(md5)
            writeInt(isdir)
            writeLong(local_ctime)
            writeLong(local_mtime)
            writeString(path)
            writeLong(server_ctime)
            writeString(server_filename)
            writeLong(server_mtime)
            writeLong(size)
            // thumbs may be null; writeParcelable records a null marker, and the creator reads
            // this slot back with this class's class loader.
            writeParcelable(thumbs, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CloudCategoryFileInfo> = CloudCategoryFileInfoCreator()
    }
}
