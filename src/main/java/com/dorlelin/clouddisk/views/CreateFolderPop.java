/*
 * Shows a panel for entering a new folder name, with back, confirm and clear controls, and reports
 * the result through a PopItemClickListener. init inflates the layout, binds the views, and
 * attaches the click handlers and a text watcher that shows or hides the clear button. It ends by
 * asking for the soft keyboard on the name field. Back and confirm both hide the keyboard and
 * report only when setPopListener has supplied a listener.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jl.base.toast.ToastUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.KeyboardUtil;

public class CreateFolderPop extends FrameLayout {
    @BindView(R.id.pop_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.pop_tv_confirm)
    TextView confirm_tv;
    @BindView(R.id.pop_et_name)
    EditText name_et;
    @BindView(R.id.pop_btn_clear)
    ImageButton clear_btn;
    private PopItemClickListener listener;

    public CreateFolderPop(@NonNull Context context) {
        this(context, null);
    }

    public CreateFolderPop(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View layout = LinearLayout.inflate(getContext(), R.layout.pop_folder_create, this);
        ButterKnife.bind(layout);
        back_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The keyboard is hidden before the listener runs, so it is already down when
                    // the host closes the panel.
                    KeyboardUtil.hideSoftInput(name_et);
                    listener.onPopItemClick("Close", null);
                }
            }
        });
        confirm_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    KeyboardUtil.hideSoftInput(name_et);
                    // Checks the trimmed text, so a name made only of spaces counts as empty. In
                    // that case a toast is shown and nothing reaches the listener.
                    if (TextUtils.isEmpty(name_et.getText().toString().trim())) {
                        ToastUtil.showToast(getContext(), "请输入文件夹名", true, new boolean[]{false});
                        return;
                    }
                    // Trims again for the payload. For example, "  docs " is reported as
                    // ("CreateFolder", "docs").
                    listener.onPopItemClick("CreateFolder", name_et.getText().toString().trim());
                }
            }
        });
        clear_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text also fires afterTextChanged, which hides the button too. The
                // explicit GONE keeps it hidden either way.
                name_et.setText("");
                clear_btn.setVisibility(GONE);
            }
        });
        name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Tests the untrimmed text, so typing only spaces still shows the clear button.
                if (TextUtils.isEmpty(editable.toString())) {
                    clear_btn.setVisibility(GONE);
                } else {
                    clear_btn.setVisibility(VISIBLE);
                }
            }
        });
        // Runs last in init, after the field is bound and its listeners are attached.
        KeyboardUtil.showSoftInput(name_et, 500L);
    }

    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
