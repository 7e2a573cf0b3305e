/*
 * Drives the contact backup screen: it asks the presenter for the newest backup record, shows
 * either an empty hint or the last backup's time and count, and on a backup tap reads the phone's
 * contacts and uploads them in batches of at most 100. Presenter callbacks form the flow:
 * getLocalContactSuccess starts contactBackup, and each backupSuccess sends the next batch until
 * indexContact reaches localContactCount, then the record list is reloaded. Upload progress
 * arrives through onProgress and is drawn by a self-rescheduling handler as a percentage of
 * contactCount. onDestroyView nulls mHandler, and later callbacks use that null to skip view work.
 */
package com.dorlelin.clouddisk.business.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.permission.PermissionResult;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.SharedUtil;
import com.opensource.svgaplayer.SVGAImageView;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.contact.entity.ContactListEntity;
import com.dorlelin.clouddisk.business.contact.entity.LocalContactEntity;
import com.dorlelin.clouddisk.business.contact.fragment.ContactBackupFragment;
import com.dorlelin.clouddisk.business.contact.fragment.ContactRecoveryFragment;
import com.dorlelin.clouddisk.business.contact.presenter.ContactPresenter;
import com.dorlelin.clouddisk.business.contact.view.IContactView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.utils.ContactPersonUtils;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.SvgaUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//联系人
public class ContactFragment extends BaseFragment<IContactView, ContactPresenter> implements IContactView {
    @BindView(R.id.contact_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.contact_tv_title)
    TextView title_tv;
    @BindView(R.id.contact_ll_set)
    LinearLayout set_ll;
    @BindView(R.id.contact_ll_hint1)
    LinearLayout contenthint1_ll;
    @BindView(R.id.contact_ll_hint2)
    LinearLayout contenthint2_ll;
    @BindView(R.id.contact_ll_content)
    LinearLayout content_ll;
    @BindView(R.id.contact_iv_backup)
    ImageView backup_iv;
    @BindView(R.id.contact_btn_recovery)
    Button recovery_btn;
    @BindView(R.id.contact_btn_backup)
    Button backup_btn;
    @BindView(R.id.contact_tv_time)
    TextView time_tv;
    @BindView(R.id.contact_tv_phonenum)
    TextView localnum_tv;
    @BindView(R.id.contact_tv_onlinenum)
    TextView onlinenum_tv;
    @BindView(R.id.svgaImage)
    SVGAImageView svgaImage;
    @BindView(R.id.contact_tv_pbarnum)
    TextView pbarnum_tv;

    private SvgaUtil svgaUtil;
    /**
     * Reused for every request and cleared before each fill, so a record query and a batch upload
     * never share keys.
     */
    private Map params = new HashMap<>();
    private String userId;
    private String guid;
    private String devNmae;
    /**
     * Contacts read for the running backup; indexContact is the exclusive end of the last batch
     * sent, so the run is finished once it equals localContactCount. All three are reset after the
     * final batch or an error.
     */
    private List<LocalContactEntity> localContactEntities;
    private int localContactCount = 0;//需要备份的联系人数量
    private int indexContact = 0;
    /**
     * Sent with every batch of one run; it is set once in getLocalContactSuccess, so all batches
     * of that run carry the same value.
     */
    private String backName;

    /**
     * Chooses which layout is restored when a backup finds no contacts or fails.
     */
    private boolean hasRecordContact = false;//有无联系人信息记录

    /**
     * Last value passed to onProgress, compared with contactCount to end the redraw loop.
     */
    private int progress = 0;
    /**
     * Message 0 redraws the percentage and reposts itself every 100 ms until progress equals
     * contactCount. With a contactCount of 0 nothing is drawn or reposted, which also keeps get
     * from throwing. Example: progress 37 of 150 gives 0.2466..., rounded to 0.25 and shown as 25.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Log.e("abc", progress + "当前-----" + "共" + contactCount);
                if (contactCount != 0) {
                    String a = get(progress, contactCount);
                    // get returns text such as 25%; the sign is stripped for the label.
                    pbarnum_tv.setText(a.replace("%", ""));
                    if (progress == contactCount) {
                        mHandler.removeMessages(0);
                    } else
                        mHandler.sendEmptyMessageDelayed(0, 100);
                }
            }
        }
    };

    @Override
    public ContactPresenter createPresenter() {
        return ObjectFactory.create(ContactPresenter.class);
    }

    @Override
    public int bindLayout() {
        // The static flag is shared by every instance, so each new layout binding clears a cancel
        // left by an earlier screen.
        isCancelBackup = false;
        KLog.e("bindLayout");
        return R.layout.fragment_contact;
    }

    @Override
    public void initView(View view) {
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);

        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        guid = AppUtil.getDeviceSn(getContext());
        devNmae = AppUtil.getDeviceBrand();

        svgaUtil = new SvgaUtil(getContext(), svgaImage);
        svgaUtil.initAnimator();

        back_ll.setOnClickListener(this);
        set_ll.setOnClickListener(this);
        backup_btn.setOnClickListener(this);
        backup_iv.setOnClickListener(this);
        recovery_btn.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // The first load shows the progress dialog; reloads after a backup or an event pass false.
        requestData(true);
    }

    private void requestData(boolean needshowProgress) {
        if (needshowProgress)
            showProgressDialog();
        params.clear();
        params.put("userId", userId);
        params.put("guid", guid);
        params.put("devName", devNmae);
        // One item from page 1 is requested, so getContactRecordList only reads the newest backup
        // record.
        params.put("pageSize", 1);
        params.put("pageIndex", 1);
        presenter.getContactList(params);
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            // Marks the backup as cancelled before leaving; the back-key event in onEvent does the
            // same.
            isCancelBackup = true;
            finish();
        } else if (v == backup_btn || v == backup_iv) {//备份操作
            permissionCheck();
        } else if (v == set_ll) {
            Bundle mBundle = new Bundle();
            mBundle.putString("Theme", "theme_immersion_black");
            ActivityHelper.getInstance().startActivity(getActivity(), mBundle, new ContactBackupFragment());
        } else if (v == recovery_btn) {
            ActivityHelper.getInstance().startActivity(getActivity(), new ContactRecoveryFragment());
        }
    }

    /**
     * Nothing happens when READ_CONTACTS is denied. On grant the contacts are counted first so the
     * progress handler has a denominator, the counter and label are reset to 0, and the layout
     * switches to the in-progress hint. Only then is the presenter asked for the contacts,
     * answering through getLocalContactSuccess or getLocalContactError.
     */
    private void permissionCheck() {
        PermissionUtil.checkPermissions(getContext(),
                new String[]{Manifest.permission.READ_CONTACTS
                }, new PermissionResult() {
                    @Override
                    public void onResult(boolean isGranted) {
                        if (isGranted) {
                            getContactCount(getContext());
                            progress = 0;
                            pbarnum_tv.setText("0");
                            svgaUtil.startanimator("contact_backup_hint");
                            contenthint1_ll.setVisibility(View.GONE);
                            contenthint2_ll.setVisibility(View.VISIBLE);
                            title_tv.setVisibility(View.VISIBLE);
                            back_ll.setVisibility(View.GONE);
                            set_ll.setVisibility(View.GONE);
                            content_ll.setVisibility(View.GONE);
                            presenter.getLocalContactNew(getContext());
                        }
                    }
                }
        );
    }

    /**
     * Sends the next batch of at most 100 contacts and moves indexContact to its end. Example with
     * 250 contacts: the first call sends 0–100 (index 100), the second 100–200 (index 200), the
     * third finds 300 not below 250 and sends 200–250 (index 250), after which backupSuccess
     * stops. With 100 or fewer the whole list goes in one call.
     */
    private void contactBackup() {
        params.clear();
        params.put("userId", userId);
        params.put("guid", guid);
        params.put("devName", devNmae);
        params.put("backName", backName);
        if (localContactCount > 100) {
            if (indexContact == 0) {
                indexContact = 100;
                params.put("contacts", localContactEntities.subList(0, 100));
            } else {
                // Strict comparison: with exactly 200 contacts the second call takes the else
                // branch and sends 100–200.
                if ((indexContact + 100) < localContactCount) {
                    params.put("contacts", localContactEntities.subList(indexContact, indexContact + 100));
                    indexContact = indexContact + 100;
                } else {
                    params.put("contacts", localContactEntities.subList(indexContact, localContactCount));
                    indexContact = localContactCount;
                }
            }
        } else {
            indexContact = localContactCount;
            params.put("contacts", localContactEntities);
        }
        presenter.contactBackup(params);
    }

    @Override
    public void getContactRecordList(List<ContactListEntity> contactListEntities) {
        dissmissProgressDialog();
        if (contactListEntities == null || contactListEntities.size() == 0) {
            contenthint1_ll.setVisibility(View.VISIBLE);
            contenthint2_ll.setVisibility(View.GONE);
            back_ll.setVisibility(View.VISIBLE);
            title_tv.setVisibility(View.GONE);
            set_ll.setVisibility(View.GONE);
            content_ll.setVisibility(View.GONE);
            hasRecordContact = false;
        } else {
            contenthint1_ll.setVisibility(View.GONE);
            contenthint2_ll.setVisibility(View.GONE);
            back_ll.setVisibility(View.VISIBLE);
            title_tv.setVisibility(View.GONE);
            content_ll.setVisibility(View.VISIBLE);
            set_ll.setVisibility(View.VISIBLE);
            hasRecordContact = true;
            time_tv.setText("上次备份时间 " + DateUtil.longToString(contactListEntities.get(0).getModifyTime(), "yyyy-MM-dd HH:mm"));
            onlinenum_tv.setText(contactListEntities.get(0).getNum() + "");
            HandlerUtils.postUIHandler(new Runnable() {
                @Override
                public void run() {
                    PermissionUtil.checkPermissions(getContext(), new String[]{Manifest.permission.READ_CONTACTS}, new PermissionResult() {
                        @Override
                        public void onResult(boolean isGranted) {
                            if (isGranted) {
                                localnum_tv.setText(ContactPersonUtils.getContactSize(getActivity()) + "");
                            } else {
                                localnum_tv.setText("无权限");
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void getLocalContactSuccess(List<LocalContactEntity> contactEntities) {
        // An empty read restores the idle layout chosen by hasRecordContact; a non-empty one
        // stores the list and sends the first batch.
        if (contactEntities == null || contactEntities.size() == 0) {
            dissmissProgressDialog();
            showToast("本地通讯录暂无数据");
            svgaUtil.stopSVGA();
            if (hasRecordContact) {
                contenthint1_ll.setVisibility(View.GONE);
                contenthint2_ll.setVisibility(View.GONE);
                content_ll.setVisibility(View.VISIBLE);
                back_ll.setVisibility(View.VISIBLE);
                title_tv.setVisibility(View.GONE);
                set_ll.setVisibility(View.VISIBLE);
            } else {
                contenthint1_ll.setVisibility(View.VISIBLE);
                contenthint2_ll.setVisibility(View.GONE);
                content_ll.setVisibility(View.GONE);
                back_ll.setVisibility(View.VISIBLE);
                title_tv.setVisibility(View.GONE);
                set_ll.setVisibility(View.GONE);
            }
        } else {
            // mHandler is null only after onDestroyView, so no upload starts for a destroyed view.
            if (mHandler == null) return;
            // Timestamp to the second plus a fixed suffix, shared by all batches of this run.
            backName = DateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "_type3";
            localContactEntities = contactEntities;
            localContactCount = contactEntities.size();
            contactBackup();
        }
    }

    @Override
    public void getLocalContactError(String msg) {
        dissmissProgressDialog();
        showToast(msg);
        svgaUtil.stopSVGA();
        if (hasRecordContact) {
            contenthint1_ll.setVisibility(View.GONE);
            contenthint2_ll.setVisibility(View.GONE);
            content_ll.setVisibility(View.VISIBLE);
            back_ll.setVisibility(View.VISIBLE);
            title_tv.setVisibility(View.GONE);
            set_ll.setVisibility(View.VISIBLE);
        } else {
            contenthint1_ll.setVisibility(View.VISIBLE);
            contenthint2_ll.setVisibility(View.GONE);
            content_ll.setVisibility(View.GONE);
            back_ll.setVisibility(View.VISIBLE);
            title_tv.setVisibility(View.GONE);
            set_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void backupSuccess() {
        if (indexContact < localContactCount) {
            contactBackup();
        } else {
            // After onDestroyView the view is gone; only the batch state is reset.
            if (mHandler == null) {
                localContactEntities = null;
                localContactCount = 0;
                indexContact = 0;
                return;
            }
            // Set to 100 directly, since the progress loop may not have reached contactCount.
            pbarnum_tv.setText("100");
            mHandler.removeMessages(0);
            svgaUtil.stopSVGA();
            contenthint1_ll.setVisibility(View.GONE);
            contenthint2_ll.setVisibility(View.GONE);
            content_ll.setVisibility(View.VISIBLE);
            back_ll.setVisibility(View.VISIBLE);
            title_tv.setVisibility(View.GONE);
            set_ll.setVisibility(View.VISIBLE);
            // Reloads the newest record without a dialog so the summary shows this backup.
            requestData(false);
            localContactEntities = null;
            localContactCount = 0;
            indexContact = 0;
        }
    }

    @Override
    public void backupError(String msg) {
        // After onDestroyView the view is gone; only the batch state is reset.
        if (mHandler == null) {
            localContactEntities = null;
            localContactCount = 0;
            indexContact = 0;
            return;
        }
        dissmissProgressDialog();
        showToast(msg);
        mHandler.removeMessages(0);
        if (hasRecordContact) {
            contenthint1_ll.setVisibility(View.GONE);
            contenthint2_ll.setVisibility(View.GONE);
            content_ll.setVisibility(View.VISIBLE);
            back_ll.setVisibility(View.VISIBLE);
            title_tv.setVisibility(View.GONE);
            set_ll.setVisibility(View.VISIBLE);
            localContactEntities = null;
            localContactCount = 0;
            indexContact = 0;
        } else {
            contenthint1_ll.setVisibility(View.VISIBLE);
            contenthint2_ll.setVisibility(View.GONE);
            content_ll.setVisibility(View.GONE);
            back_ll.setVisibility(View.VISIBLE);
            title_tv.setVisibility(View.GONE);
            set_ll.setVisibility(View.GONE);
            localContactEntities = null;
            localContactCount = 0;
            indexContact = 0;
        }
    }

    @Override
    public void error(String msg) {
        // Shows the message and closes the dialog; layout and batch state are left as they are.
        dissmissProgressDialog();
        showToast(msg);
    }

    @Override
    public void onProgress(int p) {
        // Can arrive after onDestroyView, hence the null check; each call enqueues one immediate
        // redraw.
        progress = p;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(0);
        }
    }

    private int contactCount = 0;

    /**
     * 获取通讯录总数
     */
    public void getContactCount(Context mContext) {
        // On failure contactCount keeps its previous value.
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = null;

        try {
            // read
            // The contacts themselves, as fetchContact reports one progress step per contact.
            cursor = cr.query(
                    ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, null);
            if (cursor != null) {
                contactCount = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

    }

    /**
     * 带有精度的除法
     *
     * @param up   被除数
     * @param down 除数
     * @return 百分比
     */
    public static String get(int up, int down) {
        // The progress handler checks contactCount before calling, so it never reaches this throw.
        if (down == 0) {
            throw new RuntimeException("Divisor cannot be zero");
        }
        // The float quotient is rounded half-up to two decimals, then the #% pattern multiplies by
        // 100 with no fraction digits: get(1, 3) gives 0.33 and returns 33%, get(2, 3) gives 0.67
        // and 67%.
        double value = new BigDecimal((float) up / down).
                setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        DecimalFormat persent = new DecimalFormat("#%");
        return persent.format(value);
    }

    /**
     * EventBus接收数据，更新触发Presenter
     */
    public void onEvent(String data) {
        // Strings containing playMusic are skipped before logging.
        if (data.contains("playMusic"))
            return;
        KLog.e(data);
        // HasContactOperator reloads the backup record without a dialog; the back-key message
        // cancels and closes like the back button.
        if (TextUtils.equals(data, "HasContactOperator")) {
            requestData(false);
        } else if (TextUtils.equals(data, AppConstant.Message.ON_BACKKEY_PRESS)) {
            isCancelBackup = true;
            finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null mHandler is what backupSuccess, backupError, getLocalContactSuccess and
        // onProgress check before touching views; removing message 0 first stops the pending
        // redraw.
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler = null;
        }
        svgaUtil.exitSVGA();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static, so it is shared by every instance; set on leaving the screen and cleared in
     * bindLayout.
     */
    public static boolean isCancelBackup;
}
