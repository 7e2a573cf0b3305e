/*
 * Copies the close row, device list and add row of a DeviceSelectPop into its fields by resource
 * id, and nulls them on unbind. A missing id or a view of the wrong type makes the lookup fail
 * with a message naming the field.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class DeviceSelectPop_ViewBinding implements Unbinder {
  private DeviceSelectPop target;

  public DeviceSelectPop_ViewBinding(DeviceSelectPop target) {
    // The pop is searched as its own view tree, because its layout is inflated into itself.
    this(target, target);
  }

  public DeviceSelectPop_ViewBinding(DeviceSelectPop target, View source) {
    this.target = target;

    target.close_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_close, "field 'close_ll'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pop_rview, "field 'recyclerView'", RecyclerView.class);
    target.add_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_add, "field 'add_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DeviceSelectPop target = this.target;
    // unbind works once; a repeat call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close_ll = null;
    target.recyclerView = null;
    target.add_ll = null;
  }
}
