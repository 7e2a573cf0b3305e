/*
 * Connects each view field of DeviceSelectFragment to the view with the matching id under the
 * fragment's root, then clears those fields again on unbind. The constructor performs every lookup
 * at once, so a missing view fails as soon as the binding is created, not later when the view is
 * used.
 */
package com.dorlelin.clouddisk.business.device_select;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class DeviceSelectFragment_ViewBinding implements Unbinder {

    /**
     * The fragment being bound; it is set to null by unbind, and the second unbind checks for that
     * to detect repeated calls.
     */
    private DeviceSelectFragment target;

    /**
     * Each lookup names its field in the failure text. A view that is absent, or that is of a
     * different class than the field, makes construction throw.
     */
    public DeviceSelectFragment_ViewBinding(DeviceSelectFragment target, View source) {
        this.target = target;
        target.hint_ll = Utils.findRequiredViewAsType(source, R.id.select_ll_hint, "field 'hint_ll'", LinearLayout.class);
        target.avatar_iv = Utils.findRequiredViewAsType(source, R.id.select_iv_avatar, "field 'avatar_iv'", ImageView.class);
        target.add_btn = Utils.findRequiredViewAsType(source, R.id.select_btn_add, "field 'add_btn'", Button.class);
        target.notlink_tv = Utils.findRequiredViewAsType(source, R.id.select_tv_notlink, "field 'notlink_tv'", TextView.class);
        target.content_ll = Utils.findRequiredViewAsType(source, R.id.select_ll_content, "field 'content_ll'", LinearLayout.class);
        target.list_ll = Utils.findRequiredViewAsType(source, R.id.select_ll_list, "field 'list_ll'", LinearLayout.class);
        target.num_tv = Utils.findRequiredViewAsType(source, R.id.select_tv_num, "field 'num_tv'", TextView.class);
        target.name_tv = Utils.findRequiredViewAsType(source, R.id.select_tv_name, "field 'name_tv'", TextView.class);
        target.role_tv = Utils.findRequiredViewAsType(source, R.id.select_tv_role, "field 'role_tv'", TextView.class);
        target.hint_iv = Utils.findRequiredViewAsType(source, R.id.select_iv_hint, "field 'hint_iv'", ImageView.class);
        target.status_tv = Utils.findRequiredViewAsType(source, R.id.select_tv_status, "field 'status_tv'", TextView.class);
        target.login_ll = Utils.findRequiredViewAsType(source, R.id.select_ll_login, "field 'login_ll'", LinearLayout.class);
        target.login_tv = Utils.findRequiredViewAsType(source, R.id.select_tv_login, "field 'login_tv'", TextView.class);
        target.pBar = Utils.findRequiredViewAsType(source, R.id.select_pb, "field 'pBar'", ProgressBar.class);
        target.bind_tv = Utils.findRequiredViewAsType(source, R.id.select_tv_bind, "field 'bind_tv'", TextView.class);
        target.device_iv = Utils.findRequiredViewAsType(source, R.id.select_iv_device, "field 'device_iv'", ImageView.class);
        target.clickhint_tv = Utils.findRequiredViewAsType(source, R.id.select_tv_clickhint, "field 'clickhint_tv'", TextView.class);
        target.login2_tv = Utils.findRequiredViewAsType(source, R.id.select_tv_login2, "field 'login2_tv'", TextView.class);
    }

    /**
     * Must be called only once. The target is cleared before the fields, so a repeated call throws
     * IllegalStateException rather than touching the fragment again. Nulling every field drops the
     * fragment's references to views from the destroyed layout, which lets them be
     * garbage-collected.
     */
    @Override
    public void unbind() {
        DeviceSelectFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.hint_ll = null;
        target.avatar_iv = null;
        target.add_btn = null;
        target.notlink_tv = null;
        target.content_ll = null;
        target.list_ll = null;
        target.num_tv = null;
        target.name_tv = null;
        target.role_tv = null;
        target.hint_iv = null;
        target.status_tv = null;
        target.login_ll = null;
        target.login_tv = null;
        target.pBar = null;
        target.bind_tv = null;
        target.device_iv = null;
        target.clickhint_tv = null;
        target.login2_tv = null;
    }
}
