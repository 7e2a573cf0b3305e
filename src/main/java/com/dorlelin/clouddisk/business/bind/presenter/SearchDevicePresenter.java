/*
 * Looks for a device on the local network by broadcasting a fixed SEARCH_GYDEVICE JSON command
 * over UDP port 8999 and parsing the replies into DeviceInfoEntity. searchDevice does the socket
 * work in the task's doInBackground and passes the result to onPostExecute. onPostExecute reports
 * to the ISearchDeviceView captured when the search started. A reply counts only if it parses and
 * carries a non-empty mac.
 */
package com.dorlelin.clouddisk.business.bind.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jl.base.log.KLog;
import com.jl.base.log.LogUtil;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.NetWorkUtil;
import com.dorlelin.clouddisk.business.bind.view.ISearchDeviceView;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.service.AlxMultiTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class SearchDevicePresenter extends BasePresenter<ISearchDeviceView> {

    //搜索设备
    public void searchDevice(Context context) {
        ISearchDeviceView iSearchDeviceView = getView();
        new AlxMultiTask<Void, Void, DeviceInfoEntity>() {

            @Override
            protected DeviceInfoEntity doInBackground(Void... voids) {
                DeviceInfoEntity data = null;
                DatagramSocket socket = null;
                ConnectivityManager.NetworkCallback networkCallback = null;
                try {
                    // Address reuse has to be set before bind, which is why the unbound
                    // constructor is used. Replies are expected on the same port the command is
                    // sent to.
                    socket = new DatagramSocket(null);
                    socket.setReuseAddress(true);
                    socket.bind(new InetSocketAddress(8999));
                    // An empty LAN_HOST falls back to the limited broadcast address, so every host
                    // on the segment hears the search.
                    InetAddress inetAddress = InetAddress.getByName(TextUtils.isEmpty(ApiConstant.LAN_HOST) ? "255.255.255.255" : ApiConstant.LAN_HOST);
                    byte[] buffer = "{\"cmdType\":\"SEARCH_GYDEVICE\"}".getBytes();
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length, inetAddress, 8999);
                    // Only on mobile data is the socket bound to a requested Wi-Fi network, with
                    // the send done in onAvailable. On any other connection the packet is sent at
                    // once on the default route.
                    if (NetWorkUtil.isConnectedMobile(context)) {
                        final DatagramSocket finalSocket = socket;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            //请求WiFi网络，并把socket绑定到该网络后再发送广播
                            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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
                        }
                    } else {
                        socket.send(packet);
                    }
                    // There are up to ten reads, each after a 200 ms pause and with a 2 s receive
                    // timeout. A timeout raises SocketTimeoutException, caught below as
                    // IOException, which stops the search early with the last parsed value.
                    for (int i = 0; i < 10; i++) {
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
                        // This skips this phone's own broadcast, which is echoed back from its
                        // Wi-Fi address.
                        if (!TextUtils.equals(hostAddress, NetWorkUtil.getCurrentWifiIp(context))) {
                            int port = datagramPacket.getPort();
                            int length = datagramPacket.getLength();
                            String data1 = new String(buf, 0, length);
                            KLog.e("搜索设备=========="+data1);
                            LogUtil.e("UDPManager", "sendMsg", hostAddress + " :  : " + port + " : " + data1);
                            if (!TextUtils.isEmpty(data1)) {
                                data = JSON.parseObject(data1, DeviceInfoEntity.class);
                                // A reply without a mac keeps the loop going. If the loop then
                                // ends, data still holds that parse, and onPostExecute rejects it
                                // with the same mac test.
                                if (data != null && !TextUtils.isEmpty(data.getMac())) {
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
                    // The ConnectivityManager is fetched again because the one above is scoped to
                    // its branch. Unregistering drops the Wi-Fi request.
                    if (networkCallback != null) {
                        ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
                    }
                    if (socket != null) {
                        socket.close();
                    }
                }

                return data;
            }

            @Override
            protected void onPostExecute(DeviceInfoEntity data) {
                super.onPostExecute(data);
                // This is the same mac test as in the loop, so both a null result and a reply
                // without a mac show the not-found message.
                if (data != null && !TextUtils.isEmpty(data.getMac())) {
                    iSearchDeviceView.searchDeviceSuccess(data);
                } else {
                    iSearchDeviceView.error("未发现设备，请检查重试");
                }
            }
        }.executeDependSDK();
    }
}
