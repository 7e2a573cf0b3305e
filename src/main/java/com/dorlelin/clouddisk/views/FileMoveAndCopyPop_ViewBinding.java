/*
 * Binds the twenty-two view fields of FileMoveAndCopyPop to views in its layout and releases them.
 * The one-argument constructor looks up views under the target itself, while the two-argument form
 * takes any root. The fields cover a back area, title and close button, and NAS, public, space and
 * safe rows, each with an info text. They also cover a USB hint, two step containers, a
 * bread-crumb view, two lists, a list container, and a bottom bar with add and confirm buttons.
 * unbind mirrors the constructor field by field.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.utils.recyclerview.MyRecyclerView;

public class FileMoveAndCopyPop_ViewBinding implements Unbinder {
  private FileMoveAndCopyPop target;

  /**
   * Delegating with target as source requires target to already hold the inflated layout, since
   * each lookup searches under it.
   */
  public FileMoveAndCopyPop_ViewBinding(FileMoveAndCopyPop target) {
    this(target, target);
  }

  /**
   * Writing the fields directly requires them to be non-private members of FileMoveAndCopyPop in
   * this same package.
   */
  public FileMoveAndCopyPop_ViewBinding(FileMoveAndCopyPop target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_back, "field 'back_ll'", LinearLayout.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_title, "field 'title_tv'", TextView.class);
    target.close_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_close, "field 'close_btn'", ImageButton.class);
    target.nashint_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_nashint, "field 'nashint_ll'", LinearLayout.class);
    target.nas_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_nas, "field 'nas_ll'", LinearLayout.class);
    target.nasinfo_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_nasinfo, "field 'nasinfo_tv'", TextView.class);
    target.public_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_public, "field 'public_ll'", LinearLayout.class);
    target.publicinfo_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_publicinfo, "field 'publicinfo_tv'", TextView.class);
    target.space_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_space, "field 'space_ll'", LinearLayout.class);
    target.spaceinfo_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_spaceinfo, "field 'spaceinfo_tv'", TextView.class);
    target.safe_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_safe, "field 'safe_ll'", LinearLayout.class);
    target.safeinfo_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_safeinfo, "field 'safeinfo_tv'", TextView.class);
    target.usbhint_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_usbhint, "field 'usbhint_ll'", LinearLayout.class);
    target.step1_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_step1, "field 'step1_ll'", LinearLayout.class);
    target.step2_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_step2, "field 'step2_ll'", LinearLayout.class);
    // BreadCrumbsView needs no import because it lives in this package. The cast fails with the
    // field description if the id points at a different view class.
    target.breadCrumbsView = Utils.findRequiredViewAsType(source, R.id.pop_breadview, "field 'breadCrumbsView'", BreadCrumbsView.class);
    // Two list views are bound: pop_rview as a plain RecyclerView here, and R.id.list as
    // MyRecyclerView below. A layout change to either id must keep a compatible type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pop_rview, "field 'recyclerView'", RecyclerView.class);
    target.bottom_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_bottom, "field 'bottom_ll'", LinearLayout.class);
    target.add_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_add, "field 'add_btn'", Button.class);
    target.confirm_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_confirm, "field 'confirm_btn'", Button.class);
    target.content_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_list, "field 'content_ll'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", MyRecyclerView.class);
  }

  @Override
  public void unbind() {
    FileMoveAndCopyPop target = this.target;
    // The null check before clearing target makes a second unbind throw, instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.title_tv = null;
    target.close_btn = null;
    target.nashint_ll = null;
    target.nas_ll = null;
    target.nasinfo_tv = null;
    target.public_ll = null;
    target.publicinfo_tv = null;
    target.space_ll = null;
    target.spaceinfo_tv = null;
    target.safe_ll = null;
    target.safeinfo_tv = null;
    target.usbhint_ll = null;
    target.step1_ll = null;
    target.step2_ll = null;
    target.breadCrumbsView = null;
    target.recyclerView = null;
    target.bottom_ll = null;
    target.add_btn = null;
    target.confirm_btn = null;
    target.content_ll = null;
    target.listView = null;
  }
}
