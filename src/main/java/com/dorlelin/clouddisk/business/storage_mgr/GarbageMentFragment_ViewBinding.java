package com.dorlelin.clouddisk.business.storage_mgr;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds GarbageMentFragment's annotated fields to views in its layout. Every lookup is required, so a
 * missing id or wrong view type fails here when the view is created.
 */
public class GarbageMentFragment_ViewBinding implements Unbinder {
  private GarbageMentFragment target;

  public GarbageMentFragment_ViewBinding(GarbageMentFragment target, View source) {
    this.target = target;

    target.back_ll = Utils.findRequiredViewAsType(source, R.id.about_ll_back, "field 'back_ll'", LinearLayout.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", ImageView.class);
  }

  @Override
  public void unbind() {
    GarbageMentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_ll = null;
    target.nodata = null;
    target.recyclerView = null;
    target.refresh = null;
  }
}
