/*
 * Connects PhoneFileUploadActivity's title bar, file name, file size, folder name, upload button
 * and file-type image to views from the activity's window. It routes clicks on the upload button,
 * back view and folder layout to target.onClick. The back and folder views are not target fields,
 * so they are kept here so unbind() can detach their listeners. unbind() nulls the target's fields
 * and removes all three listeners once. A second call throws.
 */
package com.dorlelin.clouddisk.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlelin.clouddisk.R;

public class PhoneFileUploadActivity_ViewBinding implements Unbinder {
    private PhoneFileUploadActivity target;

    /**
     * The three clickable views are kept so their listeners can be removed in unbind().
     */
    private View viewUpload;
    private View viewBack;
    private View viewFolderLayout;

    public PhoneFileUploadActivity_ViewBinding(PhoneFileUploadActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PhoneFileUploadActivity_ViewBinding(final PhoneFileUploadActivity target, View source) {
        this.target = target;

        target.mRelativeLayoutTitleLayout = Utils.findRequiredViewAsType(source, R.id.activity_wechat_file_upload_layout_toolbar, "field 'mRelativeLayoutTitleLayout'", RelativeLayout.class);
        target.mTextViewFileName = Utils.findRequiredViewAsType(source, R.id.activity_wechat_file_upload_layout_file_name, "field 'mTextViewFileName'", TextView.class);
        target.mTextViewFileSize = Utils.findRequiredViewAsType(source, R.id.activity_wechat_file_upload_layout_file_size, "field 'mTextViewFileSize'", TextView.class);
        target.mTextViewUploadToFolderName = Utils.findRequiredViewAsType(source, R.id.activity_wechat_file_upload_layout_folder_name, "field 'mTextViewUploadToFolderName'", TextView.class);
        // A single lookup serves both the mButtonUpload field and the click handler. castView then
        // checks that the view is a Button.
        View view = Utils.findRequiredView(source, R.id.activity_wechat_file_upload_layout_upload, "field 'mButtonUpload' and method 'onClick'");
        target.mButtonUpload = Utils.castView(view, R.id.activity_wechat_file_upload_layout_upload, "field 'mButtonUpload'", Button.class);
        viewUpload = view;
        // DebouncingOnClickListener suppresses a burst of repeated clicks, so onClick runs once
        // for a quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.pic_iv = Utils.findRequiredViewAsType(source, R.id.file_type_image, "field 'pic_iv'", ImageView.class);
        // Both this view and the folder layout below are only wired to onClick, not stored on the
        // target.
        view = Utils.findRequiredView(source, R.id.activity_wechat_file_upload_layout_back, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_wechat_file_upload_layout_folder_layout, "method 'onClick'");
        viewFolderLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PhoneFileUploadActivity target = this.target;
        // A cleared target means unbind() already ran. The view fields below would then be null
        // and setOnClickListener would fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRelativeLayoutTitleLayout = null;
        target.mTextViewFileName = null;
        target.mTextViewFileSize = null;
        target.mTextViewUploadToFolderName = null;
        target.mButtonUpload = null;
        target.pic_iv = null;

        // Removing the listeners drops their references to the target, so the views no longer call
        // into the activity after unbind.
        viewUpload.setOnClickListener(null);
        viewUpload = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewFolderLayout.setOnClickListener(null);
        viewFolderLayout = null;
    }
}
