/*
 * ButterKnife binding for BackupFragment. The constructor fills its six annotated view fields from
 * the inflated layout, and unbind sets them back to null. findRequiredViewAsType throws if an id
 * is missing or the view has the wrong type. unbind throws if called a second time, which is why
 * the fragment nulls its Unbinder after using it once.
 */
package com.dorlelin.clouddisk.business.backup;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class BackupFragment_ViewBinding implements Unbinder {
  private BackupFragment target;

  public BackupFragment_ViewBinding(BackupFragment target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.backup_ll_back, "field 'back_ll'", LinearLayout.class);
    target.album_ll = Utils.findRequiredViewAsType(source, R.id.backup_ll_album, "field 'album_ll'", LinearLayout.class);
    target.address_ll = Utils.findRequiredViewAsType(source, R.id.backup_ll_address, "field 'address_ll'", LinearLayout.class);
    target.wx_backup = Utils.findRequiredViewAsType(source, R.id.wx_backup, "field 'wx_backup'", LinearLayout.class);
    target.album_state = Utils.findRequiredViewAsType(source, R.id.album_state, "field 'album_state'", TextView.class);
    target.address_state = Utils.findRequiredViewAsType(source, R.id.address_state, "field 'address_state'", TextView.class);
  }

  @Override
  public void unbind() {
    BackupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the guard above.
    this.target = null;

    target.back_ll = null;
    target.album_ll = null;
    target.address_ll = null;
    target.wx_backup = null;
    target.album_state = null;
    target.address_state = null;
  }
}
