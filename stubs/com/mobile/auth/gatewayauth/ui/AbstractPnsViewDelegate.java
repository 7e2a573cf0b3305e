// Stand-in for the Aliyun number-auth SDK's custom-view hook (com.mobile.auth.gatewayauth.ui): told when the
// registered layout has been inflated, and finds views in it.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    private View rootView;

    public abstract void onViewCreated(View view);

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
