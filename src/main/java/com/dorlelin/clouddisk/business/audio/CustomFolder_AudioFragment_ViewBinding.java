/*
 * Binds a fragment's view fields to views looked up by ID in a root view, and clears them again.
 * The constructor fills all seven fields at once, and unbind sets each of them to null and drops
 * the target reference, so unbind works only once per binding.
 */
package com.dorlelin.clouddisk.business.audio;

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

public class CustomFolder_AudioFragment_ViewBinding implements Unbinder {
  private CustomFolder_AudioFragment target;

  /**
   * Each lookup throws, naming the field, if the ID is missing from the layout or the view has a
   * different type, so the layout must contain all seven IDs with matching view types.
   */
  public CustomFolder_AudioFragment_ViewBinding(CustomFolder_AudioFragment target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", ToolBar.class);
    target.contenthint_ll = Utils.findRequiredViewAsType(source, R.id.audio_ll_contenthint, "field 'contenthint_ll'", LinearLayout.class);
    target.custom_folder = Utils.findRequiredViewAsType(source, R.id.custom_folder, "field 'custom_folder'", Button.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.audio_rview, "field 'recyclerView'", RecyclerView.class);
    target.add_btn = Utils.findRequiredViewAsType(source, R.id.audio_btn_add, "field 'add_btn'", DragFloatButton.class);
    target.fileOperatorPop = Utils.findRequiredViewAsType(source, R.id.fileOperatorPop, "field 'fileOperatorPop'", FileOperatorPop.class);
  }

  @Override
  public void unbind() {
    CustomFolder_AudioFragment target = this.target;
    // The first unbind sets target to null, so any later call ends here with an exception instead
    // of touching the fragment.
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
