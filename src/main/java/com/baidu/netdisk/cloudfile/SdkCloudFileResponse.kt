package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable
import com.baidu.netdisk.network.response.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * Answer of xpan/file?method=list. hasMore is not in the answer; CloudFileApi sets it from the
 * page size.
 */
class SdkCloudFileResponse(
    @SerializedName("list") val list: List<SdkCloudFileInfo>? = null,
    var hasMore: Boolean = false
) : BaseResponse(), Parcelable {

    /**
     * errno and alertmsg first, then a 1/0 flag with the list, then hasMore.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        list?.let {
            parcel.writeInt(1)
            parcel.writeTypedList(it)
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (hasMore) 1 else 0)
    }

    class SdkCloudFileResponseCreator : Parcelable.Creator<SdkCloudFileResponse> {
        override fun createFromParcel(parcel: Parcel): SdkCloudFileResponse {
            val errno = parcel.readInt()
            val alertmsg = parcel.readString()
            val list = if (parcel.readInt() != 0) parcel.createTypedArrayList(SdkCloudFileInfo.CREATOR) else null
            return SdkCloudFileResponse(list, parcel.readInt() != 0).apply {
                this.errno = errno
                this.alertmsg = alertmsg
            }
        }

        override fun newArray(size: Int): Array<SdkCloudFileResponse?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SdkCloudFileResponse> = SdkCloudFileResponseCreator()
    }
}
