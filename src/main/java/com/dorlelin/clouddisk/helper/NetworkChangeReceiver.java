package com.dorlelin.clouddisk.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches connectivity changes and tells the registered observers whether the phone is now
 * offline, on mobile data or on Wi-Fi. registerReceiver/unRegisterReceiver attach the one receiver
 * to a context; registerObserver/unRegisterObserver manage who is told.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface NetStateChangeObserver {
        void onDisconnect();

        void onMobileConnect();

        void onWifiConnect();
    }

    private static final NetworkChangeReceiver INSTANCE = new NetworkChangeReceiver();

    private final List<NetStateChangeObserver> mObservers = new ArrayList<>();

    public static void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(INSTANCE, filter);
    }

    public static void unRegisterReceiver(Context context) {
        try {
            context.unregisterReceiver(INSTANCE);
        } catch (IllegalArgumentException e) {
            // 未注册
        }
    }

    public static void registerObserver(NetStateChangeObserver observer) {
        if (observer != null && !INSTANCE.mObservers.contains(observer)) {
            INSTANCE.mObservers.add(observer);
        }
    }

    public static void unRegisterObserver(NetStateChangeObserver observer) {
        INSTANCE.mObservers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        for (NetStateChangeObserver observer : new ArrayList<>(mObservers)) {
            if (info == null || !info.isConnected()) {
                observer.onDisconnect();
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                observer.onWifiConnect();
            } else {
                observer.onMobileConnect();
            }
        }
    }
}
