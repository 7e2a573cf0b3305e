/*
 * Lets the user pick how the WAN side is configured (DHCP, PPPoE, static IP or other) and passes
 * the pick to a PopItemClickListener when the OK text is tapped. The wanType field is the state
 * shared by three paths: setChecked seeds it from the caller's current value, a user tap on a
 * radio button overwrites it and updates the title and OK labels, and the OK click sends it as the
 * item key. The back row closes the pop through the PopupWindowManager singleton without notifying
 * the listener.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;

/**
 * Description: Network type selection popupWindow
 */
public class NetTypePop extends FrameLayout {

    @BindView(R.id.pop_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.pop_tv_title)
    TextView title_tv;
    @BindView(R.id.pop_tv_ok)
    TextView ok_tv;
    @BindView(R.id.pop_rbtn_group)
    RadioGroup radioGroup;


    private PopItemClickListener listener;

    /**
     * Key sent on OK; it stays null until setChecked or a user tap sets it, and an OK before that
     * reports null.
     */
    private String wanType;


    public NetTypePop(Context context) {

        this(context, null);
    }

    public NetTypePop(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();
    }


    private void init() {

        View popView = LinearLayout.inflate(getContext(), R.layout.pop_confignet_type, this);
        ButterKnife.bind(popView);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Skips checks made by radioGroup.check in setChecked, which has already set the
                // labels itself; only a pressed button counts.
                if( !group.findViewById(checkedId).isPressed() ) {

                    return;
                }

                switch (checkedId) {
                    case R.id.pop_rbtn_dhcp:{

                        wanType = "DHCP";
                        // DHCP finishes in one step, so the action label reads as a confirm, while
                        // PPPoE and static IP show a next-step label instead.
                        title_tv.setText("自动获取IP地址（DHCP）");
                        ok_tv.setText("确定");
                        break;
                    }
                    case R.id.pop_rbtn_pppoe:{

                        wanType = "PPPoE";
                        title_tv.setText("宽带账号上网（PPPoE）");
                        ok_tv.setText("下一步");
                        break;
                    }
                    case R.id.pop_rbtn_ip:{

                        wanType = "IP";
                        title_tv.setText("静态IP");
                        ok_tv.setText("下一步");
                        break;
                    }
                    case R.id.pop_rbtn_other:{

                        // Other sets only the key, so the title and OK label keep whatever the
                        // previous choice wrote.
                        wanType = "Other";
                        break;
                    }
                    // An unknown id falls back to DHCP together with its labels.
                    default: {
                        wanType = "DHCP";
                        title_tv.setText("自动获取IP地址（DHCP）");
                        ok_tv.setText("确定");
                        break;
                    }
                }
            }
        });

        back_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupWindowManager.getInstance().dismiss();
            }
        });

        ok_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {

                    // The chosen type is the item key and no data is passed; the listener decides
                    // what follows.
                    listener.onPopItemClick(wanType, null);
                }

            }
        });
    }


    public void setPopListener(PopItemClickListener listener) {

        this.listener = listener;
    }


    /**
     * Stores the value before switching, so an unmatched value such as "Other" is still what OK
     * reports, though no button or label changes. A null value throws in the switch.
     */
    public void setChecked(String wanType) {

        this.wanType = wanType;

        switch (wanType) {

            case "DHCP": {
                radioGroup.check(R.id.pop_rbtn_dhcp);
                title_tv.setText("自动获取IP地址（DHCP）");
                ok_tv.setText("确定");
                break;
            }

            case "IP": {
                radioGroup.check(R.id.pop_rbtn_ip);
                title_tv.setText("静态IP");
                ok_tv.setText("下一步");
                break;
            }

            case "PPPoE": {
                radioGroup.check(R.id.pop_rbtn_pppoe);
                title_tv.setText("宽带账号上网（PPPoE）");
                ok_tv.setText("下一步");
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
    }

}
