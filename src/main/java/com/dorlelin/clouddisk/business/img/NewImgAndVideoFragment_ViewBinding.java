/*
 * Assigns the twenty-four view fields of NewImgAndVideoFragment from its inflated layout by
 * resource id and nulls them on unbind. Besides the fields it shares with the detail bindings, it
 * binds two tab buttons, a second RecyclerView, a ShadowContainer, and a RadioGroup with one of
 * its RadioButtons. The constructor runs on the UI thread, and unbind can succeed only once.
 */
package com.dorlelin.clouddisk.business.img;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.DragFloatButton;
import com.dorlelin.clouddisk.views.FileOperatorPop;
import com.dorlelin.clouddisk.views.ShadowContainer;
import com.dorlelin.clouddisk.views.ToolBar;

public class NewImgAndVideoFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, which uses null to mark the binding as already
   * undone.
   */
  private NewImgAndVideoFragment target;

  @UiThread
  public NewImgAndVideoFragment_ViewBinding(NewImgAndVideoFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or the view has another type, so every
    // view listed here must exist in the layout with exactly that class.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", ToolBar.class);
    target.operator_ll = Utils.findRequiredViewAsType(source, R.id.img_ll_operator, "field 'operator_ll'", LinearLayout.class);
    target.main_layout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'main_layout'", LinearLayout.class);
    target.all_tab = Utils.findRequiredViewAsType(source, R.id.img_tab_all, "field 'all_tab'", Button.class);
    target.album_tab = Utils.findRequiredViewAsType(source, R.id.img_tab_album, "field 'album_tab'", Button.class);
    target.select_tv = Utils.findRequiredViewAsType(source, R.id.img_tv_select, "field 'select_tv'", ImageView.class);
    target.album_create_ll = Utils.findRequiredViewAsType(source, R.id.img_ll_album_create, "field 'album_create_ll'", LinearLayout.class);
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
    // yearAndMonth and rview are both RecyclerViews taken from different ids, so swapping the ids
    // would bind each list to the other's view without any error.
    target.yearAndMonth = Utils.findRequiredViewAsType(source, R.id.year_and_month, "field 'yearAndMonth'", RecyclerView.class);
    target.add_btn = Utils.findRequiredViewAsType(source, R.id.img_btn_add, "field 'add_btn'", DragFloatButton.class);
    target.ymd_container = Utils.findRequiredViewAsType(source, R.id.img_ymd, "field 'ymd_container'", ShadowContainer.class);
    // monthbt is looked up from source directly rather than through ymd_rgroup, so the lookup only
    // needs the id somewhere in the layout.
    target.ymd_rgroup = Utils.findRequiredViewAsType(source, R.id.img_radiogroup, "field 'ymd_rgroup'", RadioGroup.class);
    target.monthbt = Utils.findRequiredViewAsType(source, R.id.img_rbtn_month, "field 'monthbt'", RadioButton.class);
    target.fileOperatorPop = Utils.findRequiredViewAsType(source, R.id.fileOperatorPop, "field 'fileOperatorPop'", FileOperatorPop.class);
  }

  @Override
  public void unbind() {
    NewImgAndVideoFragment target = this.target;
    // Clearing target before the fields means a second call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases each view reference so the fragment keeps no views after its layout is gone; the
    // constructor and this list must cover the same fields.
    target.toolBar = null;
    target.operator_ll = null;
    target.main_layout = null;
    target.all_tab = null;
    target.album_tab = null;
    target.select_tv = null;
    target.album_create_ll = null;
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
    target.yearAndMonth = null;
    target.add_btn = null;
    target.ymd_container = null;
    target.ymd_rgroup = null;
    target.monthbt = null;
    target.fileOperatorPop = null;
  }
}
