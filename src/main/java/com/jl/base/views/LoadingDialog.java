package com.jl.base.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jl.base.R;

/**
 * Modal spinner with a line of text. It cannot be cancelled by touching outside.
 */
public class LoadingDialog extends Dialog {
    private TextView textView;
    private ImageView imageView;
    private String message;

    public LoadingDialog(Context context) {
        super(context, R.style.style_loadingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_loadingdialog);
        setCanceledOnTouchOutside(false);
        textView = findViewById(R.id.dialog_tv_text);
        imageView = findViewById(R.id.img);
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
        }
    }

    /**
     * May be called before or while the dialog shows.
     */
    public void setMessage(String message) {
        this.message = message;
        if (textView != null) {
            textView.setText(message);
        }
    }

    @Override
    public void show() {
        super.show();
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(animation);
    }

    @Override
    public void dismiss() {
        if (imageView != null) {
            imageView.clearAnimation();
        }
        super.dismiss();
    }
}
