package com.dh.library.util;

import android.os.Looper;

import com.dh.library.bluetooth.MainHandler;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络状态工具
 */
public class NetworkUtil {

    /**
     * ping 的超时（毫秒）
     */
    private static final int PING_TIMEOUT = 1000;

    /**
     * 主线程发起的 ping 都在这一个子线程中按发起顺序进行
     */
    private static final ExecutorService pingExecutor = Executors.newSingleThreadExecutor();

    /**
     * ping 结果的回调
     */
    public interface OnPingResult {
        void onResult(boolean isAvailable);
    }

    /**
     * 解析主机名并 ping 它，判断网络是否可用
     *
     * @param host 主机名或 IP
     * @return 能解析且能 ping 通时为 true
     */
    public static boolean isAvailableByPing(String host) {
        try {
            InetAddress address = InetAddress.getByName(host);
            return address.isReachable(PING_TIMEOUT);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * ping baidu.com，不通时再 ping qq.com，判断网络是否可用。
     * 在主线程调用时在子线程中 ping，结果按调用顺序回到主线程；在其它线程调用时就在本线程 ping 并回调。
     *
     * @param onPingResult 结果回调，任一主机能 ping 通时为 true
     */
    public static void isAvailableByPing(final OnPingResult onPingResult) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            onPingResult.onResult(isAvailableByPing("baidu.com") || isAvailableByPing("qq.com"));
            return;
        }
        pingExecutor.execute(() -> {
            boolean isAvailable = isAvailableByPing("baidu.com") || isAvailableByPing("qq.com");
            MainHandler.getInstance().post(() -> onPingResult.onResult(isAvailable));
        });
    }
}
