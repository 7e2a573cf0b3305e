/*
 * Fills the pop's three view fields by looking each id up under a source view, and clears them
 * again on unbind; the one-argument constructor uses the pop itself as the source.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class SharedPathSelectPop_ViewBinding implements Unbinder {
  private SharedPathSelectPop target;

  public SharedPathSelectPop_ViewBinding(SharedPathSelectPop target) {
    this(target, target);
  }

  public SharedPathSelectPop_ViewBinding(SharedPathSelectPop target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is absent or the view has
    // another type.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_back, "field 'back_ll'", LinearLayout.class);
    target.close_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_close, "field 'close_btn'", ImageButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pop_rview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SharedPathSelectPop target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.close_btn = null;
    target.recyclerView = null;
  }
}
