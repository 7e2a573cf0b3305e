package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One file of an asynchronous operation's task: from and to paths, errno 0 when it is done.
 */
data class OperationFileInfo(
    @SerializedName("errno") val errno: Int = 0,
    @SerializedName("from") val from: String? = null,
    @SerializedName("to") val to: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(errno)
        dest.writeString(from)
        dest.writeString(to)
    }

    class OperationFileInfoCreator : Parcelable.Creator<OperationFileInfo> {
        override fun createFromParcel(parcel: Parcel): OperationFileInfo =
            OperationFileInfo(parcel.readInt(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<OperationFileInfo?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OperationFileInfo> = OperationFileInfoCreator()
    }
}
