/*
 * Connects the fragment's view fields to the inflated layout by id and clears them again on
 * unbind. It only assigns fields; click listeners are set in the fragment's initView. The
 * constructor needs a view containing every listed id, and unbind may be called once.
 */
package com.dorlelin.clouddisk.business.contact;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.dorlelin.clouddisk.R;

public class ContactFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as already cleared.
   */
  private ContactFragment target;

  public ContactFragment_ViewBinding(ContactFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or the view has
    // another type, so the layout must keep all fourteen ids.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.contact_ll_back, "field 'back_ll'", LinearLayout.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.contact_tv_title, "field 'title_tv'", TextView.class);
    target.set_ll = Utils.findRequiredViewAsType(source, R.id.contact_ll_set, "field 'set_ll'", LinearLayout.class);
    target.contenthint1_ll = Utils.findRequiredViewAsType(source, R.id.contact_ll_hint1, "field 'contenthint1_ll'", LinearLayout.class);
    target.backup_btn = Utils.findRequiredViewAsType(source, R.id.contact_btn_backup, "field 'backup_btn'", Button.class);
    target.contenthint2_ll = Utils.findRequiredViewAsType(source, R.id.contact_ll_hint2, "field 'contenthint2_ll'", LinearLayout.class);
    target.content_ll = Utils.findRequiredViewAsType(source, R.id.contact_ll_content, "field 'content_ll'", LinearLayout.class);
    target.backup_iv = Utils.findRequiredViewAsType(source, R.id.contact_iv_backup, "field 'backup_iv'", ImageView.class);
    target.time_tv = Utils.findRequiredViewAsType(source, R.id.contact_tv_time, "field 'time_tv'", TextView.class);
    target.localnum_tv = Utils.findRequiredViewAsType(source, R.id.contact_tv_phonenum, "field 'localnum_tv'", TextView.class);
    target.onlinenum_tv = Utils.findRequiredViewAsType(source, R.id.contact_tv_onlinenum, "field 'onlinenum_tv'", TextView.class);
    target.recovery_btn = Utils.findRequiredViewAsType(source, R.id.contact_btn_recovery, "field 'recovery_btn'", Button.class);
    target.svgaImage = Utils.findRequiredViewAsType(source, R.id.svgaImage, "field 'svgaImage'", SVGAImageView.class);
    target.pbarnum_tv = Utils.findRequiredViewAsType(source, R.id.contact_tv_pbarnum, "field 'pbarnum_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactFragment target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment code that still runs sees null views.
    target.back_ll = null;
    target.title_tv = null;
    target.set_ll = null;
    target.contenthint1_ll = null;
    target.backup_btn = null;
    target.contenthint2_ll = null;
    target.content_ll = null;
    target.backup_iv = null;
    target.time_tv = null;
    target.localnum_tv = null;
    target.onlinenum_tv = null;
    target.recovery_btn = null;
    target.svgaImage = null;
    target.pbarnum_tv = null;
  }
}
