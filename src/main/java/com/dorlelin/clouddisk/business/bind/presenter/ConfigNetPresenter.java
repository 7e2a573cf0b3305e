/*
 * Configures a device's network settings and binds the device to the account, reporting each
 * outcome to an IConfigNetView. configNet chooses the route from the current connection. On mobile
 * data it broadcasts the parameters as a UDP JSON packet on port 8999 and waits for a JSON reply;
 * otherwise it sends them through MicroHttp. bindDevice is a separate request through CommonHttp,
 * and the id it returns is stored in shared preferences before the view is told. Each method reads
 * the view once at the start and uses that reference in its later callbacks.
 */
package com.dorlelin.clouddisk.business.bind.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.LogUtil;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.business.bind.model.ConfigNetModel;
import com.dorlelin.clouddisk.business.bind.model.interf.IConfigNetModel;
import com.dorlelin.clouddisk.business.bind.view.IConfigNetView;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.common.MicroHttp;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.service.AlxMultiTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * Description:配网的实现类
 */
public class ConfigNetPresenter extends BasePresenter<IConfigNetView> {

    private IConfigNetModel iConfigNetModel = ObjectFactory.create(ConfigNetModel.class);

    //配网：移动网络下走UDP广播，否则走外网接口
    public void configNet(Context context, Map<String, Object> mapParams) {
        // The connection check is made once per call. The UDP path adds a cmdType entry to the
        // caller's map, while the HTTP path passes the map on as given.
        if (NetWorkUtil.isConnectedMobile(context)) {
            configNetByUDP(context, mapParams);
        }else{
            configExNet(mapParams);
        }
    }

    //UDP广播配网
    private void configNetByUDP(Context context,Map<String, Object> mapParams) {
        // The view is read here, before the task starts, so onPostExecute reports to the view that
        // was attached when configuration began.
        IConfigNetView iConfigNetView = getView();
        new AlxMultiTask<Void, Void,Data>() {
            @Override
            protected Data doInBackground(Void... voids) {
                Data data = null;
                DatagramSocket socket = null;
                ConnectivityManager connectivityManager = null;
                ConnectivityManager.NetworkCallback networkCallback = null;
                try {
                    // The socket is created unbound so address reuse can be switched on before
                    // binding. Port 8999 is both the local port and the target port, so the
                    // device's reply comes back to this socket.
                    socket = new DatagramSocket(null);
                    socket.setReuseAddress(true);
                    socket.bind(new InetSocketAddress(8999));
                    // An empty LAN_HOST selects the limited broadcast address, which reaches every
                    // host on the local segment; otherwise the packet goes only to that host.
                    InetAddress inetAddress = InetAddress.getByName(TextUtils.isEmpty(ApiConstant.LAN_HOST) ? "255.255.255.255" : ApiConstant.LAN_HOST);
                    // This changes the caller's map, so the entry also appears in the JSON body
                    // built on the next line.
                    mapParams.put("cmdType","SET_WAN_INFO");
                    byte[] buffer = JSON.toJSONString(mapParams).getBytes();
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length, inetAddress, 8999);
                    final DatagramSocket finalSocket = socket;
                    // On mobile data the default route is cellular, so the socket is tied to a
                    // Wi-Fi network before sending. The send happens in onAvailable whenever the
                    // system grants that network, not here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        //请求WiFi网络，并把socket绑定到该网络后再发送广播
                        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkRequest.Builder builder = new NetworkRequest.Builder();
                        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                        NetworkRequest networkRequest = builder.build();
                        networkCallback = new ConnectivityManager.NetworkCallback() {
                            @Override
                            public void onAvailable(Network network) {
                                super.onAvailable(network);
                                try {
                                    network.bindSocket(finalSocket);
                                    finalSocket.send(packet);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        connectivityManager.requestNetwork(networkRequest, networkCallback);
                    } else {
                        // Before API 21 there is no per-network socket binding, so the packet goes
                        // out on the default route.
                        socket.send(packet);
                    }
                    // The loop starts without waiting for onAvailable. Each pass sleeps 200 ms and
                    // then blocks for up to 2 s on one datagram, so at most five packets are read.
                    // A timeout throws SocketTimeoutException, an IOException, which leaves the
                    // loop through the catch below and returns whatever data holds.
                    for (int i = 0; i < 5; i++) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        byte[] buf = new byte[512];
                        DatagramPacket datagramPacket = new DatagramPacket(buf, buf.length);
                        socket.setSoTimeout(2000);
                        socket.receive(datagramPacket);
                        String hostAddress = datagramPacket.getAddress().getHostAddress();
                        // Packets from this phone's own Wi-Fi address are skipped, since a
                        // broadcast is also received by the sender on the same port.
                        if (!TextUtils.equals(hostAddress, NetWorkUtil.getCurrentWifiIp(context))) {
                            int port = datagramPacket.getPort();
                            int length = datagramPacket.getLength();
                            String data1 = new String(buf, 0, length);
                            LogUtil.e("UDPManager", "sendMsg", hostAddress + " :  : " + port + " : " + data1);
                            if (!TextUtils.isEmpty(data1)) {
                                // Any non-null parse ends the loop, even one whose ret is
                                // non-zero, because ret is checked only in onPostExecute.
                                data = JSON.parseObject(data1, Data.class);
                                if (data != null) {
                                    break;
                                }
                            }
                        }
                    }
                    socket.close();
                } catch (SocketException e) {
                    e.printStackTrace();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Unregistering releases the Wi-Fi request. connectivityManager is non-null
                    // whenever networkCallback is, since both are set in the same branch.
                    if (networkCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        connectivityManager.unregisterNetworkCallback(networkCallback);
                    }
                    if (socket != null) {
                        socket.close();
                    }
                }

                return data;
            }

            @Override
            protected void onPostExecute(Data entity) {
                super.onPostExecute(entity);
                // A null entity (no reply, a timeout or a socket error) and a non-zero ret both
                // end in the same retry message.
                if (entity != null && entity.getRet() == 0) {
                    iConfigNetView.configNetSuccess();
                } else {
                    iConfigNetView.error("网络配置失败，请重试！");
                }
            }
        }.executeDependSDK();
    }

    //外网配网
    private void configExNet(Map<String, Object> mapParams){
        IConfigNetView iConfigNetView = getView();
        new MicroHttp().configNet(mapParams, new BaseDeviceObserver<Data>("configExNet") {
            @Override
            public void onSuccess(Data data) {
                // ret 0 means success; any other value shows the server's errMsg.
                if (data.getRet() == 0) {
                    iConfigNetView.configNetSuccess();
                } else {
                    iConfigNetView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int type) {
                iConfigNetView.error(msg);
            }
        });
    }

    //绑定设备
    public void bindDevice(Map<String, Object> mapParams) {
        IConfigNetView iConfigNetView = getView();
        new CommonHttp().bindDevice(mapParams, new BaseObserver<String>("bindDevice") {
            @Override
            public void onSuccess(int code, String message, String tutkUid) {
                if (code == 0) {
                    // The returned id is saved before bindSuccess is called, so the view can read
                    // it from shared preferences straight away.
                    SharedUtil.instance().saveString(AppConstant.ShareKey.TUTK_UID,tutkUid);
                    iConfigNetView.bindSuccess();
                } else {
                    iConfigNetView.error(message);
                }
            }

            @Override
            public void onFailed(String msg,int type) {
                iConfigNetView.error(msg);
            }

            @Override
            public void onError(Throwable e) {
                // Any thrown error shows a fixed timeout message and is logged, and further
                // handling is left to BaseObserver.
                iConfigNetView.error("连接超时，请重试");
                Log.e("abc",e.toString());
                super.onError(e);
            }
        });
    }


}
