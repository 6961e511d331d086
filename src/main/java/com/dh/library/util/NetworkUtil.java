package com.dh.library.util;

import java.net.InetAddress;

/**
 * 网络状态工具
 */
public class NetworkUtil {

    /**
     * ping 的超时（毫秒）
     */
    private static final int PING_TIMEOUT = 1000;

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
}
