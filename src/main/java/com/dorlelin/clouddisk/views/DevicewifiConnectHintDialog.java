/*
 * A centered, full-width dialog about the device's Wi-Fi connection that offers two buttons. The
 * constructor sets the content layout and binds the buttons, which also routes both clicks to
 * onClick, and onCreate then styles the window. The set button opens the system Wi-Fi screen. The
 * search button's action comes from setSearchClickListener, which replaces the bound listener on
 * that button.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.utils.SystemUtil;
import com.dorlelin.clouddisk.views.dialog.CustomDialog;

public class DevicewifiConnectHintDialog extends CustomDialog {

    private Context mContext;
    /**
     * Returned by ButterKnife.bind; calling unbind on it nulls both button fields and removes
     * their click listeners.
     */
    public Unbinder mUnbinder;
    @BindView(R.id.dialog_device_wifi_connect_hint_set)
    Button mButtonSetWifi;
    @BindView(R.id.dialog_device_wifi_connect_hint_search)
    Button mButtonSearch;

    public DevicewifiConnectHintDialog(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        setContentView(R.layout.dialog_device_wifi_connect_hint);
        // Must follow setContentView, because the binding searches the window's decor view for the
        // button ids.
        mUnbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置dialog的gravity属性
        Window dialogWindow = this.getWindow();
        dialogWindow.getAttributes().gravity = Gravity.CENTER;
        dialogWindow.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.transparent));
        // Touches outside the window leave the dialog open.
        setCanceledOnTouchOutside(false);
    }

    @OnClick({R.id.dialog_device_wifi_connect_hint_set, R.id.dialog_device_wifi_connect_hint_search})
    public void onClick(View view) {
        // Only the set button has a case here, so a search click that reaches this method does
        // nothing.
        switch (view.getId()) {
            case R.id.dialog_device_wifi_connect_hint_set:{
                SystemUtil.toSystemWifiActivity();
                break;
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setSearchClickListener(View.OnClickListener lis) {
        // Replaces the debouncing listener set during binding, so after this call search clicks go
        // straight to lis and no longer reach onClick.
        mButtonSearch.setOnClickListener(lis);
    }
}
