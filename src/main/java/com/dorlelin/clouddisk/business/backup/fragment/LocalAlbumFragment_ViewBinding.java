/*
 * Links a LocalAlbumFragment to its views. The constructor keeps the fragment and sets back_tv
 * from the source view, and unbind clears both.
 */
package com.dorlelin.clouddisk.business.backup.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class LocalAlbumFragment_ViewBinding implements Unbinder {
    private LocalAlbumFragment target;

    public LocalAlbumFragment_ViewBinding(LocalAlbumFragment target, View source) {
        this.target = target;

        target.back_tv = Utils.findRequiredViewAsType(source, R.id.album_tv_back, "field 'back_tv'", TextView.class);

    }

    @Override
    public void unbind() {
        LocalAlbumFragment target = this.target;
        // A second unbind finds target already null and throws, so unbind may run only once per
        // binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back_tv = null;

    }
}
