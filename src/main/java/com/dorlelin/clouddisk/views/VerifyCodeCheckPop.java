/*
 * Panel for typing a verification code, with a button that asks the listener for a new code and
 * then counts down before it can ask again. count holds the state: 61 means idle, and any lower
 * value means a countdown is running and the request button is ignored. The host gets "VerifyCode"
 * through the listener, then calls getSuccess to start the one-second ticks run by mHandler, or
 * reUI to stop them. "ConfirmCode" carries the trimmed input and "Close" carries nothing.
 * setPopListener must run before getSuccess or reUI, because it is where mHandler is created.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jl.base.toast.ToastUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.KeyboardUtil;

public class VerifyCodeCheckPop extends FrameLayout {
    private PopItemClickListener listener;

    @BindView(R.id.pop_tv_title)
    TextView title_tv;
    @BindView(R.id.pop_tv_content)
    TextView content_tv;
    @BindView(R.id.pop_et)
    EditText verify_et;
    @BindView(R.id.pop_btn_verify)
    Button verify_btn;
    @BindView(R.id.pop_btn_cancel)
    Button cancel_btn;
    @BindView(R.id.pop_btn_ok)
    Button ok_btn;

    /**
     * Created in setPopListener and set to null on detach; in between, messages with what 0 drive
     * the countdown.
     */
    private Handler mHandler;
    // 61 means no countdown is running
    private int count=61;

    public VerifyCodeCheckPop(Context context) {
        this(context, null);
    }

    public VerifyCodeCheckPop(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates the layout into this view and binds all six view fields before any listener is
        // attached.
        ButterKnife.bind(LinearLayout.inflate(getContext(), R.layout.pop_transfer_mgr, this));

        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onPopItemClick("Close",null);
                }
            }
        });

        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input made only of spaces counts as empty, and the same trimmed text is what
                // gets sent.
                if(TextUtils.isEmpty(verify_et.getText().toString().trim())){
                    ToastUtil.showToast(getContext(),"请输入验证码",true,new boolean[]{false});
                    return;
                }

                // The keyboard is hidden even when no listener is set.
                KeyboardUtil.hideSoftInput(verify_et);
                if (null != listener) {
                    listener.onPopItemClick("ConfirmCode", verify_et.getText().toString().trim());
                }
            }
        });

        verify_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    // While a countdown runs count is below 61, so taps do nothing; a new request
                    // is possible only after the countdown ends or reUI resets it.
                    if(count==61){
                        listener.onPopItemClick("VerifyCode",null );
                    }
                }
            }
        });
    }

    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;

       // A Handler made with no Looper argument uses the calling thread's Looper, so this method
       // must be called on a thread that has one, normally the UI thread. Each call replaces the
       // earlier handler without removing that handler's pending messages.
       mHandler=new Handler(){
           @Override
           public void handleMessage(@NonNull Message msg) {
               super.handleMessage(msg);
               if(msg.what==0){
                   count--;
                   verify_btn.setText(count+ "");
                   // Starting at 61, the first tick shows 60 and one tick follows each second,
                   // down to 0. The count then goes back to 61, so the button works again.
                   if(count==0){
                       mHandler.removeMessages(0);
                       verify_btn.setText("获取验证码");
                       count=61;
                   }else {
                       mHandler.sendEmptyMessageDelayed(0,1000);
                   }
               }
           }
       };

    }

    public void setTitle(String title){
       title_tv.setText(title);
    }
    /**
     * Resets the input, the button label and count so the panel starts fresh when it shows new
     * content.
     */
    public void setContent(String content){
        content_tv.setText(content);
        verify_btn.setText("获取验证码");
        verify_et.setText("");
        count=61;
    }

    /**
     * Setting count to 61 first makes the first tick show 60, even when called during a countdown;
     * the first message is queued with no delay.
     */
    public void getSuccess(){
        count=61;
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Stops the countdown and restores the label and the idle value, so the request button works
     * again at once.
     */
    public void reUI(){
        count=61;
        mHandler.removeMessages(0);
        verify_btn.setText("获取验证码");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ticks are dropped and the handler released, so no tick touches the views after
        // detach; getSuccess or reUI would then throw until setPopListener runs again.
        if(null!=mHandler){
            mHandler.removeMessages(0);
            mHandler=null;
        }
    }


}
