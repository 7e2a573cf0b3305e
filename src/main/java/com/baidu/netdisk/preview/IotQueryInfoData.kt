/*
 * Holds the privilege and membership fields returned by the IoT query. Gson fills them through the
 * SerializedName keys, and the class travels between Android components as a Parcelable.
 * writeToParcel and IotQueryInfoDataCreator must agree on one field order: three ints, then two
 * longs. CREATOR exposes the creator where Android's parcel code looks for it, and
 * IotQueryInfoResponse reuses both to parcel its nested data.
 */
package com.baidu.netdisk.preview

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class IotQueryInfoData(
    @SerializedName("has_privilege")
    val hasPrivilege: Int,

    @SerializedName("is_svip")
    var isSvip: Int,

    @SerializedName("is_iot_svip")
    var isIotSvip: Int,

    @SerializedName("start_time")
    var startTime: Long,

    @SerializedName("end_time")
    var endTime: Long,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes hasPrivilege, isSvip, isIotSvip, startTime and endTime in that order. Adding or
     * reordering a field needs the same change in createFromParcel, or every later value is read
     * from the wrong offset.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(hasPrivilege)
            writeInt(isSvip)
            writeInt(isIotSvip)
            writeLong(startTime)
            writeLong(endTime)
        }
    }

    class IotQueryInfoDataCreator : Parcelable.Creator<IotQueryInfoData> {
        override fun createFromParcel(`in`: Parcel): IotQueryInfoData {
            return `in`.run {
                IotQueryInfoData(
                    hasPrivilege = readInt(),
                    isSvip = readInt(),
                    isIotSvip = readInt(),
                    startTime = readLong(),
                    endTime = readLong()
                )
            }
        }

        override fun newArray(size: Int): Array<IotQueryInfoData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField makes CREATOR a plain static field on the class, which is how Android locates a
         * Parcelable creator at runtime.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<IotQueryInfoData> = IotQueryInfoDataCreator()
    }
}
