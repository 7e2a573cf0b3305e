/*
 * Binds a MainUsbFileFragment to its layout's views with the same thirteen resource ids and view
 * classes as the FileFragment binding, so both fragments need a layout with that same set of ids.
 * The constructor resolves each view from source and assigns it into the fragment's
 * package-visible fields. unbind clears those fields once, and a repeat call is rejected.
 */
package com.dorlelin.clouddisk.business.file;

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

public class MainUsbFileFragment_ViewBinding implements Unbinder {
  private MainUsbFileFragment target;

  public MainUsbFileFragment_ViewBinding(MainUsbFileFragment target, View source) {
    this.target = target;

    // Each lookup fails immediately if the id is missing or the found view is of another class,
    // with the quoted field name in the error message. This makes a mismatched layout show up as
    // soon as the fragment is bound.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", ToolBar.class);
    target.breadCrumbsView = Utils.findRequiredViewAsType(source, R.id.file_breadview, "field 'breadCrumbsView'", BreadCrumbsView.class);
    target.hint_ll = Utils.findRequiredViewAsType(source, R.id.file_ll_hint, "field 'hint_ll'", LinearLayout.class);
    target.img_ll = Utils.findRequiredViewAsType(source, R.id.file_ll_img, "field 'img_ll'", LinearLayout.class);
    target.video_ll = Utils.findRequiredViewAsType(source, R.id.file_ll_video, "field 'video_ll'", LinearLayout.class);
    target.file_ll = Utils.findRequiredViewAsType(source, R.id.file_ll_file, "field 'file_ll'", LinearLayout.class);
    target.audio_ll = Utils.findRequiredViewAsType(source, R.id.file_ll_audio, "field 'audio_ll'", LinearLayout.class);
    target.doc_ll = Utils.findRequiredViewAsType(source, R.id.file_ll_doc, "field 'doc_ll'", LinearLayout.class);
    target.folder_ll = Utils.findRequiredViewAsType(source, R.id.file_ll_folder, "field 'folder_ll'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.file_rview, "field 'recyclerView'", RecyclerView.class);
    target.add_btn = Utils.findRequiredViewAsType(source, R.id.file_btn_add, "field 'add_btn'", DragFloatButton.class);
    target.fileOperatorPop = Utils.findRequiredViewAsType(source, R.id.fileOperatorPop, "field 'fileOperatorPop'", FileAllOperatorPop.class);
  }

  @Override
  public void unbind() {
    MainUsbFileFragment target = this.target;
    // target doubles as the "still bound" flag: null means unbind already ran, and calling it
    // again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, in the same order, so no view from the
    // released layout stays reachable through the fragment.
    target.toolBar = null;
    target.breadCrumbsView = null;
    target.hint_ll = null;
    target.img_ll = null;
    target.video_ll = null;
    target.file_ll = null;
    target.audio_ll = null;
    target.doc_ll = null;
    target.folder_ll = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.add_btn = null;
    target.fileOperatorPop = null;
  }
}
