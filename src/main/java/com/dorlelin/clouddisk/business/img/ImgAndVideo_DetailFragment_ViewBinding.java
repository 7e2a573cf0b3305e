/*
 * Assigns each view field of ImgAndVideo_DetailFragment from the inflated layout by resource id
 * and nulls them on unbind. It looks up the same ids into the same field names as
 * ImgAndVideo_DetailAlbumFragment_ViewBinding, so both fragments expect a layout carrying all
 * sixteen of these views.
 */
package com.dorlelin.clouddisk.business.img;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.DragFloatButton;
import com.dorlelin.clouddisk.views.FileOperatorPop;
import com.dorlelin.clouddisk.views.ToolBar;

public class ImgAndVideo_DetailFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment, kept until unbind sets it to null.
   */
  private ImgAndVideo_DetailFragment target;

  /**
   * Must be called on the UI thread, with source being a view whose hierarchy holds every id
   * looked up below.
   */
  @UiThread
  public ImgAndVideo_DetailFragment_ViewBinding(ImgAndVideo_DetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or the found view is not of the requested
    // class, so binding fails at once instead of leaving a field null.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", ToolBar.class);
    target.select_tv = Utils.findRequiredViewAsType(source, R.id.img_tv_select, "field 'select_tv'", ImageView.class);
    target.operator_ll = Utils.findRequiredViewAsType(source, R.id.img_ll_operator, "field 'operator_ll'", LinearLayout.class);
    target.contenthint_ll = Utils.findRequiredViewAsType(source, R.id.img_ll_contenthint, "field 'contenthint_ll'", LinearLayout.class);
    target.upload_ll = Utils.findRequiredViewAsType(source, R.id.img_ll_upload, "field 'upload_ll'", LinearLayout.class);
    target.backup_ll = Utils.findRequiredViewAsType(source, R.id.img_ll_backup, "field 'backup_ll'", LinearLayout.class);
    target.addablum_ll = Utils.findRequiredViewAsType(source, R.id.img_ll_createalbum, "field 'addablum_ll'", LinearLayout.class);
    target.parentlayout = Utils.findRequiredViewAsType(source, R.id.parentlayout, "field 'parentlayout'", LinearLayout.class);
    target.hint_tv = Utils.findRequiredViewAsType(source, R.id.img_tv_hint, "field 'hint_tv'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.content_ll = Utils.findRequiredViewAsType(source, R.id.img_ll_content, "field 'content_ll'", LinearLayout.class);
    target.uploadinfo_ll = Utils.findRequiredViewAsType(source, R.id.img_ll_uploadinfo, "field 'uploadinfo_ll'", LinearLayout.class);
    target.uploadinfo_tv = Utils.findRequiredViewAsType(source, R.id.img_tv_uploadinfo, "field 'uploadinfo_tv'", TextView.class);
    target.rview = Utils.findRequiredViewAsType(source, R.id.img_rview, "field 'rview'", RecyclerView.class);
    target.add_btn = Utils.findRequiredViewAsType(source, R.id.img_btn_add, "field 'add_btn'", DragFloatButton.class);
    target.fileOperatorPop = Utils.findRequiredViewAsType(source, R.id.fileOperatorPop, "field 'fileOperatorPop'", FileOperatorPop.class);
  }

  @Override
  public void unbind() {
    ImgAndVideo_DetailFragment target = this.target;
    // Copying target to a local and clearing the field first makes any repeat unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here; keep both lists in step when adding or
    // removing a view.
    target.toolBar = null;
    target.select_tv = null;
    target.operator_ll = null;
    target.contenthint_ll = null;
    target.upload_ll = null;
    target.backup_ll = null;
    target.addablum_ll = null;
    target.parentlayout = null;
    target.hint_tv = null;
    target.refreshLayout = null;
    target.content_ll = null;
    target.uploadinfo_ll = null;
    target.uploadinfo_tv = null;
    target.rview = null;
    target.add_btn = null;
    target.fileOperatorPop = null;
  }
}
