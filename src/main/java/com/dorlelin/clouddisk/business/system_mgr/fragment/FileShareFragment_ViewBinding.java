/*
 * Connects FileShareFragment's view fields to the views of its inflated layout and clears them
 * again. The constructor looks up each id in the source view and casts it to the field's type.
 * unbind drops the target and sets every field back to null, so the fragment holds no views after
 * its layout is gone.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class FileShareFragment_ViewBinding implements Unbinder {
    private FileShareFragment target;

    public FileShareFragment_ViewBinding(FileShareFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type, and names the field given here in the message.
        target.back_ll = Utils.findRequiredViewAsType(source, R.id.fileshare_ll_back, "field 'back_ll'", LinearLayout.class);
        target.webdav_ll = Utils.findRequiredViewAsType(source, R.id.fileshare_ll_webdav, "field 'webdav_ll'", LinearLayout.class);
        target.samba_ll = Utils.findRequiredViewAsType(source, R.id.fileshare_ll_samba, "field 'samba_ll'", LinearLayout.class);
        target.dlna_ll = Utils.findRequiredViewAsType(source, R.id.fileshare_ll_dlna, "field 'dlna_ll'", LinearLayout.class);
        target.webdav_tv = Utils.findRequiredViewAsType(source, R.id.fileshare_tv_webdav, "field 'webdav_tv'", TextView.class);
        target.samba_tv = Utils.findRequiredViewAsType(source, R.id.fileshare_tv_samba, "field 'samba_tv'", TextView.class);
        target.dlna_tv = Utils.findRequiredViewAsType(source, R.id.fileshare_tv_dlna, "field 'dlna_tv'", TextView.class);
        target.info_ll = Utils.findRequiredViewAsType(source, R.id.fileshare_ll_info, "field 'info_ll'", LinearLayout.class);
        target.name_tv = Utils.findRequiredViewAsType(source, R.id.fileshare_tv_name, "field 'name_tv'", TextView.class);
        target.pw_tv = Utils.findRequiredViewAsType(source, R.id.fileshare_tv_pw, "field 'pw_tv'", TextView.class);
        target.eye_cbox = Utils.findRequiredViewAsType(source, R.id.fileshare_cbox_eye, "field 'eye_cbox'", CheckBox.class);
        target.mLinearLayoutOfflineLogin = Utils.findRequiredViewAsType(source, R.id.fileshare_ll_offline_login, "field 'mLinearLayoutOfflineLogin'", LinearLayout.class);
        target.mButtonChangePassword = Utils.findRequiredViewAsType(source, R.id.fileshare_change_password, "field 'mButtonChangePassword'", Button.class);
    }

    @Override
    public void unbind() {
        FileShareFragment target = this.target;
        // A second unbind finds the target already cleared and throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are reset, so the check above catches any later call.
        this.target = null;

        target.back_ll = null;
        target.webdav_ll = null;
        target.samba_ll = null;
        target.dlna_ll = null;
        target.webdav_tv = null;
        target.samba_tv = null;
        target.dlna_tv = null;
        target.info_ll = null;
        target.name_tv = null;
        target.pw_tv = null;
        target.eye_cbox = null;
        target.mLinearLayoutOfflineLogin = null;
        target.mButtonChangePassword = null;
    }
}
