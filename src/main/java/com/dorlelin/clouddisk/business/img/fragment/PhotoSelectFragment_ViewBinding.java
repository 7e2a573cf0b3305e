/*
 * Binds the eight views of a PhotoSelectFragment to its fields by resource id, found in the given
 * root view. unbind releases them by nulling each field. Each instance can unbind only once; a
 * second call throws because the target is already null.
 */
package com.dorlelin.clouddisk.business.img.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;

public class PhotoSelectFragment_ViewBinding implements Unbinder {
  private PhotoSelectFragment target;

  /**
   * Every id must exist in source with the stated class. Otherwise the lookup throws and names the
   * quoted field.
   */
  public PhotoSelectFragment_ViewBinding(PhotoSelectFragment target, View source) {
    this.target = target;

    target.back_tv = Utils.findRequiredViewAsType(source, R.id.select_tv_back, "field 'back_tv'", TextView.class);
    target.updown_ll = Utils.findRequiredViewAsType(source, R.id.select_ll_updown, "field 'updown_ll'", LinearLayout.class);
    target.albumName_tv = Utils.findRequiredViewAsType(source, R.id.select_tv_name, "field 'albumName_tv'", TextView.class);
    target.updown_iv = Utils.findRequiredViewAsType(source, R.id.select_iv_updown, "field 'updown_iv'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.photo_rview = Utils.findRequiredViewAsType(source, R.id.select_rview_photo, "field 'photo_rview'", RecyclerView.class);
    target.album_ll = Utils.findRequiredViewAsType(source, R.id.select_ll_album, "field 'album_ll'", LinearLayout.class);
    target.album_rview = Utils.findRequiredViewAsType(source, R.id.select_rview_album, "field 'album_rview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and then nulled, so a repeated unbind is caught by the check
    // and throws.
    PhotoSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the fragment from holding on to its views after unbinding.
    target.back_tv = null;
    target.updown_ll = null;
    target.albumName_tv = null;
    target.updown_iv = null;
    target.refreshLayout = null;
    target.photo_rview = null;
    target.album_ll = null;
    target.album_rview = null;
  }
}
