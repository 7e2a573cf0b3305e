/*
 * Connects an AudioListFragment to the views of its inflated layout. The constructor finds seven
 * views by id in the source view and stores them in the fragment's fields, and unbind() clears
 * them again. Butterknife's findRequiredViewAsType throws when an id is missing or has the wrong
 * type, so the layout must contain every id used here.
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

public class AudioListFragment_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment until unbind() runs; null afterwards, which marks the bindings as
     * already cleared.
     */
    private AudioListFragment target;

    public AudioListFragment_ViewBinding(AudioListFragment target, View source) {
        this.target = target;

        target.back_tv = Utils.findRequiredViewAsType(source, R.id.audio_tv_back, "field 'back_tv'", TextView.class);
        target.title_tv = Utils.findRequiredViewAsType(source, R.id.audio_tv_title, "field 'title_tv'", TextView.class);
        target.all_tv = Utils.findRequiredViewAsType(source, R.id.audio_tv_all, "field 'all_tv'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.audio_rview, "field 'recyclerView'", RecyclerView.class);
        target.uploadpath_ll =
                Utils.findRequiredViewAsType(source, R.id.audio_ll_uploadpath, "field 'uploadpath_ll'", LinearLayout.class);
        target.uploadpath_tv =
                Utils.findRequiredViewAsType(source, R.id.audio_tv_uploadpath, "field 'uploadpath_tv'", TextView.class);
        target.upload_btn = Utils.findRequiredViewAsType(source, R.id.audio_btn_upload, "field 'upload_btn'", Button.class);
    }

    @Override
    public void unbind() {
        AudioListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a second unbind() call throws instead of clearing twice.
        this.target = null;

        target.back_tv = null;
        target.title_tv = null;
        target.all_tv = null;
        target.recyclerView = null;
        target.uploadpath_ll = null;
        target.uploadpath_tv = null;
        target.upload_btn = null;
    }
}
