/*
 * Builds the preview's title bar, with a back button that finishes the host activity. On KitKat
 * and later it also gives a placeholder the status bar's height, so content drawn under the
 * translucent status bar stays clear of it.
 */
package com.baidu.netdisk.preview.image

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.apaas.preview.R
import com.baidu.netdisk.utils.CalculationUtil

class TitleBarFragment : Fragment() {
    class BackClickListener(private val fragment: TitleBarFragment) : View.OnClickListener {
        override fun onClick(view: View?) {
            // Does nothing if the fragment is no longer attached, since activity is then null.
            fragment.activity?.finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.apaas_image_title_fragment, container, false)
        view.findViewById<View>(R.id.image_title_back).setOnClickListener(BackClickListener(this))

        val activity = activity
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Draw under a translucent status bar and grow the placeholder by its height
                val statusBarHeight = CalculationUtil.getStatusBarHeight(activity)
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // Adds to the height set in the layout; for example, 48 px plus a 24 px status bar
                // gives 72 px, applied once per created view.
                view.findViewById<View>(R.id.title_placeholder).layoutParams.height += statusBarHeight
            }
        }

        return view
    }
}
