/*
 * Binds MainActivity's view fields to views found by id under a root view, and clears them again.
 * Construction looks up each id, casts the view to the field's declared type and stores it on the
 * activity. unbind nulls the same fields and drops the activity reference. The binding is
 * single-use: unbind may be called once. After that, other code that reads these fields, such as
 * AdListObserver's check of szd, sees null.
 */
package com.dorlelin.clouddisk.business.main;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.utils.recyclerview.MyRecyclerView;
import com.dorlelin.clouddisk.views.DragFloatButton;
import com.dorlelin.clouddisk.views.LineIndicatorView;
import com.dorlelin.clouddisk.views.ObservableScrollView;
import com.dorlelin.clouddisk.views.ShadowContainer;
import com.dorlelin.clouddisk.views.banner.Banner;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity from binding until unbind. It is null once unbind has run, which is how a
     * second unbind is detected.
     */
    private MainActivity target;

    /**
     * Uses the activity's decor view as the root, so the search covers the whole window. Every id
     * below must therefore exist in the content set on that window before this runs.
     */
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup goes through Butterknife's findRequiredViewAsType. It throws
     * IllegalStateException, naming the field from the quoted description, when the id is absent
     * or the view is not of the given class. One missing view therefore aborts the whole binding,
     * and the fields assigned before it stay set.
     */
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Header row: the person entry, network status, search bar, transfer icon and hint, scan
        // icon and parallax image.
        target.person_fl = Utils.findRequiredViewAsType(source, R.id.main_fl_person, "field 'person_fl'", FrameLayout.class);
        target.person_iv = Utils.findRequiredViewAsType(source, R.id.main_iv_person, "field 'person_iv'", ImageView.class);
        target.net_tv = Utils.findRequiredViewAsType(source, R.id.net_tv, "field 'net_tv'", TextView.class);
        target.net_img = Utils.findRequiredViewAsType(source, R.id.net_img, "field 'net_img'", ImageView.class);
        target.net_info = Utils.findRequiredViewAsType(source, R.id.net_info, "field 'net_info'", LinearLayout.class);
        target.search_ll = Utils.findRequiredViewAsType(source, R.id.main_ll_search, "field 'search_ll'", LinearLayout.class);
        target.updown_iv = Utils.findRequiredViewAsType(source, R.id.main_iv_updown, "field 'updown_iv'", ImageView.class);
        target.updown_hint = Utils.findRequiredViewAsType(source, R.id.iv_updown_hint, "field 'updown_hint'", ImageView.class);
        target.scan_iv = Utils.findRequiredViewAsType(source, R.id.main_iv_scan, "field 'scan_iv'", ImageView.class);
        target.parallax_iv = Utils.findRequiredViewAsType(source, R.id.main_iv_parallax, "field 'parallax_iv'", ImageView.class);
        // Device and network summary: the selected device name, wifi name, error block, device
        // count, and up/down rates with separate unit labels.
        target.deviceselect_ll = Utils.findRequiredViewAsType(source, R.id.main_ll_deviceselect, "field 'deviceselect_ll'", LinearLayout.class);
        target.devicename_tv = Utils.findRequiredViewAsType(source, R.id.main_tv_devicename, "field 'devicename_tv'", TextView.class);
        target.arrowdown_iv = Utils.findRequiredViewAsType(source, R.id.main_iv_arrowdown, "field 'arrowdown_iv'", ImageView.class);
        target.wifiname_tv = Utils.findRequiredViewAsType(source, R.id.main_tv_wifiname, "field 'wifiname_tv'", TextView.class);
        target.netinfo_ll = Utils.findRequiredViewAsType(source, R.id.main_ll_netinfo, "field 'netinfo_ll'", LinearLayout.class);
        target.nas_error = Utils.findRequiredViewAsType(source, R.id.nas_error, "field 'nas_error'", LinearLayout.class);
        target.error_tv = Utils.findRequiredViewAsType(source, R.id.error_tv, "field 'error_tv'", TextView.class);
        target.devicenum_tv = Utils.findRequiredViewAsType(source, R.id.main_tv_devicenum, "field 'devicenum_tv'", TextView.class);
        target.uprate_tv = Utils.findRequiredViewAsType(source, R.id.main_tv_uprate, "field 'uprate_tv'", TextView.class);
        target.uprate_unit_tv = Utils.findRequiredViewAsType(source, R.id.main_tv_uprate_unit, "field 'uprate_unit_tv'", TextView.class);
        // szd is a MyRecyclerView that AdListObserver fills later; that observer skips its update
        // when this field is null.
        target.szd = Utils.findRequiredViewAsType(source, R.id.szd, "field 'szd'", MyRecyclerView.class);
        target.downrate_tv = Utils.findRequiredViewAsType(source, R.id.main_tv_downrate, "field 'downrate_tv'", TextView.class);
        target.downrate_unit_tv = Utils.findRequiredViewAsType(source, R.id.main_tv_downrate_unit, "field 'downrate_unit_tv'", TextView.class);
        // Storage block: the local storage frame, NAS hint and info, disk usage text and progress,
        // and the USB card inside a ShadowContainer.
        target.mFrameLayoutLocationStorage = Utils.findRequiredViewAsType(source, R.id.activity_main_location_storage_layout, "field 'mFrameLayoutLocationStorage'", FrameLayout.class);
        target.nashint_ll = Utils.findRequiredViewAsType(source, R.id.main_ll_nashint, "field 'nashint_ll'", LinearLayout.class);
        target.nashint_tv = Utils.findRequiredViewAsType(source, R.id.main_tv_nashint, "field 'nashint_tv'", TextView.class);
        target.nasinfo_ll = Utils.findRequiredViewAsType(source, R.id.main_ll_nasinfo, "field 'nasinfo_ll'", LinearLayout.class);
        target.diskinfo_tv = Utils.findRequiredViewAsType(source, R.id.main_tv_diskinfo, "field 'diskinfo_tv'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.main_pbar, "field 'progressBar'", ProgressBar.class);
        target.usb_shadow = Utils.findRequiredViewAsType(source, R.id.main_shadow_usb, "field 'usb_shadow'", ShadowContainer.class);
        target.usbinfo_tv = Utils.findRequiredViewAsType(source, R.id.main_tv_usbdiskinfo, "field 'usbinfo_tv'", TextView.class);
        target.usb_pbar = Utils.findRequiredViewAsType(source, R.id.main_pbar_usb, "field 'usb_pbar'", ProgressBar.class);
        // space_rview and app_rview are plain RecyclerView instances whose adapters are set
        // elsewhere.
        target.space_rview = Utils.findRequiredViewAsType(source, R.id.main_rview_space, "field 'space_rview'", RecyclerView.class);
        target.app_rview = Utils.findRequiredViewAsType(source, R.id.main_rview_app, "field 'app_rview'", RecyclerView.class);
        target.moreapp_ll = Utils.findRequiredViewAsType(source, R.id.main_ll_moreapp, "field 'moreapp_ll'", LinearLayout.class);
        // add_btn is a DragFloatButton, so a layout with a plain button at this id fails the type
        // check.
        target.add_btn = Utils.findRequiredViewAsType(source, R.id.main_btn_add, "field 'add_btn'", DragFloatButton.class);
        target.morehelp_ll = Utils.findRequiredViewAsType(source, R.id.main_ll_morehelp, "field 'morehelp_ll'", LinearLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.bind_ani_ll = Utils.findRequiredViewAsType(source, R.id.main_bind_ani, "field 'bind_ani_ll'", LinearLayout.class);
        // Tutorial overlay: a container, three step panels, two cancel labels, three next buttons
        // (one per step) and a row of step points.
        target.tutorial_rl = Utils.findRequiredViewAsType(source, R.id.main_rl_tutorial, "field 'tutorial_rl'", RelativeLayout.class);
        target.tutorial1_ll = Utils.findRequiredViewAsType(source, R.id.main_ll_tutorial_one, "field 'tutorial1_ll'", LinearLayout.class);
        target.tutorial2_ll = Utils.findRequiredViewAsType(source, R.id.main_ll_tutorial_two, "field 'tutorial2_ll'", LinearLayout.class);
        target.tutorial3_ll = Utils.findRequiredViewAsType(source, R.id.main_ll_tutorial_three, "field 'tutorial3_ll'", LinearLayout.class);
        target.cancel1_tv = Utils.findRequiredViewAsType(source, R.id.main_tv_tutorial1_cancel, "field 'cancel1_tv'", TextView.class);
        target.cancel2_tv = Utils.findRequiredViewAsType(source, R.id.main_tv_tutorial2_cancel, "field 'cancel2_tv'", TextView.class);
        target.next1_btn = Utils.findRequiredViewAsType(source, R.id.main_btn_tutorial1_next, "field 'next1_btn'", Button.class);
        target.next2_btn = Utils.findRequiredViewAsType(source, R.id.main_btn_tutorial2_next, "field 'next2_btn'", Button.class);
        target.next3_btn = Utils.findRequiredViewAsType(source, R.id.main_btn_tutorial3_next, "field 'next3_btn'", Button.class);
        target.tutorial_point_ll = Utils.findRequiredViewAsType(source, R.id.main_ll_tutorial_point, "field 'tutorial_point_ll'", LinearLayout.class);
        // The banner, its line indicator and the wrapping layout; the field name bannerlayou
        // matches the id.
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", LineIndicatorView.class);
        target.bannerlayou = Utils.findRequiredViewAsType(source, R.id.bannerlayou, "field 'bannerlayou'", RelativeLayout.class);
        // The scroll container must be an ObservableScrollView, or the cast check fails.
        target.scroll = Utils.findRequiredViewAsType(source, R.id.main_scroll, "field 'scroll'", ObservableScrollView.class);
    }

    /**
     * Reverses the constructor field by field. Any field added above needs its matching null here,
     * or the activity keeps that view after unbind.
     */
    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second call throws instead of quietly doing nothing, because the first call set target
        // to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the fields are nulled; the rest of the method works on the
        // local copy.
        this.target = null;

        target.person_fl = null;
        target.person_iv = null;
        target.net_tv = null;
        target.net_img = null;
        target.net_info = null;
        // VersionCheckRunnable reads search_ll, so that runnable has to run before this point.
        target.search_ll = null;
        target.updown_iv = null;
        target.updown_hint = null;
        target.scan_iv = null;
        target.parallax_iv = null;
        target.deviceselect_ll = null;
        target.devicename_tv = null;
        target.arrowdown_iv = null;
        target.wifiname_tv = null;
        target.netinfo_ll = null;
        target.nas_error = null;
        target.error_tv = null;
        target.devicenum_tv = null;
        target.uprate_tv = null;
        target.uprate_unit_tv = null;
        // After this, AdListObserver's null check on szd turns any late ad response into a no-op.
        target.szd = null;
        target.downrate_tv = null;
        target.downrate_unit_tv = null;
        target.mFrameLayoutLocationStorage = null;
        target.nashint_ll = null;
        target.nashint_tv = null;
        target.nasinfo_ll = null;
        target.diskinfo_tv = null;
        target.progressBar = null;
        target.usb_shadow = null;
        target.usbinfo_tv = null;
        target.usb_pbar = null;
        target.space_rview = null;
        target.app_rview = null;
        target.moreapp_ll = null;
        target.add_btn = null;
        target.morehelp_ll = null;
        target.refreshLayout = null;
        target.bind_ani_ll = null;
        target.tutorial_rl = null;
        target.tutorial1_ll = null;
        target.tutorial2_ll = null;
        target.tutorial3_ll = null;
        target.cancel1_tv = null;
        target.cancel2_tv = null;
        target.next1_btn = null;
        target.next2_btn = null;
        target.next3_btn = null;
        target.tutorial_point_ll = null;
        target.banner = null;
        target.indicator = null;
        target.bannerlayou = null;
        target.scroll = null;
    }
}
