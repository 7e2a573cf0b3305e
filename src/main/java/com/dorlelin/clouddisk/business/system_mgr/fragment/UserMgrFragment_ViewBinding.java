/*
 * Connects UserMgrFragment's annotated view fields to the views under a given root and later
 * clears them. The constructor looks up each id and assigns the view to its field. unbind sets the
 * same nine fields back to null, so the two are meant to be called in that order, with unbind
 * called once.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.R;

public class UserMgrFragment_ViewBinding implements Unbinder {
    private UserMgrFragment target;

    /**
     * findRequiredViewAsType throws when an id is missing under source or its view is of another
     * type, and the quoted field name goes into the message.
     */
    public UserMgrFragment_ViewBinding(UserMgrFragment target, View source) {
        this.target = target;

        target.back_ll = Utils.findRequiredViewAsType(source, R.id.usermgr_ll_back, "field 'back_ll'", LinearLayout.class);
        target.invite_tv = Utils.findRequiredViewAsType(source, R.id.usermgr_tv_invite, "field 'invite_tv'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.mgr_ll = Utils.findRequiredViewAsType(source, R.id.usermgr_ll_mgr, "field 'mgr_ll'", LinearLayout.class);
        target.avatar_iv = Utils.findRequiredViewAsType(source, R.id.usermgr_iv_avatar, "field 'avatar_iv'", ImageView.class);
        target.hint_iv = Utils.findRequiredViewAsType(source, R.id.usermgr_iv_hint, "field 'hint_iv'", ImageView.class);
        target.name_tv = Utils.findRequiredViewAsType(source, R.id.usermgr_tv_name, "field 'name_tv'", TextView.class);
        target.time_tv = Utils.findRequiredViewAsType(source, R.id.usermgr_tv_time, "field 'time_tv'", TextView.class);
        target.rview = Utils.findRequiredViewAsType(source, R.id.usermgr_rview, "field 'rview'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        UserMgrFragment target = this.target;
        // A second unbind throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the references keeps the fragment from holding views after its layout is gone.
        target.back_ll = null;
        target.invite_tv = null;
        target.refreshLayout = null;
        target.mgr_ll = null;
        target.avatar_iv = null;
        target.hint_iv = null;
        target.name_tv = null;
        target.time_tv = null;
        target.rview = null;
    }
}
