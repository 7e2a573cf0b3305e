/*
 * Assigns the six view fields of VerifyCodeCheckPop by looking up their ids in a source view, and
 * sets them back to null in unbind. The one-argument constructor uses the panel itself as the root
 * for the lookups; the two-argument one accepts any other root.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class VerifyCodeCheckPop_ViewBinding implements Unbinder {
  private VerifyCodeCheckPop target;

  @UiThread
  public VerifyCodeCheckPop_ViewBinding(VerifyCodeCheckPop target) {
    this(target, target);
  }

  @UiThread
  public VerifyCodeCheckPop_ViewBinding(VerifyCodeCheckPop target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view found has a different class;
    // the quoted text names the field in that error.
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_title, "field 'title_tv'", TextView.class);
    target.content_tv = Utils.findRequiredViewAsType(source, R.id.pop_tv_content, "field 'content_tv'", TextView.class);
    target.verify_et = Utils.findRequiredViewAsType(source, R.id.pop_et, "field 'verify_et'", EditText.class);
    target.verify_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_verify, "field 'verify_btn'", Button.class);
    target.cancel_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_cancel, "field 'cancel_btn'", Button.class);
    target.ok_btn = Utils.findRequiredViewAsType(source, R.id.pop_btn_ok, "field 'ok_btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyCodeCheckPop target = this.target;
    // Because target becomes null on the first unbind, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_tv = null;
    target.content_tv = null;
    target.verify_et = null;
    target.verify_btn = null;
    target.cancel_btn = null;
    target.ok_btn = null;
  }
}
