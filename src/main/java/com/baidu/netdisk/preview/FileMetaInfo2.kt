/*
 * Holds one file's metadata from the server, filled from JSON by Gson through the SerializedName
 * keys and passed between components as a Parcelable. A Parcel stores values without names, so
 * writeToParcel and createFromParcel must handle the twelve fields in the same fixed order.
 */
package com.baidu.netdisk.preview

import android.os.Parcel
import android.os.Parcelable
import com.baidu.netdisk.cloudfile.Thumb
import com.google.gson.annotations.SerializedName

data class FileMetaInfo2(
    @SerializedName("category")
    val category: Int = 0,
    @SerializedName("dlink")
    val dlink: String?,
    @SerializedName("server_filename")
    val server_filename: String = "",
    @SerializedName("fs_id")
    val fsid: Long = 0L,
    @SerializedName("isdir")
    val isDir: Int = 0,
    @SerializedName("md5")
    val md5: String = "",
    @SerializedName("path")
    val path: String = "",
    @SerializedName("server_ctime")
    val server_ctime: Long = 0L,
    @SerializedName("server_mtime")
    val server_mtime: Long = 0L,
    @SerializedName("size")
    val size: Long = 0L,
    @SerializedName("thumbs")
    val thumbs: Thumb?,

    @SerializedName("picdocpreview")
    val docPreview: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(category)
        parcel.writeString(dlink)
        parcel.writeString(server_filename)
        parcel.writeLong(fsid)
        parcel.writeInt(isDir)
        parcel.writeString(md5)
        parcel.writeString(path)
        parcel.writeLong(server_ctime)
        parcel.writeLong(server_mtime)
        parcel.writeLong(size)
        // thumbs is written as a nested Parcelable, so Thumb must implement Parcelable, and a null
        // thumbs is read back as null.
        parcel.writeParcelable(thumbs, flags)
        parcel.writeString(docPreview)
    }

    companion object CREATOR : Parcelable.Creator<FileMetaInfo2> {

        /**
         * The arguments are read in constructor order, which is also the write order. The three !!
         * reads are for fields typed as non-null String, so writeString always got a value for
         * them, while dlink and docPreview stay nullable.
         */
        override fun createFromParcel(parcel: Parcel): FileMetaInfo2 = FileMetaInfo2(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readParcelable(FileMetaInfo2::class.java.classLoader),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<FileMetaInfo2?> = arrayOfNulls(size)
    }
}
