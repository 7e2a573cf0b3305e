/*
 * Wraps the IoT query's data object as a network response that can also be parcelled. Gson fills
 * data from the data key. Parcelling writes and reads only that nested object, through
 * IotQueryInfoData's own methods, so values inherited from BaseResponse are not carried across a
 * parcel.
 */
package com.baidu.netdisk.preview

import android.os.Parcel
import android.os.Parcelable
import com.baidu.netdisk.network.response.BaseResponse
import com.google.gson.annotations.SerializedName

data class IotQueryInfoResponse(@SerializedName("data") val data: IotQueryInfoData): BaseResponse(),
    Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Delegates entirely to data, so the parcel layout is exactly IotQueryInfoData's and must
        // stay in step with the read in createFromParcel below.
        data.writeToParcel(parcel, 0)
    }

    class IotQueryInfoResponseCreator : Parcelable.Creator<IotQueryInfoResponse> {
        override fun createFromParcel(`in`: Parcel): IotQueryInfoResponse {
            return IotQueryInfoResponse(IotQueryInfoData.CREATOR.createFromParcel(`in`))
        }

        override fun newArray(size: Int): Array<IotQueryInfoResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IotQueryInfoResponse> = IotQueryInfoResponseCreator()
    }
}
