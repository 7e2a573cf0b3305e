/*
 * Rebuilds a CloudCategoryFileListResult by checking each presence flag and, when it is nonzero,
 * handing the parcel at its current position to the nested type's CREATOR.
 */
package com.baidu.netdisk.cloudfile

import android.os.Parcel
import android.os.Parcelable

class CloudCategoryFileListResultCreator : Parcelable.Creator<CloudCategoryFileListResult> {

    override fun createFromParcel(parcel: Parcel): CloudCategoryFileListResult {
        // Arguments are evaluated in order, so the request flag and body are consumed before the
        // data flag; for example, a parcel holding 0, 1, <data> gives a null request and a filled
        // data.
        return CloudCategoryFileListResult(
            if (parcel.readInt() != 0)
                CategoryFileListRequest.CREATOR.createFromParcel(parcel)
            else null
            ,
            if (parcel.readInt() != 0)
                CloudCategoryFileData.CREATOR.createFromParcel(parcel)
            else null
        )
    }

    override fun newArray(size: Int): Array<CloudCategoryFileListResult?> {
        return Array(size) { null }
    }
}
