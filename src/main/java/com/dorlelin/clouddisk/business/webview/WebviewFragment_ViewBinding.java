/*
 * Butter Knife binding that looks up the fragment's five views by id from the root view and
 * assigns them to its package-visible fields. findRequiredViewAsType fails with the quoted field
 * name if an id is missing or has the wrong type. unbind nulls the same fields so the fragment
 * drops its view references, and a second call throws because the target is already cleared.
 */
package com.dorlelin.clouddisk.business.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class WebviewFragment_ViewBinding implements Unbinder {
  private WebviewFragment target;

  public WebviewFragment_ViewBinding(WebviewFragment target, View source) {
    this.target = target;

    target.title_rl = Utils.findRequiredViewAsType(source, R.id.webview_rl_title, "field 'title_rl'", RelativeLayout.class);
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.webview_ll_back, "field 'back_ll'", LinearLayout.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.webview_tv_title, "field 'title_tv'", TextView.class);
    target.pbar = Utils.findRequiredViewAsType(source, R.id.webview_pbar, "field 'pbar'", ProgressBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebviewFragment target = this.target;
    // Guards against a double unbind; target is cleared right after, so only the first call
    // succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_rl = null;
    target.back_ll = null;
    target.title_tv = null;
    target.pbar = null;
    target.webView = null;
  }
}
