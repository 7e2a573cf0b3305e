/*
 * Looks up the NetworkFragment's widgets in an inflated layout by resource id and assigns them to
 * the fragment's fields, following ButterKnife's Unbinder pattern. The constructor does all the
 * binding in one pass. unbind() later clears every one of those fields and the stored target. The
 * two must stay in step: a field bound in the constructor and not nulled in unbind() keeps holding
 * its view.
 */
package com.dorlelin.clouddisk.business.network;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

/**
 *Describe  网络状况
 */

public class NetworkFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are bound; set in the constructor and nulled by unbind(), so null
     * means the bindings were already cleared.
     */
    private NetworkFragment target;

    /**
     * Must run with a source view that already contains every listed id. Each
     * findRequiredViewAsType call fails if its id is absent or the view is not of the given class,
     * and the quoted string names the field in that failure message.
     */
    public NetworkFragment_ViewBinding(NetworkFragment target, View source) {
        this.target = target;

        // Each lookup writes straight into a fragment field, so those fields cannot be private in
        // NetworkFragment.
        target.back_ll = Utils.findRequiredViewAsType(source, R.id.network_ll_back, "field 'back_ll'", LinearLayout.class);
        target.wifiname_tv = Utils.findRequiredViewAsType(source, R.id.network_tv_wifiname, "field 'wifiname_tv'", TextView.class);
        target.uptime_tv = Utils.findRequiredViewAsType(source, R.id.network_tv_uptime, "field 'uptime_tv'", TextView.class);
        target.uplink_tv = Utils.findRequiredViewAsType(source, R.id.network_tv_uplink, "field 'uplink_tv'", TextView.class);
        target.wanip_tv = Utils.findRequiredViewAsType(source, R.id.network_tv_wanip, "field 'wanip_tv'", TextView.class);
        target.mac_tv = Utils.findRequiredViewAsType(source, R.id.network_tv_mac, "field 'mac_tv'", TextView.class);
        target.wifi_ll = Utils.findRequiredViewAsType(source, R.id.network_ll_wifi, "field 'wifi_ll'", LinearLayout.class);

        target.device_ll = Utils.findRequiredViewAsType(source, R.id.network_ll_device, "field 'device_ll'", LinearLayout.class);
        target.devicenum_tv = Utils.findRequiredViewAsType(source, R.id.network_tv_devicenum, "field 'devicenum_tv'", TextView.class);
        target.type1_ll = Utils.findRequiredViewAsType(source, R.id.network_ll_type1, "field 'type1_ll'", LinearLayout.class);
        target.type2_ll = Utils.findRequiredViewAsType(source, R.id.network_ll_type2, "field 'type2_ll'", LinearLayout.class);
        target.type3_ll = Utils.findRequiredViewAsType(source, R.id.network_ll_type3, "field 'type3_ll'", LinearLayout.class);

        // Six FrameLayouts, each bound from its own id; the id and field names cross the fl number
        // with the type number.
        target.type2_fl1 = Utils.findRequiredViewAsType(source, R.id.network_fl1_type2, "field 'type2_fl1'", FrameLayout.class);
        target.type3_fl1 = Utils.findRequiredViewAsType(source, R.id.network_fl1_type3, "field 'type3_fl1'", FrameLayout.class);
        target.type1_fl2 = Utils.findRequiredViewAsType(source, R.id.network_fl2_type1, "field 'type1_fl2'", FrameLayout.class);
        target.type3_fl2 = Utils.findRequiredViewAsType(source, R.id.network_fl2_type3, "field 'type3_fl2'", FrameLayout.class);
        target.type1_fl3 = Utils.findRequiredViewAsType(source, R.id.network_fl3_type1, "field 'type1_fl3'", FrameLayout.class);
        target.type2_fl3 = Utils.findRequiredViewAsType(source, R.id.network_fl3_type2, "field 'type2_fl3'", FrameLayout.class);

        target.wantype_ll = Utils.findRequiredViewAsType(source, R.id.network_ll_wantype, "field 'wantype_ll'", LinearLayout.class);
        target.wantype_tv = Utils.findRequiredViewAsType(source, R.id.network_tv_wantype, "field 'wantype_tv'", TextView.class);

        target.set_ll = Utils.findRequiredViewAsType(source, R.id.network_ll_set, "field 'set_ll'", LinearLayout.class);
          // These two ids have no network_ prefix, so the layout must define them under exactly
          // these names.
          target.working_mode_ll = Utils.findRequiredViewAsType(source, R.id.working_mode_ll, "field 'working_mode_ll'", LinearLayout.class);
          target.working_mode = Utils.findRequiredViewAsType(source, R.id.working_mode, "field 'working_mode'", TextView.class);
    }

    /**
     * Meant to be called once, when the fragment's views are no longer used.
     */
    @Override
    public void unbind() {
        NetworkFragment target = this.target;
        // A second call finds target already null and throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The stored reference is cleared before the fields, so any later unbind() call hits the
        // check above.
        this.target = null;

        // Nulls every field bound in the constructor so the fragment stops referencing views from
        // the released layout; add new fields here as well as above.
        target.back_ll = null;
        target.wifiname_tv = null;
        target.uptime_tv = null;
        target.uplink_tv = null;
        target.wanip_tv = null;
        target.mac_tv = null;
        target.wifi_ll = null;
        target.device_ll = null;
        target.devicenum_tv = null;
        target.type1_ll = null;
        target.type2_ll = null;
        target.type3_ll = null;
        target.type2_fl1 = null;
        target.type3_fl1 = null;
        target.type1_fl2 = null;
        target.type3_fl2 = null;
        target.type1_fl3 = null;
        target.type2_fl3 = null;
        target.wantype_ll = null;
        target.wantype_tv = null;

        target.set_ll = null;
          target.working_mode_ll = null;
          target.working_mode = null;
    }
}
