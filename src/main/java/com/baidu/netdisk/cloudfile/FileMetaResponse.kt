/*
 * Holds the metadata list returned for a file-metas request and writes it to and reads it from a
 * Parcel. The list is non-null, so the format is just a count followed by each item, and the
 * Creator reads back exactly that sequence.
 */
package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable
import com.baidu.netdisk.network.response.BaseResponse
import com.google.gson.annotations.SerializedName

data class FileMetaResponse(

    @SerializedName("list") val list: List<FileMetaInfo>

) :BaseResponse(), Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(list.size)
        list.forEach {
            it.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FileMetaResponse> = FileMetaResponseCreator()
    }

}

class FileMetaResponseCreator : Parcelable.Creator<FileMetaResponse> {

    override fun createFromParcel(source: Parcel): FileMetaResponse =
        FileMetaResponse(source.readInt().let { count ->
            ArrayList<FileMetaInfo>(count).apply {
                for (i in 0 until count) {
                    add(FileMetaInfo.CREATOR.createFromParcel(source))
                }
            }
        })

    override fun newArray(size: Int): Array<out FileMetaResponse?> {
        return arrayOfNulls(size)
    }

}
