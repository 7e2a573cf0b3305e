/*
 * Shows network clients in three collapsible groups (online, offline and blacklisted) and opens a
 * tapped client in a detail screen. initView registers for events, wires click and pull-to-refresh
 * listeners and builds one adapter per group; doBusiness asks the presenter for the list behind a
 * progress dialog. The presenter answers through getClientList or error, and both dismiss the
 * dialog and end any refresh in progress. Pull-to-refresh and the "ClientHasOperator" or
 * "DeleteClient" events reload without the dialog, and onDestroy undoes the event registration
 * made in initView.
 */
package com.dorlelin.clouddisk.business.network.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.network.adapter.ClientAdapter;
import com.dorlelin.clouddisk.business.network.model.ClientInfoEntity;
import com.dorlelin.clouddisk.business.network.presenter.ClientListPresenter;
import com.dorlelin.clouddisk.business.network.view.IClientListView;
import com.dorlelin.clouddisk.helper.ActivityHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientListFragment extends BaseFragment<IClientListView,ClientListPresenter> implements IClientListView,OnRefreshListener {
    @BindView(R.id.clientlist_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.clientlist_tv_clientnum)
    TextView clientnum_tv;
    @BindView(R.id.clientlist_tv_routenum)
    TextView routenum_tv;
    @BindView(R.id.clientlist_tv_status)
    TextView status_tv;

    @BindView(R.id.clientlist_ll_online)
    LinearLayout online_ll;
    @BindView(R.id.clientlist_ll_black)
    LinearLayout black_ll;
    @BindView(R.id.clientlist_ll_offline)
    LinearLayout offline_ll;
    @BindView(R.id.clientlist_rview_online)
    RecyclerView online_rview;
    @BindView(R.id.clientlist_rview_black)
    RecyclerView black_rview;
    @BindView(R.id.clientlist_rview_offline)
    RecyclerView offline_rview;
    @BindView(R.id.clientlist_tv_online)
    TextView online_tv;
    @BindView(R.id.clientlist_tv_offline)
    TextView offline_tv;
    @BindView(R.id.clientlist_tv_black)
    TextView black_tv;

    @BindView(R.id.clientlist_iv_online)
    ImageView online_iv;
    @BindView(R.id.clientlist_iv_black)
    ImageView black_iv;
    @BindView(R.id.clientlist_iv_offline)
    ImageView offline_iv;

    /**
     * The same map is reused for every request and cleared before each call, so no keys carry
     * over; as written the request always sends it empty.
     */
    private Map params = new HashMap<>();

    /**
     * One adapter per group. getClientList refills all three from one response, so each client
     * lands in exactly one group.
     */
    private ClientAdapter onlineAdapter,offlineAdapter,blackAdapter;

    @Override
    public ClientListPresenter createPresenter() {
        return ObjectFactory.create(ClientListPresenter.class);
    }

    @Override
    public void initView(View view) {
        // Paired with the unregister in onDestroy; without this, onEvent never receives the reload
        // triggers.
        EventBus.getDefault().register(this);
        initUI();
        initAdapter();
    }

    private void initUI() {
        back_ll.setOnClickListener(this);
        online_ll.setOnClickListener(this);
        black_ll.setOnClickListener(this);
        offline_ll.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is used, because the whole list arrives in a single response and
        // there is nothing to page in.
        refreshLayout.setEnableLoadMore(false);
    }

    private void initAdapter() {
        onlineAdapter = new ClientAdapter(getContext());
        // A one-column vertical GridLayoutManager lays the items out as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(online_rview.getContext(), 1, GridLayoutManager.VERTICAL, false);
        online_rview.setLayoutManager(manager);
        online_rview.setAdapter(onlineAdapter);
        // Nested scrolling is turned off so this list leaves scrolling to its parent layout.
        online_rview.setNestedScrollingEnabled(false);
        onlineAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                Bundle bundle = new Bundle();
                // The tapped entity goes to ClientDetailFragment in the Bundle under the key
                // "ClientInfoEntity". The cast throws ClassCastException if the item is not
                // Serializable.
                bundle.putSerializable("ClientInfoEntity", (Serializable) onlineAdapter.getItem(position));
                ActivityHelper.getInstance().startActivity(getActivity(),bundle,new ClientDetailFragment());

            }
        });

        // Same setup as the online group, bound to the offline list.
        offlineAdapter = new ClientAdapter(getContext());
        GridLayoutManager manager1 = new GridLayoutManager(offline_rview.getContext(), 1, GridLayoutManager.VERTICAL, false);
        offline_rview.setLayoutManager(manager1);
        offline_rview.setAdapter(offlineAdapter);
        offline_rview.setNestedScrollingEnabled(false);
        offlineAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("ClientInfoEntity", (Serializable) offlineAdapter.getItem(position));
                ActivityHelper.getInstance().startActivity(getActivity(),bundle,new ClientDetailFragment());

            }
        });

        // Same setup again, for the blacklist group.
        blackAdapter = new ClientAdapter(getContext());
        GridLayoutManager manager2 = new GridLayoutManager(black_rview.getContext(), 1, GridLayoutManager.VERTICAL, false);
        black_rview.setLayoutManager(manager2);
        black_rview.setAdapter(blackAdapter);
        black_rview.setNestedScrollingEnabled(false);
        blackAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("ClientInfoEntity", (Serializable) blackAdapter.getItem(position));
                ActivityHelper.getInstance().startActivity(getActivity(),bundle,new ClientDetailFragment());

            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        requestData(true);
    }

    private void requestData(boolean showLoading) {
        // showLoading is true only for the first load from doBusiness; refreshes and events pass
        // false, since the refresh header or the existing screen already covers them.
        if (showLoading) showProgressDialog();

        params.clear();
        // The reply arrives later through getClientList or error, which close the dialog opened
        // above.
        presenter.getClientList(params);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_clientlist;
    }

    @Override
    public void widgetClick(View v) {
        // Handles clicks from the four views that initUI gave this fragment as their listener.
        // Each group header toggles its list.
        if (v == back_ll){
            finish();
        }else if (v == online_ll){
            // isShown is true only when the list and all its ancestors are visible, so the toggle
            // follows what is on screen. For example, an expanded list shows the up arrow; a tap
            // hides it and switches to the down arrow.
            if (online_rview.isShown()){
                online_rview.setVisibility(View.GONE);
                online_iv.setImageResource(R.drawable.icon_arrow_down_black);
            }else {
                online_rview.setVisibility(View.VISIBLE);
                online_iv.setImageResource(R.drawable.icon_arrow_up_black);
            }
        }else if (v == black_ll){
            if (black_rview.isShown()){
                black_rview.setVisibility(View.GONE);
                black_iv.setImageResource(R.drawable.icon_arrow_down_black);
            }else {
                black_rview.setVisibility(View.VISIBLE);
                black_iv.setImageResource(R.drawable.icon_arrow_up_black);
            }
        }else if (v == offline_ll){
            if (offline_rview.isShown()){
                offline_rview.setVisibility(View.GONE);
                offline_iv.setImageResource(R.drawable.icon_arrow_down_black);
            }else {
                offline_rview.setVisibility(View.VISIBLE);
                offline_iv.setImageResource(R.drawable.icon_arrow_up_black);
            }
        }
    }

    /**
     * Relies on the adapters built in initAdapter, so it must not arrive before initView has run.
     */
    @Override
    public void getClientList(List<ClientInfoEntity> entities) {
        // Both calls run whether the request began with the dialog or with a pull-down, so neither
        // indicator is left spinning; finishRefresh(0) ends the refresh with no delay.
        dissmissProgressDialog();
        refreshLayout.finishRefresh(0);
        // The total covers all three groups.
        clientnum_tv.setText(entities.size()+"");

        // Clearing first makes each response replace the previous lists instead of appending to
        // them.
        onlineAdapter.clear();
        offlineAdapter.clear();
        blackAdapter.clear();
        for (ClientInfoEntity entity : entities) {
            // A client with accessEnable 0 goes to the blacklist whatever its netStatus. Otherwise
            // netStatus 0 means offline and any other value means online. For example,
            // accessEnable 1 with netStatus 0 goes to offline, and accessEnable 0 with netStatus 1
            // goes to the blacklist.
            if (entity.getAccessEnable() == 0) blackAdapter.addItem(entity);
            else {
                if (entity.getNetStatus() == 0) offlineAdapter.addItem(entity);
                else onlineAdapter.addItem(entity);
            }

        }

        // The header labels show each group's size after sorting. For example, 3 online, 1 offline
        // and 0 blacklisted clients give counts of 3, 1 and 0.
        online_tv.setText("在线设备 （" + onlineAdapter.getItemCount() + "）");
        offline_tv.setText("离线设备 （" + offlineAdapter.getItemCount() + "）");
        black_tv.setText("黑名单 （" + blackAdapter.getItemCount() + "）");
    }


    @Override
    public void error(String msg) {
        // Ends the dialog and the refresh just as a successful reply does, then shows the message.
        dissmissProgressDialog();
        showToast(msg);
        refreshLayout.finishRefresh(0);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestData(false);
    }

    /**
     * Receives String events posted to this subscriber. Messages containing "playMusic" are
     * dropped before logging. Only an exact "ClientHasOperator" or "DeleteClient" triggers a
     * reload without the dialog.
     */
    public void onEvent(String data) {
        if (data.contains("playMusic")) return;
        KLog.e(data);

        if (TextUtils.equals(data, "ClientHasOperator")||TextUtils.equals(data, "DeleteClient")){
            requestData(false);
        }
    }

    @Override
    public void onDestroy() {
        // Stops onEvent from being called once the fragment is destroyed, which balances the
        // register call in initView.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
