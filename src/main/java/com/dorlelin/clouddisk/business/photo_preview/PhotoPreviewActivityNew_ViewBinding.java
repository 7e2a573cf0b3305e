/*
 * Connects the views of a PhotoPreviewActivityNew to its fields with ButterKnife and releases them
 * on unbind. It performs the same lookups as the New2 binding plus the title layout, bottomButtons
 * and bottom_layout, twenty-one fields in all. The two-argument constructor does the work; unbind
 * reverses it field by field and then refuses further calls.
 */
package com.dorlelin.clouddisk.business.photo_preview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.views.PhotoViewPagerIMG;

public class PhotoPreviewActivityNew_ViewBinding implements Unbinder {
    private PhotoPreviewActivityNew target;

    /**
     * The one-argument form passes the decor view of the activity's window as the search root;
     * call it after setContentView so the ids resolve.
     */
    public PhotoPreviewActivityNew_ViewBinding(PhotoPreviewActivityNew target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup is required: a missing id or a view of the wrong class stops construction with
     * an exception naming the field, leaving the fields before it already assigned.
     */
    public PhotoPreviewActivityNew_ViewBinding(PhotoPreviewActivityNew target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", PhotoViewPagerIMG.class);
        // preview_title_layout is typed as RelativeLayout here; if the layout changes that view's
        // class, this cast fails at bind time.
        target.title_layout = Utils.findRequiredViewAsType(source, R.id.preview_title_layout, "field 'title_layout'", RelativeLayout.class);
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
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", ImageView.class);

        target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", ImageView.class);
        target.down_img = Utils.findRequiredViewAsType(source, R.id.down_img, "field 'down_img'", ImageView.class);
        target.down_tv = Utils.findRequiredViewAsType(source, R.id.down_tv, "field 'down_tv'", TextView.class);
        // The bottom button row and its FrameLayout container are bound only for this activity,
        // not in the New2 binding.
        target.bottomButtons = Utils.findRequiredViewAsType(source, R.id.bottom_buttons, "field 'bottomButtons'", LinearLayout.class);
        target.bottom_layout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottom_layout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        PhotoPreviewActivityNew target = this.target;
        // Throws on a repeated unbind, since the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the same twenty-one fields the constructor set, so the activity no longer
        // references its views; keep this list in step with the constructor.
        target.viewPager = null;
        target.title_layout = null;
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
        target.bottomButtons = null;
        target.bottom_layout = null;
    }
}
