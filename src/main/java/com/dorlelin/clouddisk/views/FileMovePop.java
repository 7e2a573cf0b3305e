/*
 * Offers destinations for a file in a FrameLayout panel: a NAS row plus share and safe buttons,
 * along with back and close controls. Construction inflates pop_file_move into the panel and binds
 * its fields through FileMovePop_ViewBinding. It then wires each control to the
 * PopItemClickListener with an action string: "Close" with a null payload, or "Nas", "Enjoy" or
 * "Safe" with the stored postValue. showContent reveals the content area and fills the NAS usage
 * text and progress bar from the device info cached in SharedUtil.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.StringUtil;

public class FileMovePop extends FrameLayout {

    @BindView(R.id.pop_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.pop_btn_close)
    ImageButton close_btn;
    @BindView(R.id.pop_ll_content)
    LinearLayout content_ll;
    @BindView(R.id.pop_ll_nas)
    LinearLayout nas_ll;
    @BindView(R.id.pop_tv_info)
    TextView info_tv;
    @BindView(R.id.pop_pbar)
    ProgressBar pBar;
    @BindView(R.id.pop_btn_share)
    Button share_btn;
    @BindView(R.id.pop_btn_safe)
    Button safe_btn;

    private PopItemClickListener listener;
    /**
     * Read when a button is clicked, not when the listener is attached, so setPostValue may be
     * called any time before the click. Until it is set, the destination actions send null.
     */
    private String postValue;

    public FileMovePop(Context context) {
        this(context, null);
    }

    public FileMovePop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View view = LinearLayout.inflate(getContext(), R.layout.pop_file_move, this);
        ButterKnife.bind(view);

        back_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onPopItemClick("Close",null);
                }
            }
        });
        close_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onPopItemClick("Close",null);
                }
            }
        });
        nas_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onPopItemClick("Nas",postValue);
                }
            }
        });
        share_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onPopItemClick("Enjoy",postValue);
                }
            }
        });
        safe_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onPopItemClick("Safe",postValue);
                }
            }
        });

    }

    public void setPostValue(String postValue) {
        this.postValue = postValue;
    }

    public void setPopListener(PopItemClickListener listener){
        this.listener = listener;
    }


    public void showContent(){
        content_ll.setVisibility(View.VISIBLE);

        // The entity and its first NAS disk are used without checks. Device info with at least one
        // NAS disk must be cached before this call.
        DeviceInfoEntity entity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        info_tv.setText(StringUtil.nasDiskInfo(entity));
        // Passes the total size and the used size, where used is total minus free: total 1000 and
        // free 250 give used 750. StringUtil.getNasProgress turns these into the bar value.
        int progress = StringUtil.getNasProgress(entity.getNasDisk().get(0).getTotalSize(),
                entity.getNasDisk().get(0).getTotalSize() - entity.getNasDisk().get(0).getFreeSize());

        pBar.setProgress(progress);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
