/*
 * Wires CustomFolder_DocFragment's view fields to the views in its layout and clears them again.
 * The constructor looks up eight views by id in source and stores each one in a field of the
 * target. ButterKnife's findRequiredViewAsType throws if an id is missing or the view is not of
 * the given class, and its message names the field. unbind nulls the same fields and drops the
 * target, so it can run only once per binding.
 */
package com.dorlelin.clouddisk.business.doc;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.DragFloatButton;
import com.dorlelin.clouddisk.views.FileOperatorPop;
import com.dorlelin.clouddisk.views.ToolBar;

/**
 * 自定义文件夹页面的视图绑定
 */
public class CustomFolder_DocFragment_ViewBinding implements Unbinder {
  private CustomFolder_DocFragment target;

  public CustomFolder_DocFragment_ViewBinding(
          CustomFolder_DocFragment target, View source) {
    this.target = target;

    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", ToolBar.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.doc_radiogroup, "field 'radioGroup'", RadioGroup.class);
    target.custom_folder = Utils.findRequiredViewAsType(source, R.id.custom_folder, "field 'custom_folder'", Button.class);
    target.contenthint_ll = Utils.findRequiredViewAsType(source, R.id.doc_ll_contenthint, "field 'contenthint_ll'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.doc_rview, "field 'recyclerView'", RecyclerView.class);
    target.add_btn = Utils.findRequiredViewAsType(source, R.id.doc_btn_add, "field 'add_btn'", DragFloatButton.class);
    target.fileOperatorPop = Utils.findRequiredViewAsType(source, R.id.fileOperatorPop, "field 'fileOperatorPop'", FileOperatorPop.class);
  }

  @Override
  public void unbind() {
    CustomFolder_DocFragment target = this.target;
    // A second unbind finds target already null and throws, because this.target is set to null
    // right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here so the fragment keeps no views after
    // unbinding; a field added to the constructor needs a matching line here.
    target.toolBar = null;
    target.radioGroup = null;
    target.custom_folder = null;
    target.contenthint_ll = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.add_btn = null;
    target.fileOperatorPop = null;
  }
}
