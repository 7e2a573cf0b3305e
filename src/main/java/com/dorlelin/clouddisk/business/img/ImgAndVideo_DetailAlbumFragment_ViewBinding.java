/*
 * Assigns each view field of ImgAndVideo_DetailAlbumFragment from the inflated layout by resource
 * id and nulls them all again on unbind. These views include the toolbar, the upload and backup
 * entries, the refresh layout, the recycler list, the floating add button and the file operator
 * popup. The constructor runs on the UI thread once the layout exists, and unbind may run once per
 * instance.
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

public class ImgAndVideo_DetailAlbumFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only between construction and unbind; null afterwards marks the binding as
   * cleared.
   */
  private ImgAndVideo_DetailAlbumFragment target;

  @UiThread
  public ImgAndVideo_DetailAlbumFragment_ViewBinding(ImgAndVideo_DetailAlbumFragment target,
      View source) {
    this.target = target;

    // Each required lookup throws when the id is missing from source or the view has a different
    // type. A layout change that drops or retypes one of these views therefore breaks binding at
    // construction.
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
    ImgAndVideo_DetailAlbumFragment target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the fragment drop its view references once its view hierarchy goes
    // away; a field added to the constructor needs a matching line here.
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
