/*
 * Entry screen for the backup types. It shows whether album and contact backup are on, using flags
 * read from SharedUtil when the view is created and again on each resume. Taps open the album,
 * contact or WeChat backup screens, guarded by an 800 ms double-tap filter. Between view creation
 * and onDestroyView it listens on EventBus, so a back-key event closes the host activity while the
 * fragment is visible.
 */
package com.dorlelin.clouddisk.business.backup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jl.base.eventBus.EventBus;
import com.jl.base.log.KLog;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.contact.ContactFragment;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;

public class BackupFragment extends Fragment implements View.OnClickListener {
    @BindView(R.id.backup_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.backup_ll_album)
    LinearLayout album_ll;
    @BindView(R.id.backup_ll_address)
    LinearLayout address_ll;
    @BindView(R.id.wx_backup)
    LinearLayout wx_backup;
    @BindView(R.id.album_state)
    TextView album_state;
    @BindView(R.id.address_state)
    TextView address_state;
    /**
     * Static, so the tap filter is shared by every instance of this fragment.
     */
    private static long lastClickTime;
    private Unbinder unbinder;
    protected View mContextView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContextView = inflater.inflate(R.layout.fragment_backup, container, false);
        // Binding has to come before initView, which attaches listeners to the bound fields.
        unbinder=ButterKnife.bind(this,mContextView);
        initView();
        initUI();
        return mContextView;
    }

    private void initUI() {
        // Uses the same key that BackUpActivityNew uses for its photo switch, so the label follows
        // that switch.
        boolean onBackup = SharedUtil.instance().getBoolean(AppConstant.ShareKey.TURNON_AUTO_BACKUP + AppConstant.USER_ID + AppConstant.DEVICE_MAC, false);
        if (onBackup) {
            album_state.setText("已开启");
        } else {
            album_state.setText("已关闭");
        }
        boolean hasBack = SharedUtil.instance().getBoolean(AppConstant.ShareKey.HAS_CONTACT_BACKUP);
        if (!hasBack) {
            address_state.setText("已关闭");
        } else {
            address_state.setText("已开启");
        }
    }

    private void initView() {
        EventBus.getDefault().register(this);
        back_ll.setOnClickListener(this);
        album_ll.setOnClickListener(this);
        address_ll.setOnClickListener(this);
        wx_backup.setOnClickListener(this);
    }

    /**
     * A tap within 800 ms of the last accepted tap is rejected, and only accepted taps move
     * lastClickTime. Taps at 1000, 1500 and 1900 give accept, reject, accept, since 1900 is 900 ms
     * after 1000. A zero or negative gap counts as accepted.
     */
    private static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) > 0 && (curClickTime - lastClickTime) < 800) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is cleared after use, because unbinding twice throws.
        if (unbinder!=null){
            unbinder.unbind();
            unbinder=null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (isFastClick()) {
            return;
        }
        if (v == back_ll) {
            getActivity().finish();
        } else if (v == album_ll) {
            // The backup screen opens only once storage permission is granted.
            PermissionUtil.checkPermissions(getActivity(), AppConstant.STORAGE_PERMISSION, granted -> {
                if (granted)
                    ActivityHelper.getInstance().startActivity(getActivity(), BackUpActivityNew.class);
            });
        } else if (v == address_ll) {
            ActivityHelper.getInstance().startActivity(getActivity(), new ContactFragment());
        }else if (v == wx_backup){
            ActivityHelper.getInstance().startActivity(getActivity(),WXBackUpActivity.class);
        }

    }

    /**
     * True between onResume and onPause, so back-key events are acted on only while the fragment
     * is on screen.
     */
    private boolean isshow = false;

    @Override
    public void onPause() {
        super.onPause();
        isshow = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isshow = true;
        // Skips the refresh when the views are not bound.
        if (album_state != null) {
            initUI();
        }
    }

    /**
     * Music-playback messages are skipped. Everything else is logged, and the back-key message
     * closes the activity and calls setFragment only while visible.
     */
    public void onEvent(String aesUrl) {
        if (aesUrl.contains("playMusic"))
            return;
        KLog.e(aesUrl);
        if (TextUtils.equals(aesUrl, "on_backkey_press")) {//监听返回键
            if (isshow) {
                getActivity().finish();
                ActivityHelper.getInstance().setFragment();
            }
        }
    }
}
