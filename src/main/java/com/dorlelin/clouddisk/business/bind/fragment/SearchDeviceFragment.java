/*
 * Drives the device-search screen: tapping the search row opens a Wi-Fi hint dialog, and that
 * dialog's search button starts a search through the presenter. The presenter reports back through
 * searchDeviceSuccess or error. On success, the device MAC, IP and base URL are written into
 * shared network settings, then ConfigNetFragment opens with the found entity. The progress bar
 * doubles as the "search in flight" flag. Clicks from the screen and from the dialog all land in
 * widgetClick.
 */
package com.dorlelin.clouddisk.business.bind.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jl.base.http.NetworkConfig;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.bind.presenter.SearchDevicePresenter;
import com.dorlelin.clouddisk.business.bind.view.ISearchDeviceView;
import com.dorlelin.clouddisk.business.common.MicroHttp;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.views.DevicewifiConnectHintDialog;

import java.util.Map;

public class SearchDeviceFragment extends BaseFragment<ISearchDeviceView, SearchDevicePresenter> implements ISearchDeviceView {

    @BindView(R.id.searchdevic_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.searchdevice_tv_title)
    TextView title_tv;
    @BindView(R.id.searchdevice_ll_content)
    LinearLayout content_ll;
    @BindView(R.id.searchdevice_ll_hint)
    LinearLayout hint_ll;
    @BindView(R.id.searchdevice_ll_search)
    LinearLayout search_ll;
    @BindView(R.id.searchdevice_tv_search)
    TextView search_tv;
    @BindView(R.id.searchdevice_pb)
    ProgressBar pbar;
    /**
     * Created in initView. Its search button reports clicks to this fragment, so widgetClick
     * matches that button by id.
     */
    private DevicewifiConnectHintDialog mDevicewifiConnectHintDialog;


    @Override
    public int bindLayout() {
        return R.layout.fragment_searchdevice;
    }

    @Override
    public SearchDevicePresenter createPresenter() {
        return ObjectFactory.create(SearchDevicePresenter.class);
    }

    @Override
    public void initView(View view) {
        // This fragment is the listener for both rows. widgetClick tells the sources apart by
        // reference.
        back_ll.setOnClickListener(this);
        search_ll.setOnClickListener(this);
        mDevicewifiConnectHintDialog = new DevicewifiConnectHintDialog(getContext());
        mDevicewifiConnectHintDialog.setSearchClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        // The screen's own views are compared by reference. The dialog button has no field here,
        // so it is matched by its resource id.
        if (v == search_ll) {
            mDevicewifiConnectHintDialog.show();
        } else if (v == back_ll) {
            finish();
        } else if (v.getId() == R.id.dialog_device_wifi_connect_hint_search) {
            // The dialog closes first, so a failed check leaves only the toast over the screen.
            mDevicewifiConnectHintDialog.dismiss();
            if (!NetWorkUtil.isWifiActive(getContext())) {
                showToast("请连接设备Wi-Fi");
                return;
            }
            // A visible progress bar means a search is already running, so a second tap does
            // nothing. error() and searchDeviceSuccess hide the bar, which lets the next tap
            // search again.
            if (pbar.isShown()) {
                return;
            }
            // Puts the screen into its searching state. error() later swaps these texts for the
            // "not found" and "retry" ones.
            title_tv.setText("搜索设备");
            search_tv.setText("搜索中");
            pbar.setVisibility(View.VISIBLE);
            presenter.searchDevice(getContext());
        }
    }

    @Override
    public void searchDeviceSuccess(DeviceInfoEntity deviceInfoEntity) {

        // Passes the stored user id and the device MAC to MicroHttp.checkMac. Its return value is
        // not used, and navigation below goes ahead regardless.
        new MicroHttp().checkMac(SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID), deviceInfoEntity.getMac());

        pbar.setVisibility(View.GONE);
        Map<String, String> mHeader = NetworkConfig.getHeaderMap();
        // The MAC goes into the map from NetworkConfig.getHeaderMap only when that map is
        // non-null.
        if (mHeader != null) mHeader.put("mac", deviceInfoEntity.getMac());
        SharedUtil.instance().saveString(AppConstant.ShareKey.DEVICE_IP, deviceInfoEntity.getDevIp());
        ApiConstant.Base_Intranet_IP = "http://" + deviceInfoEntity.getDevIp();
        NetworkConfig.setDeviceBaseUrl(ApiConstant.Base_Intranet_IP);
        Bundle mBundle = new Bundle();
        // ConfigNetFragment receives the entity plus an "ActiveFrom" marker of "SearchDevice".
        mBundle.putSerializable("DeviceInfoEntity", deviceInfoEntity);
        mBundle.putString("ActiveFrom", "SearchDevice");
        ActivityHelper.getInstance().startActivity(getActivity(), new ConfigNetFragment(), mBundle, true);
    }

    @Override
    public void error(String msg) {
        // Skips all view updates once the activity is gone or finishing, since the search result
        // can arrive after the user has left.
        if (getActivity() != null && !getActivity().isFinishing()) {
            title_tv.setText("未发现设备");
            search_tv.setText("重新搜索");
            content_ll.setVisibility(View.GONE);
            hint_ll.setVisibility(View.VISIBLE);
            // Hiding the bar re-arms the isShown guard in widgetClick, so "重新搜索" can start a fresh
            // search.
            pbar.setVisibility(View.GONE);
            showToast(msg);
        }
    }

    /**
     * Routes the device search over Wi-Fi when mobile data is also on.
     */
    private boolean forceSendRequestByWifi() {
        // Without active Wi-Fi, shows a toast and returns false; no request is made.
        if (!NetWorkUtil.isWifiActive(getContext())) {
            showToast("请先连接设备WIFI");
            return false;
        }
        // Only when mobile data is also on does it ask the system for a Wi-Fi network. Below
        // Lollipop that API is unavailable, so the user is asked to turn mobile data off instead.
        if (NetWorkUtil.getMobileDataState(getContext())) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                showToast("请关闭移动网络");
                return false;
            }
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            // Requests an internet-capable Wi-Fi network. The search starts in onAvailable, after
            // this method has already returned true.
            cm.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    presenter.searchDevice(getContext());
                }
            });
        }

        // True only means Wi-Fi is usable. When mobile data is off, this method starts no search
        // itself.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the dialog's own view bindings through its public mUnbinder. The null check
        // covers a view destroyed before initView ran.
        if (mDevicewifiConnectHintDialog != null) {
            mDevicewifiConnectHintDialog.mUnbinder.unbind();
        }
    }
}
