/*
 * Shows a swipeable onboarding guide with one full-screen image per entry of imgIds and a row of
 * indicator dots. The last page adds a button that opens the login screen and finishes the host
 * activity. onCreate sets up immersive status and navigation bars. onCreateView inflates and binds
 * the layout, then initViewPager builds the pager adapter and one dot per image. The fragment
 * listens to its own pager, and onPageSelected moves the dot highlight, tracking the current dot
 * in oldIndex.
 */
package com.dorlelin.clouddisk.business.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.jl.base.log.KLog;
import com.jl.base.utils.AppUtil;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.login.LoginFragment;
import com.dorlelin.clouddisk.helper.ActivityHelper;

public class GuideFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private Unbinder unbinder;
    protected View mContextView = null;
    @BindView(R.id.guide_viewpager)
    ViewPager viewPager;
    @BindView(R.id.guide_ll_point)
    LinearLayout point_ll;

    /**
     * Drives the page count, the dot count and each page's image; the page for the last entry is
     * the one that carries the start button.
     */
    private int[] imgIds = new int[]{R.drawable.guide_01,R.drawable.guide_02,R.drawable.guide_03};
    /**
     * Every dot shares one of these two objects: normal dots are 12dp wide and the selected dot
     * 48dp, both as tall as the dot container, with 4dp side margins.
     */
    private LinearLayout.LayoutParams normalLP,selectLP;
    /**
     * Index of the dot now highlighted; it starts at 0 because initViewPager highlights the first
     * dot.
     */
    private int oldIndex = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContextView = inflater.inflate(R.layout.fragment_guide,container,false);
        // Binding has to happen before initViewPager, which reads viewPager and point_ll.
        unbinder = ButterKnife.bind(this,mContextView);
        initViewPager();
        return mContextView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(false, 0.2f)  //状态栏字体为亮色
                .navigationBarDarkIcon(false)  //导航栏图标为亮色
                .transparentNavigationBar()
                .init();    //必须调用方可应用以上所配置的参数
    }

    private void initViewPager(){
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgIds != null?imgIds.length:0;
            }

            // Returns the drawable id at pos, or -1 when pos is out of range, which
            // instantiateItem treats as no page.
            public int getItem(int pos) {
                return imgIds != null && imgIds.length > pos && pos >= 0?imgIds[pos]:-1;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                View view = (View)object;
                ViewCompat.setBackground(view, null);
                container.removeView(view);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = null;
                // With three images, positions 0 and 1 get getView pages and position 2 gets
                // getLastView with the button; an out-of-range position yields null, and nothing
                // is added.
                if(getItem(position) > -1){
                    if(position >= 0 && position == getCount()-1){
                        view = getLastView();
                    }else{
                        view = getView(position);
                    }
                }

                if(view != null){
                    container.addView(view);
                }
                return view;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough.
                return view == object;
            }
        });

        viewPager.setOnPageChangeListener(this);

        point_ll.removeAllViews();
        // Dots take the container's layout height as their own; a MATCH_PARENT or WRAP_CONTENT
        // constant passes through unchanged.
        int padding = point_ll.getLayoutParams().height * 1;

        normalLP = new LinearLayout.LayoutParams(DensityUtil.dp2px(12),padding);
        normalLP.setMargins(DensityUtil.dp2px(4),0,DensityUtil.dp2px(4),0);
        selectLP = new LinearLayout.LayoutParams(DensityUtil.dp2px(48),padding);
        selectLP.setMargins(DensityUtil.dp2px(4),0,DensityUtil.dp2px(4),0);
        // All dots start unselected and the first is promoted below, which needs imgIds to be
        // non-empty because getChildAt(0) is used directly.
        for(int i = 0,size = imgIds.length;i<size;i++){
            View view = new View(getContext());
            view.setLayoutParams(normalLP);
            view.setBackgroundResource(R.drawable.guide_point_normal);
            point_ll.addView(view);
        }
        point_ll.getChildAt(0).setLayoutParams(selectLP);
        point_ll.getChildAt(0).setBackgroundResource(R.drawable.guide_point_select);
    }

    /**
     * Builds a plain page: a white RelativeLayout with the image stretched to fill it, or null for
     * an out-of-range position.
     */
    private View getView(int position){
        if(imgIds == null || imgIds.length <= position || position < 0){
            return null;
        }

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.white));

        ImageView view = new ImageView(getContext());
        view.setImageResource(imgIds[position]);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        relativeLayout.addView(view,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return relativeLayout;
    }

    /**
     * Builds the final page from the last image plus a 48dp-tall button at the bottom, inset 32dp
     * on each side and 58dp from the bottom edge.
     */
    private View getLastView(){
        if(imgIds == null || imgIds.length == 0){
            return null;
        }
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.white));

        ImageView view = new ImageView(getContext());
        view.setImageResource(imgIds[imgIds.length - 1]);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        relativeLayout.addView(view,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Button button = new Button(getContext());
        RelativeLayout.LayoutParams bt_rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(48));
        bt_rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bt_rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bt_rp.setMargins(DensityUtil.dp2px(32),0,DensityUtil.dp2px(32),DensityUtil.dp2px(58));
        button.setLayoutParams(bt_rp);
        button.setText("开始使用");
        button.setTextColor(Color.parseColor("#083fcc"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        button.setBackgroundResource(R.drawable.rec_solid_fff_20);
        relativeLayout.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns early when AppUtil.isFastClick() reports a rapid repeat tap, so one tap
                // opens the login screen only once.
                if(AppUtil.isFastClick()){
                    return;
                }

                // These extras reach LoginFragment through ActivityHelper; finishing the activity
                // afterwards keeps the guide off the back stack.
                Bundle bundle = new Bundle();
                bundle.putString("Type", "Phone");
                bundle.putString("LoginType", "Login");
                bundle.putBoolean("initLogin", true);
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new LoginFragment());
                getActivity().finish();
            }
        });

        return relativeLayout;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder stays null if onCreateView never ran, so the check avoids a null dereference.
        if(unbinder != null){
            unbinder.unbind();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {
        // Skipped when there is one image or none. Swiping from page 0 to 1 gives dot 0 the normal
        // background and normalLP, gives dot 1 the selected background and selectLP, and sets
        // oldIndex to 1.
        if(point_ll != null && imgIds.length > 1) {

            point_ll.getChildAt(oldIndex).setBackgroundResource(R.drawable.guide_point_normal);
            point_ll.getChildAt(oldIndex).setLayoutParams(normalLP);
            point_ll.getChildAt(position).setBackgroundResource(R.drawable.guide_point_select);
            point_ll.getChildAt(position).setLayoutParams(selectLP);
            oldIndex = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only logs each scroll state change through KLog.
        KLog.e();
    }
}
