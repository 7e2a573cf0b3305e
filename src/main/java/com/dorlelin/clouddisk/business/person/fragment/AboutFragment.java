/*
 * Shows the About screen as a one-column list of content entries. doBusiness parses a cached
 * ContentPlate JSON, finds the plate whose id is 2 and requests up to 200 entries under that
 * plate's name. On success it builds an AboutAdapter on the UI thread; tapping an entry opens
 * WebviewFragment with a URL built from the entry's title. If the cache is empty or no plate has
 * id 2, no request is sent and the list stays empty.
 */
package com.dorlelin.clouddisk.business.person.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.adapter.AboutAdapter;
import com.dorlelin.clouddisk.business.bean.ContentPlate;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.PageInfoEntity;
import com.dorlelin.clouddisk.business.main.entity.AdInfoEntity;
import com.dorlelin.clouddisk.business.person.presenter.AboutPresenter;
import com.dorlelin.clouddisk.business.person.view.IAboutView;
import com.dorlelin.clouddisk.business.webview.WebviewFragment;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;
import com.dorlelin.clouddisk.utils.recyclerview.MyRecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * @desp 关于
 */
public class AboutFragment extends BaseFragment<IAboutView, AboutPresenter> implements IAboutView {

    @BindView(R.id.about_ll_back)
    LinearLayout back_ll; //返回
    @BindView(R.id.recyclerView)
    MyRecyclerView recyclerView;

    @Override
    public AboutPresenter createPresenter() {
        return ObjectFactory.create(AboutPresenter.class);
    }

    @Override
    public void initView(View view) {
        back_ll.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // The empty-string default means a missing cache entry ends the work here, before any JSON
        // parsing.
        String responeds = SharedUtil.instance().getString("ContentPlate", "");
        if(responeds.isEmpty())
            return;
        ContentPlate plate = new Gson().fromJson(responeds, ContentPlate.class);
        String mPlateName = "";
        // The first plate with id 2 wins; later duplicates are ignored.
        for(ContentPlate.DataDTO mDataDTO : plate.getData()){
            if(mDataDTO.getId() == 2){
                mPlateName = mDataDTO.getName();
                break;
            }
        }
        if (mPlateName.isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("plateName", mPlateName);
        // Only the first page of 200 entries is requested, and no further pages are loaded.
        params.put("pageIndex", 0);
        params.put("pageSize", 200);

        CommonHttp http = new CommonHttp();
        http.getAdsInfo(params, new BaseObserver<PageInfoEntity<AdInfoEntity>>("getAbout") {
            @Override
            public void onSuccess(int code, String message, PageInfoEntity<AdInfoEntity> data) {
                Activity activity = getActivity();
                // The callback can arrive after the fragment has been detached; getActivity then
                // returns null and the result is dropped.
                if (activity == null) {
                    return;
                }
                // The adapter and layout manager are set inside runOnUiThread, so the view changes
                // happen on the main thread whichever thread delivers the callback.
                activity.runOnUiThread(() -> {
                    AboutAdapter mAdapter = new AboutAdapter(getContext(), data.getList());
                    // Span count 1 with orientation 1 (vertical), not reversed, gives a plain
                    // single-column list.
                    GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 1, 1, false);
                    recyclerView.setLayoutManager(mGridLayoutManager);
                    recyclerView.setAdapter(mAdapter);
                    //点击事件
                    mAdapter.setOnItemClickListener(new LoadMoreAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int indexOfData) {
                            // indexOfData indexes the same list the adapter was built from, so
                            // positions line up with the data.
                            String name = data.getList().get(indexOfData).getTitle();
                            Bundle mBundle = new Bundle();
                            // Uri.encode percent-encodes the title so spaces and non-ASCII
                            // characters survive as a query value; for example "About Us" becomes
                            // "About%20Us".
                            mBundle.putString("URL", "https://h5.content.example/#/generalContent?title=" + Uri.encode(name));
                            ActivityHelper.getInstance().startActivity(getActivity(), mBundle, new WebviewFragment());
                        }
                    });
                });

            }

            @Override
            public void onFailed(String message, int code) {

            }
        });
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_about;
    }
}
