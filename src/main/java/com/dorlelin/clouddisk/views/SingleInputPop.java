/*
 * Single-line text input pop with a title, a clear button and a confirm action, which reports
 * results through a PopItemClickListener. init inflates and binds the layout, then wires the click
 * handlers and a text watcher; setTitle and setDataPost fill the pop before it is shown. Back
 * sends Close and confirm sends the trimmed text as RenamePost, and both hide the soft keyboard
 * first.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.KeyboardUtil;

public class SingleInputPop extends FrameLayout {
    @BindView(R.id.pop_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.pop_tv_title)
    TextView title_tv;
    @BindView(R.id.pop_tv_confirm)
    TextView confirm_tv;
    @BindView(R.id.pop_et_name)
    EditText name_et;
    @BindView(R.id.pop_btn_clear)
    ImageButton clear_btn;

    /**
     * While this is null, back and confirm do nothing at all, not even hide the keyboard.
     */
    private PopItemClickListener listener;

    public SingleInputPop(Context context) {
        this(context, null);
    }

    public SingleInputPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ButterKnife.bind(LinearLayout.inflate(getContext(), R.layout.pop_single_input, this));
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    KeyboardUtil.hideSoftInput(name_et);
                    listener.onPopItemClick("Close", null);
                }
            }
        });

        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    KeyboardUtil.hideSoftInput(name_et);
                    // Blank input after trimming ends here once the keyboard is hidden, so "   "
                    // sends no RenamePost, while "  a.txt " is reported as "a.txt".
                    if (TextUtils.isEmpty(name_et.getText().toString().trim())) {
                        return;
                    }
                    listener.onPopItemClick("RenamePost", name_et.getText().toString().trim());
                }
            }
        });

        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name_et.setText("");
                // Clearing the text also fires the watcher below, which hides the button as well.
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
                // Visibility follows the raw text, so input made only of spaces still shows the
                // clear button.
                if (TextUtils.isEmpty(editable.toString())) {
                    clear_btn.setVisibility(GONE);
                } else {
                    clear_btn.setVisibility(VISIBLE);
                }
            }
        });
    }

    public void setDataPost(String selected) {
        name_et.setText(selected);
        // Places the cursor after the last character so typing continues at the end.
        name_et.setSelection(name_et.getText().toString().length());
        // Requests the soft keyboard for the field once the text is in place.
        KeyboardUtil.showSoftInput(name_et,500L);
    }

    public void setTitle(String title) {
        // A null or empty title keeps whatever title the layout already shows.
        if (!TextUtils.isEmpty(title)) {
            title_tv.setText(title);
        }
    }

    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
