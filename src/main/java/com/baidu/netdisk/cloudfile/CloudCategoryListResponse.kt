/*
 * Carries a page of category file entries and a has_more value parsed from JSON, and moves them
 * through a Parcel. writeToParcel and the creator must keep the same order: a presence int, then
 * the count and each item, then hasMore.
 */
package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable
import com.baidu.netdisk.network.response.BaseResponse
import com.google.gson.annotations.SerializedName

class CloudCategoryListResponse(
    @SerializedName("list") val list: List<CloudCategoryFileInfo>?,
    @SerializedName("has_more") var hasMore: Int
) : BaseResponse(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null list is written as a single 0. A present list is written as 1, its size, then
        // each item, so two items with hasMore 1 give 1, 2, item, item, 1.
        list?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (item in it) {
                item.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        parcel.writeInt(hasMore)
    }

    class CloudCategoryListCreator : Parcelable.Creator<CloudCategoryListResponse> {
        override fun createFromParcel(parcel: Parcel): CloudCategoryListResponse {
            var list: ArrayList<CloudCategoryFileInfo>? = null
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                list = ArrayList(size)
                while (size != 0) {
                    list.add(CloudCategoryFileInfo.CREATOR.createFromParcel(parcel))
                    size--
                }
            }
            // hasMore is read last because it was written last.
            return CloudCategoryListResponse(list, parcel.readInt())
        }

        override fun newArray(size: Int): Array<CloudCategoryListResponse?> {
            return Array(size) { null }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CloudCategoryListResponse> = CloudCategoryListCreator()
    }

}
