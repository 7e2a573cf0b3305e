/*
 * Shows an explanation panel anchored at the bottom with a close icon, and records in shared
 * preferences that it has been seen once it is dismissed. Because onCreate sets gravity to BOTTOM,
 * CustomDialog's drag-down-to-close applies to it.
 */
package com.dorlelin.clouddisk.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.config.AppConstant;

/**
 * 说明对话框
 */
public class DescribeDialog extends CustomDialog {

    private ImageView mImageViewClose;

    public DescribeDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_describe_layout);
        mImageViewClose = findViewById(R.id.dialog_describe_layout_close);
        mImageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Replaces the CENTER set by super.onCreate; this BOTTOM value is what turns on the drag
        // handling in CustomDialog.onTouchEvent.
        window.getAttributes().gravity = Gravity.BOTTOM;
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.popwin_anim_style);
        window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.transparent));
    }

    @Override
    public void dismiss() {
        // The close icon and CustomDialog's drag dismissal both go through this override, so
        // either way of closing stores the flag as true.
        super.dismiss();
        //保存界面显示过
        SharedUtil.instance().saveBoolean(AppConstant.ShareKey.IS_LAN_FILE_SHARE_SHOWED, true);
    }
}
