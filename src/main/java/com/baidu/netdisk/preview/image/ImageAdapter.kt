/*
 * Shows each item as a zoomable view fed from a file that Glide downloads. onBindViewHolder sets
 * the view's decoders, then starts a download into a new FileTarget stored on the holder, and when
 * the file is ready the target passes its path to the view. A rebind clears the holder's previous
 * target first.
 */
package com.baidu.netdisk.preview.image

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.apaas.preview.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.davemorrissey.labs.subscaleview.decoder.CompatDecoderFactory
import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder
import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageDecoder
import com.davemorrissey.labs.subscaleview.decoder.SkiaPooledImageRegionDecoder
import java.io.File

class ImageAdapter(
    private val fragment: Fragment,
    private val layoutInflater: LayoutInflater
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * fileTarget is the holder's current Glide target and stays null until the first bind.
     */
    class ImageViewHolder(view: View) : ViewHolder(view) {
        val imageView = view.findViewById<SubsamplingScaleImageView>(R.id.apaas_image_view)
        var fileTarget: FileTarget? = null
    }

    /**
     * Takes a file rather than a bitmap, so the view decodes from the path itself, in tiles when
     * zoomed; zoom is capped at 10x once the image is set.
     */
    class FileTarget(private val holder: ImageViewHolder) : SimpleTarget<File>() {
        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
            holder.imageView.setImage(ImageSource.uri(resource.absolutePath))
            holder.imageView.maxScale = 10f
        }
    }

    val items = ArrayList<ImageViewBean>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates ImageViewHolder.
        holder as ImageViewHolder

        // Both decoders output ARGB_8888 bitmaps and are set again on every bind.
        holder.imageView.setBitmapDecoderFactory(
            CompatDecoderFactory<ImageDecoder>(
                SkiaImageDecoder::class.java, Bitmap.Config.ARGB_8888
            )
        )
        holder.imageView.setRegionDecoderFactory(
            CompatDecoderFactory<ImageRegionDecoder>(
                SkiaPooledImageRegionDecoder::class.java, Bitmap.Config.ARGB_8888
            )
        )


        // Cancels a download still pending for the item this recycled holder showed before, so it
        // cannot overwrite the new image.
        holder.fileTarget?.let { Glide.with(fragment).clear(it) }
        val fileTarget = (FileTarget(holder))
        holder.fileTarget = fileTarget
        Glide.with(fragment)
            .download(items[position].sourceUri).into(fileTarget)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ImageViewHolder(layoutInflater.inflate(R.layout.apaas_image_item_view, parent, false))
    }
}
