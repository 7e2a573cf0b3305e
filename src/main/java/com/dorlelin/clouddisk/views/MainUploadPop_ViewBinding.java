/*
 * Connects a MainUploadPop to its six menu rows. The constructor finds each row by id in the
 * source view and casts it to LinearLayout. unbind nulls the same six fields along with its own
 * target reference.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class MainUploadPop_ViewBinding implements Unbinder {
  private MainUploadPop target;

  public MainUploadPop_ViewBinding(MainUploadPop target) {
    // With one argument, the popup is both the object filled and the view tree searched.
    this(target, target);
  }

  public MainUploadPop_ViewBinding(MainUploadPop target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a LinearLayout, so all six rows
    // must exist in the inflated layout.
    target.img_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_img, "field 'img_ll'", LinearLayout.class);
    target.video_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_video, "field 'video_ll'", LinearLayout.class);
    target.file_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_file, "field 'file_ll'", LinearLayout.class);
    target.audio_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_audio, "field 'audio_ll'", LinearLayout.class);
    target.doc_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_doc, "field 'doc_ll'", LinearLayout.class);
    target.offline = Utils.findRequiredViewAsType(source, R.id.offline, "field 'offline'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainUploadPop target = this.target;
    // Guards against a second unbind: the first call set the target to null, so this throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_ll = null;
    target.video_ll = null;
    target.file_ll = null;
    target.audio_ll = null;
    target.doc_ll = null;
    target.offline = null;
  }
}
