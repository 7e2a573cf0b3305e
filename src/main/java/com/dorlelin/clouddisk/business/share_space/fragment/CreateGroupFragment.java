/*
 * Screen for creating a group: the user enters a name, can narrow per-user access rights, and
 * confirms. At start, doBusiness loads the user list through the model and gives every other user
 * access right 2 in accessUser. Tapping the permission row reloads the list through the presenter,
 * and its getUserList callback applies accessUser to the entities before opening the rights popup.
 * Saving the popup returns JSON that updateRightUI turns back into accessUser and a summary line.
 * Confirming sends the name, owner id, accessUser and a right flag to presenter.createGroup, and
 * operatorSuccess then posts CREATE_SUCCESS on the EventBus and closes.
 */
package com.dorlelin.clouddisk.business.share_space.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;
import com.dorlelin.clouddisk.business.share_space.model.CreateGroupModel;
import com.dorlelin.clouddisk.business.share_space.presenter.CreateGroupPresenter;
import com.dorlelin.clouddisk.business.share_space.view.ICreateGroupView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.KeyboardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateGroupFragment extends BaseFragment<ICreateGroupView, CreateGroupPresenter> implements ICreateGroupView, PopItemClickListener {
    @BindView(R.id.create_tv_back)
    TextView back_tv;
    @BindView(R.id.create_tv_confirm)
    TextView confirm_tv;
    @BindView(R.id.create_et_name)
    EditText name_et;
    @BindView(R.id.create_ll_permission)
    LinearLayout permission_ll;
    @BindView(R.id.create_tv_hint)
    TextView hint_tv;
    @BindView(R.id.create_ll_hint)
    LinearLayout hint_ll;
    @BindView(R.id.create_tv_info)
    TextView info_tv;
    /**
     * One request map shared by every call; each path clears it before filling, so keys from an
     * earlier request never reach the next one.
     */
    private Map params = new HashMap();
    /**
     * Per-user rights as maps with "userId" and "accessRight" keys; it feeds both the popup's echo
     * and the create request.
     */
    private List<Map> accessUser = new ArrayList<>();
    /**
     * 0 when rights are fully open, 1 when some users are restricted; set by doBusiness and
     * updateRightUI.
     */
    private int right = 0;

    @Override
    public int bindLayout() {
        return R.layout.fragment_creategroup;
    }

    @Override
    public CreateGroupPresenter createPresenter() {
        return ObjectFactory.create(CreateGroupPresenter.class);
    }

    @Override
    public void initView(View view) {
        initUI();
    }

    private void initUI() {
        // The fragment listens to all three views, and widgetClick tells them apart by comparing
        // view references.
        back_tv.setOnClickListener(this);
        confirm_tv.setOnClickListener(this);
        permission_ll.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        params.clear();
        params.put("userId", AppConstant.USER_ID);
        params.put("getBackName", 1);
        // Loads users once at start so the create request carries default rights even if the
        // permission popup is never opened.
        ObjectFactory.create(CreateGroupModel.class).getUserList(params, new BaseDeviceObserver<DevicePageEntity<DeviceUserEntity>>("CreateGroupgetUserList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceUserEntity> data) {
                // Only ret 0 with a non-empty list fills accessUser; otherwise it stays empty and
                // right stays 0.
                if (data.getRet() == 0) {
                    List<DeviceUserEntity> usrArr = data.getUsrArr();
                    if (usrArr != null && usrArr.size() != 0) {
                        for (int i = 0; i < usrArr.size(); i++) {
                            DeviceUserEntity entity = usrArr.get(i);
                            entity.setSelect(true);
                            entity.setAccessRight(2);
                        }
                        right = 1;
                        accessUser.clear();
                        // The current user is skipped, so users A, B and self give two maps: {A,2}
                        // and {B,2}.
                        for (DeviceUserEntity entity : usrArr) {
                            if (!entity.getUserId().equals(AppConstant.USER_ID)) {
                                Map map = new HashMap();
                                map.put("userId", entity.getUserId());
                                map.put("accessRight", 2);
                                accessUser.add(map);
                            }
                        }
                    }
                }
            }

            // On failure accessUser stays empty, so the first popup opening selects everyone with
            // right 2.
            @Override
            public void onFailed(String msg, int id) {

            }
        });
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_tv) {
            finish();
        } else if (v == permission_ll) {
            // The dialog is dismissed in the getUserList or error callback.
            showProgressDialog();
            params.clear();
            params.put("userId", AppConstant.USER_ID);
            params.put("getBackName", 1);
            presenter.getUserList(params);
        } else if (v == confirm_tv) {
            // A blank or whitespace-only name stops here with a toast; the trimmed text is what
            // gets sent.
            if (TextUtils.isEmpty(name_et.getText().toString().trim())) {
                showToast("请输入群组名称");
                return;
            }
            KeyboardUtil.hideSoftInput(name_et);
            showProgressDialog();
            params.clear();
            params.put("name", name_et.getText().toString().trim());
            // The owner id is read from SharedUtil under the USER_ID share key.
            params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
            params.put("type", 1);
            params.put("accessUser", accessUser);
            // The flag comes from the size of accessUser, not from the right field: an empty list
            // sends 0, otherwise 1.
            params.put("right", accessUser.size() == 0 ? 0 : 1);
            presenter.createGroup(params);
        }
    }

    /**
     * Rebuilds accessUser from the popup's saved list and sorts names by accessRight: 1 is view
     * only, 2 may add, and any other value is disabled. Each name is followed by "、", and the
     * trailing separator is cut before display.
     */
    private void updateRightUI(List<DeviceUserEntity> userEntities) {
        accessUser.clear();
        //相加为空开放所有权限
        String day = "";//仅查看
        String IDcard = "";//可添加
        String time = "";//禁用
        if (userEntities != null) {
            for (DeviceUserEntity entity : userEntities) {
                Map map = new HashMap();
                map.put("userId", entity.getUserId());
                map.put("accessRight", entity.getAccessRight());
                accessUser.add(map);
                if (entity.getAccessRight() == 1) {
                    day = day + entity.getName() + "、";
                } else if (entity.getAccessRight() == 2) {
                    IDcard = IDcard + entity.getName() + "、";
                } else {
                    time = time + entity.getName() + "、";
                }
            }
        }
        // Users who may only add count as fully open, so with no view-only or disabled names the
        // hint row is hidden and right is 0.
        if (TextUtils.isEmpty(day) && TextUtils.isEmpty(time)) {
            right = 0;
            hint_tv.setText("全部开放");
            hint_ll.setVisibility(View.GONE);
        } else {
            right = 1;
            String info = "已经选择 ";
            hint_tv.setText("部分开放");
            hint_ll.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(day)) {
                // Example: A with right 2 and B with right 1 gives "已经选择 B仅查看；A可添加；", with
                // view-only names always first.
                info = info + day.substring(0, day.length() - 1) + "仅查看；";
            }
            if (!TextUtils.isEmpty(IDcard)) {
                info = info + IDcard.substring(0, IDcard.length() - 1) + "可添加；";
            }
            if (!TextUtils.isEmpty(time)) {
                info = info + time.substring(0, time.length() - 1) + "被禁用；";
            }
            // This branch always has at least one group, so the text ends in "；", and that last
            // character is removed.
            info_tv.setText(info.substring(0, info.length() - 1));
        }
    }

    @Override
    public void operatorSuccess(String msg) {
        dissmissProgressDialog();
        showToast(msg);
        EventBus.getDefault().post(AppConstant.Message.CREATE_SUCCESS);
        finish();
    }

    @Override
    public void getUserList(List<DeviceUserEntity> userEntities) {
        dissmissProgressDialog();
        if (userEntities == null || userEntities.size() == 0) {
            showToast("暂无人员列表");
            return;
        }
        if (accessUser == null || accessUser.size() == 0) {
            for (DeviceUserEntity entity : userEntities) //只有在第一次的时候选择全部
            {
                entity.setSelect(true);
                entity.setAccessRight(2);
            }
        } else {//回显
            for (Map map : accessUser) {
                for (DeviceUserEntity entity : userEntities)
                {
                    if (TextUtils.equals(map.get("userId").toString(), entity.getUserId())) {
                        // The stored values are boxed ints put in by doBusiness or updateRightUI,
                        // so the cast holds.
                        if (((int) map.get("accessRight")) == 0) {
                            entity.setSelect(false);
                            entity.setAccessRight(0);
                        } else {
                            entity.setSelect(true);
                            entity.setAccessRight((int) map.get("accessRight"));
                        }
                    }
                }
            }
        }
        // The popup is anchored on the permission row and reports back through onPopItemClick.
        DevicePopMgr.showUserRightPop(getActivity(), permission_ll, userEntities, this);
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
    }

    @Override
    public void onPopItemClick(String type, String value) {
        PopupWindowManager.getInstance().dismiss();
        // Only "Save" changes the rights, and value is a JSON array of DeviceUserEntity; any other
        // type just closes the popup.
        if (TextUtils.equals(type, "Save")) {
            List<DeviceUserEntity> list = JSON.parseArray(value, DeviceUserEntity.class);
            updateRightUI(list);
            // accessUser holds new maps copied from the list, so clearing the list does not touch
            // them.
            list.clear();
        }
    }
}
