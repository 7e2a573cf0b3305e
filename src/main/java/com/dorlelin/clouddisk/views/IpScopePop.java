/*
 * Edits an IP address range in a popup. setDataPost splits a LanInfoEntity's start and end
 * addresses into a fixed prefix shown in a label and two editable last parts. Confirm joins the
 * prefix back onto each part, stores both in the same entity and sends it as JSON under "IPScope",
 * while back sends "Close" with no data. Both buttons hide the keyboard first and do nothing until
 * a listener is set, and setDataPost has to run before confirm, which writes into the stored
 * entity.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.jl.base.toast.ToastUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.network.entity.LanInfoEntity;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.KeyboardUtil;

public class IpScopePop extends FrameLayout {

    @BindView(R.id.pop_ll_back)
    LinearLayout back_ll;

    @BindView(R.id.pop_tv_confirm)
    TextView confirm_tv;

    @BindView(R.id.pop_tv_ip)
    TextView ip_tv;

    @BindView(R.id.pop_et_start)
    EditText start_et;

    @BindView(R.id.pop_et_end)
    EditText end_et;

    /**
     * Entity passed to setDataPost; confirm updates it in place rather than building a new one.
     */
    private LanInfoEntity lanInfoEntity;
    private PopItemClickListener listener;


    public IpScopePop(Context context) {
        this(context, null);
    }

    public IpScopePop(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        View rootview = LinearLayout.inflate(getContext(), R.layout.pop_ip_scope, this);
        ButterKnife.bind( rootview);

        back_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    KeyboardUtil.hideSoftInput(start_et);
                    listener.onPopItemClick("Close", null);
                }
            }
        });

        confirm_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    KeyboardUtil.hideSoftInput(start_et);
                    // Both parts are trimmed before the emptiness check, so a field holding only
                    // spaces counts as empty and brings up the toast instead of sending a range.
                    if (!TextUtils.isEmpty(start_et.getText().toString().trim()) && !TextUtils.isEmpty(end_et.getText().toString().trim())) {
                        lanInfoEntity.setStartIp(ip_tv.getText().toString().trim() + start_et.getText().toString().trim());
                        lanInfoEntity.setEndIp(ip_tv.getText().toString().trim() + end_et.getText().toString().trim());
                        listener.onPopItemClick("IPScope", JSON.toJSONString(lanInfoEntity));
                    } else {
                        ToastUtil.showToast(getContext(), "请输入IP地址范围", true, false);
                    }
                }
            }
        });

    }

    public void setDataPost(LanInfoEntity data) {
        lanInfoEntity = data;
        // Only the start address supplies the label prefix; the end address contributes just the
        // part after its own last dot.
        String ip = data.getStartIp();
        ip_tv.setText(ip.substring(0,ip.lastIndexOf(".")+1));

        String endip = lanInfoEntity.getEndIp();
        start_et.setText(ip.substring(ip.lastIndexOf(".")+1));
        end_et.setText(endip.substring(endip.lastIndexOf(".")+1));
        // Puts the cursor after the start part so typing continues at the end, then asks for the
        // keyboard on that field with a 500L delay argument.
        start_et.setSelection(start_et.getText().toString().length());
        KeyboardUtil.showSoftInput(start_et,500L);
    }

    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
