/*
 * Carries one page of category file results, with a more-pages flag, and moves it across Parcels.
 * writeToParcel and the separate Creator must agree on the field order: a presence flag for the
 * list, then its size and items, then hasMore as an int.
 */
package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable
import com.baidu.netdisk.network.response.BaseResponse
import com.google.gson.annotations.SerializedName

data class CloudCategoryFileResponse(

    @SerializedName("list") val list: List<CloudCategoryFileInfo>?,

    @SerializedName("has_more") var hasMore: Boolean

) : BaseResponse(), Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 0 or 1 marker lets the reader tell a null list from an empty one. For example, a
        // two-item list with hasMore true writes 1, 2, the two items, then 1.
        if (list == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(list.size)
            list.forEach {
                it.writeToParcel(dest, 0)
            }
        }
        dest.writeInt(if (hasMore) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CloudCategoryFileResponse> = CloudCategoryFileResponseCreator()
    }

}

class CloudCategoryFileResponseCreator :
    Parcelable.Creator<CloudCategoryFileResponse> {

    override fun createFromParcel(source: Parcel): CloudCategoryFileResponse {
        // Reads in the same order the writer used. A 0 marker skips the count and item reads, so
        // the next int read is hasMore.
        val list = if (source.readInt() != 0) source.readInt().let { count ->
            ArrayList<CloudCategoryFileInfo>(count).apply {
                for (i in 0 until count) {
                    add(CloudCategoryFileInfo.CREATOR.createFromParcel(source))
                }
            }
        } else null
        return CloudCategoryFileResponse(list, source.readInt() != 0)
    }

    override fun newArray(size: Int): Array<CloudCategoryFileResponse?> {
        return arrayOfNulls(size)
    }


}
