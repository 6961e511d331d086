package com.king.stone.testing;

import com.king.stone.cloud.CloudShop;
import com.king.stone.cloud.CloudStandIn;

import java.io.File;

/**
 * Starts the cloud stand-in (stubs/com/king/stone/cloud) once per JVM on 127.0.0.1 and points the
 * program's cloud hosts at it: every http and https request goes through the JVM's proxy
 * settings to the stand-in, which answers as the demo shop of stubs/cloud/demo-shop.json.
 * The names the code pings or resolves (baidu.com, qq.com, the cloud hosts) are mapped to
 * 127.0.0.1 by stubs/cloud/hosts, and the stand-in's certificate is trusted through
 * target/cloud/stand-in.p12; pom.xml gives both to the test JVM (jdk.net.hosts.file,
 * javax.net.ssl.trustStore), because the JVM reads them only once.
 * <pre>
 *     CloudShop shop = CloudStandInHelper.start();   // in @Before; shop.reset() for a fresh demo shop
 *     CloudStandInHelper.stop();                     // in @After
 * </pre>
 * 127.0.0.1 and localhost (the LAN servers and printers of the tests) stay direct. The demo shop:
 * shop 10001, operators 13800000001 / 13800000002 (password 123456), member 13900000001 (card
 * C0001, coupons Q0001, Q0002), online task 5001 on table 102, Feieyun printer 918500001, supply
 * ERP group "8866" with user receiver / 123456.
 */
public final class CloudStandInHelper {

    private static CloudStandIn standIn;
    private static int port;

    private CloudStandInHelper() {
    }

    /** Starts the stand-in if it is not running yet and returns its shop. */
    public static synchronized CloudShop start() {
        if (standIn == null) {
            try {
                File keyStore = new File(System.getProperty("javax.net.ssl.trustStore", "target/cloud/stand-in.p12"));
                CloudStandIn.makeKeyStore(keyStore);
                CloudStandIn s = new CloudStandIn(new File("stubs/cloud"));
                port = s.start(0, keyStore);
                standIn = s;
            } catch (Exception e) {
                throw new IllegalStateException("cloud stand-in did not start", e);
            }
        }
        String p = String.valueOf(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", p);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", p);
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        return standIn.getShop();
    }

    /** Stops the stand-in and takes the proxy settings away again. */
    public static synchronized void stop() {
        if (standIn != null) {
            standIn.stop();
            standIn = null;
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    public static synchronized int port() {
        return port;
    }
}
