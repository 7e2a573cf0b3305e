/*
 * Serves a ViewPager from its own copy of a fragment list, which it replaces or empties on demand
 * and then notifies the pager. Item ids and positions come from fragment identity, so fragments
 * swapped in get fresh pages.
 */
package com.dorlelin.clouddisk.business.photo_preview.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();

    public PhotoPreviewAdapter(FragmentManager fm) {
        super(fm);
    }

    public PhotoPreviewAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        mFragments.addAll(list);
    }

    public PhotoPreviewAdapter(FragmentManager fm, List<Fragment> list, List<String> tabNames) {
        super(fm);
        mFragments.clear();
        mFragments.addAll(list);
    }

    public void NotifyData(List<Fragment> list, List<String> tabNames) {
        mFragments.clear();
        mFragments.addAll(list);
        notifyDataSetChanged();

    }
    public void DestroyAllData() {
        mFragments.clear();
        notifyDataSetChanged();
    }
    public void addFragment(Fragment f) {
        mFragments.add(f);

    }


    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * FragmentPagerAdapter tags cached fragments by this id, so an identity-based id keeps a new
     * fragment at an old position from being matched to the previous one.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mFragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
