/*
 * Holds app-wide constants plus a few mutable static settings: broadcast and message keys, date
 * formatters, printer defaults, server URL pieces, colour strings and Bluetooth identifiers. The
 * scan-gun and printer fields, isGettingOrder, oneDayMills and the formatters are not final, so
 * any code can reassign them and they act as shared global state.
 */
package com.dh.library.constant;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

public class Constant {
    /**
     * 是否显示交接班对话框
     */
    public static final String IS_NEED_SHOW_HANDOVER = "isNeedShowHandover";
    /**
     * Artemis消息tag
     */
    public static final String ARTEMIS_ACTION_TAG = "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.";
    /**
     * Artemis消息订单信息改变消息体
     */
    public static final String ARTEMIS_ORDER_INFO_CHANGE = "ORDER_INFO_CHANGE";
    /**
     * Artemis消息 桌子信息改变消息体
     */
    public static final String ARTEMIS_TABLE_INFO_CHANGE = "TABLE_INFO_CHANGE";
    /**
     * Artemis消息 桌子被合并信息改变消息体
     */
    public static final String ARTEMIS_TABLE_INFO_MARGE = "TABLE_INFO_MARGE";
    /**
     * 订单二维码图片存放目录
     */
    public static final String BAKE_MODE_QR_CODE_SHOP_ORDER_ID_BITMAP_DIR = Environment.getExternalStorageDirectory() + "/kingstone/qr/";
    public static final String ERROR_PRINT_JOB_REPRINT = "com.dh.library.lan.service.LANRePrintService.ERROR_PRINT_JOB_REPRINT";

    public static final String ACTION_SYNC_ORDER_HAS_NEW_ORDER = "ACTION_SYNC_ORDER_HAS_NEW_ORDER";
    public static final String ACTION_SYNC_ORDER_HAS_SETTLE_ORDER = "ACTION_SYNC_ORDER_HAS_SETTLE_ORDER";
    public static final String ACTION_HANDOVER_LOGIN_FINISH = "ACTION_HANDOVER_LOGIN_FINISH";

    /**
     * Each formatter is one shared instance created at class load with the device's default
     * locale, so every caller uses the same object.
     */
    public static SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static SimpleDateFormat yyyy_MM_dd_HH_mm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public static SimpleDateFormat yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms in one day; the product fits in an int, so it does not
     * overflow before it is widened to long.
     */
    public static long oneDayMills = 1000 * 60 * 60 * 24;

    /**
     * Starts empty; this field and the printer fields below are mutable defaults that other code
     * can overwrite at runtime.
     */
    public static String scanGunDeviceName = "";
    public static String printerDeviceName = "";
    public static String printerDeviceIP = "192.168.0.200";
    public static int printerDevicePort = 9100;
    public static String printerDeviceEncoding = "GB18030";

    /**
     * Ends with a slash, so a path can be appended with no extra separator; the test variant ends
     * in /test with no trailing slash.
     */
    public static final String URL_MS_DEFAULT_PORT = ":2004/";
    /**
     * 测试服务端口及路径
     */
    public static final String URL_MS_DEFAULT_PORT_TEST = ":2004/test";
    public static final String URL_HTTP = "http://";

    /**
     * 当前是否正在获取订单
     */
    public static boolean isGettingOrder = false;


    public static final String QQ = "qq.com";
    public static final String BAI_DU = "baidu.com";

    public static final String COLOR_D8B97A = "#D8B97A";
    public static final String COLOR_F89E01 = "#F89E01";
    public static final String COLOR_08606E = "#08606E";
    /**
     * Matches '#' followed by exactly 6 or exactly 3 hex digits in either case: "#D8B97A" and
     * "#fff" match, while an 8-digit value like "#D8B97A80" does not.
     */
    public static final String COLOR_REGEX = "^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3})$";

    /**
     * Parsed once at class load; UUID.fromString throws on malformed text, which would make class
     * initialisation fail.
     */
    public static final UUID SUPPLY_BT_SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final String SUPPLY_BT_SH0284 = "SH0284";

    public static final String HT616R = "HT616R";
}
