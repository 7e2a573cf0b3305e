/*
 * Hosts three tabs of operation tasks (in progress, completed, failed), each a child fragment
 * paged by a ViewPager. Views are bound with ButterKnife in onCreateView, and onDestroy releases
 * them.
 */
package com.dorlelin.clouddisk.business.task.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.Common_Fragment_ViewPager_Adapter;

public class OperationsFragment extends Fragment {
    @BindView(R.id.upload_tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.upload_viewpager)
    ViewPager viewPager;
    protected View mContextView = null;
    private Common_Fragment_ViewPager_Adapter fragmentAdapter;
    private Unbinder unbinder;
    private FragmentManager fManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child fragment manager makes this fragment own the page fragments. It is set here
        // because onCreateView needs it before the adapter is built.
        fManager = getChildFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContextView = inflater.inflate(R.layout.fragment_task_operations, container, false);
        unbinder = ButterKnife.bind(this, mContextView);
        initView();

        return mContextView;
    }

    private void initView() {
        initViewPager();
    }

    // 关联View Pager
    private void initViewPager() {
        fragmentAdapter = new Common_Fragment_ViewPager_Adapter(fManager);

        // Each tab's background is cleared before it is added.
        TabLayout.Tab tabAt = mTabLayout.newTab();
        tabAt.view.setBackground(null);
        mTabLayout.addTab(tabAt.setText("进行中"));
        tabAt = mTabLayout.newTab();
        tabAt.view.setBackground(null);
        mTabLayout.addTab(tabAt.setText("已完成"));
        tabAt = mTabLayout.newTab();
        tabAt.view.setBackground(null);
        mTabLayout.addTab(tabAt.setText("已失败"));
        // The order of addFragment calls sets the page positions 0, 1 and 2.
        fragmentAdapter.addFragment(OperationFragment_1.newInstance(), "进行中");
        fragmentAdapter.addFragment(OperationFragment_2.newInstance(), "已完成");
        fragmentAdapter.addFragment(OperationFragment_3.newInstance(), "已失败");
        viewPager.setAdapter(fragmentAdapter);
        //预加载页数
        viewPager.setOffscreenPageLimit(3);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the titles given
        // to addFragment are the ones the tabs end up showing.
        mTabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound views; onDestroy comes after the view is destroyed, so nothing uses
        // them afterwards.
        unbinder.unbind();
    }

}
