/*
 * Shows a pop with an account field and a password field, and reports the user's choice to a
 * PopItemClickListener as a named event. init inflates the layout into the pop, binds the views,
 * and wires the back row, the ok text and two text watchers. The watchers recolor ok_tv to show
 * whether both fields hold text, and the ok click sends both trimmed values as JSON. No event
 * reaches a caller until setPopListener has been called, so earlier clicks do nothing.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

import java.util.HashMap;
import java.util.Map;

public class PPPoEPop extends FrameLayout {

    @BindView(R.id.pop_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.pop_et_pppoe)
    EditText pppoe_et;
    @BindView(R.id.pop_et_pw)
    EditText pw_et;
    @BindView(R.id.pop_tv_ok)
    TextView ok_tv;

    /**
     * Receives the "Back" and "Ok" events; it stays null until setPopListener is called, and each
     * handler checks it before calling.
     */
    private PopItemClickListener listener;

    public PPPoEPop(Context context) {
        this(context, null);
    }

    public PPPoEPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // inflate with this as root returns this pop, so bind below looks up the binding for
        // PPPoEPop and fills the annotated fields; they are null until then, so the listeners must
        // be attached after it.
        View layout = LinearLayout.inflate(getContext(), R.layout.pop_pppoe, this);
        ButterKnife.bind(layout);
        back_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPopItemClick("Back", null);
                }
            }
        });
        ok_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both trimmed fields must be non-empty, or the click is ignored; e.g. name "abc"
                // and password "123" give a JSON object whose keys name and password hold those
                // two values.
                if (!TextUtils.isEmpty(pppoe_et.getText().toString().trim()) &&
                        !TextUtils.isEmpty(pw_et.getText().toString().trim())) {
                    Map<String, String> map = new HashMap<>();
                    map.put("name", pppoe_et.getText().toString().trim());
                    map.put("password", pw_et.getText().toString().trim());
                    if (listener != null) {
                        listener.onPopItemClick("Ok", JSON.toJSONString(map));
                    }
                }
            }
        });
        pppoe_et.addTextChangedListener(new TextWatcher() {
            @Override

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit of the account field and reads the password field's current
                // text, so the color always reflects both fields whichever one changed last.
                if (!TextUtils.isEmpty(pw_et.getText().toString().trim()) &&
                        !TextUtils.isEmpty(editable.toString())) {
                    ok_tv.setTextColor(Color.parseColor("#002fa7"));
                } else {
                    ok_tv.setTextColor(Color.parseColor("#38212732"));
                }
            }
        });
        pw_et.addTextChangedListener(new TextWatcher() {
            @Override

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(pppoe_et.getText().toString().trim()) &&
                        !TextUtils.isEmpty(editable.toString())) {
                    ok_tv.setTextColor(Color.parseColor("#002fa7"));
                } else {
                    ok_tv.setTextColor(Color.parseColor("#38212732"));
                }
            }
        });
    }


    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
