/*
 * Finds SafeLoginSetFragment's back row and two switches by id and assigns them to its fields.
 * unbind clears them, and a second unbind throws.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class SafeLoginSetFragment_ViewBinding implements Unbinder {

    private SafeLoginSetFragment target;

    /**
     * Each lookup throws if the id is missing or the view is not of the expected type.
     */
    public SafeLoginSetFragment_ViewBinding(SafeLoginSetFragment target, View source) {
        this.target = target;

        target.back_ll = Utils.findRequiredViewAsType(source, R.id.safelogin_ll_back, "field 'back_ll'", LinearLayout.class);
        target.biology_switch = Utils.findRequiredViewAsType(source, R.id.safelogin_switch_biology, "field 'biology_switch'", Switch.class);
        target.gesture_switch = Utils.findRequiredViewAsType(source, R.id.safelogin_switch_gesture, "field 'gesture_switch'", Switch.class);
    }

    @Override
    public void unbind() {
        SafeLoginSetFragment target = this.target;
        // target is nulled on the first call, so a repeated unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back_ll = null;
        target.biology_switch = null;
        target.gesture_switch = null;
    }
}
