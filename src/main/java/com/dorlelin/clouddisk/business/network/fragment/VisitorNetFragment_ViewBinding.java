/*
 * Connects VisitorNetFragment's nine view fields to its inflated layout. The constructor finds
 * each id in the source view and assigns the cast view to its field, and unbind sets every field
 * back to null. Utils.findRequiredViewAsType throws an exception naming the field if an id is
 * missing or of the wrong type, so the layout must contain all nine ids.
 */
package com.dorlelin.clouddisk.business.network.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class VisitorNetFragment_ViewBinding implements Unbinder {
    private VisitorNetFragment target;

    /**
     * Must run after the layout is inflated, since every lookup searches within source.
     */
    public VisitorNetFragment_ViewBinding(VisitorNetFragment target, View source) {
        this.target = target;

        target.back_ll = Utils.findRequiredViewAsType(source, R.id.visitor_ll_back, "field 'back_ll'", LinearLayout.class);
        target.operation = Utils.findRequiredViewAsType(source, R.id.operation, "field 'operation'", LinearLayout.class);
        target.hint_ll = Utils.findRequiredViewAsType(source, R.id.visitor_ll_hint, "field 'hint_ll'", LinearLayout.class);
        target.visitor_switch = Utils.findRequiredViewAsType(source, R.id.set_switch_visitor, "field 'visitor_switch'", Switch.class);
        target.visitor_iv = Utils.findRequiredViewAsType(source, R.id.set_iv_visitor, "field 'visitor_iv'", ImageView.class);
        target.visitorpw_tv = Utils.findRequiredViewAsType(source, R.id.set_tv_visitorpw, "field 'visitorpw_tv'", TextView.class);
        target.wifi1 = Utils.findRequiredViewAsType(source, R.id.wifi1, "field 'wifi1'", TextView.class);
        target.wifi2 = Utils.findRequiredViewAsType(source, R.id.wifi2, "field 'wifi2'", TextView.class);
        target.visitoreye_btn = Utils.findRequiredViewAsType(source, R.id.set_btn_visitoreye, "field 'visitoreye_btn'", CheckBox.class);
    }

    @Override
    public void unbind() {
        VisitorNetFragment target = this.target;
        // Guards against unbinding twice; the first call drops target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's view fields are null, so code using them must not run until a
        // new binding is made.
        target.back_ll = null;
        target.operation = null;
        target.hint_ll = null;
        target.visitor_switch = null;
        target.visitor_iv = null;
        target.visitorpw_tv = null;
        target.wifi1 = null;
        target.wifi2 = null;
        target.visitoreye_btn = null;
    }
}
