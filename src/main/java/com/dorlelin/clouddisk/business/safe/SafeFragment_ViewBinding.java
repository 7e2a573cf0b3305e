/*
 * Wires a SafeFragment's view fields to the views in its inflated layout and later clears them
 * again. The constructor looks up each view by id inside source and stores it on the fragment.
 * unbind() sets every one of those fields back to null and drops the fragment reference, so it can
 * succeed only once per binding.
 */
package com.dorlelin.clouddisk.business.safe;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.BreadCrumbsView;
import com.dorlelin.clouddisk.views.DragFloatButton;
import com.dorlelin.clouddisk.views.FileAllOperatorPop;
import com.dorlelin.clouddisk.views.ToolBar;

public class SafeFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind(); a null here marks the binding as already cleared.
   */
  private SafeFragment target;

  /**
   * source must be the root view that contains every listed id; the quoted field text is what the
   * lookup puts in its error message when a view is absent or has another type.
   */
  public SafeFragment_ViewBinding(SafeFragment target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", ToolBar.class);
    target.breadCrumbsView = Utils.findRequiredViewAsType(source, R.id.safe_breadview, "field 'breadCrumbsView'", BreadCrumbsView.class);
    target.contenthint_ll = Utils.findRequiredViewAsType(source, R.id.safe_ll_contenthint, "field 'contenthint_ll'", LinearLayout.class);
    target.img_ll = Utils.findRequiredViewAsType(source, R.id.safe_ll_img, "field 'img_ll'", LinearLayout.class);
    target.video_ll = Utils.findRequiredViewAsType(source, R.id.safe_ll_video, "field 'video_ll'", LinearLayout.class);
    target.file_ll = Utils.findRequiredViewAsType(source, R.id.safe_ll_file, "field 'file_ll'", LinearLayout.class);
    target.folder_ll = Utils.findRequiredViewAsType(source, R.id.safe_ll_folder, "field 'folder_ll'", LinearLayout.class);
    target.audio_ll = Utils.findRequiredViewAsType(source, R.id.safe_ll_audio, "field 'audio_ll'", LinearLayout.class);
    target.doc_ll = Utils.findRequiredViewAsType(source, R.id.safe_ll_doc, "field 'doc_ll'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rview = Utils.findRequiredViewAsType(source, R.id.safe_rview, "field 'rview'", RecyclerView.class);
    target.add_btn = Utils.findRequiredViewAsType(source, R.id.safe_btn_add, "field 'add_btn'", DragFloatButton.class);
    target.fileOperatorPop = Utils.findRequiredViewAsType(source, R.id.fileOperatorPop, "field 'fileOperatorPop'", FileAllOperatorPop.class);
  }

  @Override
  public void unbind() {
    SafeFragment target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the fragment with no references to the views it was bound to.
    target.toolBar = null;
    target.breadCrumbsView = null;
    target.contenthint_ll = null;
    target.img_ll = null;
    target.video_ll = null;
    target.file_ll = null;
    target.folder_ll = null;
    target.audio_ll = null;
    target.doc_ll = null;
    target.refreshLayout = null;
    target.rview = null;
    target.add_btn = null;
    target.fileOperatorPop = null;
  }
}
