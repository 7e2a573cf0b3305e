/*
 * Wraps a page of search hits with an integer has_more and writes them to a Parcel; the nested
 * creator rebuilds the object by reading the same sequence back. The sequence is a presence int,
 * then the count and items when present, then hasMore.
 */
package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable
import com.baidu.netdisk.network.response.BaseResponse
import com.google.gson.annotations.SerializedName

class SearchFileListResponse(
    @SerializedName("list") val list: List<SearchFileInfo>?,
    @SerializedName("has_more") val hasMore: Int
) : BaseResponse() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        list?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (item in it) {
                item.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        parcel.writeInt(hasMore)
    }

    class CloudCategoryListCreator : Parcelable.Creator<SearchFileListResponse> {
        override fun createFromParcel(parcel: Parcel): SearchFileListResponse {
            var list: ArrayList<SearchFileInfo>? = null
            // A zero presence flag leaves list null. Otherwise exactly size items are read, so a
            // count of three reads three SearchFileInfo records.
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                list = ArrayList(size)
                while (size != 0) {
                    list.add(SearchFileInfo.CREATOR.createFromParcel(parcel))
                    size--
                }
            }

            // hasMore must be read after the items, since it was written after them.
            return SearchFileListResponse(list, parcel.readInt())
        }

        override fun newArray(size: Int): Array<SearchFileListResponse?> {
            return Array(size) { null }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchFileListResponse> = CloudCategoryListCreator()
    }

}
