/*
 * Base response model that holds the server's error code and display message, filled from JSON by
 * Gson through the SerializedName keys and passed between components as a Parcelable.
 */
package com.baidu.netdisk.network.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class BaseResponse(
    @SerializedName("errno")
    var errno: Int = 0,
    @SerializedName("show_msg")
    var alertmsg: String? = null
) : Parcelable {
    override fun describeContents(): Int  = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(errno)
        parcel.writeString(alertmsg)
    }

    companion object CREATOR: Parcelable.Creator<BaseResponse> {

        /**
         * Reads errno and then alertmsg, the same order writeToParcel wrote them, so changing one
         * side without the other breaks the read.
         */
        override fun createFromParcel(parcel: Parcel): BaseResponse {
            val errno = parcel.readInt()
            val alertmsg = parcel.readString()
            return BaseResponse(errno, alertmsg)
        }

        override fun newArray(size: Int): Array<BaseResponse?> {
            return arrayOfNulls(size)
        }
    }
}
