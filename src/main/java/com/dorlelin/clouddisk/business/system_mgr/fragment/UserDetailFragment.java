/*
 * Shows one device user's profile and lets the signed-in account rename that user, remove them
 * from the device, delete them together with their data, or hand over the admin role. The user
 * comes from the fragment arguments, while the device and the current account come from shared
 * preferences. initView fills the header, and doBusiness then asks the presenter for the user's
 * disk use. Each risky action stores its kind in currentOperator and opens one reused SMS code
 * popup; onPopItemClick requests and checks the code, and checkSuccess sends the request that
 * currentOperator names. The single params map is cleared before every request body is built.
 */
package com.dorlelin.clouddisk.business.system_mgr.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.BottomDialog;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_select.DeviceSelectFragment;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceUserInfoEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.UserDiskSizeEntity;
import com.dorlelin.clouddisk.business.system_mgr.presenter.UserMgrDetailPresenter;
import com.dorlelin.clouddisk.business.system_mgr.view.IUserMgrDetailView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.AESUtils;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.KeyboardUtil;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.views.VerifyCodeCheckPop;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

public class UserDetailFragment extends BaseFragment<IUserMgrDetailView, UserMgrDetailPresenter> implements IUserMgrDetailView, PopItemClickListener {

    @BindView(R.id.detail_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.setbz)
    LinearLayout setbz;
    @BindView(R.id.detail_iv_avatar)
    ImageView avatar_iv;
    @BindView(R.id.detail_tv_title)
    TextView title_tv;
    @BindView(R.id.detail_tv_name)
    TextView name_tv;
    @BindView(R.id.detail_tv_time)
    TextView time_tv;
    @BindView(R.id.detail_iv_online)
    ImageView online_iv;
    @BindView(R.id.detail_tv_online)
    TextView online_tv;
    @BindView(R.id.detail_tv_logintime)
    TextView logintime_tv;
    @BindView(R.id.detail_ll_hint)
    LinearLayout hint_ll;
    @BindView(R.id.detail_ll_transfer)
    LinearLayout transfer_ll;
    @BindView(R.id.detail_ll_bottom)
    LinearLayout bottom_ll;
    @BindView(R.id.detail_tv_size)
    TextView size_tv;
    @BindView(R.id.detail_switch_nas)
    Switch nas_switch;
    @BindView(R.id.detail_switch_usb)
    Switch usb_switch;
    @BindView(R.id.detail_btn_delete)
    LinearLayout delete_btn;
    @BindView(R.id.delete_user)
    LinearLayout delete_user;
    @BindView(R.id.usespace)
    ProgressBar usespace;

    /**
     * Device read from shared preferences in initView; the total size of its first NAS disk is the
     * divisor for the usage percentage.
     */
    private DeviceInfoEntity deviceInfoEntity;
    /**
     * User shown on this screen, taken from the "DeviceUserInfoEntity" argument; later methods use
     * it without a null check because initView finishes the screen when it is missing.
     */
    private DeviceUserInfoEntity userInfoEntity;
    /**
     * Phone of the signed-in account; the masked hints keep characters 0–2 and 7–10, so it needs
     * at least 11 characters or substring throws.
     */
    private String phone;
    /**
     * Pending action, set just before the code popup opens; checkSuccess matches it against
     * "DeleteBindUser", "TransferMgr" and "DeleteUserAndData", and with null or any other value it
     * sends no request.
     */
    private String currentOperator;
    /**
     * Created lazily by the first action and then shared by all of them, so getVerifySuccess and
     * checkSuccess always update the popup that is on screen.
     */
    private VerifyCodeCheckPop verifyCodeCheckPop;
    /**
     * One untyped map reused as the body of every request; each user clears it first, so no
     * request carries keys left over from an earlier one.
     */
    private Map params = new HashMap();

    @Override
    public UserMgrDetailPresenter createPresenter() {
        return ObjectFactory.create(UserMgrDetailPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_userdetail;
    }

    /**
     * Closes the screen when no user argument is present; a non-empty "gone" argument hides the
     * remark row, so that entry cannot be opened.
     */
    @Override
    public void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfoEntity = (DeviceUserInfoEntity) bundle.getSerializable("DeviceUserInfoEntity");
            KLog.e(JSON.toJSONString(userInfoEntity));
            if (!bundle.getString("gone", "").isEmpty()) {
                setbz.setVisibility(View.GONE);
            }
        }
        if (userInfoEntity == null) {
            // Returning right after finish keeps initUI and updateUI from running with a null
            // user.
            finish();
            return;
        }
        deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        initUI();
        updateUI();
    }

    /**
     * Caches the account phone used in the code hints and sends clicks on all five rows to this
     * fragment; widgetClick tells them apart by view identity.
     */
    private void initUI() {
        UserInfoEntity infoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class);
        // Throws if no account info is stored under USER_INFO, because getPhoneNumber is called on
        // the result directly.
        phone = infoEntity.getPhoneNumber();
        back_ll.setOnClickListener(this);
        transfer_ll.setOnClickListener(this);
        delete_btn.setOnClickListener(this);
        delete_user.setOnClickListener(this);
        setbz.setOnClickListener(this);
    }

    /**
     * Fills the header from the user entity; the avatar is loaded only when a URL is present, so
     * an empty one leaves the layout's default image.
     */
    private void updateUI() {
        if (userInfoEntity == null) {
            return;
        }
        if (!TextUtils.isEmpty(userInfoEntity.getAvatar())) {
            ImageLoader.loadImageByCircle(getContext(), userInfoEntity.getAvatar(), 24, avatar_iv);
        }
        // An empty nickname falls back to the username, the same rule the transfer dialog follows.
        if (TextUtils.isEmpty(userInfoEntity.getNickname())) {
            name_tv.setText(userInfoEntity.getUsername());
        } else {
            name_tv.setText(userInfoEntity.getNickname());
        }
        // Creation time is shown as a date only, and last online time with hours and minutes.
        time_tv.setText(DateUtil.longToString(userInfoEntity.getCreateTime(), "yyyy-MM-dd"));
        logintime_tv.setText(DateUtil.longToString(userInfoEntity.getLastOnlineTime(), "yyyy/MM/dd HH:mm"));

        // Only an online value of exactly 0 counts as offline, in grey; any other value shows the
        // green online state.
        if (userInfoEntity.getOnline() == 0) {
            online_iv.setBackgroundResource(R.drawable.rec_solid_bcbec1_stroke_1_fff_5);
            online_tv.setText("离线");
            online_tv.setTextColor(Color.parseColor("#bcbec1"));
        } else {
            online_iv.setBackgroundResource(R.drawable.rec_solid_07c700_stroke_1_fff_5);
            online_tv.setText("在线");
            online_tv.setTextColor(Color.parseColor("#07c700"));
        }
        // Role id 4 gets the first title and hides the hint and bottom sections; any other role
        // shows both.
        if (userInfoEntity.getRoleId() == 4) {
            title_tv.setText("管理员");
            hint_ll.setVisibility(View.GONE);
            bottom_ll.setVisibility(View.GONE);
        } else {
            title_tv.setText("普通用户");
            hint_ll.setVisibility(View.VISIBLE);
            bottom_ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        requestData();
    }

    /**
     * Shows the progress bar until getUserDiskSize hides it; the body holds only the userId.
     */
    private void requestData() {
        usespace.setVisibility(View.VISIBLE);
        params.clear();
        params.put("userId", userInfoEntity.getUserId());
        presenter.getUserDiskSize(params);
    }

    /**
     * Non-cancelable dialog for deleting the user together with their data; only the back row or
     * an accepted confirm closes it.
     */
    private void showWarning(){
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_delete_user_view) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        LinearLayout su_back = v.findViewById(R.id.back);
                        CheckBox checkBox = v.findViewById(R.id.checkbox);
                        Button btn_ok = v.findViewById(R.id.btn_ok);
                        su_back.setOnClickListener(view -> {
                            dialog.dismiss();
                        });
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                // only react to changes made by the user
                                if (!compoundButton.isPressed()) return;
                                // Checking the box gives the confirm button its active colours,
                                // and unchecking greys it out again.
                                if (isChecked) {
                                    btn_ok.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
                                    btn_ok.setTextColor(Color.parseColor("#ffffff"));

                                } else {
                                    btn_ok.setBackgroundResource(R.drawable.rec_solid_d8dbe6_12);
                                    btn_ok.setTextColor(Color.parseColor("#30212732"));
                                }
                            }
                        });
                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The checkbox state, not the button colour, gates the action, so
                                // taps while unchecked do nothing.
                                if (!checkBox.isChecked()) return;
                                dialog.dismiss();
                                // Marks the pending action before the popup opens, so checkSuccess
                                // later sends the delete with delDir 1.
                                currentOperator = "DeleteUserAndData";
                                if (verifyCodeCheckPop == null) {
                                    verifyCodeCheckPop = new VerifyCodeCheckPop(getContext());
                                }
                                DevicePopMgr.showTransferMgrPop(getActivity(), verifyCodeCheckPop, transfer_ll, "彻底删除此用户",
                                        "本次操作需要短信确认，校验码发送至您的手机号" + phone.substring(0, 3) + "****" + phone.substring(7, 11), UserDetailFragment.this);
                            }
                        });
                    }
                }).setCancelable(false).setMaskColor(getResources().getColor(R.color.empty)).show();
    }

    @Override
    public void widgetClick(View v) {
        // Matches the clicked view against the bound fields by reference and runs the action for
        // that row.
        if (v == back_ll) {
            finish();
        } else if (v == transfer_ll) {
            // Opens the transfer dialog showing the nickname, or the username when the nickname is
            // empty, with this fragment as its item listener.
            if (TextUtils.isEmpty(userInfoEntity.getNickname())) {
                DialogManager.showTransferMgrDialog(getChildFragmentManager(), userInfoEntity.getUsername(), this);
            } else {
                DialogManager.showTransferMgrDialog(getChildFragmentManager(), userInfoEntity.getNickname(), this);
            }
        } else if (v == delete_btn) {
            showRemoveUser();
        } else if (v == delete_user) {
            showWarning();
        } else if (v == setbz) {
            // Bottom sheet for the remark name, prefilled with the name now displayed; the
            // keyboard is raised with a delay of 500.
            BottomDialog basePopup = BottomDialog.show(new OnBindView<BottomDialog>(R.layout.pop_bz_rename) {
                @Override
                public void onBind(final BottomDialog dialog, View v) {
                    LinearLayout layout = v.findViewById(R.id.pop_ll_back);
                    TextView popTvConfirm = v.findViewById(R.id.pop_tv_confirm);
                    EditText popEtName = v.findViewById(R.id.pop_et_name);
                    popEtName.setText(name_tv.getText().toString());
                    KeyboardUtil.showSoftInput(popEtName,500);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            KeyboardUtil.hideSoftInput(popEtName);
                            dialog.dismiss();
                        }
                    });
                    popTvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Trimmed, so input made only of spaces counts as empty and falls back
                            // to the username.
                            String backName = popEtName.getText().toString().trim();
                            IDeviceService deviceServer = ServiceFactory
                                    .createDeviceServer(IDeviceService.class, App.getContext());
                            params.clear();
                            params.put("cmdType", "SET_USER_BACKNAME");
                            // userId is the signed-in account that sets the remark, and backUserId
                            // is the user being renamed.
                            params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                            params.put("backUserId",userInfoEntity.getUserId());
                            // an empty remark falls back to the user name
                            params.put("backName",backName.isEmpty()?""+userInfoEntity.getUsername():backName);
                            deviceServer.setUserBackname(params).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .safeSubscribe(new BaseDeviceObserver<Data>("SET_USER_BACKNAME") {
                                        @Override
                                        public void onSuccess(Data data) {
                                            // A ret of 0 means success: other screens are notified
                                            // by the "RefreshUserInfo" event, the sheet closes,
                                            // and the header gets the same name that was sent; any
                                            // other ret shows the server's message.
                                            if (data.getRet() == 0) {
                                                showToast("设置成功");
                                                EventBus.getDefault().post("RefreshUserInfo");
                                                KeyboardUtil.hideSoftInput(popEtName);
                                                dialog.dismiss();
                                                if (backName.isEmpty()){
                                                    name_tv.setText(""+userInfoEntity.getUsername());
                                                }else {
                                                    name_tv.setText(backName);
                                                }
                                            } else {
                                                showToast(data.getErrMsg());
                                            }
                                        }

                                        @Override
                                        public void onFailed(String errMsg, int errCode) {
                                            // Transport or server errors only show a toast and
                                            // leave the sheet open, so the user can retry.
                                            showToast(errMsg);
                                        }
                                    });
                        }
                    });
                }
            });
            basePopup.setAllowInterceptTouch(true);
        }
    }

    /**
     * Cancelable confirm for removing the user from the device; OK goes through the
     * "DeleteBindUser" case, so removal still needs the SMS code.
     */
    private void showRemoveUser() {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_remove_user_view) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        Button cancel = v.findViewById(R.id.cancel);
                        Button ok = v.findViewById(R.id.ok);
                        cancel.setOnClickListener(view -> {
                            dialog.dismiss();
                        });
                        ok.setOnClickListener(view -> {
                            dialog.dismiss();
                            onPopItemClick("DeleteBindUser", "");
                        });
                    }
                }).setCancelable(true).setMaskColor(getResources().getColor(R.color.black60)).show();
    }

    /**
     * Handles the item keys from the dialogs and popups that use this fragment as their listener;
     * unknown keys are ignored.
     */
    @Override
    public void onPopItemClick(String type, String data) {
        switch (type) {
            case "TransferMgr":
                currentOperator = "TransferMgr";
                if (verifyCodeCheckPop == null) {
                    verifyCodeCheckPop = new VerifyCodeCheckPop(getContext());
                }
                // Hint masks the middle digits, e.g. 13812345678 is shown as 138****5678.
                DevicePopMgr.showTransferMgrPop(getActivity(), verifyCodeCheckPop, transfer_ll, "转让确认",
                        "本次操作需要短信确认，校验码发送至您的手机号" + phone.substring(0, 3) + "****" + phone.substring(7, 11), this);
                break;
            case "DeleteBindUser":
                currentOperator = "DeleteBindUser";
                if (verifyCodeCheckPop == null) {
                    verifyCodeCheckPop = new VerifyCodeCheckPop(getContext());
                }
                DevicePopMgr.showTransferMgrPop(getActivity(), verifyCodeCheckPop, transfer_ll, "从设备移除此用户",
                        "本次操作需要短信确认，校验码发送至您的手机号" + phone.substring(0, 3) + "****" + phone.substring(7, 11), this);
                break;
            case "Close":
                // Both "Close" and "Login" dismiss the current popup through the shared
                // PopupWindowManager.
                PopupWindowManager.getInstance().dismiss();
                break;
            case "Login":
                PopupWindowManager.getInstance().dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("Theme", "theme_immersion_black");
                // Opens device selection with the immersive black theme, then pops every activity
                // so that the new session starts fresh.
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new DeviceSelectFragment());
                ScreenManager.getScreenManager().popAllActivity();
                break;
            case "VerifyCode":
                showProgressDialog();
                params.clear();
                // The phone is sent only after a fixed prefix is added and the result is encrypted
                // with AESUtils.
                params.put("info", AESUtils.encrypt("YUSGF" + phone));
                presenter.getVerifyCode(params);
                break;
            case "ConfirmCode":
                showProgressDialog();
                // data carries the code the user entered; it is checked against the account phone.
                presenter.checkVerifyCode(data, phone);
                break;
        }
    }

    @Override
    public void getUserDiskSize(UserDiskSizeEntity diskEntity) {
        usespace.setVisibility(View.GONE);
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        String result = numberFormat.format(((float) diskEntity.getSize() / deviceInfoEntity.getNasDisk().get(0).getTotalSize()) * 100);
        // The size is multiplied by 1024L before formatting, and the long multiply keeps large
        // values from overflowing int.
        size_tv.setText(StringUtil.formatFileSize(getContext(), diskEntity.getSize() * 1024L) + " (" + result + "%)");
    }

    /**
     * Posts "DeleteBindUser" on the event bus so listening screens can refresh, then closes this
     * screen.
     */
    @Override
    public void deleteSuccess() {
        showToast("操作成功");
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        EventBus.getDefault().post("DeleteBindUser");
        finish();
    }

    /**
     * Lets the popup react to the code having been sent; nothing happens if no popup was ever
     * created.
     */
    @Override
    public void getVerifySuccess() {
        dissmissProgressDialog();
        if (verifyCodeCheckPop != null) {
            verifyCodeCheckPop.getSuccess();
        }
    }

    /**
     * Shared keys identify the device by MAC, the acting admin and the edited user; delDir 0 keeps
     * the user's files, 1 deletes them, and a transfer sends neither.
     */
    @Override
    public void checkSuccess() {
        if (verifyCodeCheckPop != null) {
            verifyCodeCheckPop.reUI();
        }
        params.clear();
        params.put("mac", userInfoEntity.getMac());
        params.put("adminUserId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        params.put("editUserId", userInfoEntity.getUserId());
        if (TextUtils.equals(currentOperator, "DeleteBindUser")) {
            params.put("delDir", 0);
            presenter.deleteBindUser(params);
        } else if (TextUtils.equals(currentOperator, "TransferMgr")) {
            presenter.transferMgr(params);
        } else if (TextUtils.equals(currentOperator, "DeleteUserAndData")) {
            params.put("delDir", 1);
            presenter.deleteBindUserAndData(params);
        }
    }

    /**
     * After a successful transfer the current account's role has changed, so the login hint popup
     * is shown; its "Login" case leads back to device selection.
     */
    @Override
    public void operatorSuccess() {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        DevicePopMgr.showLoginHintPop(getActivity(), transfer_ll, "角色已改变，请重新登录", this);
    }

    /**
     * Any failure stops the progress dialog and shows the message; the popup state stays as it is.
     */
    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
    }

}
