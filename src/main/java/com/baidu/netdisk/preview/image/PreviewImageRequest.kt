/*
 * Carries the images to preview and the index to open first, packed into a Parcel by hand.
 */
package com.baidu.netdisk.preview.image

import android.os.Parcel
import android.os.Parcelable

data class PreviewImageRequest(val imageViewBeans: List<ImageViewBean>, val indexDefault: Int) :
    Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The layout is the count, then each bean's Uri inline, then indexDefault. Two images give
        // an int 2, two Uris, then the index, and createFromParcel must read them in this same
        // order.
        parcel.writeInt(imageViewBeans.size)
        imageViewBeans.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(indexDefault)
    }

    companion object {
        @JvmField
        val CREATOR = PreviewImageRequestCreator()
    }

    class PreviewImageRequestCreator : Parcelable.Creator<PreviewImageRequest> {
        override fun createFromParcel(parcel: Parcel): PreviewImageRequest {
            val listSize = parcel.readInt()
            val list = ArrayList<ImageViewBean>(listSize)
            for (i in 0 until listSize) {
                // Calls the bean creator directly because the beans were written inline, without
                // class names.
                list.add(ImageViewBean.CREATOR.createFromParcel(parcel))
            }
            return PreviewImageRequest(list, parcel.readInt())
        }

        override fun newArray(size: Int): Array<PreviewImageRequest?> {
            return arrayOfNulls(size)
        }
    }
}
