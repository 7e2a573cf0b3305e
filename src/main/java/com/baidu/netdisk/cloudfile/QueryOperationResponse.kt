/*
 * Holds the JSON reply of a task query and moves it through a Parcel: the task error code and
 * text, the status, the progress, the affected files and the total. The creator reads the fields
 * in exactly the order writeToParcel writes them, so adding or reordering a field means changing
 * both.
 */
package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable
import com.baidu.netdisk.network.response.BaseResponse
import com.google.gson.annotations.SerializedName

data class QueryOperationResponse(
    @SerializedName("task_errno") val taskErrno: Int,
    @SerializedName("task_error") val taskError: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("progress") val progress: Int,
    @SerializedName("list") val list: List<OperationFileInfo>?,
    @SerializedName("total") val total: Int,
) : BaseResponse(), Parcelable {

    /**
     * Only the constructor fields are written; nothing inherited from BaseResponse goes into the
     * parcel here.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(taskErrno)
        // writeString accepts null, and readString gives the null back.
        parcel.writeString(taskError)
        parcel.writeString(status)
        parcel.writeInt(progress)
        // The list uses a presence flag: 0 for null, otherwise 1, the count, then each item. An
        // empty list therefore comes back as an empty list, not null.
        list?.run {
            parcel.writeInt(1)
            parcel.writeInt(size)
            for (item in this) {
                item.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        parcel.writeInt(total)
    }

    class QueryOperationCreator : Parcelable.Creator<QueryOperationResponse> {
        override fun createFromParcel(parcel: Parcel): QueryOperationResponse {
            val taskErrno = parcel.readInt()
            val taskError = parcel.readString()
            val status = parcel.readString()
            val progress = parcel.readInt()
            var list: ArrayList<OperationFileInfo>? = null
            if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                list = ArrayList(size)
                while (size != 0) {
                    list.add(OperationFileInfo.CREATOR.createFromParcel(parcel))
                    size--
                }
            }
            val total = parcel.readInt()

            return QueryOperationResponse(
                taskErrno,
                taskError,
                status,
                progress,
                list,
                total
            )
        }

        override fun newArray(size: Int): Array<QueryOperationResponse?> {
            return Array(size) { null }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QueryOperationResponse> = QueryOperationCreator()
    }


}
