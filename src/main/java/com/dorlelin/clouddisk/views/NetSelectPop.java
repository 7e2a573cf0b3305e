/*
 * Shows a radio group for choosing between Wi-Fi-only and any-network use, and reports user
 * changes to a PopItemClickListener under the "NetSelect" key. setChecked lets a caller preselect
 * a button from a stored status. The change handler ignores programmatic checks, so only taps are
 * reported.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;

/**
 * Description: Radio button group to select the network to use (wifi only or all).
 */
public class NetSelectPop extends FrameLayout {


    @BindView(R.id.pop_rbtn_group)
    RadioGroup radioGroup;


    private PopItemClickListener listener;



    public NetSelectPop(Context context) {

        this(context, null);
    }

    public NetSelectPop(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();
    }



    private void init() {

        //inflate the layout and bind view
        View popView = LinearLayout.inflate(getContext(), R.layout.pop_netselect, this);
        ButterKnife.bind(popView);


        //set listener for radioGroup
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // RadioGroup.check from setChecked also fires this handler; the pressed test
                // passes only for a user tap, so preselecting does not echo back to the listener.
                if( !group.findViewById(checkedId).isPressed() ) {

                    return;
                }

                // Defaults to "wifi", and an id matching neither case keeps that value; for
                // example, tapping the 4G button sends "all" instead.
                String net_status = "wifi";

                switch (checkedId) {

                    case R.id.pop_rbtn_4g:{
                        net_status = "all";
                        break;
                    }
                    case R.id.pop_rbtn_wifi:{
                        net_status = "wifi";
                        break;
                    }
                }

                if (listener != null) {

                    listener.onPopItemClick("NetSelect", net_status);
                }
            }
        });


    }


    public void setPopListener(PopItemClickListener listener) {

        this.listener = listener;
    }


    /**
     * Accepts "wifi" or "4g"; any other value, including the "all" the handler emits, leaves the
     * selection as it is. A null argument throws, as a switch on a null String does.
     */
    public void setChecked(String net_status) {

        switch (net_status) {

            case "wifi": {

                radioGroup.check(R.id.pop_rbtn_wifi);
                break;
            }
            case "4g": {

                radioGroup.check(R.id.pop_rbtn_4g);
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

    }
}
