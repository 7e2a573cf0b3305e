/*
 * Checks URLs against a set of allowed domains and looks up hybrid actions by name. checkUrlDomain
 * accepts a URL only when its authority exactly equals an allowed domain. chooseHybridAction reads
 * the public actions map, which callers fill, and returns null for an unregistered name.
 */
package com.baidu.netdisk.webview.hybrid.action;

import android.net.Uri;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

import java.util.HashMap;
import java.util.HashSet;

public final class HybridActionManager implements IActionManager {

    private static final String TAG = "HybridActionManager";

    private final HashSet<String> allowedDomains = new HashSet<String>();

    public HashMap<String, HybridAction> actions = new HashMap<String, HybridAction>();

    public HybridActionManager() {
        allowedDomains.add("webapp.example");
    }

    @Override
    public boolean checkUrlDomain(String url) {
        return isAllowedUrl(url);
    }

    @Override
    public HybridAction chooseHybridAction(String actionName) {
        return actions.get(actionName);
    }

    private boolean isAllowedUrl(String url) {
        boolean result = false;
        try {
            Uri uri = Uri.parse(url);
            if (uri != null && uri.getAuthority() != null) {
                result = allowedDomains.contains(uri.getAuthority());
            }
        } catch (Exception e) {
            // A parse failure is logged and the URL is rejected.
            NetDiskLog.d(TAG, e.getMessage(), e);
        }
        return result;
    }
}
