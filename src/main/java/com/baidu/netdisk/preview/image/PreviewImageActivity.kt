/*
 * Hosts the preview screen. It adds a title bar, and when the launching intent carries a
 * PreviewImageRequest under the extra key, it also adds an image content fragment given that
 * request, both in one transaction.
 */
package com.baidu.netdisk.preview.image

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.apaas.preview.R

class PreviewImageActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.apaas_image_activity)

        val manager = supportFragmentManager
        val beginTransaction = manager.beginTransaction()
        val titleFragment = TitleBarFragment()
        beginTransaction.replace(R.id.apaas_image_title, titleFragment, titleFragment.tag)

        val intent = intent
        if (intent != null) {
            val previewImageRequest: PreviewImageRequest? =
                intent.getParcelableExtra("com.baidu.netdisk.preview.image.extra_input")
            if (previewImageRequest != null) {
                val contentFragment = ImageContentFragment()
                // Set before the commit, so the request is in place when the fragment creates its
                // view.
                contentFragment.request = previewImageRequest
                beginTransaction.replace(R.id.apaas_image_content, contentFragment, contentFragment.tag)
                // Commits without throwing even if state was already saved.
                beginTransaction.commitAllowingStateLoss()
            }
        }
    }
}
