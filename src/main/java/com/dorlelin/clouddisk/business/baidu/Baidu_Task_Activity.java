/*
 * Shows the Baidu transfer task screen, with two pages (downloads to the device and uploads to the
 * cloud disk) held in a tab bar and a pager that keep each other in step. The access token and
 * device id arrive in the launching intent and are passed on to each page fragment and to the
 * purchase web page. Membership flags read from shared preferences decide which VIP badges and buy
 * prompts appear and whether the concurrent-download badge reads 1 or 3. The activity registers on
 * the event bus in initView and unregisters in onDestroy, and while registered a payment-success
 * event re-reads the flags to refresh those views for the current page.
 */
package com.dorlelin.clouddisk.business.baidu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jl.base.eventBus.EventBus;
import com.jl.base.mvp.BaseActivity;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.activity.Web_Activity;
import com.dorlelin.clouddisk.business.baidu.fragment.BaiduTaskFragment_Down;
import com.dorlelin.clouddisk.business.baidu.fragment.BaiduTaskFragment_Upload;
import com.dorlelin.clouddisk.business.bean.TabEntity;

import java.util.ArrayList;

public class Baidu_Task_Activity extends BaseActivity implements View.OnClickListener {

    private TextView back;
    private LinearLayout buyvip;
    private ImageView nasvip;
    private ImageView svip;
    private CommonTabLayout tab;
    private NoScrollViewPager mViewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Order must match the fragment order in initViewPager: index 0 is the download page and index
     * 1 the upload page, and the adapter indexes this array by page position.
     */
    private String[] mTitles = {"下载至设备", "上传至网盘"};
    private LinearLayout tasknumberLayout;
    private TextView tasknumberTx;
    private ImageView tasknumberImg;
    private String access_token;
    private String device_id;
    /**
     * Starts at 0 to match the initial tab; onEvent relies on it because the page listener only
     * updates it when the page changes.
     */
    private int pos;//0 下载  1上传

    @Override
    public void initView() {
        // Paired with the unregister in onDestroy; while registered, onEvent receives string
        // events.
        EventBus.getDefault().register(this);
        // getStringExtra returns null when an extra is absent, and these values are forwarded
        // unchanged to the fragments and the purchase URL.
        access_token = getIntent().getStringExtra("access_token");
        device_id = getIntent().getStringExtra("device_id");
        mImmersionBar.fitsSystemWindows(false).statusBarColor(R.color.transparent) .statusBarDarkFont(true, 0f).
                navigationBarColor(R.color.transparent, 0f).navigationBarDarkIcon(true).init();
        buyvip = findViewById(R.id.buyvip);
        back = findViewById(R.id.back);
        nasvip = findViewById(R.id.nasvip);
        svip = findViewById(R.id.svip);
        mViewPager = findViewById(R.id.viewpager);
        tab = findViewById(R.id.tab);
        tasknumberLayout = findViewById(R.id.tasknumber_layout);
        tasknumberTx = findViewById(R.id.tasknumber_tx);
        tasknumberImg = findViewById(R.id.tasknumber_img);
        back.setOnClickListener(this);
        buyvip.setOnClickListener(this);
        tasknumberLayout.setOnClickListener(this);
        // A missing key reads as 0, so the user counts as a non-member until a nonzero value is
        // stored.
        int is_iot_svip = SharedUtil.instance().getInt("is_iot_svip", 0);//当前用户是否为nas会员
        // The buy button and the NAS badge at the next step use the same flag in opposite ways, so
        // exactly one of them is visible.
        buyvip.setVisibility(is_iot_svip == 0 ? View.VISIBLE : View.GONE);
        int is_svip = SharedUtil.instance().getInt("is_svip", 0);
        nasvip.setVisibility(is_iot_svip == 0 ? View.GONE : View.VISIBLE);
        svip.setVisibility(is_svip == 0 ? View.GONE : View.VISIBLE);
        initViewPager();
    }

    @Override
    public int bindLayout() {
        return R.layout.baidu_task_activity;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.buyvip:
                // Opens the purchase page in the in-app web activity, appending the current access
                // token as a query parameter.
                Intent intent = new Intent(this, Web_Activity.class);
                //nas_id
                intent.putExtra("url", "https://pan.baidu.com/ent/nas/wap/cashier?nas_id=24&access_token=" + access_token);
                startActivity(intent);
                break;
            case R.id.tasknumber_layout:
                // Read again at click time rather than kept from initView, so a purchase made
                // since the screen opened is reflected.
                int is_iot_svip = SharedUtil.instance().getInt("is_iot_svip", 0);
                if (is_iot_svip == 0) {
                    // Non-members get a full-screen, top-aligned dialog whose buy button closes
                    // the dialog and opens the same purchase page as the buyvip button.
                    CustomDialog.build()
                            .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_baidu_nasvip_task) {
                                @Override
                                public void onBind(CustomDialog dialog, View v) {
                                    LinearLayout buy = v.findViewById(R.id.buy);
                                    buy.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(Baidu_Task_Activity.this, Web_Activity.class);
                                            //nas_id
                                            intent.putExtra("url", "https://pan.baidu.com/ent/nas/wap/cashier?nas_id=24&access_token=" + access_token);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            })
                            .setCancelable(true).setFullScreen(true)
                            .setAlign(CustomDialog.ALIGN.TOP)
                            .setMaskColor(getResources().getColor(R.color.black20))
                            .show();
                } else {
                    // Members only get a toast saying they already have membership.
                    showToast("您已经是会员了！");
                }
                break;
        }
    }

    /**
     * 初始化 Viewpager
     **/
    private void initViewPager() {
        // One tab entry per title, so the tab count follows mTitles.length, which is two here.
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }

        // Added in the same order as mTitles so that tab, title and fragment share each position.
        mFragments.add(BaiduTaskFragment_Down.newInstance(access_token, device_id));
        mFragments.add(BaiduTaskFragment_Upload.newInstance(access_token, device_id));
        tab.setTabData(mTabEntities);
        // Tab 0 is the download page, which is why the download-count badge below is set up as
        // visible.
        tab.setCurrentTab(0);
        int is_iot_svip = SharedUtil.instance().getInt("is_iot_svip", 0);
        tasknumberLayout.setVisibility(View.VISIBLE);
        // The same badge logic appears in onPageSelected and onEvent, and all three copies must
        // change together; a member sees 3 and a hidden lock image, and a non-member sees 1.
        tasknumberTx.setText(is_iot_svip == 0 ? "同时下载数:1" : "同时下载数:3");
        tasknumberLayout.setBackgroundResource(is_iot_svip == 0 ? R.drawable.buy_vip_number_bg : R.drawable.buy_vip_tasknumber);
        tasknumberImg.setVisibility(is_iot_svip == 0 ? View.VISIBLE : View.GONE);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // With only two pages, a limit of 2 keeps both fragments alive while switching between
        // them.
        mViewPager.setOffscreenPageLimit(2);

        // Tab taps drive the pager here, and the page listener below drives the tab bar back, so
        // both stay on the same index.
        tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step when the page changes by swiping.
                tab.setCurrentTab(position);
                pos = position;
                // The concurrent-download badge applies only to the download page and is hidden on
                // the upload page.
                if (position == 0) {
                    int is_iot_svip = SharedUtil.instance().getInt("is_iot_svip", 0);
                    tasknumberLayout.setVisibility(View.VISIBLE);
                    tasknumberTx.setText(is_iot_svip == 0 ? "同时下载数:1" : "同时下载数:3");
                    tasknumberImg.setVisibility(is_iot_svip == 0 ? View.VISIBLE : View.GONE);
                    tasknumberLayout.setBackgroundResource(is_iot_svip == 0 ? R.drawable.buy_vip_number_bg : R.drawable.buy_vip_tasknumber);
                } else {
                    tasknumberLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Serves fragments from mFragments by position and titles from mTitles, so both lists must
     * stay the same length or getPageTitle goes out of range.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the payment-success string is handled and every other event is ignored; it refreshes
     * the buy button and, through pos, the badge for whichever page is showing.
     */
    public void onEvent(String event) {
        if (TextUtils.equals(event, "17PAY_SUCCESS")) {
            int is_iot_svip = SharedUtil.instance().getInt("is_iot_svip", 0);
            buyvip.setVisibility(is_iot_svip == 0 ? View.VISIBLE : View.GONE);
            if (pos == 0) {
                tasknumberLayout.setVisibility(View.VISIBLE);
                tasknumberTx.setText(is_iot_svip == 0 ? "同时下载数:1" : "同时下载数:3");
                tasknumberImg.setVisibility(is_iot_svip == 0 ? View.VISIBLE : View.GONE);
                tasknumberLayout.setBackgroundResource(is_iot_svip == 0 ? R.drawable.buy_vip_number_bg : R.drawable.buy_vip_tasknumber);
            }else{
                tasknumberLayout.setVisibility(View.GONE);
            }
        }
    }
}
