/*
 * Fills the seven @BindView fields of VideoListFragmentNew by looking up their ids in the given
 * root view, and sets them back to null on unbind.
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

public class VideoListFragmentNew_ViewBinding implements Unbinder {
    private VideoListFragmentNew target;

    public VideoListFragmentNew_ViewBinding(VideoListFragmentNew target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at once if an id is missing or has another view type, so a
        // layout mismatch shows up at bind time rather than as a later null field.
        target.back_tv = Utils.findRequiredViewAsType(source, R.id.video_tv_back, "field 'back_tv'", TextView.class);
        target.title_tv = Utils.findRequiredViewAsType(source, R.id.video_tv_title, "field 'title_tv'", TextView.class);
        target.all_tv = Utils.findRequiredViewAsType(source, R.id.video_tv_all, "field 'all_tv'", TextView.class);
        target.uploadpath_ll = Utils.findRequiredViewAsType(source, R.id.video_ll_uploadpath, "field 'uploadpath_ll'", LinearLayout.class);
        target.uploadpath_tv = Utils.findRequiredViewAsType(source, R.id.video_tv_uploadpath, "field 'uploadpath_tv'", TextView.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.video_rview, "field 'recyclerview'", RecyclerView.class);
        target.upload_btn = Utils.findRequiredViewAsType(source, R.id.video_btn_upload, "field 'upload_btn'", Button.class);
    }

    @Override
    public void unbind() {
        VideoListFragmentNew target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so a second unbind hits the check above and
        // throws.
        this.target = null;

        target.back_tv = null;
        target.title_tv = null;
        target.all_tv = null;
        target.uploadpath_ll = null;
        target.uploadpath_tv = null;
        target.recyclerview = null;
        target.upload_btn = null;
    }
}
