/*
 * Wraps the list of FileMetaInfo2 entries found under the "info" key and inherits errno and
 * show_msg from BaseResponse, but equals, hashCode and toString look only at info.
 */
package com.baidu.netdisk.preview

import android.os.Parcel
import android.os.Parcelable
import com.baidu.netdisk.network.response.BaseResponse
import com.google.gson.annotations.SerializedName

class FileMetaResponse2(
    @SerializedName("info")
    val info: List<FileMetaInfo2>
) : BaseResponse(), Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileMetaResponse2) return false

        if (info != other.info) return false

        return true
    }

    override fun hashCode(): Int {
        return info.hashCode()
    }

    override fun toString(): String {
        return "FileMetaResponse2(info=$info)"
    }

    /**
     * Writes the entry count and then each entry's fields inline instead of through
     * writeParcelable, so createFromParcel can read them back with FileMetaInfo2.CREATOR. Only
     * info is written to the parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(info.size)
        info.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<FileMetaResponse2> {

        /**
         * Reads the count and then that many entries. For a count of 2, the loop runs twice and
         * ends with size at 0.
         */
        override fun createFromParcel(parcel: Parcel): FileMetaResponse2 {
            var size = parcel.readInt()
            val list = ArrayList<FileMetaInfo2>(size)
            while (size != 0) {
                list.add(FileMetaInfo2.CREATOR.createFromParcel(parcel))
                size--
            }
            return FileMetaResponse2(list)
        }

        override fun newArray(size: Int): Array<FileMetaResponse2?> {
            return arrayOfNulls(size)
        }
    }
}
