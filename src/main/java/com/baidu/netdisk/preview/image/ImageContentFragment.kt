/*
 * Shows the request's images in a horizontal list that pages one image at a time and opens at the
 * requested index. The request must be set before onCreateView runs; if it is null, the list stays
 * empty.
 */
package com.baidu.netdisk.preview.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.apaas.preview.R

class ImageContentFragment : Fragment() {
    var request: PreviewImageRequest? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.apaas_image_content_fragment, container, false)
        val imageAdapter = ImageAdapter(this, inflater)
        val imageList = view.findViewById<RecyclerView>(R.id.image_list)
        imageList.adapter = imageAdapter
        imageList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Snaps each fling to a single item, so scrolling behaves like turning pages.
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(imageList)

        request?.let { request ->
            imageAdapter.items.addAll(request.imageViewBeans)
            // For example, an indexDefault of 2 opens on the third image.
            imageList.scrollToPosition(request.indexDefault)
        }

        return view
    }
}
