/*
 * Connects LocalNetFragment's view fields to the views of its inflated layout. The constructor
 * looks up each id in the source view and assigns the result to the matching field, and unbind
 * clears those fields again. Utils.findRequiredViewAsType throws an exception naming the field if
 * an id is absent or its view has another type.
 */
package com.dorlelin.clouddisk.business.network.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class LocalNetFragment_ViewBinding implements Unbinder {
    private LocalNetFragment target;

    public LocalNetFragment_ViewBinding(LocalNetFragment target, View source) {
        this.target = target;

        target.back_ll = Utils.findRequiredViewAsType(source, R.id.localnet_ll_back, "field 'back_ll'", LinearLayout.class);
        target.ip_ll = Utils.findRequiredViewAsType(source, R.id.localnet_ll_ip, "field 'ip_ll'", LinearLayout.class);
        target.ip_tv = Utils.findRequiredViewAsType(source, R.id.localnet_tv_ip, "field 'ip_tv'", TextView.class);
        target.scope_ll = Utils.findRequiredViewAsType(source, R.id.localnet_ll_scope, "field 'scope_ll'", LinearLayout.class);
        target.scope_tv = Utils.findRequiredViewAsType(source, R.id.localnet_tv_scope, "field 'scope_tv'", TextView.class);
        target.lease_ll = Utils.findRequiredViewAsType(source, R.id.localnet_ll_lease, "field 'lease_ll'", LinearLayout.class);
        target.lease_tv = Utils.findRequiredViewAsType(source, R.id.localnet_tv_lease, "field 'lease_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        LocalNetFragment target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be released while the fragment object lives on.
        target.back_ll = null;
        target.ip_ll = null;
        target.ip_tv = null;
        target.scope_ll = null;
        target.scope_tv = null;
        target.lease_ll = null;
        target.lease_tv = null;
    }
}
