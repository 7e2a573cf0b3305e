/*
 * Attaches FileListFragment's ten view fields to their layout views when constructed and clears
 * them again in unbind. The target reference is kept only until unbind, which makes unbinding a
 * one-time operation.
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

public class FileListFragment_ViewBinding implements Unbinder {
    private FileListFragment target;

    public FileListFragment_ViewBinding(FileListFragment target, View source) {
        this.target = target;

        // Each lookup finds the id in source and casts it to the stated type; the quoted field
        // name is used in the error raised when a view is missing or has the wrong type.
        target.back_tv = Utils.findRequiredViewAsType(source, R.id.file_tv_back, "field 'back_tv'", TextView.class);
        target.title_tv = Utils.findRequiredViewAsType(source, R.id.file_tv_title, "field 'title_tv'", TextView.class);
        target.back_ll = Utils.findRequiredViewAsType(source, R.id.file_ll_back, "field 'back_ll'", LinearLayout.class);
        target.hint_tv = Utils.findRequiredViewAsType(source, R.id.file_tv_hint, "field 'hint_tv'", TextView.class);
        target.all_tv = Utils.findRequiredViewAsType(source, R.id.file_tv_all, "field 'all_tv'", TextView.class);
        target.content_ll = Utils.findRequiredViewAsType(source, R.id.file_ll_content, "field 'content_ll'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.file_rview, "field 'recyclerView'", RecyclerView.class);
        target.uploadpath_ll = Utils.findRequiredViewAsType(source, R.id.file_ll_uploadpath, "field 'uploadpath_ll'", LinearLayout.class);
        target.uploadpath_tv = Utils.findRequiredViewAsType(source, R.id.file_tv_uploadpath, "field 'uploadpath_tv'", TextView.class);
        target.upload_btn = Utils.findRequiredViewAsType(source, R.id.file_btn_upload, "field 'upload_btn'", Button.class);
    }

    @Override
    public void unbind() {
        FileListFragment target = this.target;
        // After the first unbind the target is null, so a second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the fragment's references to the views.
        target.back_tv = null;
        target.title_tv = null;
        target.back_ll = null;
        target.hint_tv = null;
        target.all_tv = null;
        target.content_ll = null;
        target.recyclerView = null;
        target.uploadpath_ll = null;
        target.uploadpath_tv = null;
        target.upload_btn = null;
    }
}
