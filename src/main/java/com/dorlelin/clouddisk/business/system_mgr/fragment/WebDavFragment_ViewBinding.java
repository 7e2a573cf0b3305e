/*
 * Connects WebDavFragment's annotated view fields to the views under a given root and later clears
 * them. The constructor looks up each of the ten ids and assigns the view to its field. unbind
 * nulls the same fields, and the two are meant to be called in that order, with unbind called
 * once.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class WebDavFragment_ViewBinding implements Unbinder {
    private WebDavFragment target;

    /**
     * findRequiredViewAsType throws when an id is missing under source or its view is of another
     * type, naming the field in the message.
     */
    public WebDavFragment_ViewBinding(WebDavFragment target, View source) {
        this.target = target;

        target.back_ll = Utils.findRequiredViewAsType(source, R.id.dav_ll_back, "field 'back_ll'", LinearLayout.class);
        target.aSwitch = Utils.findRequiredViewAsType(source, R.id.dav_switch, "field 'aSwitch'", Switch.class);
        target.info_ll = Utils.findRequiredViewAsType(source, R.id.dav_ll_info, "field 'info_ll'", LinearLayout.class);
        target.name_tv = Utils.findRequiredViewAsType(source, R.id.dav_tv_name, "field 'name_tv'", TextView.class);
        target.pw_tv = Utils.findRequiredViewAsType(source, R.id.dav_tv_pw, "field 'pw_tv'", TextView.class);
        target.eye_cbox = Utils.findRequiredViewAsType(source, R.id.dav_cbox_eye, "field 'eye_cbox'", CheckBox.class);
        target.use_ll = Utils.findRequiredViewAsType(source, R.id.dav_ll_use, "field 'use_ll'", LinearLayout.class);
        target.copy1_tv = Utils.findRequiredViewAsType(source, R.id.dav_tv_copy1, "field 'copy1_tv'", TextView.class);
        target.copy2_tv = Utils.findRequiredViewAsType(source, R.id.dav_tv_copy2, "field 'copy2_tv'", TextView.class);
        target.copy3_tv = Utils.findRequiredViewAsType(source, R.id.dav_tv_copy3, "field 'copy3_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        WebDavFragment target = this.target;
        // A second unbind throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the references keeps the fragment from holding views after its layout is gone.
        target.back_ll = null;
        target.aSwitch = null;
        target.info_ll = null;
        target.name_tv = null;
        target.pw_tv = null;
        target.eye_cbox = null;
        target.use_ll = null;
        target.copy1_tv = null;
        target.copy2_tv = null;
        target.copy3_tv = null;
    }
}
