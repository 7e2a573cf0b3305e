package com.dorlelin.clouddisk.views.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorlelin.clouddisk.business.main.entity.AdInfoEntity;
import com.dorlelin.clouddisk.views.LineIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging banner: one page per entry, each built by the HolderCreator. While turning it moves to
 * the next page every few seconds, from the last back to the first; the indicator follows the
 * current page.
 */
public class Banner extends FrameLayout {
    private static final long TURNING_TIME = 3000L;
    private final ViewPager viewPager;
    private final List<AdInfoEntity> pages = new ArrayList<>();
    private HolderCreator holderCreator;
    private LineIndicatorView indicator;
    private boolean turning;
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            int count = pages.size();
            if (turning && count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, TURNING_TIME);
            }
        }
    };

    public Banner(@NonNull Context context) {
        this(context, null);
    }

    public Banner(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) indicator.setCurrent(position);
            }
        });
    }

    /**
     * @param attachToBanner true puts the indicator inside the banner; false leaves it where its
     *                       own layout placed it.
     */
    public Banner setIndicator(LineIndicatorView indicator, boolean attachToBanner) {
        this.indicator = indicator;
        if (attachToBanner && indicator.getParent() == null) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = android.view.Gravity.BOTTOM;
            addView(indicator, lp);
        }
        return this;
    }

    public Banner setHolderCreator(HolderCreator holderCreator) {
        this.holderCreator = holderCreator;
        return this;
    }

    public void setPages(List<AdInfoEntity> data) {
        stopTurning();
        pages.clear();
        if (data != null) pages.addAll(data);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = holderCreator.createView(getContext(), position, pages.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        if (indicator != null) {
            indicator.setCount(pages.size());
            indicator.setCurrent(0);
        }
        startTurning();
    }

    public void startTurning() {
        removeCallbacks(turnTask);
        turning = true;
        postDelayed(turnTask, TURNING_TIME);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }
}
