/*
 * Connects an AlbumListFragment to the views of its inflated layout. The constructor finds nine
 * views by id in the source view and stores them in the fragment's fields, and unbind() clears
 * those fields again. Butterknife's findRequiredViewAsType throws when an id is missing or the
 * view has the wrong type, so the layout must contain every id used here.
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

public class AlbumListFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment until unbind() runs; null afterwards, which marks the bindings as
     * already cleared.
     */
    private AlbumListFragment target;

    public AlbumListFragment_ViewBinding(AlbumListFragment target, View source) {
        this.target = target;

        // The quoted description only names the field in the error message if the view cannot be
        // found or cast.
        target.back_tv = Utils.findRequiredViewAsType(source, R.id.album_tv_back, "field 'back_tv'", TextView.class);
        target.title_tv = Utils.findRequiredViewAsType(source, R.id.album_tv_title, "field 'title_tv'", TextView.class);
        target.all_tv = Utils.findRequiredViewAsType(source, R.id.album_tv_all, "field 'all_tv'", TextView.class);
        target.rview = Utils.findRequiredViewAsType(source, R.id.album_rview, "field 'rview'", RecyclerView.class);
        target.uploadpath_ll =
                Utils.findRequiredViewAsType(source, R.id.album_ll_uploadpath, "field 'uploadpath_ll'", LinearLayout.class);
        target.uploadpath_tv =
                Utils.findRequiredViewAsType(source, R.id.album_tv_uploadpath, "field 'uploadpath_tv'", TextView.class);
        target.upload_btn = Utils.findRequiredViewAsType(source, R.id.album_btn_upload, "field 'upload_btn'", Button.class);
        target.upload_ll = Utils.findRequiredViewAsType(source, R.id.album_ll_upload, "field 'upload_ll'", LinearLayout.class);
        target.backup_btn = Utils.findRequiredViewAsType(source, R.id.album_btn_backup, "field 'backup_btn'", Button.class);
    }

    @Override
    public void unbind() {
        AlbumListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields, so a second unbind() call throws instead of
        // clearing twice.
        this.target = null;

        target.back_tv = null;
        target.title_tv = null;
        target.all_tv = null;
        target.rview = null;
        target.uploadpath_ll = null;
        target.uploadpath_tv = null;
        target.upload_btn = null;
        target.upload_ll = null;
        target.backup_btn = null;
    }
}
