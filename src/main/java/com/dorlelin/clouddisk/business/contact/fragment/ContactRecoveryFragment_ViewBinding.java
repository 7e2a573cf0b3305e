/*
 * Connects ContactRecoveryFragment's six view fields, including the SmartRefreshLayout and the
 * SlideRecyclerView, to the views with matching ids under the given root, and nulls them in
 * unbind. findRequiredViewAsType throws when an id is missing or the view has another class, and
 * names the field in the error.
 */
package com.dorlelin.clouddisk.business.contact.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.SlideRecyclerView;

public class ContactRecoveryFragment_ViewBinding implements Unbinder {
  private ContactRecoveryFragment target;

  public ContactRecoveryFragment_ViewBinding(ContactRecoveryFragment target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.recovery_ll_back, "field 'back_ll'", LinearLayout.class);
    target.num_tv = Utils.findRequiredViewAsType(source, R.id.recovery_tv_num, "field 'num_tv'", TextView.class);
    target.clear_tv = Utils.findRequiredViewAsType(source, R.id.recovery_tv_clear, "field 'clear_tv'", TextView.class);
    target.hint_ll = Utils.findRequiredViewAsType(source, R.id.recovery_ll_hint, "field 'hint_ll'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rView = Utils.findRequiredViewAsType(source, R.id.recovery_rview, "field 'rView'", SlideRecyclerView.class);
  }

  @Override
  public void unbind() {
    ContactRecoveryFragment target = this.target;
    // Because target is nulled before the fields are cleared, any later unbind throws here; after
    // this call the fragment's view fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.num_tv = null;
    target.clear_tv = null;
    target.hint_ll = null;
    target.refreshLayout = null;
    target.rView = null;
  }
}
