/*
 * Binds the views of a video fragment's layout to that fragment's fields and later releases them.
 * The constructor looks up each view by id inside the given root view, casts it to the field's
 * type and stores it straight into the target fragment. unbind then drops the target and sets
 * every bound field to null, so the fragment no longer holds its views. The constructor must run
 * before unbind, and unbind may run only once.
 */
package com.dorlelin.clouddisk.business.video;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.DragFloatButton;
import com.dorlelin.clouddisk.views.FileOperatorPop;
import com.dorlelin.clouddisk.views.ToolBar;

public class CustomFolder_VideoFragment_ViewBinding implements Unbinder {
  private CustomFolder_VideoFragment target;

  /**
   * Every lookup is required: a missing id, or a view of another type, makes the constructor throw
   * with the field's name in the message.
   */
  public CustomFolder_VideoFragment_ViewBinding(CustomFolder_VideoFragment target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", ToolBar.class);
    target.contenthint_ll = Utils.findRequiredViewAsType(source, R.id.video_ll_contenthint, "field 'contenthint_ll'", LinearLayout.class);
    target.custom_folder = Utils.findRequiredViewAsType(source, R.id.custom_folder, "field 'custom_folder'", Button.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.video_rview, "field 'recyclerView'", RecyclerView.class);
    target.add_btn = Utils.findRequiredViewAsType(source, R.id.video_btn_add, "field 'add_btn'", DragFloatButton.class);
    target.fileOperatorPop = Utils.findRequiredViewAsType(source, R.id.fileOperatorPop, "field 'fileOperatorPop'", FileOperatorPop.class);
  }

  @Override
  public void unbind() {
    CustomFolder_VideoFragment target = this.target;
    // A second unbind finds the target already cleared and throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.contenthint_ll = null;
    target.custom_folder = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.add_btn = null;
    target.fileOperatorPop = null;
  }
}
