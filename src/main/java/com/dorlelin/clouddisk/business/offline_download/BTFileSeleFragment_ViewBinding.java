/*
 * Binds each view field of BTFileSeleFragment: the constructor looks up every bound id in the
 * source view, casts the result, and stores it in the fragment's field. unbind sets those fields
 * back to null and can succeed only once per binding.
 */
package com.dorlelin.clouddisk.business.offline_download;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.BreadCrumbsView;

public class BTFileSeleFragment_ViewBinding implements Unbinder {
  private BTFileSeleFragment target;

  public BTFileSeleFragment_ViewBinding(BTFileSeleFragment target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is absent or the view has another
    // type; the quoted field name appears in that error.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.file_ll_back, "field 'back_ll'", LinearLayout.class);
    target.hint_tv = Utils.findRequiredViewAsType(source, R.id.file_tv_hint, "field 'hint_tv'", TextView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.content_ll = Utils.findRequiredViewAsType(source, R.id.file_ll_content, "field 'content_ll'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.file_rview, "field 'recyclerView'", RecyclerView.class);
    target.breadview = Utils.findRequiredViewAsType(source, R.id.breadview, "field 'breadview'", BreadCrumbsView.class);
  }

  @Override
  public void unbind() {
    BTFileSeleFragment target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call fails at the check above.
    this.target = null;

    target.back_ll = null;
    target.hint_tv = null;
    target.cancel = null;
    target.content_ll = null;
    target.recyclerView = null;
    target.breadview = null;
  }
}
