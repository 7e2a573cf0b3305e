package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One entry of a directory listing (xpan/file?method=list). Times are in seconds.
 */
data class SdkCloudFileInfo(
    @SerializedName("category") val category: Int = 0,
    @SerializedName("fs_id") val fs_id: Long = 0,
    @SerializedName("isdir") val isdir: Int = 0,
    @SerializedName("md5") val md5: String? = null,
    @SerializedName("path") val path: String = "",
    @SerializedName("server_filename") val server_filename: String = "",
    @SerializedName("server_ctime") val server_ctime: Long = 0,
    @SerializedName("server_mtime") val server_mtime: Long = 0,
    @SerializedName("size") val size: Long = 0,
    @SerializedName("thumbs") val thumbs: Thumb? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(category)
        dest.writeLong(fs_id)
        dest.writeInt(isdir)
        dest.writeString(md5)
        dest.writeString(path)
        dest.writeString(server_filename)
        dest.writeLong(server_ctime)
        dest.writeLong(server_mtime)
        dest.writeLong(size)
        dest.writeParcelable(thumbs, flags)
    }

    class SdkCloudFileInfoCreator : Parcelable.Creator<SdkCloudFileInfo> {
        @Suppress("DEPRECATION")
        override fun createFromParcel(parcel: Parcel): SdkCloudFileInfo = SdkCloudFileInfo(
            parcel.readInt(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readParcelable(Thumb::class.java.classLoader)
        )

        override fun newArray(size: Int): Array<SdkCloudFileInfo?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SdkCloudFileInfo> = SdkCloudFileInfoCreator()
    }
}
