/*
 * Connects a BaiDuPathSelectPop to its ten child views. The two-argument constructor looks up each
 * id in the source view, checks that the view has the expected type and writes it into the pop's
 * field, and unbind clears the same fields. The one-argument constructor uses the pop itself as
 * the search root.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class BaiDuPathSelectPop_ViewBinding implements Unbinder {
  private BaiDuPathSelectPop target;

  @UiThread
  public BaiDuPathSelectPop_ViewBinding(BaiDuPathSelectPop target) {
    this(target, target);
  }

  @UiThread
  public BaiDuPathSelectPop_ViewBinding(BaiDuPathSelectPop target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the inflated layout
    // must contain all ten views.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_back, "field 'back_ll'", LinearLayout.class);
    target.path_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_path, "field 'path_ll'", LinearLayout.class);
    target.breadCrumbsView = Utils.findRequiredViewAsType(source, R.id.pop_breadview, "field 'breadCrumbsView'", BreadCrumbsView.class);
    target.close_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_close, "field 'close_btn'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pop_rview, "field 'recyclerView'", RecyclerView.class);
    target.bottom_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_bottom, "field 'bottom_ll'", LinearLayout.class);
    target.confirm_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_confirm, "field 'confirm_btn'", Button.class);
    target.create_folder = Utils.findRequiredViewAsType(source, R.id.create_folder, "field 'create_folder'", Button.class);
    target.content_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_list, "field 'content_ll'", LinearLayout.class);
    target.hint_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_hint, "field 'hint_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaiDuPathSelectPop target = this.target;
    // Unbinding twice fails here, since the first call clears the target; after that call the
    // pop's view fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.path_ll = null;
    target.breadCrumbsView = null;
    target.close_btn = null;
    target.recyclerView = null;
    target.bottom_ll = null;
    target.confirm_btn = null;
    target.create_folder = null;
    target.content_ll = null;
    target.hint_tv = null;
  }
}
