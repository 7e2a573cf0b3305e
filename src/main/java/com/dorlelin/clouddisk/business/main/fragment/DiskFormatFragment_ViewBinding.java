/*
 * Binds the nine views named by DiskFormatFragment's @BindView fields, looking each up by id in
 * the inflated layout, and releases them on unbind. Construction belongs on the UI thread, and
 * unbind may run at most once.
 */
package com.dorlelin.clouddisk.business.main.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.dorlelin.clouddisk.R;

public class DiskFormatFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Its null state is what makes a repeated unbind fail.
   */
  private DiskFormatFragment target;

  @UiThread
  public DiskFormatFragment_ViewBinding(DiskFormatFragment target, View source) {
    this.target = target;

    // Any id missing from source, or bound to a view of another class, stops the whole binding
    // with an error that names the quoted field. The layout passed as source must therefore define
    // all nine ids.
    target.back_ll = Utils.findRequiredViewAsType(source, R.id.format_ll_back, "field 'back_ll'", LinearLayout.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.format_tv_title, "field 'title_tv'", TextView.class);
    target.init_et = Utils.findRequiredViewAsType(source, R.id.format_et_init, "field 'init_et'", EditText.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.format_cbox, "field 'checkBox'", CheckBox.class);
    target.ok_btn = Utils.findRequiredViewAsType(source, R.id.format_btn_ok, "field 'ok_btn'", Button.class);
    target.content_ll = Utils.findRequiredViewAsType(source, R.id.format_ll_content, "field 'content_ll'", LinearLayout.class);
    target.hint_ll = Utils.findRequiredViewAsType(source, R.id.format_ll_hint, "field 'hint_ll'", LinearLayout.class);
    target.progress_tv = Utils.findRequiredViewAsType(source, R.id.format_tv_progress, "field 'progress_tv'", TextView.class);
    target.svgaImage = Utils.findRequiredViewAsType(source, R.id.svgaImage, "field 'svgaImage'", SVGAImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiskFormatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above trips on any later call.
    this.target = null;

    // Nulling the fields drops the fragment's references to the views. Code that runs after unbind
    // sees null instead of detached views.
    target.back_ll = null;
    target.title_tv = null;
    target.init_et = null;
    target.checkBox = null;
    target.ok_btn = null;
    target.content_ll = null;
    target.hint_ll = null;
    target.progress_tv = null;
    target.svgaImage = null;
  }
}
