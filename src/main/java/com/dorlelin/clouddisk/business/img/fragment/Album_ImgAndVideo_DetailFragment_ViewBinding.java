/*
 * Connects Album_ImgAndVideo_DetailFragment's view fields to its inflated layout: the constructor
 * looks up each id in the source view and writes the typed result into the matching fragment
 * field, and unbind later nulls every one of them. Both methods list the same fields in the same
 * order, so a field added to one must be added to the other. The constructor must run after the
 * layout is inflated and before the fragment touches any of these fields.
 */
package com.dorlelin.clouddisk.business.img.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.DragFloatButton;
import com.dorlelin.clouddisk.views.FileOperatorPop;
import com.dorlelin.clouddisk.views.ShadowContainer;

public class Album_ImgAndVideo_DetailFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here marks the bindings as already
     * released.
     */
    private Album_ImgAndVideo_DetailFragment target;

    public Album_ImgAndVideo_DetailFragment_ViewBinding(Album_ImgAndVideo_DetailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from source or the view is not of
        // the given class, and the quoted field name goes into that exception's message to point
        // at the failing field.
        target.info_rl = Utils.findRequiredViewAsType(source, R.id.detail_rl_info, "field 'info_rl'", RelativeLayout.class);
        target.back_ll = Utils.findRequiredViewAsType(source, R.id.detail_ll_back, "field 'back_ll'", LinearLayout.class);
        target.title_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv_title, "field 'title_tv'", TextView.class);

        // Header fields; several use bare ids such as count, people and more, so the layout must
        // keep those exact id names for these lookups to succeed.
        target.mini_title = Utils.findRequiredViewAsType(source, R.id.mini_title, "field 'mini_title'", TextView.class);
        target.creator = Utils.findRequiredViewAsType(source, R.id.creator, "field 'creator'", TextView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
        target.bg_img = Utils.findRequiredViewAsType(source, R.id.bg_img, "field 'bg_img'", ImageView.class);
        target.back_img = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'back_img'", ImageView.class);
        target.img_layout = Utils.findRequiredViewAsType(source, R.id.img_layout, "field 'img_layout'", FrameLayout.class);
        target.people = Utils.findRequiredViewAsType(source, R.id.people, "field 'people'", TextView.class);
        target.authority = Utils.findRequiredViewAsType(source, R.id.authority, "field 'authority'", TextView.class);
        target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", ImageView.class);

        // The select field is bound as an ImageView, so the widget declared under this id in the
        // layout must stay an ImageView or the type check throws.
        target.select = Utils.findRequiredViewAsType(source, R.id.detail_tv_select, "field 'select'", ImageView.class);
        target.selectbar_rl = Utils.findRequiredViewAsType(source, R.id.detail_rl_selectbar, "field 'selectbar_rl'", RelativeLayout.class);
        target.cancel_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv_cancel, "field 'cancel_tv'", TextView.class);
        target.name_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv_name, "field 'name_tv'", TextView.class);
        target.allselect_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv_allselect, "field 'allselect_tv'", TextView.class);

        // Lookups search only inside source, so ids such as refresh that other layouts also use
        // resolve to this layout's view.
        target.contenthint_ll = Utils.findRequiredViewAsType(source, R.id.detail_ll_contenthint, "field 'contenthint_ll'", LinearLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.content_ll = Utils.findRequiredViewAsType(source, R.id.detail_ll_content, "field 'content_ll'", LinearLayout.class);
        target.uploadinfo_ll = Utils.findRequiredViewAsType(source, R.id.detail_ll_uploadinfo, "field 'uploadinfo_ll'", LinearLayout.class);
        target.uploadinfo_tv = Utils.findRequiredViewAsType(source, R.id.detail_tv_uploadinfo, "field 'uploadinfo_tv'", TextView.class);

        // Custom widgets such as DragFloatButton, ShadowContainer and FileOperatorPop are checked
        // against their exact classes, so the layout must declare them with those classes or a
        // subclass.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.detail_rview, "field 'recyclerView'", RecyclerView.class);
        target.upload_ll = Utils.findRequiredViewAsType(source, R.id.detail_ll_upload, "field 'upload_ll'", LinearLayout.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
        target.add_btn = Utils.findRequiredViewAsType(source, R.id.detail_btn_add, "field 'add_btn'", DragFloatButton.class);
        target.ymd_container = Utils.findRequiredViewAsType(source, R.id.detail_ymd, "field 'ymd_container'", ShadowContainer.class);
        target.iv_updown_hint = Utils.findRequiredViewAsType(source, R.id.iv_updown_hint, "field 'iv_updown_hint'", ImageView.class);
        target.iv_updown = Utils.findRequiredViewAsType(source, R.id.iv_updown, "field 'iv_updown'", ImageView.class);
        target.ymd_rgroup = Utils.findRequiredViewAsType(source, R.id.img_radiogroup, "field 'ymd_rgroup'", RadioGroup.class);
        target.fileOperatorPop = Utils.findRequiredViewAsType(source, R.id.fileOperatorPop, "field 'fileOperatorPop'", FileOperatorPop.class);
        // Both yearAndMonth and recyclerView are RecyclerViews, told apart only by their ids.
        target.yearAndMonth = Utils.findRequiredViewAsType(source, R.id.year_and_month, "field 'yearAndMonth'", RecyclerView.class);
        target.monthbt = Utils.findRequiredViewAsType(source, R.id.img_rbtn_month, "field 'monthbt'", RadioButton.class);
    }

    @Override
    public void unbind() {
        Album_ImgAndVideo_DetailFragment target = this.target;
        // A second unbind, or one after the target was cleared, throws instead of silently
        // repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first lets the check above catch any later call.
        this.target = null;

        // Nulling each field releases the views so the fragment holds no references to a destroyed
        // layout; afterwards any fragment code that reads these fields gets null.
        target.info_rl = null;
        target.back_ll = null;
        target.title_tv = null;

        target.mini_title = null;
        target.creator = null;
        target.count = null;
        target.bg_img = null;
        target.back_img = null;
        target.img_layout = null;
        target.people = null;
        target.authority = null;
        target.more = null;

        target.select = null;
        target.selectbar_rl = null;
        target.cancel_tv = null;
        target.name_tv = null;
        target.allselect_tv = null;

        target.contenthint_ll = null;
        target.refreshLayout = null;
        target.content_ll = null;
        target.uploadinfo_ll = null;
        target.uploadinfo_tv = null;

        target.recyclerView = null;
        target.upload_ll = null;
        target.layout = null;
        target.add_btn = null;
        target.ymd_container = null;
        target.iv_updown_hint = null;
        target.iv_updown = null;
        target.ymd_rgroup = null;
        target.fileOperatorPop = null;
        target.yearAndMonth = null;
        target.monthbt = null;
    }
}
