/*
 * Binds the video list fragment's header texts, upload-path row, list and upload button from a
 * root view into the fragment's fields, and clears them again on unbind. All lookups happen in the
 * constructor, and unbind may be called only once per binding.
 */
package com.dorlelin.clouddisk.business.localfile.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class VideoListFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fragment; unbind sets it to null, which also marks the
   * binding as spent.
   */
  private VideoListFragment target;

  public VideoListFragment_ViewBinding(VideoListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source view or the view is not of the given
    // class; the quoted text names the field in that error.
    target.back_tv = Utils.findRequiredViewAsType(source, R.id.video_tv_back, "field 'back_tv'", TextView.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.video_tv_title, "field 'title_tv'", TextView.class);
    target.all_tv = Utils.findRequiredViewAsType(source, R.id.video_tv_all, "field 'all_tv'", TextView.class);
    target.uploadpath_ll = Utils.findRequiredViewAsType(source, R.id.video_ll_uploadpath, "field 'uploadpath_ll'", LinearLayout.class);
    target.uploadpath_tv = Utils.findRequiredViewAsType(source, R.id.video_tv_uploadpath, "field 'uploadpath_tv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.video_rview, "field 'recyclerView'", RecyclerView.class);
    target.upload_btn = Utils.findRequiredViewAsType(source, R.id.video_btn_upload, "field 'upload_btn'", Button.class);
  }

  @Override
  public void unbind() {
    VideoListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_tv = null;
    target.title_tv = null;
    target.all_tv = null;
    target.uploadpath_ll = null;
    target.uploadpath_tv = null;
    target.recyclerView = null;
    target.upload_btn = null;
  }
}
