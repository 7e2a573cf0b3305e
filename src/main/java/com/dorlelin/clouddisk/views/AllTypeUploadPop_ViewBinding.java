/*
 * Binds AllTypeUploadPop's six row layouts from the source view tree into the target's fields and
 * clears them on unbind. Unbind may run once; a second call throws.
 */
package com.dorlelin.clouddisk.views;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class AllTypeUploadPop_ViewBinding implements Unbinder {
  private AllTypeUploadPop target;

  @UiThread
  public AllTypeUploadPop_ViewBinding(AllTypeUploadPop target) {
    // Uses the target itself as the tree in which the ids are looked up.
    this(target, target);
  }

  @UiThread
  public AllTypeUploadPop_ViewBinding(AllTypeUploadPop target, View source) {
    this.target = target;

    // Each required lookup fails if its id is absent or is not a LinearLayout; the quoted name
    // appears only in that failure.
    target.img_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_img, "field 'img_ll'", LinearLayout.class);
    target.video_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_video, "field 'video_ll'", LinearLayout.class);
    target.file_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_file, "field 'file_ll'", LinearLayout.class);
    target.audio_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_audio, "field 'audio_ll'", LinearLayout.class);
    target.doc_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_doc, "field 'doc_ll'", LinearLayout.class);
    target.folder_ll = Utils.findRequiredViewAsType(source, R.id.pop_ll_folder, "field 'folder_ll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllTypeUploadPop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a later unbind finds null and throws.
    this.target = null;

    target.img_ll = null;
    target.video_ll = null;
    target.file_ll = null;
    target.audio_ll = null;
    target.doc_ll = null;
    target.folder_ll = null;
  }
}
