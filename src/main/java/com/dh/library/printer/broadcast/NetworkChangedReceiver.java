/*
 * Receives system broadcasts about Wi-Fi and connectivity and turns connectivity changes into
 * online or offline callbacks on one registered listener. A Wi-Fi network-state broadcast is only
 * logged as connected or not connected, based on the NetworkInfo it carries. A connectivity
 * broadcast is not taken at face value; it starts NetworkUtil.isAvailableByPing and forwards the
 * boolean it reports to the listener. A listener set after a result arrives misses that result,
 * because nothing is queued.
 */
package com.dh.library.printer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.dh.library.util.NetworkUtil;
import com.orhanobut.logger.Logger;

/**
 * Desc: 监听网络连接状态的广播接收器
 */
public class NetworkChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkConnectChangedReceiver";
    /**
     * There is a single listener slot: each call to the setter replaces the previous listener, and
     * null is accepted and silences both callbacks.
     */
    private OnNetworkChangeListener onNetworkChangeListener;

    public void setOnNetworkChangeListener(OnNetworkChangeListener onNetworkChangeListener) {
        this.onNetworkChangeListener = onNetworkChangeListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {

            //这个监听wifi的打开与关闭，与wifi的连接无关
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
        }

        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            //这个监听wifi的连接状态即是否连上了一个有效无线路由
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // The extra can be absent, so a broadcast without it is skipped instead of being cast
            // to NetworkInfo.
            if (null != parcelableExtra) {
                //获取联网状态的NetWorkInfo对象
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                //获取的State对象则代表着连接成功与否等状态
                NetworkInfo.State state = networkInfo.getState();
                //判断网络是否已经连接
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                // Only the exact CONNECTED state counts as connected; CONNECTING, SUSPENDED and
                // the other states all log as not connected.
                if (isConnected) {
                    Logger.i("网络已连接！");

                } else {
                    Logger.e("网络未连接！");
                }
            }
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // The pings run off the main thread; each result comes back on it in broadcast order.
            NetworkUtil.isAvailableByPing(isAvailable -> {
                if (isAvailable) {
                    // The listener is read when the ping result arrives, not when the broadcast
                    // came in, so a listener swapped in the meantime gets the call.
                    if (onNetworkChangeListener != null)
                        onNetworkChangeListener.networkOnline();
                } else {
                    if (onNetworkChangeListener != null)
                        onNetworkChangeListener.networkOffline();
                }
            });
        }

    }

    /**
     * 获取当前连接类型
     */
    private String getConnectionType(int type) {
        String connType = "";
        // Only the mobile and Wi-Fi types get a label; any other type number returns the initial
        // value unchanged.
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = "3G网络数据";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connType = "WIFI网络";
        }
        return connType;
    }

    public interface OnNetworkChangeListener {
        void networkOnline();

        void networkOffline();
    }
}
