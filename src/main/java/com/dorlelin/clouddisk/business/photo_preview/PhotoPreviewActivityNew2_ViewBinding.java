/*
 * Binds the views of a PhotoPreviewActivityNew2 to its fields through ButterKnife and clears them
 * again. The constructor looks up each id under a root view, casts it to the field's type and
 * assigns it on the target. Unbind then nulls those same fields and forgets the target, so each
 * binding instance can be unbound only once.
 */
package com.dorlelin.clouddisk.business.photo_preview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.PhotoViewPagerIMG;

public class PhotoPreviewActivityNew2_ViewBinding implements Unbinder {
    private PhotoPreviewActivityNew2 target;

    /**
     * Searches from the window's decor view, so the activity's content view must already be set
     * before this runs or the required lookups fail.
     */
    public PhotoPreviewActivityNew2_ViewBinding(PhotoPreviewActivityNew2 target) {
        this(target, target.getWindow().getDecorView());
    }

    public PhotoPreviewActivityNew2_ViewBinding(PhotoPreviewActivityNew2 target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing under source or the view has
        // another class; the quoted field name serves only to label that error.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", PhotoViewPagerIMG.class);
        target.back_btn = Utils.findRequiredViewAsType(source, R.id.preview_btn_back, "field 'back_btn'", ImageButton.class);
        target.rename = Utils.findRequiredViewAsType(source, R.id.preview_ll_rename, "field 'rename'", LinearLayout.class);
        target.add_to_album = Utils.findRequiredViewAsType(source, R.id.add_to_album, "field 'add_to_album'", LinearLayout.class);
        target.indexinfo_tv = Utils.findRequiredViewAsType(source, R.id.preview_tv_indexinfo, "field 'indexinfo_tv'", TextView.class);
        target.index_name = Utils.findRequiredViewAsType(source, R.id.index_name, "field 'index_name'", TextView.class);
        target.fav_ll = Utils.findRequiredViewAsType(source, R.id.preview_ll_fav, "field 'fav_ll'", LinearLayout.class);
        target.fav_iv = Utils.findRequiredViewAsType(source, R.id.preview_iv_fav, "field 'fav_iv'", ImageView.class);

        target.rename_img = Utils.findRequiredViewAsType(source, R.id.rename_img, "field 'rename_img'", ImageView.class);
        target.rename_tv = Utils.findRequiredViewAsType(source, R.id.rename_tv, "field 'rename_tv'", TextView.class);
        target.fav_tv = Utils.findRequiredViewAsType(source, R.id.preview_tv_fav, "field 'fav_tv'", TextView.class);
        target.download_ll = Utils.findRequiredViewAsType(source, R.id.preview_ll_download, "field 'download_ll'", LinearLayout.class);

        target.share_ll = Utils.findRequiredViewAsType(source, R.id.preview_ll_share, "field 'share_ll'", LinearLayout.class);


        target.mLayoutCheckOriginal = Utils.findRequiredViewAsType(source, R.id.activity_photopreview_check_original_layout, "field 'mLayoutCheckOriginal'", FrameLayout.class);
        // The field called tv is bound as an ImageView.
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", ImageView.class);

        target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", ImageView.class);
        target.down_img = Utils.findRequiredViewAsType(source, R.id.down_img, "field 'down_img'", ImageView.class);
        target.down_tv = Utils.findRequiredViewAsType(source, R.id.down_tv, "field 'down_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        PhotoPreviewActivityNew2 target = this.target;
        // Because target is cleared on the first call, a second unbind on the same instance
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference lets the activity be collected even if this binding object stays
        // reachable.
        this.target = null;

        // Clears exactly the fields set in the constructor; a field added there must be nulled
        // here too, or the activity keeps a view after unbinding.
        target.viewPager = null;
        target.back_btn = null;
        target.rename = null;
        target.add_to_album = null;
        target.indexinfo_tv = null;
        target.index_name = null;
        target.fav_ll = null;
        target.fav_iv = null;
        target.rename_img = null;
        target.rename_tv = null;
        target.fav_tv = null;
        target.download_ll = null;
        target.share_ll = null;

        target.mLayoutCheckOriginal = null;
        target.tv = null;
        target.more = null;
        target.down_img = null;
        target.down_tv = null;
    }
}
