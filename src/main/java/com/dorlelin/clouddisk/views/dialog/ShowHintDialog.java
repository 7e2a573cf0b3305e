/*
 * Confirmation dialog fragment showing a title, HTML-formatted content and one or two buttons, all
 * set through its arguments Bundle ("Title", "Content", "OkText", "CancelText" and an optional
 * "Scale"). onCreateDialog builds the bare Dialog, onCreateView fills the layout and wires the
 * buttons, and onStart sizes the window to a fraction of the screen width. Button taps go to the
 * OperatorClick listener set through setOnOperatorClick. The fragment never closes itself, and
 * neither the back key nor a touch outside dismisses it.
 */
package com.dorlelin.clouddisk.views.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jl.base.log.LogUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.utils.DensityUtil;

public class ShowHintDialog extends DialogFragment {

    private Button ok_btn, cancel_btn;

    private TextView title_tv, content_tv;

    /**
     * Fraction of the screen width used for the dialog; a 1080 px screen gives (int)(1080 *
     * 0.7867) = 849 px. A nonzero "Scale" argument replaces it.
     */
    private double scale=0.7867;
    private OperatorClick listener;

    private View view;
    private String title, content;

    /**
     * Must be set before either button is tapped, since the click handlers call the listener
     * without a null check.
     */
    public void setOnOperatorClick(OperatorClick operatorClick) {
        listener = operatorClick;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.e("DialogFragment", "生命周期：", "onStart");
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // 宽度按屏幕宽度的比例设置
            WindowManager.LayoutParams params = window.getAttributes();
            // onCreateView has already run by this point, so any "Scale" argument is in effect.
            // The int cast drops the fractional pixels.
            params.width = (int) (DensityUtil.getWidthInPx(getContext()) * scale);

            window.setAttributes(params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments Bundle must be present, because it is read here without a check.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        LogUtil.e("DialogFragment", "生命周期：", "onCreateView");
        // A zero or missing "Scale" keeps the default, so 0 cannot be requested as a width.
        if (getArguments().getDouble("Scale",0d)!=0d)
        {
            scale=getArguments().getDouble("Scale");
            LogUtil.e("DialogFragment", "生命周期：", scale+"");
        }

        title = getArguments().getString("Title");

        content = getArguments().getString("Content");

        // The layout is inflated and its views looked up only when the base class returns no view.
        view = super.onCreateView(inflater, container, savedInstanceState);

        if (view == null) {

            view = inflater.inflate(R.layout.dialog_hint_layout, container);

            ok_btn = view.findViewById(R.id.dialog_btn_ok);

            cancel_btn = view.findViewById(R.id.dialog_btn_cancel);


            title_tv = view.findViewById(R.id.dialog_tv_title);
            content_tv = view.findViewById(R.id.dialog_tv_content);
        }

        // An empty or missing title or content leaves the layout's own text in place. Content is
        // parsed as HTML, so markup in it is rendered.
        if (!TextUtils.isEmpty(title))
            title_tv.setText(title);
        if (!TextUtils.isEmpty(content))
            content_tv.setText(Html.fromHtml(content));

        ok_btn.setText(getArguments().getString("OkText"));

        // With no "CancelText" the cancel button is hidden and only the OK button shows.
        if (TextUtils.isEmpty(getArguments().getString("CancelText"))) {
            cancel_btn.setVisibility(View.GONE);
        } else {
            cancel_btn.setVisibility(View.VISIBLE);
            cancel_btn.setText(getArguments().getString("CancelText"));
        }

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons pass null as the second argument, and closing the dialog is left to
                // the listener.
                listener.onClickListener("OK", null);
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickListener("Cancel", null);
            }
        });

        // Consumes the back key so it cannot cancel the dialog, and other keys pass through.
        // Together with setCanceledOnTouchOutside(false), this keeps the dialog open until code
        // dismisses it.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    return true;
                }
                return false;
            }
        });
        return view;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getContext() != null) {
            // Builds a plain Dialog with the fragment's theme, and TYPE_BASE_APPLICATION makes it
            // an ordinary application window. Without a context it falls back to the default
            // DialogFragment dialog.
            Dialog alertDialog = new Dialog(getContext(), getTheme());
            Window window = alertDialog.getWindow();
            if (window != null) {
                window.setType(WindowManager.LayoutParams.TYPE_BASE_APPLICATION);
            }
            return alertDialog;
        } else {
            return super.onCreateDialog(savedInstanceState);
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public interface OperatorClick {
        /**
         * btn is "OK" or "Cancel", and both buttons in this class pass null as the second
         * argument.
         */
        void onClickListener(String btn, String money);
    }

}
