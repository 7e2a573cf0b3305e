/*
 * Binds and releases the search fragment's seven views. The constructor looks up each id in the
 * inflated layout and assigns it to the fragment's package-visible field. unbind clears them all
 * once; a second call throws. The target reference is what marks the binding as live or cleared.
 */
package com.dorlelin.clouddisk.business.bind.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class SearchDeviceFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private SearchDeviceFragment target;

  public SearchDeviceFragment_ViewBinding(SearchDeviceFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // field name goes into that error message.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.searchdevic_ll_back, "field 'back_ll'", LinearLayout.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.searchdevice_tv_title, "field 'title_tv'", TextView.class);
    target.content_ll = Utils.findRequiredViewAsType(source, R.id.searchdevice_ll_content, "field 'content_ll'", LinearLayout.class);
    target.hint_ll = Utils.findRequiredViewAsType(source, R.id.searchdevice_ll_hint, "field 'hint_ll'", LinearLayout.class);
    target.search_ll = Utils.findRequiredViewAsType(source, R.id.searchdevice_ll_search, "field 'search_ll'", LinearLayout.class);
    target.search_tv = Utils.findRequiredViewAsType(source, R.id.searchdevice_tv_search, "field 'search_tv'", TextView.class);
    target.pbar = Utils.findRequiredViewAsType(source, R.id.searchdevice_pb, "field 'pbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SearchDeviceFragment target = this.target;
    // Calling unbind twice throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's hold on the views after its view hierarchy is torn
    // down.
    target.back_ll = null;
    target.title_tv = null;
    target.content_ll = null;
    target.hint_ll = null;
    target.search_ll = null;
    target.search_tv = null;
    target.pbar = null;
  }
}
