package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.jl.base.toast.ToastUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.KeyboardUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Pop asking for the static IP settings of the WAN port (the "IP" choice of NetTypePop). It reports
 * "Back" with no payload and "Confirm" with {"ip","netMask","gateway","dns"}, which the callers send
 * as staticIpInfo.
 */
public class StaticIpPop extends FrameLayout {
    private final EditText ip_et;
    private final EditText mask_et;
    private final EditText gateway_et;
    private final EditText dns_et;
    private PopItemClickListener listener;

    public StaticIpPop(Context context) {
        this(context, null);
    }

    public StaticIpPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        View layout = LinearLayout.inflate(getContext(), R.layout.pop_static_ip, this);
        ip_et = layout.findViewById(R.id.pop_et_ip);
        mask_et = layout.findViewById(R.id.pop_et_mask);
        gateway_et = layout.findViewById(R.id.pop_et_gateway);
        dns_et = layout.findViewById(R.id.pop_et_dns);
        layout.findViewById(R.id.pop_ll_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    KeyboardUtil.hideSoftInput(ip_et);
                    listener.onPopItemClick("Back", null);
                }
            }
        });
        layout.findViewById(R.id.pop_tv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String ip = ip_et.getText().toString().trim();
                String mask = mask_et.getText().toString().trim();
                String gateway = gateway_et.getText().toString().trim();
                if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(mask) || TextUtils.isEmpty(gateway)) {
                    ToastUtil.showToast(getContext(), "请输入IP地址、子网掩码和默认网关", true, new boolean[]{false});
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("ip", ip);
                map.put("netMask", mask);
                map.put("gateway", gateway);
                map.put("dns", dns_et.getText().toString().trim());
                if (listener != null) {
                    KeyboardUtil.hideSoftInput(ip_et);
                    listener.onPopItemClick("Confirm", JSON.toJSONString(map));
                }
            }
        });
    }

    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }
}
