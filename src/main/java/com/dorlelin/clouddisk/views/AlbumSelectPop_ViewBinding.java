/*
 * Binds AlbumSelectPop's single RecyclerView from the source view tree and clears it on unbind,
 * which may run only once.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class AlbumSelectPop_ViewBinding implements Unbinder {
  private AlbumSelectPop target;

  @UiThread
  public AlbumSelectPop_ViewBinding(AlbumSelectPop target) {
    // The target doubles as the view source to search.
    this(target, target);
  }

  @UiThread
  public AlbumSelectPop_ViewBinding(AlbumSelectPop target, View source) {
    this.target = target;

    // Fails if the id is missing or is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pop_rview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumSelectPop target = this.target;
    // Clearing the target first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
