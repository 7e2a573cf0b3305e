/*
 * Shows WebDAV for the current user and turns it on or off. The webDav state starts at -1 and
 * comes from the WebDAV fragment argument; when that is absent, it comes from the presenter's
 * getFileShareInfo reply. updateUI maps 0 and 1 onto the switch and the visibility of the two info
 * panels. A user tap on the switch sends setWebDav, and the wanted value waits in requestedWebDav
 * until operatorSuccess applies it or operatorError rolls the switch back. The credential panel
 * shows the name and password from the stored UserInfoEntity.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.FileShareEntity;
import com.dorlelin.clouddisk.business.system_mgr.presenter.DavPresenter;
import com.dorlelin.clouddisk.business.system_mgr.view.IDavView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * WebDav
 * */
public class WebDavFragment extends BaseFragment<IDavView, DavPresenter> implements IDavView{
    @BindView(R.id.dav_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.dav_switch)
    Switch aSwitch;
    @BindView(R.id.dav_ll_info)
    LinearLayout info_ll;
    @BindView(R.id.dav_tv_name)
    TextView name_tv;
    @BindView(R.id.dav_tv_pw)
    TextView pw_tv;
    @BindView(R.id.dav_cbox_eye)
    CheckBox eye_cbox;
    @BindView(R.id.dav_ll_use)
    LinearLayout use_ll;

    @BindView(R.id.dav_tv_copy1)
    TextView copy1_tv;
    @BindView(R.id.dav_tv_copy2)
    TextView copy2_tv;
    @BindView(R.id.dav_tv_copy3)
    TextView copy3_tv;

    /**
     * Reused for both presenter calls and cleared before each, so a fetch is sent with an empty
     * map.
     */
    private Map params = new HashMap<>();
    private UserInfoEntity userInfoEntity;
    /**
     * -1 means unknown: updateUI leaves the views as they are, and doBusiness fetches the state.
     */
    private int webDav = -1;
    /**
     * Value asked for in the last setWebDav call; it becomes webDav only in operatorSuccess.
     */
    private int requestedWebDav = -1;
    private String userId;

    @Override
    public DavPresenter createPresenter() {
        return ObjectFactory.create(DavPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_webdav;
    }

    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        if(bundle != null){
            // A caller that passes WebDAV skips the initial fetch in doBusiness.
            webDav = bundle.getInt("WebDAV",-1);
        }
        userInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO,UserInfoEntity.class);

        initUI();
        updateUI();
    }

    private void initUI(){
        userInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO,UserInfoEntity.class);
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        back_ll.setOnClickListener(this);
        copy1_tv.setOnClickListener(this);
        copy2_tv.setOnClickListener(this);
        copy3_tv.setOnClickListener(this);
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked calls from updateUI also fire this listener but the switch is not
                // pressed then, so only user taps send a request.
                if(!buttonView.isPressed()) return;
                operatorStatus(isChecked);
            }
        });
        eye_cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password text and unchecked masks it; the input type and the
                // transformation method change together.
                if(isChecked){
                    pw_tv.setInputType(144);
                    pw_tv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    pw_tv.setInputType(128);
                    pw_tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

    }

    @Override
    public void doBusiness(Context mContext) {
        if(webDav == -1){
            requestData(true);
        }
    }
    private void requestData(boolean isLoading){
        if(isLoading){
            showProgressDialog();
        }
        // The fetch carries no parameters.
        params.clear();
        presenter.getFileShareInfo(params);
    }
    private void operatorStatus(boolean isOn){
        showProgressDialog();
        params.clear();
        params.put("userId",userId);
        // Stored so operatorSuccess knows which state the server accepted.
        requestedWebDav = isOn ? 1 : 0;
        // Sends enable 1 or 0 along with the user id.
        if(isOn) params.put("enable",1);
        else params.put("enable",0);
        presenter.setWebDav(params);
    }

    private void updateUI(){
        // Values other than 0 or 1 change nothing.
        if(webDav == 0){
            aSwitch.setChecked(false);
            info_ll.setVisibility(View.GONE);
            use_ll.setVisibility(View.GONE);
        }else if(webDav == 1){
            aSwitch.setChecked(true);
            info_ll.setVisibility(View.VISIBLE);
            use_ll.setVisibility(View.VISIBLE);
            // Name and password come from the UserInfoEntity read from SharedUtil in initView and
            // initUI.
            name_tv.setText(userInfoEntity.getUsername());
            pw_tv.setText(userInfoEntity.getPassword());
        }
    }
    @Override
    public void widgetClick(View v) {
        if(v == back_ll){
            finish();
        }else if(v == copy1_tv){
            // Each copy button puts a fixed string on the clipboard and shows the same toast.
            StringUtil.copyToClip(getActivity(),"192.168.16.1");
            showToast("已复制到剪切板");
        }else if(v == copy2_tv){
            StringUtil.copyToClip(getActivity(),"5005");
            showToast("已复制到剪切板");
        }else if(v == copy3_tv){
            StringUtil.copyToClip(getActivity(),"http://192.168.16.1:5005");
            showToast("已复制到剪切板");
        }
    }

    @Override
    public void getFileShareInfo(FileShareEntity entity) {
        dissmissProgressDialog();
        // A null reply leaves webDav and the views as they were.
        if(entity == null) return;
        webDav = entity.getWebDav();
        updateUI();
    }

    @Override
    public void operatorSuccess() {
        dissmissProgressDialog();
        // Other EventBus subscribers get HasWebDAVOperator once the server confirms the change.
        EventBus.getDefault().post("HasWebDAVOperator");
        // The local state is set to the requested one instead of read back from the server.
        webDav = requestedWebDav;
        updateUI();
    }
    @Override
    public void operatorError(String errorMessage) {
        dissmissProgressDialog();
        showToast(errorMessage);
        // The tap has already flipped the switch, so updateUI puts it back to the last confirmed
        // state when webDav is 0 or 1.
        updateUI();
    }
    @Override
    public void error(String errorMessage) {
        // A failed fetch only reports the message and leaves the views untouched.
        dissmissProgressDialog();
        showToast(errorMessage);
    }

}
