/*
 * Connects DiskPathSelectPop's view fields to the children of its layout with matching R.id
 * values, and clears them again on unbind. The one-argument constructor searches inside the popup
 * itself. findRequiredViewAsType throws, naming the field in its message, if a view is missing or
 * of the wrong type.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class DiskPathSelectPop_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which lets the next unbind detect that it ran twice.
   */
  private DiskPathSelectPop target;

  public DiskPathSelectPop_ViewBinding(DiskPathSelectPop target) {
    this(target, target);
  }

  /**
   * The source is the view to search, which may differ from the object whose fields are set.
   */
  public DiskPathSelectPop_ViewBinding(DiskPathSelectPop target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_back, "field 'back_ll'", LinearLayout.class);
    target.path_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_path, "field 'path_ll'", LinearLayout.class);
    target.breadCrumbsView = Utils.findRequiredViewAsType(source, R.id.pop_breadview, "field 'breadCrumbsView'", BreadCrumbsView.class);
    target.close_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_close, "field 'close_btn'", ImageView.class);
    target.confirm_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_confirm, "field 'confirm_tv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pop_rview, "field 'recyclerView'", RecyclerView.class);
    target.bottom_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_bottom, "field 'bottom_ll'", LinearLayout.class);
    target.add_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_add, "field 'add_btn'", Button.class);
    target.confirm_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_confirm, "field 'confirm_btn'", Button.class);
    target.content_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_list, "field 'content_ll'", LinearLayout.class);
    target.add_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_add, "field 'add_ll'", LinearLayout.class);
    target.name_et = Utils.findRequiredViewAsType(source, R.id.pop_et_name, "field 'name_et'", EditText.class);
    target.hint_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_hint, "field 'hint_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    DiskPathSelectPop target = this.target;
    // unbind works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the popup's references to every bound view.
    target.back_ll = null;
    target.path_ll = null;
    target.breadCrumbsView = null;
    target.close_btn = null;
    target.confirm_tv = null;
    target.recyclerView = null;
    target.bottom_ll = null;
    target.add_btn = null;
    target.confirm_btn = null;
    target.content_ll = null;
    target.add_ll = null;
    target.name_et = null;
    target.hint_tv = null;
  }
}
