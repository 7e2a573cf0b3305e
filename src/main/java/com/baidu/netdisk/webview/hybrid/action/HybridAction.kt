/*
 * Base for hybrid actions that handle a request while holding their host activity only weakly, so
 * it can still be collected.
 */
package com.baidu.netdisk.webview.hybrid.action

import androidx.fragment.app.FragmentActivity
import com.baidu.netdisk.webview.hybrid.model.HybridRequest
import java.lang.ref.WeakReference

abstract class HybridAction(activity: FragmentActivity) {
    internal val activityRef = WeakReference(activity)
    abstract fun handle(request: HybridRequest?)
}
