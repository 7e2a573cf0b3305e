/*
 * Holds a search reply like SearchFileListResponse, but with has_more as a Boolean that is carried
 * through a Parcel as an int. writeToParcel and the creator share one layout: a presence flag,
 * then the count and items, then the flag.
 */
package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable
import com.baidu.netdisk.network.response.BaseResponse
import com.google.gson.annotations.SerializedName

data class SearchFileResponse(
    @SerializedName("list") val list: List<SearchFileInfo>?,
    @SerializedName("has_more") val hasMore: Boolean
) : BaseResponse(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        list?.run {
            parcel.writeInt(1)
            parcel.writeInt(size)
            for (item in this) {
                item.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        // true is written as 1 and false as 0.
        parcel.writeInt(if (hasMore) 1 else 0)
    }

    class SearchFileResponseCreator : Parcelable.Creator<SearchFileResponse> {
        override fun createFromParcel(parcel: Parcel): SearchFileResponse {
            var list: ArrayList<SearchFileInfo>? = null
            // An empty but non-null list is written as 1 then 0, and it comes back empty, not
            // null.
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                list = ArrayList(size)
                while (size != 0) {
                    list.add(SearchFileInfo.CREATOR.createFromParcel(parcel))
                    size--
                }
            }
            // Any non-zero int reads back as true, so 1 gives true and 0 gives false.
            return SearchFileResponse(list, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<SearchFileResponse?> {
            return Array(size) { null }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchFileResponse> = SearchFileResponseCreator()
    }


}
