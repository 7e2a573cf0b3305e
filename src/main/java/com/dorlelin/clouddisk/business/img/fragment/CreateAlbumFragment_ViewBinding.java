/*
 * Binds the views of a CreateAlbumFragment to its fields, and later releases them. The constructor
 * looks up each view by resource id in the given root view and stores it in the matching field of
 * the target. unbind drops the target reference and nulls every one of those fields. Each instance
 * can unbind only once: a second call finds the target already null and throws.
 */
package com.dorlelin.clouddisk.business.img.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class CreateAlbumFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets this to null, and that null marks the
   * bindings as cleared.
   */
  private CreateAlbumFragment target;

  /**
   * source must be the inflated root holding all eighteen ids below. findRequiredViewAsType
   * throws, naming the quoted field, if an id is missing or its view is not of the stated class,
   * so a layout change that drops or retypes a view fails here rather than later.
   */
  public CreateAlbumFragment_ViewBinding(CreateAlbumFragment target, View source) {
    this.target = target;

    target.back_tv = Utils.findRequiredViewAsType(source, R.id.album_tv_back, "field 'back_tv'", TextView.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.album_tv_title, "field 'title_tv'", TextView.class);
    target.confirm_tv = Utils.findRequiredViewAsType(source, R.id.album_tv_confirm, "field 'confirm_tv'", TextView.class);
    target.name_et = Utils.findRequiredViewAsType(source, R.id.album_et_name, "field 'name_et'", EditText.class);
    target.person_fl = Utils.findRequiredViewAsType(source, R.id.album_fl_person, "field 'person_fl'", FrameLayout.class);
    target.share_fl = Utils.findRequiredViewAsType(source, R.id.album_fl_share, "field 'share_fl'", FrameLayout.class);
    target.person_tv = Utils.findRequiredViewAsType(source, R.id.album_tv_person, "field 'person_tv'", TextView.class);
    target.person_iv = Utils.findRequiredViewAsType(source, R.id.album_iv_person, "field 'person_iv'", ImageView.class);
    target.share_tv = Utils.findRequiredViewAsType(source, R.id.album_tv_share, "field 'share_tv'", TextView.class);
    target.share_iv = Utils.findRequiredViewAsType(source, R.id.album_iv_share, "field 'share_iv'", ImageView.class);
    target.loc_ll = Utils.findRequiredViewAsType(source, R.id.album_ll_location, "field 'loc_ll'", LinearLayout.class);
    target.right_ll = Utils.findRequiredViewAsType(source, R.id.album_ll_right, "field 'right_ll'", LinearLayout.class);
    target.rightselect_ll = Utils.findRequiredViewAsType(source, R.id.album_ll_rightselect, "field 'rightselect_ll'", LinearLayout.class);
    target.right_tv = Utils.findRequiredViewAsType(source, R.id.album_tv_right, "field 'right_tv'", TextView.class);
    target.rightinfo_ll = Utils.findRequiredViewAsType(source, R.id.album_ll_rightinfo, "field 'rightinfo_ll'", LinearLayout.class);
    target.rightinfo_tv = Utils.findRequiredViewAsType(source, R.id.album_tv_rightinfo, "field 'rightinfo_tv'", TextView.class);
    target.cover_fl = Utils.findRequiredViewAsType(source, R.id.album_fl_cover, "field 'cover_fl'", FrameLayout.class);
    target.cover_iv = Utils.findRequiredViewAsType(source, R.id.album_iv_cover, "field 'cover_iv'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The reference is copied to a local and the field is nulled before clearing, so a repeated
    // unbind hits the null check and throws instead of running twice.
    CreateAlbumFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field means the fragment no longer holds these views, so they can be released
    // while the fragment instance itself lives on.
    target.back_tv = null;
    target.title_tv = null;
    target.confirm_tv = null;
    target.name_et = null;
    target.person_fl = null;
    target.share_fl = null;
    target.person_tv = null;
    target.person_iv = null;
    target.share_tv = null;
    target.share_iv = null;
    target.loc_ll = null;
    target.right_ll = null;
    target.rightselect_ll = null;
    target.right_tv = null;
    target.rightinfo_ll = null;
    target.rightinfo_tv = null;
    target.cover_fl = null;
    target.cover_iv = null;
  }
}
