/*
 * ButterKnife binder for ConfigNetFragment. Its constructor looks up each bound view by id in the
 * inflated root and assigns it to the matching fragment field, and unbind sets those same fields
 * back to null.
 */
package com.dorlelin.clouddisk.business.bind.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.dorlelin.clouddisk.R;

public class ConfigNetFragment_ViewBinding implements Unbinder {
    private ConfigNetFragment target;

    /**
     * findRequiredViewAsType fails when an id is missing or the view has another type, naming the
     * field in its message, so layout ids and field declarations must change together.
     */
    public ConfigNetFragment_ViewBinding(ConfigNetFragment target, View source) {
        this.target = target;

        target.back_ll = Utils.findRequiredViewAsType(source, R.id.confignet_ll_back, "field 'back_ll'", LinearLayout.class);
        target.title_tv = Utils.findRequiredViewAsType(source, R.id.confignet_tv_title, "field 'title_tv'", TextView.class);
        target.mac = Utils.findRequiredViewAsType(source, R.id.mac, "field 'mac'", TextView.class);
        target.hint_tv = Utils.findRequiredViewAsType(source, R.id.confignet_tv_hint, "field 'hint_tv'", TextView.class);
        target.content_ll = Utils.findRequiredViewAsType(source, R.id.confignet_ll_content, "field 'content_ll'", LinearLayout.class);
        target.hint_ll = Utils.findRequiredViewAsType(source, R.id.confignet_ll_hint, "field 'hint_ll'", LinearLayout.class);
        target.config_ll = Utils.findRequiredViewAsType(source, R.id.confignet_ll_config, "field 'config_ll'", LinearLayout.class);
        target.config_tv = Utils.findRequiredViewAsType(source, R.id.confignet_tv_config, "field 'config_tv'", TextView.class);
        target.pbar = Utils.findRequiredViewAsType(source, R.id.confignet_pb, "field 'pbar'", ProgressBar.class);
        target.change_tv = Utils.findRequiredViewAsType(source, R.id.confignet_tv_change, "field 'change_tv'", TextView.class);
        target.svgaImage = Utils.findRequiredViewAsType(source,R.id.svgaImage, "field 'svgaImage'", SVGAImageView.class);
    }

    @Override
    public void unbind() {
        // Clearing target first makes a second unbind throw instead of clearing twice; after
        // unbind the fragment's view fields are null and must not be used.
        ConfigNetFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back_ll = null;
        target.title_tv = null;
        target.mac = null;
        target.hint_tv = null;
        target.content_ll = null;
        target.hint_ll = null;
        target.config_ll = null;
        target.config_tv = null;
        target.pbar = null;
        target.change_tv = null;
        target.svgaImage = null;
    }
}
