/*
 * Looks up each of PersonInfoFragment's ten bound views by id in the given layout and assigns them
 * to the fragment's fields. unbind nulls those fields again, and a second unbind throws.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class PersonInfoFragment_ViewBinding implements Unbinder {

    private PersonInfoFragment target;

    /**
     * findRequiredViewAsType throws if an id is missing or the view has another type. The quoted
     * field name appears in that message, which points to the broken binding.
     */
    public PersonInfoFragment_ViewBinding(PersonInfoFragment target, View source) {
        this.target = target;

        target.back_ll = Utils.findRequiredViewAsType(source, R.id.info_ll_back, "field 'back_ll'", LinearLayout.class);
        target.avatar_fl = Utils.findRequiredViewAsType(source, R.id.info_fl_avatar, "field 'avatar_fl'", FrameLayout.class);
        target.avatar_iv = Utils.findRequiredViewAsType(source, R.id.info_iv_avatar, "field 'avatar_iv'", ImageView.class);
        target.nickname_ll = Utils.findRequiredViewAsType(source, R.id.info_ll_nickname, "field 'nickname_ll'", LinearLayout.class);
        target.nickname_tv = Utils.findRequiredViewAsType(source, R.id.info_tv_nickname, "field 'nickname_tv'", TextView.class);
        target.phone_ll = Utils.findRequiredViewAsType(source, R.id.info_ll_phone, "field 'phone_ll'", LinearLayout.class);
        target.phone_tv = Utils.findRequiredViewAsType(source, R.id.info_tv_phone, "field 'phone_tv'", TextView.class);
        target.modify_ll = Utils.findRequiredViewAsType(source, R.id.info_ll_modify, "field 'modify_ll'", LinearLayout.class);
        target.cancellation_ll = Utils.findRequiredViewAsType(source, R.id.info_ll_cancellation, "field 'cancellation_ll'", LinearLayout.class);
        target.logout_btn = Utils.findRequiredViewAsType(source, R.id.info_btn_logout, "field 'logout_btn'", Button.class);
    }

    @Override
    public void unbind() {
        PersonInfoFragment target = this.target;
        // target is cleared on the first unbind, so a repeated call fails here and touches no
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the references stops the fragment from holding on to views from a destroyed
        // layout.
        target.back_ll = null;
        target.avatar_fl = null;
        target.avatar_iv = null;
        target.nickname_ll = null;
        target.nickname_tv = null;
        target.phone_ll = null;
        target.phone_tv = null;
        target.modify_ll = null;
        target.cancellation_ll = null;
        target.logout_btn = null;
    }
}
