/*
 * Compound view for a toast body: it inflates the toast layout into itself and exposes the message
 * text and an image that can be shown or hidden.
 */
package com.jl.base.toast.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jl.base.R;

public class ToastView extends LinearLayout {
    TextView textView;
    ImageView imageView;

    public ToastView(Context context) {
        super(context);
        init(context, null);
    }

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * All three constructors route here; inflating with this as root attaches the layout's
     * children to this view, so the lookups below search the inflated content.
     */
    private void init(Context context, AttributeSet attrs){
        View view= LayoutInflater.from(context).inflate(R.layout.toast_layout,this);
        textView= view.findViewById(R.id.TextViewInfo);
        imageView=view.findViewById(R.id.toastimg);
    }

    public String getText(){
        return textView.getText().toString();
    }

    public ToastView setText(CharSequence text){
        textView.setText(text);
        return this;
    }
    /**
     * Uses GONE rather than INVISIBLE, so a hidden image takes no space in the layout.
     */
    public void setImageIsVisable(boolean isVisable){
        if (isVisable){
            imageView.setVisibility(VISIBLE);
        }else {
            imageView.setVisibility(GONE);
        }
    }
}
