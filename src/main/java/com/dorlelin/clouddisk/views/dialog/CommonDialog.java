/*
 * Shows a centered dialog with a title, a message and two buttons, using CustomDialog's window
 * setup. The constructor sets the layout and binds the four views at once, so callers can fill the
 * texts and button handlers through the setters before calling show(). The left button dismisses
 * the dialog until setLeftClick replaces its listener. The right button does nothing until
 * setRightClick is called. onCreate applies the same centered, full-width, transparent window
 * settings again after the base class has set them.
 */
package com.dorlelin.clouddisk.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorlelin.clouddisk.R;

/**
 * 共用提示对话框
 */
public class CommonDialog extends CustomDialog {

    /**
     * Holds the binding returned by ButterKnife.bind(this); calling unbind() on it sets the four
     * view fields to null, and after that the setters below have no views to write to.
     */
    public Unbinder mUnbinder;

    @BindView(R.id.dialog_common_layout_title)
    TextView mTextViewTitle;
    @BindView(R.id.dialog_common_layout_message)
    TextView mTextViewMessage;
    @BindView(R.id.dialog_common_layout_left_button)
    Button mButtonLeft;
    @BindView(R.id.dialog_common_layout_right_button)
    Button mButtonRight;

    public CommonDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_common_layout);
        mUnbinder = ButterKnife.bind(this);

        // This is only the default action: setLeftClick installs a listener that replaces this
        // one, so a custom handler must call dismiss() itself if the dialog should close.
        mButtonLeft.setOnClickListener(new View.OnClickListener() {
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
        window.getAttributes().gravity = Gravity.CENTER;
        window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.transparent));
    }

    /**
     * 设置标题
     *
     * @param title：标题
     */
    public void setTitle(String title) {
        // A String argument selects this overload, so the text goes to the layout's title view and
        // not to the window title.
        mTextViewTitle.setText(title);
    }

    /**
     * 设置消息内容
     *
     * @param message：消息内容
     */
    public void setMessage(String message) {
        mTextViewMessage.setText(message);
    }

    /**
     * 设置左边按钮事件
     *
     * @param msg：按钮名称
     * @param onClickListener：按钮事件
     */
    public void setLeftClick(String msg, View.OnClickListener onClickListener) {
        mButtonLeft.setText(msg);
        mButtonLeft.setOnClickListener(onClickListener);
    }

    /**
     * 设置右边按钮事件
     *
     * @param msg：按钮名称
     * @param onClickListener：按钮事件
     */
    public void setRightClick(String msg, View.OnClickListener onClickListener) {
        mButtonRight.setText(msg);
        mButtonRight.setOnClickListener(onClickListener);
    }
}
