/*
 * Lets the user switch automatic contact backup on or off and choose its cycle, storing both
 * through SharedUtil. initView restores the saved flag and cycle into the switch and radio group
 * before initUI attaches listeners, so restoring the state triggers neither listener. Turning the
 * switch off saves false immediately. Turning it on or changing the cycle only updates the cycle
 * field, and the OK button then saves cycle and flag and starts ContactBackupService.
 */
package com.dorlelin.clouddisk.business.contact.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.BindView;

import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.contact.presenter.ContactBackupPresenter;
import com.dorlelin.clouddisk.business.contact.view.IContactBackupView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.service.ContactBackupService;

public class ContactBackupFragment extends BaseFragment<IContactBackupView, ContactBackupPresenter>
        implements IContactBackupView {

    @BindView(R.id.backup_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.backup_switch)
    Switch aSwitch;
    @BindView(R.id.backup_ll_autotime)
    LinearLayout autotime_ll;
    @BindView(R.id.backup_rgroup)
    RadioGroup radioGroup;
    @BindView(R.id.backup_btn_ok)
    Button ok_btn;

    /**
     * Saved on/off state read in initView; it only sets the initial switch position and panel
     * visibility.
     */
    private boolean hasBackup=false;
    /**
     * Value saved when OK is pressed: 1, 7 or 15, set by initView, the radio listener or
     * openBackup.
     */
    private int cycle = 0;

    @Override
    public ContactBackupPresenter createPresenter() {
        return ObjectFactory.create(ContactBackupPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_contact_backup;
    }

    @Override
    public void initView(View view) {
        hasBackup = SharedUtil.instance().getBoolean(AppConstant.ShareKey.HAS_CONTACT_BACKUP);
        if(hasBackup){
            autotime_ll.setVisibility(View.VISIBLE);
            // This local shadows the field, and the switch copies the match into this.cycle. A
            // stored 1 or 7 selects the day or week button; any other value, 15 included, selects
            // the month button and becomes 15.
            int cycle = SharedUtil.instance().getInt(AppConstant.ShareKey.CONTACT_AUTO_BACKUP_CYCLE);
            switch (cycle){
                case 1:
                    radioGroup.check(R.id.backup_rbtn_day);
                    this.cycle = 1;
                    break;
                case 7:
                    radioGroup.check(R.id.backup_rbtn_week);
                    this.cycle = 7;
                    break;
                case 15:
                default:
                    radioGroup.check(R.id.backup_rbtn_month);
                    this.cycle = 15;
                    break;
            }

        }else{
            autotime_ll.setVisibility(View.GONE);
        }
        aSwitch.setChecked(hasBackup);
        initUI();
    }

    private void initUI() {
        back_ll.setOnClickListener(this);
        ok_btn.setOnClickListener(this);
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isPressed filters out changes made by setChecked in code, so only a toggle by
                // the user shows or hides the cycle panel.
                if(!compoundButton.isPressed()) return;
                openBackup(isChecked);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // radioGroup.check in openBackup also fires this listener, but the month button is
                // not pressed at that moment, so the call returns here and openBackup's own cycle
                // = 15 stands.
                if(!radioGroup.findViewById(i).isPressed()) return;
                switch (i){
                    case R.id.backup_rbtn_day:
                        cycle = 1;
                        break;
                    case R.id.backup_rbtn_week:
                        cycle = 7;
                        break;
                    case R.id.backup_rbtn_month:
                        cycle = 15;
                        break;
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        if(v == back_ll){
            finish();
        }else if(v == ok_btn){
            // Nothing is saved while the switch is off, because openBackup already stored false.
            // Switching on is stored only by this button, so leaving through back_ll keeps the old
            // flag and cycle.
            if(aSwitch.isChecked()){
                SharedUtil.instance().saveInt(AppConstant.ShareKey.CONTACT_AUTO_BACKUP_CYCLE, cycle);
                SharedUtil.instance().saveBoolean(AppConstant.ShareKey.HAS_CONTACT_BACKUP, aSwitch.isChecked());
                getContext().startService(new Intent(getContext(), ContactBackupService.class));
            }
            finish();
        }
    }

    private void openBackup(boolean open) {
        if(open){
            autotime_ll.setVisibility(View.VISIBLE);
            // Enabling always resets the choice to the month button and 15, whatever cycle was
            // saved before.
            radioGroup.check(R.id.backup_rbtn_month);
            cycle = 15;
        }else{
            autotime_ll.setVisibility(View.GONE);
            SharedUtil.instance().saveBoolean(AppConstant.ShareKey.HAS_CONTACT_BACKUP, open);
        }
    }
}
