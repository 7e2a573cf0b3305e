/*
 * Holds a file operation's task id and per-file results and moves them through a Parcel. The
 * writer emits the task id as a long, then the list size, then each item via writeParcelable, and
 * the Creator must read them back in that same order.
 */
package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable
import com.baidu.netdisk.external.operation.OperationResultFile
import com.baidu.netdisk.network.response.BaseResponse
import com.google.gson.annotations.SerializedName

class FileOperationResponse(

    @SerializedName("taskid") val taskId: Long,
    @SerializedName("info") val info: List<OperationResultFile>

) : BaseResponse(), Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(taskId)
        dest.writeInt(info.size)
        info.forEach {
            // writeParcelable records each item's class as well as its fields. That is why the
            // reader uses readParcelable with a class loader rather than calling a CREATOR
            // directly.
            dest.writeParcelable(it, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FileOperationResponse> = FileOperationResponseCreator()
    }

}

class FileOperationResponseCreator : Parcelable.Creator<FileOperationResponse> {

    /**
     * The class-loader-only readParcelable overload is deprecated on newer Android versions, so
     * the warning is suppressed. The loader of FileOperationResponse resolves OperationResultFile.
     */
    @Suppress("DEPRECATION")
    override fun createFromParcel(source: Parcel): FileOperationResponse =
        FileOperationResponse(source.readLong(), source.readInt().let { count ->
            ArrayList<OperationResultFile>(count)
                .apply {
                    for (i in 0 until count) {
                        add(source.readParcelable<OperationResultFile>(FileOperationResponse::class.java.classLoader))
                    }
                }
        })

    override fun newArray(size: Int): Array<out FileOperationResponse?> {
        return arrayOfNulls(size)
    }

}
