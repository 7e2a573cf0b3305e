/*
 * Binds DlnaFragment's six view fields to views in the given layout by id, and sets them to null
 * again on unbind.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class DlnaFragment_ViewBinding implements Unbinder {
    private DlnaFragment target;

    public DlnaFragment_ViewBinding(DlnaFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
        // quoted field name appears in that error.
        target.back_ll = Utils.findRequiredViewAsType(source, R.id.dlna_ll_back, "field 'back_ll'", LinearLayout.class);
        target.aSwitch = Utils.findRequiredViewAsType(source, R.id.dlna_switch, "field 'aSwitch'", Switch.class);
        target.info_ll = Utils.findRequiredViewAsType(source, R.id.dlna_ll_info, "field 'info_ll'", LinearLayout.class);
        target.path_ll = Utils.findRequiredViewAsType(source, R.id.dlna_ll_path, "field 'path_ll'", LinearLayout.class);
        target.path_tv = Utils.findRequiredViewAsType(source, R.id.dlna_tv_path, "field 'path_tv'", TextView.class);
        target.use_ll = Utils.findRequiredViewAsType(source, R.id.dlna_ll_use, "field 'use_ll'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DlnaFragment target = this.target;
        // Calling unbind a second time throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null drops the fragment's references to views from the old layout.
        target.back_ll = null;
        target.aSwitch = null;
        target.info_ll = null;
        target.path_ll = null;
        target.path_tv = null;
        target.use_ll = null;
    }
}
