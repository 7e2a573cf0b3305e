/*
 * Assigns the quit and copy rows of a PublicOperatorPop from its layout by id, and clears them on
 * unbind. With one argument the pop itself is the view searched. unbind drops the target first, so
 * a second call throws IllegalStateException instead of clearing the fields again.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class PublicOperatorPop_ViewBinding implements Unbinder {
  private PublicOperatorPop target;

  public PublicOperatorPop_ViewBinding(PublicOperatorPop target) {
    this(target, target);
  }

  public PublicOperatorPop_ViewBinding(PublicOperatorPop target, View source) {
    this.target = target;

    target.quit_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_quit, "field 'quit_ll'", LinearLayout.class);
    target.copy_LL = Utils.findRequiredViewAsType(source, R.id.pop_ll_copy, "field 'copy_LL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PublicOperatorPop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quit_ll = null;
    target.copy_LL = null;
  }
}
