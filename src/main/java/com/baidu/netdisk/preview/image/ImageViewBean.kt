/*
 * Wraps one image's source Uri so it can travel in a Parcel, which holds just that Uri.
 */
package com.baidu.netdisk.preview.image

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class ImageViewBean(val sourceUri: Uri) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(sourceUri, flags)
    }

    companion object {
        @JvmField
        val CREATOR = ImageViewBeanCreator()
    }

    class ImageViewBeanCreator : Parcelable.Creator<ImageViewBean> {
        override fun createFromParcel(parcel: Parcel): ImageViewBean {
            // Reads the Uri with this class's loader; the !! throws if a null was written in its
            // place.
            return ImageViewBean(parcel.readParcelable(ImageViewBean::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<ImageViewBean?> {
            return arrayOfNulls(size)
        }
    }
}
