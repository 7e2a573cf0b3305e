/*
 * Runs a four-step screen for changing the account phone number: confirm the current number, enter
 * the SMS code sent to it, enter a new number, then enter the code sent to that new number.
 * widgetClick reads the input for the pressed button and calls the presenter. The IModifyPhoneView
 * callbacks (checkPhoneSuccess, getVerifySuccess, checkSuccess, modifySuccess, error) then move
 * currentStep forward and swap which step layout is visible. A Handler counts the shared count
 * field down once per second on the resend button of the active step. After the final update it
 * opens the login screen and pops every activity held by ScreenManager.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.login.LoginFragment;
import com.dorlelin.clouddisk.business.person.presenter.ModifyPhonePresenter;
import com.dorlelin.clouddisk.business.person.view.IModifyPhoneView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.utils.AESUtils;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is also its own IModifyPhoneView, so the presenter's results come straight back
 * into the callback methods of this class.
 */
public class ModifyPhoneFragment extends BaseFragment<IModifyPhoneView,ModifyPhonePresenter> implements IModifyPhoneView {


    @BindView(R.id.modify_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.modify_ll_step1)
    LinearLayout step1_ll;
    @BindView(R.id.modify_et_step1)
    EditText step1_et;
    @BindView(R.id.modify_btn_step1)
    Button step1_btn;
    @BindView(R.id.modify_ll_step2)
    LinearLayout step2_ll;
    @BindView(R.id.modify_tv_step2)
    TextView step2_tv;
    @BindView(R.id.modify_et_step2)
    EditText step2_et;
    @BindView(R.id.modify_btn_verify2)
    Button verify2_btn;
    @BindView(R.id.modify_btn_step2)
    Button step2_btn;
    @BindView(R.id.modify_ll_step3)
    LinearLayout step3_ll;
    @BindView(R.id.modify_et_step3)
    EditText step3_et;
    @BindView(R.id.modify_btn_step3)
    Button step3_btn;
    @BindView(R.id.modify_ll_step4)
    LinearLayout step4_ll;
    @BindView(R.id.modify_tv_step4)
    TextView step4_tv;
    @BindView(R.id.modify_et_step4)
    EditText step4_et;
    @BindView(R.id.modify_btn_verify4)
    Button verify4_btn;
    @BindView(R.id.modify_btn_step4)
    Button step4_btn;

    /**
     * Filled from the inputs when a step's button is pressed. The later callbacks use these
     * fields, not the live text, so they see the values as they were at click time.
     */
    private String oldPhone;
    private String oldVerify;
    private String newPhone;
    private String newVerify;
    /**
     * Read once in initView from SharedUtil and sent along with every old-number check.
     */
    private String userId;

    @Override
    public ModifyPhonePresenter createPresenter() {
        return ObjectFactory.create(ModifyPhonePresenter.class);

    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_modifyphone;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initView(View view) {
        //获取当前用户的id
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        // Every clickable view uses the fragment as its listener, and widgetClick tells them apart
        // by comparing view references.
        back_ll.setOnClickListener(this);
        step1_btn.setOnClickListener(this);
        step2_btn.setOnClickListener(this);
        step3_btn.setOnClickListener(this);
        step4_btn.setOnClickListener(this);
        verify2_btn.setOnClickListener(this);
        verify4_btn.setOnClickListener(this);
        initUI();
    }

    private void initUI() {
        // Only changes the button's look: the active drawable appears while the text is a legal
        // phone number. widgetClick checks the number again, so a grey button still responds to
        // taps but does nothing with bad input.
        step1_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!TextUtils.isEmpty(editable.toString())&&StringUtil.isChinaPhoneLegal(editable.toString())){
                    step1_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_20);
                }else {
                    step1_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_20);
                }
            }
        });
        // For code fields any non-empty text counts as ready, and no format check is made.
        step2_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(TextUtils.isEmpty(editable.toString())){
                    step2_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_20);
                }else {
                    step2_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_20);
                }
            }
        });
        // Uses the same rule as step 1, applied to the new number.
        step3_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!TextUtils.isEmpty(editable.toString())&&StringUtil.isChinaPhoneLegal(editable.toString())){
                    step3_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_20);
                }else {
                    step3_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_20);
                }
            }
        });
        // Uses the same rule as step 2, applied to the code for the new number.
        step4_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(TextUtils.isEmpty(editable.toString())){
                    step4_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_20);
                }else {
                    step4_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_20);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        if(v==back_ll){
            finish();
        }else if(v==step1_btn){
            //第一步
            oldPhone = step1_et.getText().toString().trim();
            if(StringUtil.isChinaPhoneLegal(oldPhone)){
                showProgressDialog();
                presenter.checkPhone(userId, oldPhone);
            }
        }else if(v==verify2_btn){
            //获取验证码
            oldPhone = step1_et.getText().toString().trim();
            if(StringUtil.isChinaPhoneLegal(oldPhone)){
                showProgressDialog();
                presenter.checkPhone(userId, oldPhone);
            }
        }else if(v==step2_btn){
            //第二步
            oldVerify = step2_et.getText().toString().trim();
            if(!TextUtils.isEmpty(oldVerify)){
                showProgressDialog();
                presenter.checkVerifyCode(oldVerify,oldPhone);
            }
        } else if(v==step3_btn){
            //第三步
            newPhone = step3_et.getText().toString().trim();
            if(StringUtil.isChinaPhoneLegal(newPhone)){
                showProgressDialog();
                Map<String,String> map = new HashMap<>();
                map.clear();
                // The only request field is "info": the AES-encrypted concatenation of a fixed
                // prefix and the new number. checkPhoneSuccess builds the same request for the old
                // number.
                map.put("info", AESUtils.encrypt("YUSGF"+newPhone));
                presenter.getVerifyCode(map);
            }
        }else if(v==verify4_btn){
            //获取验证码
            newPhone = step3_et.getText().toString().trim();
            if(StringUtil.isChinaPhoneLegal(newPhone)){
                showProgressDialog();
                Map<String,String> map = new HashMap<>();
                map.clear();
                map.put("info", AESUtils.encrypt("YUSGF"+newPhone));
                presenter.getVerifyCode(map);
            }
        }else if(v==step4_btn){
            //最后一步
            newVerify = step4_et.getText().toString().trim();
            if(!TextUtils.isEmpty(newVerify)){
                showProgressDialog();
                presenter.checkVerifyCode(newVerify,newPhone);
            }
        }
    }

    /**
     * Holds the value 1 to 4 for the visible step, and both success callbacks branch on it. count
     * starts at 61 so that the first countdown tick shows 60.
     */
    private int currentStep = 1;
    private int count = 61;
    @Override
    public void checkPhoneSuccess() {
        //核对号码成功，获取验证码
        Map<String,String> map = new HashMap<>();
        map.clear();
        // The code is requested right after the old number passes its check, while currentStep is
        // still 1.
        map.put("info", AESUtils.encrypt("YUSGF"+oldPhone));
        presenter.getVerifyCode(map);
    }

    @Override
    public void getVerifySuccess() {
        // Resets the counter before the countdown starts. The first message runs at once and shows
        // 60, then one tick per second follows, so the label comes back after about 60 seconds.
        count =61;
        dissmissProgressDialog();
        if(currentStep==1){
            //第一步的获取验证码，进入第二步
            step1_ll.setVisibility(View.GONE);
            step2_ll.setVisibility(View.VISIBLE);
            // Hides the middle digits by keeping characters 0–2 and 7–10. For an 11-character
            // number this shows the first three and last four digits around "****".
            step2_tv.setText("已发送短信验证码至+86 "+oldPhone.substring(0,3)+"****"+oldPhone.substring(7,11));
            currentStep =2;
            // Message 0 drives the countdown on verify2_btn and message 1 the one on verify4_btn.
            // Both use the same count field.
            mHandler.sendEmptyMessage(0);
        }else if(currentStep ==3){
            //第三步的获取验证码
            step3_ll.setVisibility(View.GONE);
            step4_ll.setVisibility(View.VISIBLE);
            step4_tv.setText("已发送短信验证码至+86 "+newPhone.substring(0,3)+"****"+newPhone.substring(7,11));
            currentStep =4;
            mHandler.sendEmptyMessage(1);
        }
        count = 61;
    }

    @Override
    public void checkSuccess() {
        //验证成功
        if(currentStep ==2){
            dissmissProgressDialog();
            mHandler.removeMessages(0);
            step2_ll.setVisibility(View.GONE);
            step3_ll.setVisibility(View.VISIBLE);
            currentStep =3;
        }else if(currentStep ==4){
            // New-number code accepted: the progress dialog stays open while the update request
            // runs, and modifySuccess or error closes it.
            mHandler.removeMessages(1);
            Map<String,String> map = new HashMap<>();
            map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
            map.put("phoneNumber",newPhone);
            presenter.updatePhone(map);
        }
        count = 61;
    }

    @Override
    public void modifySuccess() {
        dissmissProgressDialog();
        // Tells LoginFragment what was changed and which login flow to run.
        Bundle bundle = new Bundle();
        bundle.putString("Type","Phone");
        bundle.putString("LoginType","Login");
        ActivityHelper.getInstance().startActivity(getActivity(),bundle,new LoginFragment());
        // Called after the login screen is started, so every other activity on the ScreenManager
        // stack is closed behind it.
        ScreenManager.getScreenManager().popAllActivity();
    }

    @Override
    public void error(String msg) {
        // Leaves currentStep and the layout unchanged, so the user can retry the same step.
        dissmissProgressDialog();
        showToast(msg);
    }

    @Override
    public void onDestroyView() {
        // Removing pending countdown messages stops handleMessage from writing to the button
        // fields after unbinding has set them to null.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * The no-argument Handler attaches to the looper of the thread that builds the fragment. Each
     * tick decrements the shared count and re-posts itself until count reaches zero.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                count--;
                verify2_btn.setText(count+"");
                // At zero the label goes back to its normal text and no further message is posted.
                // Otherwise the next tick is scheduled 1000 ms later.
                if(count ==0){
                    mHandler.removeMessages(0);
                    verify2_btn.setText("获取验证码");
                }else {
                    mHandler.sendEmptyMessageDelayed(0,1000);
                }
            }else if(msg.what==1){
                count--;
                verify4_btn.setText(count+"");
                if(count ==0){
                    mHandler.removeMessages(1);
                    verify4_btn.setText("获取验证码");
                }else {
                    mHandler.sendEmptyMessageDelayed(1,1000);
                }
            }
        }
    };
}
