/*
 * Binds AlbumOperatorPop's views: the constructor looks up each required view by id in the source
 * and assigns it to the target's package-visible field, and unbind clears the fields and the
 * target. Binding must happen before the pop's handlers touch any field, and unbind may run only
 * once.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class AlbumOperatorPop_ViewBinding implements Unbinder {
  private AlbumOperatorPop target;

  @UiThread
  public AlbumOperatorPop_ViewBinding(AlbumOperatorPop target) {
    // With one argument, the target itself is the view tree searched for the ids.
    this(target, target);
  }

  @UiThread
  public AlbumOperatorPop_ViewBinding(AlbumOperatorPop target, View source) {
    this.target = target;

    // A required lookup fails when the id is missing or has another type; the quoted field name is
    // used only in that failure message.
    target.fav_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_fav, "field 'fav_ll'", LinearLayout.class);
    target.delete_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_delete, "field 'delete_ll'", LinearLayout.class);
    target.mTextViewDelete = Utils.findRequiredViewAsType(source, R.id.pop_tv_delete, "field 'mTextViewDelete'", TextView.class);
    target.rename_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_rename, "field 'rename_ll'", LinearLayout.class);
    target.manage_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_manage, "field 'manage_ll'", LinearLayout.class);
    target.fav_iv = Utils.findRequiredViewAsType(source, R.id.pop_iv_fav, "field 'fav_iv'", ImageView.class);
    target.fav_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_fav, "field 'fav_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumOperatorPop target = this.target;
    // A second unbind throws, because the first one nulls the target here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the references to the views; the pop's handlers would then fail if
    // they ran.
    target.fav_ll = null;
    target.delete_ll = null;
    target.mTextViewDelete = null;
    target.rename_ll = null;
    target.manage_ll = null;
    target.fav_iv = null;
    target.fav_tv = null;
  }
}
