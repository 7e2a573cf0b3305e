/*
 * Pairs a category file list request with its returned data, and either may be null. Each part is
 * written as an int flag, 1 if present and 0 if null, followed by the part's own fields only when
 * present, and CloudCategoryFileListResultCreator reads the flags in the same order.
 */
package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable

data class CloudCategoryFileListResult (
    val request:CategoryFileListRequest?, //request可能为空
    val data:CloudCategoryFileData? //data有可能为空
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            if (request != null) {
                writeInt(1)
                // The nested object writes itself into the same parcel, directly after its flag,
                // with flags 0.
                request.writeToParcel(this, 0)
            }else{
                writeInt(0)
            }
            if (data != null) {
                writeInt(1)
                data.writeToParcel(this, 0)
            }else{
                writeInt(0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CloudCategoryFileListResult> = CloudCategoryFileListResultCreator()
    }
}
