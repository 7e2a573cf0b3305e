/*
 * Shows and edits a device key setting: whether the key is enabled, and which mode a short press
 * and a long press trigger. doBusiness asks the presenter for the current status. The getStatus
 * and setStatus callbacks copy values between two entities: mStatusEntity holds the last confirmed
 * state and mChangedEntity holds the user's pending edits. Toggling the switch sends its change at
 * once, while row taps only edit mChangedEntity until the confirm button sends it. updateUI maps
 * the enable flag onto the switch and the two panels, and initData rebuilds the six adapter rows
 * from mChangedEntity after each change.
 */
package com.dorlelin.clouddisk.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.jl.base.mvp.BaseActivity;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.adapter.SpeedSmartKeyAdapter;
import com.dorlelin.clouddisk.business.common.OnItemViewClickListener;
import com.dorlelin.clouddisk.entity.SpeedSmartKeyStatusEntity;
import com.dorlelin.clouddisk.helper.ToolBarClickListener;
import com.dorlelin.clouddisk.iview.ISpeedSmartKeyView;
import com.dorlelin.clouddisk.presenter.SpeedSmartKeyPresenter;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.views.ToolBar;

import java.util.ArrayList;
import java.util.List;

public class SpeedSmartKeyActivity extends BaseActivity<ISpeedSmartKeyView, SpeedSmartKeyPresenter> implements ISpeedSmartKeyView {

    @BindView(R.id.activity_speed_smart_key_layout_toolbar)
    ToolBar mToolbar;

    @BindView(R.id.activity_speed_smart_key_layout_switch)
    Switch mSwitch;

    @BindView(R.id.activity_speed_smart_key_layout_describe_layout)
    ConstraintLayout mConstraintLayoutDescribe;

    @BindView(R.id.activity_speed_smart_key_layout_switch_layout)
    ConstraintLayout mConstraintLayoutSwitchLayout;

    @BindView(R.id.activity_speed_smart_key_layout_recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.activity_speed_smart_key_layout_confirm_modification)
    Button mButtonConfirmModification;

    private SpeedSmartKeyAdapter mAdapter;

    private Unbinder mUnbinder;

    /**
     * Baseline from the last successful get or set; the confirm button is made clickable only
     * while the pending press modes differ from it.
     */
    private SpeedSmartKeyStatusEntity mStatusEntity = new SpeedSmartKeyStatusEntity();

    /**
     * Row list handed to the adapter; initData clears and refills this same instance instead of
     * allocating a new list.
     */
    private List<SpeedSmartKeyStatusEntity> mList = new ArrayList<>();

    /**
     * Pending edits. The switch, the row taps and the confirm button all send this one instance to
     * the presenter, so unconfirmed press changes also go along when the switch is toggled.
     */
    private SpeedSmartKeyStatusEntity mChangedEntity = new SpeedSmartKeyStatusEntity();

    @Override
    public SpeedSmartKeyPresenter createPresenter() {
        return new SpeedSmartKeyPresenter();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_speed_smart_key_layout;
    }

    @Override
    public void initView() {
        // Binding must come first, since every view field used below is null until ButterKnife
        // assigns it.
        mUnbinder = ButterKnife.bind(this);

        mToolbar.setBackName(getString(R.string.speed_smart_key));
        mToolbar.showSearchContent(false);
        mToolbar.showUpdown(false);

        /* 设置标题栏的点击事件 */
        mToolbar.setToolBarViewClick(new ToolBarClickListener() {
            @Override
            public void titleBarViewClick(String type) {
                switch (type) {
                    case "Back":
                        finish();
                        break;
                }
            }
        });

        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                /* 调用setChecked时也会触发该回调，只处理用户手动点击 */
                if(!compoundButton.isPressed()){
                    return;
                }

                // With no pending entity the toggle is undone; otherwise the enable flag is
                // written as 1 or 0 and sent straight away, without the progress dialog that the
                // confirm button shows.
                if(mChangedEntity == null){
                    compoundButton.setChecked(!isChecked);
                }else{
                    if(isChecked) {
                        mChangedEntity.setEnable(1);
                    }else{
                        mChangedEntity.setEnable(0);
                    }
                    presenter.setSpeedSmartKeyStatus(mChangedEntity);
                }
            }
        });

        mAdapter = new SpeedSmartKeyAdapter(this);
        // A grid with one vertical column, so the rows are laid out as a plain list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mRecyclerView.getContext(), 1, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter.setOnAdapterItemOperator(new OnItemViewClickListener() {
            @Override
            public void onItemViewClick(String action, int position) {
                // The adapter position is zero based; adding 1 and the switch below turn a row
                // into the mode number the entity stores. For example, row 1 becomes 2 and then
                // mode 4, and row 3 becomes 4 and then mode 2. Row 5 becomes 6, which no case
                // matches, so 6 is stored as is.
                position += 1;
                switch (position) {

                    /* 将位置信息换成模式 */
                    case 1:
                        position = 1;
                        break;
                    case 2:
                        position = 4;
                        break;
                    case 3:
                        position = 3;
                        break;

                    case 4:
                        position = 2;
                        break;
                    case 5:
                        position = 5;
                        break;
                }
                // Only the press type named by the action changes; any other action string leaves
                // both modes as they were but still refreshes the button and the rows.
                switch (action) {
                    case "long_press":
                        mChangedEntity.setLongPress(position);
                        break;

                    case "short_press":
                        mChangedEntity.setShortPress(position);
                        break;
                }

                /* 判读模式是否发生了修改 */
                if(mChangedEntity.getShortPress() == mStatusEntity.getShortPress() && mChangedEntity.getLongPress() == mStatusEntity.getLongPress()){
                    // The enable flag is not compared, so the button tracks only the two press
                    // modes. When both match the baseline it is greyed and made unclickable,
                    // otherwise it is highlighted and clickable.
                    mButtonConfirmModification.setBackground(getResources().getDrawable(R.drawable.rec_solid_f2f3f7_20));
                    mButtonConfirmModification.setClickable(false);

                }else{
                    mButtonConfirmModification.setBackground(getResources().getDrawable(R.drawable.rec_solid_002fa7_20));
                    mButtonConfirmModification.setClickable(true);
                }
                // Rebuilds every row so the adapter reflects the new selection.
                initData();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // Starts the load; the result arrives through getStatusSuccess or getStatusFail.
        presenter.getSpeedSmartKeyStatus();
    }

    @Override
    protected void initImmersionBar() {
        // White status bar with dark icons; fitsSystemWindows keeps content clear of the system
        // bars.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorWhite)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white, 0)
                .navigationBarDarkIcon(true)
                .init();

    }

    @OnClick({R.id.activity_speed_smart_key_layout_confirm_modification})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_speed_smart_key_layout_confirm_modification:
                // Sends the pending entity, then shows the progress dialog, which setStatusSuccess
                // and setStatusFail both dismiss.
                presenter.setSpeedSmartKeyStatus(mChangedEntity);
                showProgressDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void getStatusSuccess(SpeedSmartKeyStatusEntity statusEntity) {
        // Fields are copied into both existing objects instead of keeping the received one, so the
        // baseline and the pending entity stay separate objects and later edits to mChangedEntity
        // cannot alter the baseline.
        mStatusEntity.setEnable(statusEntity.getEnable());
        mStatusEntity.setLongPress(statusEntity.getLongPress());
        mStatusEntity.setShortPress(statusEntity.getShortPress());
        mChangedEntity.setEnable(statusEntity.getEnable());
        mChangedEntity.setLongPress(statusEntity.getLongPress());
        mChangedEntity.setShortPress(statusEntity.getShortPress());

        // Refreshes the switch and panels, then the rows, from the freshly copied pending values.
        updateUI();
        initData();
    }

    @Override
    public void getStatusFail() {
        ToastUtils.showShortSafe(getString(R.string.speed_smart_key_status_get_fail));
        // Puts the switch back to the baseline flag, with any non-zero enable value counting as
        // on.
        mSwitch.setChecked(mStatusEntity.getEnable() != 0);
    }

    @Override
    public void setStatusSuccess() {
        dismissProgressDialog();
        ToastUtils.showLongSafe(getString(R.string.speed_smart_key_status_set_success));
        // The sent values become the new baseline, which makes the pending and baseline entities
        // equal again.
        mStatusEntity.setEnable(mChangedEntity.getEnable());
        mStatusEntity.setLongPress(mChangedEntity.getLongPress());
        mStatusEntity.setShortPress(mChangedEntity.getShortPress());

        /* 设置完成之后，因为模式与原有模式一致，所以需要将按钮的颜色变化，且设置为不可以点击 */
        mButtonConfirmModification.setBackground(getResources().getDrawable(R.drawable.rec_solid_f2f3f7_20));
        mButtonConfirmModification.setClickable(false);

        updateUI();
        initData();
    }

    @Override
    public void setStatusFail() {
        dismissProgressDialog();
        ToastUtils.showShortSafe(getString(R.string.speed_smart_key_status_set_fail));
        // Only the enable flag is rolled back. Pending press changes stay in mChangedEntity and
        // the confirm button keeps its state, so the user can send them again.
        mChangedEntity.setEnable(mStatusEntity.getEnable());
        updateUI();
    }

    /**
     * Enable 0 turns the switch off, shows the describe panel and hides the switch panel; any
     * other value does the reverse. The setChecked calls here do not resend, because the switch
     * listener returns early when the button is not pressed.
     */
    private void updateUI(){
        if(mChangedEntity != null){
            if(mChangedEntity.getEnable() == 0){
                mSwitch.setChecked(false);
                mConstraintLayoutDescribe.setVisibility(View.VISIBLE);
                mConstraintLayoutSwitchLayout.setVisibility(View.GONE);
            }else{
                mConstraintLayoutDescribe.setVisibility(View.GONE);
                mConstraintLayoutSwitchLayout.setVisibility(View.VISIBLE);
                mSwitch.setChecked(true);
            }
        }
    }

    /**
     * Builds six rows, indices 0 to 5, each labelled by its index. Every row carries the same
     * short and long press modes copied from mChangedEntity. Nothing is rebuilt when
     * mChangedEntity is null, so the adapter keeps its previous rows.
     */
    private void initData(){
        if(mChangedEntity != null){
            mList.clear();
            for(int i = 0; i < 6; ++i){
                SpeedSmartKeyStatusEntity entity = new SpeedSmartKeyStatusEntity();
                entity.setShortPress(mChangedEntity.getShortPress());
                entity.setLongPress(mChangedEntity.getLongPress());

                switch (i) {
                    case 0:
                        entity.setName(getString(R.string.screen_switch));
                        break;

                    case 1:
                        entity.setName(getString(R.string.screen_intensity_control));
                        break;

                    case 2:
                        entity.setName(getString(R.string.atmosphere_switch));
                        break;

                    case 3:
                        entity.setName(getString(R.string.immedidately_upgrade));
                        break;

                    case 4:
                        entity.setName(getString(R.string.usb_power_switch));
                        break;

                    case 5:
                        entity.setName(getString(R.string.hard_disk_switch));
                        break;

                    default:
                        break;
                }

                mList.add(entity);
            }

            mAdapter.setData(mList);
        }
    }
}
