/*
 * Links each ToolBar view field to the view with the matching id under a source view, and nulls
 * those fields again in unbind. Each lookup fails with the quoted field name when an id is missing
 * or its view has another type. unbind works once, because it clears target first and a repeat
 * call throws IllegalStateException.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class ToolBar_ViewBinding implements Unbinder {
  private ToolBar target;

  public ToolBar_ViewBinding(ToolBar target) {
    // Uses the toolbar both as the object to fill and as the view tree to search.
    this(target, target);
  }

  public ToolBar_ViewBinding(ToolBar target, View source) {
    this.target = target;

    // The assignments fill public and package-private fields, which is why this class sits in the
    // same package as ToolBar.
    target.toolbar_rl = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'toolbar_rl'", RelativeLayout.class);
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'back_ll'", LinearLayout.class);
    target.backname_tv = Utils.findRequiredViewAsType(source, R.id.ll_back_name, "field 'backname_tv'", TextView.class);
    target.search_ll = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'search_ll'", LinearLayout.class);
    target.searchname_tv = Utils.findRequiredViewAsType(source, R.id.ll_search_name, "field 'searchname_tv'", TextView.class);
    target.updown_iv = Utils.findRequiredViewAsType(source, R.id.iv_updown, "field 'updown_iv'", ImageView.class);
    target.set_iv = Utils.findRequiredViewAsType(source, R.id.iv_set, "field 'set_iv'", ImageView.class);
    target.selectbar_rl = Utils.findRequiredViewAsType(source, R.id.rl_selectbar, "field 'selectbar_rl'", RelativeLayout.class);
    target.cancel_tv = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'cancel_tv'", TextView.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title_tv'", TextView.class);
    target.select_tv = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'select_tv'", TextView.class);
    target.clear_tv = Utils.findRequiredViewAsType(source, R.id.tv_clear, "field 'clear_tv'", TextView.class);
    target.updown_hint_iv = Utils.findRequiredViewAsType(source, R.id.iv_updown_hint, "field 'updown_hint_iv'", ImageView.class);
    // Both the sort and custom-folder ids are looked up as ImageView, matching the field types in
    // ToolBar. A layout that uses another view type for either id fails here.
    target.mImageViewSort = Utils.findRequiredViewAsType(source, R.id.ll_sort, "field 'mImageViewSort'", ImageView.class);
    target.customFolder = Utils.findRequiredViewAsType(source, R.id.ll_custom_folder, "field 'customFolder'", ImageView.class);
  }

  @Override
  public void unbind() {
    ToolBar target = this.target;
    // Reading target into a local and nulling the field before clearing means a second call throws
    // before touching the toolbar.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once cleared, any ToolBar method that uses these fields meets a null, so unbind must come
    // after the last use of the toolbar.
    target.toolbar_rl = null;
    target.back_ll = null;
    target.backname_tv = null;
    target.search_ll = null;
    target.searchname_tv = null;
    target.updown_iv = null;
    target.set_iv = null;
    target.selectbar_rl = null;
    target.cancel_tv = null;
    target.title_tv = null;
    target.select_tv = null;
    target.clear_tv = null;
    target.updown_hint_iv = null;
    target.mImageViewSort = null;
    target.customFolder = null;
  }
}
