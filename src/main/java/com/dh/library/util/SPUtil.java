/*
 * Keeps one process-wide SharedPreferences handle for the file named by SP_KEY. Static helpers
 * read and write strings, ints, booleans, Gson-serialised objects, a scanner list, a string map
 * and a cached APK path in that file, and a long list of constants supplies the entry names
 * callers pass in. getInstance(Context) must run first, because it is the only place that sets the
 * shared sp field; until then every other helper writes nothing and returns a fallback (empty
 * string, -1, false, null, an empty collection or File("")). Gson-based helpers and the
 * org.json-based scanner and map helpers store different text formats, so each reader must be
 * paired with the writer that produced its entry. Writes use Editor.commit and report success,
 * except setNativeAPK, which uses apply.
 */
package com.dh.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dh.library.printer.entity.BarcodeScanner;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据交换工具类
 * 用于存取数据转JSON之后,存入SP中
 */
public class SPUtil {

    /**
     * Private constructor: the class holds only static state and static helpers, so it is never
     * instantiated.
     */
    private SPUtil() {
    }

    /**
     * SP文件名
     */
    private static final String SP_KEY = "com.dh.library";
    /** 扫描器数据的key及其字段名 */
    private static final String SP_SCANNER = "scanner";
    /**
     * Field names inside each JSON object of the scanner array stored under SP_SCANNER.
     * saveScanner writes and getScanner reads these same four names, so renaming one makes scanner
     * lists saved earlier unreadable.
     */
    private static final String SP_SCANNER_BUS = "bus";
    private static final String SP_SCANNER_PID = "pid";
    private static final String SP_SCANNER_VERSION = "version";
    private static final String SP_SCANNER_VID = "vid";
    /**
     * Shared handle assigned only by getInstance. It is volatile so a thread doing an
     * unsynchronised null check, in getInstance or in any helper, sees the reference once another
     * thread has assigned it.
     */
    private static volatile SharedPreferences sp;
    /**
     * 金额符号
     */
    public static final String MONEY_SIGN = "¥";
    /**设备码*/
    public static final String DEVICE_TOKEN = "DeviceToken";
    /**设备PosId*/
    public static final String POS_ID = "PosId";
    /**
     * The string literal of each constant, not the constant's name, is the key persisted on the
     * device. Editing a literal leaves values already saved under the old text unreachable, and
     * two constants with equal literals would read and write the same entry.
     */
    public static final String USER_TOKEN = "UserToken";
    public static final String SHOP_TOKEN = "ShopToken";
    /**过期时间*/
    public static final String EXPIRE_TIME = "ExpireTime";
    /**API访问地址*/
    public static final String TERMINAL_MACHINE_SHOP_SER_KING_POS = "terminalMachineShopSerKingPos";
    /**收银API访问地址*/
    public static final String TERMINAL_MACHINE_SHOP_SER_CASHIER = "terminalMachineShopSerCashier";
    /**微信点餐API访问地址*/
    public static final String TERMINAL_MACHINE_SHOP_SER_WX_DINNER = "terminalMachineShopSerWXDinner";
    /**CRM API访问地址*/
    public static final String TERMINAL_MACHINE_SHOP_SER_CRM = "terminalMachineShopSerCRM";
    /**电子发票API访问地址*/
    public static final String TERMINAL_MACHINE_SHOP_SER_ELECTRONIC_INVOICE = "terminalMachineShopSerElectronicInvoice";
    /**登录状态*/
    public static final String LOGIN_STATUS = "LoginStatus";
    /**店铺ID*/
    public static final String SHOP_ID = "ShopId";
    /**是否记住密码*/
    public static final String LOGIN_PWD_REMEMBER = "LoginPwdRemember";
    /**调试模式下的店铺ID*/
    public static final String DEBUG_SHOP_ID = "DebugShopId";
    /**登录时间*/
    public static final String LOGIN_TIME = "LoginTime";
    /**退出时间*/
    public static final String LOGIN_OUT_TIME = "LoginOutTime";
    public static final String LOGIN_IN_TIME = "LoginInTime";

    /*==========扫码点餐大屏相关========*/
    public static final String DEFAULT_RESTAURANT = "DefaultRestaurant";
    /**失效时间*/
    public static final String LOSE_EFFICACY_TIME = "LoseEfficacyTime";
    public static final String LOSE_EFFICACY_CHANGE_TIME = "LoseEfficacyChangeTime";
    public static final String CUSTOMER_SCANNER_LONG_SPEC = "CustomerScannerLongSpec";
    public static final String IS_CUSTOMER_SCANNER_DISH = "IsCustomerScannerDish";
    public static final String IS_CUSTOMER_SCANNER_SOFT_INPUT = "IsCustomerScannerSoftInput";
    /**副屏主色调*/
    public static final String VICE_SCREEN_MAIN_COLOR = "ViceScreenMainColor";


    /*==========扫码点餐相关========*/
    /**点的菜*/
    public static final String SCANNER_ORDER_DISH = "ScannerOrderDish";
    /**订单ID*/
    public static final String SCANNER_ORDER_ID = "ScannerOrderId";
    public static final String SCANNER_JUMP_ORDER_DISH = "ScannerJumpOrderDish";
    /**跳转到购物车*/
    public static final String SCANNER_JUMP_SHOP_CART = "ScannerJumpShopCart";
    public static final String SCANNER_CATE_POS = "ScannerCatePos";
    /**菜单Id*/
    public static final String SCANNER_MENU_ID = "ScannerMenuId";
    /**扫码点餐跳转开关*/
    public static final String SCANNER_JUMP = "ScannerJump";
    public static final String SCANNER_KEY_MENU_ID = "ScannerKeyMenuID";
    /**桌台号*/
    public static final String TABLE_NO = "TableNo";

    /**
     * 获取SharedPreferences.
     *
     * @param ctx context.
     * @return SharedPreferences.
     */
    public static SharedPreferences getInstance(Context ctx) {
        // Double-checked locking. The outer check skips the lock once sp is set, and the inner
        // check stops two threads that both saw null from assigning twice. Only the first Context
        // passed ever matters; later calls return the stored handle and ignore their argument.
        if (sp == null) {
            synchronized (SharedPreferences.class) {
                if (sp == null) {
                    // MODE_PRIVATE limits the file to this app, and the fixed name SP_KEY is the
                    // single file every helper in this class reads and writes.
                    sp = ctx.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
                }
            }
        }
        return sp;
    }

    /**
     * 清除用户信息.
     */
    public static void clearUserInfo() {
        // Before getInstance has run there is nothing to clear, so the write is skipped; setSPData
        // would also return false on its own in that case.
        if (sp != null) {
            // Because "" is a String, this binds to setSPData(String, String), so the token is
            // overwritten with a plain empty string rather than Gson text, and
            // getSPData(MANAGER_TOKEN) afterwards returns "". The forward reference to
            // MANAGER_TOKEN is legal because it is a compile-time constant.
            SPUtil.setSPData(MANAGER_TOKEN, "");
        }
    }

    /**
     * 清除法人计划用户id.
     */
    public static void clearManagerUserInfo() {
        // There is no null check here because setSPData(String, String) itself returns false
        // without writing when sp is null. The entry is blanked to "" rather than removed.
        SPUtil.setSPData(MANAGER_USER_ID, "");
    }

    // =============================================================================================

    /**
     * 法人计划相关信息
     */
    public static final String COMPANY_ID = "CompanyID";
    // 公司名称
    public static final String NAME = "NAME";
    // 真实姓名
    public static final String REAL_NAME = "RealName";
    // 法人计划token
    public static final String MANAGER_TOKEN = "ManagerToken";
    // 登录名
    public static final String USER_ACCOUNT = "UserAccount";
    public static final String USER_NAME = "UserName";
    //手机
    public static final String USER_MOBILE = "UserMobile";
    //法人计划用户id
    public static final String MANAGER_USER_ID = "ManagerUserId";
    public static final String MANAGER_USER = "ManagerUser";
    public static final String MANAGER_USER_PWD = "ManagerUserPwd";
    public static final String DELIVER_TIME = "DeliverTime";
    public static final String SHOP_COMPANY_ID = "ShopCompanyID";



    // =============================================================================================

    public static final String MANAGER_PWD = "ManagerPwd";
    public static final String MANAGER_NAME = "ManagerName";
    public static final String MANAGER_LOGIN_TIME = "ManagerLoginTime";
    public static final String MANAGER_IMAGE_URL = "ManagerImageUrl";

    // =============================================================================================

    /**
     * 店铺信息
     */
    public static final String SHOP_LOGO = "ShopLogo";
    // 店铺地址
    public static final String SHOP_SITE = "ShopSite";
    // 备注
    public static final String SHOP_REMARK = "ShopRemark";
    public static final String SHOP_QR_CODE = "ShopQRCode";
    public static final String SHOP_QR_DESC = "ShopQRDesc";
    //餐别
    public static final String MEAL_DISH_CHECK_MLST = "MealDishCheckMlst";
    public static final String SHOP_ADDRESS = "ShopAddress";
    public static final String SHOP_TEL = "ShopTel";
    public static final String SHOP_BALANCE = "ShopBalance";
    //配送费
    public static final String DELIVER_FEE = "DeliverFee";
    //起送金额
    public static final String SHOP_START_FEE = "ShopStartFee";

    // =============================================================================================

    /**
     * 用户,收银员登录信息
     */
    public static final String BEFORE_USER_NAME = "BeforeUserName";
    public static final String CASHIER_HANDOVER_LOGOUT = "CashierHandoverLogout";
    // 点餐用户Id
    public static final String USER_ID = "UserId";
    // 点餐用户code
    public static final String USER_CODE = "UserCode";
    // 点餐用户工号
    public static final String USER_NCODE = "UserNCode";
    public static final String USER_PWD = "UserPWD";
    public static final String PEOPLE_NAME = "PeopleName";
    public static final String PEOPLE_ACCESS = "PeopleAccess";
    public static final String PEOPLE_PWD = "PeoplePwd";
    //工号
    public static final String WORK_NUMBER = "WorkNumber";
    //用户类型
    public static final String USER_TYPE = "UserType";
    //用户角色
    public static final String USER_ROLE = "UserRole";
    //用户级别
    public static final String USER_LEVEL = "UserLevel";
    //用户权限
    public static final String USER_ACCESS_CODES = "UserAccessCodes";
    public static final String USER_PHONE = "UserPhone";
    public static final String USER_IMAGE_URL = "UserImageUrl";
    /**
     * 点餐员登录时的token,name,imageUrl
     */
    public static final String OPERATOR_NAME = "OperatorName";
    public static final String OPERATOR_PWD = "OperatorPwd";
    public static final String OPERATOR_LOGIN_TIME = "OperatorLoginTime";
    public static final String OPERATOR_TOKEN = "OperatorToken";
    public static final String OPERATOR_IMAGE_URL = "OperatorImageUrl";

    /**
     * 收银员登录时的token,name,imageUrl
     */
    public static final String CASHIER_NAME = "CashierName";
    public static final String CASHIER_PWD = "CashierPwd";
    public static final String CASHIER_LOGIN_TIME = "CashierLoginTime";
    public static final String CASHIER_TOKEN = "CashierToken";
    public static final String CASHIER_IMAGE_URL = "CashierImageUrl";
    public static final String CASHIER_BEFORE_USERNAME = "CashierBeforeUsername";




    public static final String A8_CARD_PAY_PRINT = "A8CardPayPrint";

    /**
     * 在线模式相关
     */
    public static final String IS_INIT_BASE_DATA = "isInitTableData";
    // 在线模式
    public static final String ONLINE_MODEL = "OnlineMode";
    public static final String ONLINE_MODEL_INIT = "OnlineModeInit";
    // 在线模式子模式
    public static final String ONLINE_RESERVE_MODEL = "OnlineReserveModel";
    public static final String BOUNDLE_TABLEID = "tableId";
    public static final String BOUNDLE_CODE = "code";
    public static final String BOUNDLE_TABLE_NAME = "tableName";
    public static final String BOUNDLE_MEMBER_CODE = "memberCode";
    public static final String BOUNDLE_AMOUNT = "amount";
    public static final String BOUNDLE_FLAG = "flag";
    public static final String BOUNDLE_ORDERID = "orderId";
    public static final String BOUNDLE_SHOPORDERID = "shopOrderId";
    public static final String BOUNDLE_PAYTYPE = "payType";
    public static final String BOUNDLE_DBOPRATION = "dbOpration";
    public static final String BOUNDLE_FINDBILL = "findBill";

    public static final String BOUNDLE_PAY_OFFS = "payOffs";
    public static final String BOUNDLE_PAYFLAG = "Payflag";
    public static final String BOUNDLE_USERID = "userId";
    public static final String BOUNDLE_PAYID = "payId";
    public static final String BOUNDLE_PAYNAME = "payName";

    public static final String BOUNDLE_USERCODE = "userCode";

    public static final String BOUNDLE_CHANGE = "change";
    public static final String BOUNDLE_PROOF = "proof";
    public static final String BOUNDLE_TRACENUMBER = "tracenumber";
    public static final String BOUNDLE_REFERNUMBER = "refernumber";
    public static final String BOUNDLE_DISCOUNT = "disCount";
    public static final String BOUNDLE_MONEY = "money";
    public static final String BOUNDLE_MEMO = "memo";
    public static final String BOUNDLE_MENU_AMOUNT = "menuAmount";
    public static final String BOUNDLE_IS_QIUCK = "isQuick";

    public static final String BOUNDLE_IS_SELF = "isSelf";
    //设备序列号
    public static final String BOUNDLE_SERIAL_NUMBER = "serialNumber";
    public static final String NEED_WEB_SKIP = "NeedWebSkip";

    public static final String SID = "SID";
    public static final String MOBSERVER_VERSION = "mobserver_version";

    public static final String MOBSERVER_IP = "mobserver_ip";


    public static final String SHOP_TYPE = "ShopType";

    public static final String IS_LAUNCH_UPDATE = "isLaunchUpdate";

    public static final String BOUNDLE_DSAMOUNT = "dsAmount";
    public static final String BOUNDLE_DIRECT_DS_AMOUNT = "directDSAmount";
    public static final String BOUNDLE_CAN_CAL_AMOUNT = "canCalAmount";
    public static final String NEW_TABLE = "NewTable";
    public static final String OLD_TABLE = "OldTable";

    // 店铺名称
    public static final String SHOP_NAME = "ShopName";
    public static final String SHOP_PRN_URL = "ShopPrnUrl";
    public static final String SHOP_PRN_USER = "ShopPrnUser";
    public static final String SHOP_PRN_UKEY = "ShopPrnUkey";
    public static final String SHOP_LAT = "ShopLat";
    public static final String SHOP_LON = "ShopLon";



    //新订单提示次数
    public static final String TAKE_OUT_NEW_ORDER_REMIND_TIMES = "TakeOutNewOrderRemindTimes";
    //新订单是否需要确认接单
    public static final String TAKE_OUT_NEW_ORDER_RECEPTION_AFFIRM_SHIELD =
        "TakeOutNewOrderReceptionAffirmShield";
    public static final String TAKE_OUT_DINER_IN_SHIELD = "TakeOutDinerInShield";

    public static final String SYNC_PUSH_SETTLE_ORDER_TO_YY =
        "SyncPushSettleOrderToYY";
    public static final String SYNC_PULL_ORDER_DATA_UPDATE_TIME = "SyncPullOrderDataUpdateTime";
    public static final String ORDER_REMARK = "OrderRemark";

    public static final String ORDER_ID = "OrderId";

    public static final String LAN_REPRINT_SINGLE_LIMIT_TIME_MIN = "LANReprintSingleLimitTimeMin";
    public static final String LAN_REPRINT_SINGLE_LIMIT_TIMES = "LANReprintSingleLimitTimes";
    public static final String LAN_REPRINT_CLEAR_INTERVAL_DAY = "LANReprintClearIntervalDay";
    public static final String LAN_PRINT_MLST_PRINT_CHILD = "LANPrintMlstPrintChild";
    public static final String LAN_PRINT_MLST_PRINT_PARENT = "LANPrintMlstPrintParent";
    public static final String LAN_PRINT_RECENTLY_UPDATE = "LANPrintRecentlyUpdate";
    public static final String LAN_PRINT_RECENTLY_UPDATE_CHECK_PERIOD = "LANPrintRecentlyUpdateCheckPeriod";

    //菜品名称是否加粗
    public static final String LAN_MENU_NAME_BOLD = "LANMenuNameBold";
    public static final String LAN_SLAVE_SERVER_START = "LANSalveServerStart";
    public static final String LAN_SLAVE_TABLE_UPDATE_TIME = "LANSlaveTableUpdateTime";
    public static final String LAN_SERVER_MAIN_IP = "LANServeMainIP";
    public static final String LAN_SERVER_START = "LANServerStart";
    // 自助设备
    public static final String SELF_HELP_DEVICE = "SelfHelpDevice";
    public static final String QUICK_PRINT_REFUND = "QuickPrintRefund";


    public static final String ORDER_DAY_SN = "OrderDaySn";
    public static final String HADNOVER_ADMIN_SET = "handoverAdminSet";

    public static final String MANAGE_MODEL_BAKE_HANG_UP  = "ManageModelBakeHangUp";
    public static final String MANAGE_MODEL_BAKE_HANG_UP_ORDER_FREE_TABLES_CHANGE = "ManageModelBakeHangUpOrderFreeTablesChange";
    public static final String LAST_ORDER_FREE_TABLE_NO = "LastOrderFreeTableNo";
    public static final String MANAGE_MODEL_BAKE_HANG_UP_ORDER_CHANGE_NOT_AUTO_HANG = "ManageModelBakeHangUpOrderChangeNotAutoHang";
    //会员相关按钮是否显示
    public static final String MANAGE_MODEL_BAKE_HANG_UP_MEMBER_OP_SHOW = "ManageModelBakeHangUpMemberOPShow";
    //订单相关按钮是否显示
    public static final String MANAGE_MODEL_BAKE_HANG_UP_ORDER_OP_SHOW = "ManageModelBakeHangUpOrderOPShow";
    //桌台相关按钮是否显示
    public static final String MANAGE_MODEL_BAKE_HANG_UP_TABLES_SHOW = "ManageModelBakeHangUpTablesShow";
    public static final String MANAGE_MODEL_BAKE_HANG_UP_ANNOTATE_SHOW = "ManageModelBakeHangUpAnnotateShow";
    public static final String MANAGE_MODEL_BAKE_HANG_UP_WEIGH_QUANTITY_EDIT = "ManageModelBakeHangUpWeighQuantityEdit";
    public static final String MANAGE_MODEL_BAKE_HANG_UP_WEIGH_NEED_UNSTABLE = "ManageModelBakeHangUpWeighNeedUnStable";
    /*称重单位公斤转换为斤*/
    public static final String MANAGE_MODEL_BAKE_HANG_UP_WEIGH_KG_TO_JIN = "ManageModelBakeHangUpWeighKGToJin";
    public static final String SUPPLY_WEIGH_BT_AUTO_OPEN = "SupplyWeighBTAutoOpen";
    public static final String ORDER_SUP_GOODS_WEIGH_CHECK = "OrderSupGoodsWeighCheck";
    //称重时间间隔
    public static final String MANAGE_MODEL_BAKE_HANG_UP_WEIGH_INTERVAL = "ManageModelBakeHangUpWeighInterval";
    public static final String MANAGE_MODEL_BAKE_HANG_UP_PRINT_58 = "ManageModelBakeHangUpPrint58";
    public static final String MANAGE_MODEL_BAKE_HANG_UP_PRINT_HANG_UP_TICKET = "ManageModelBakeHangUpPrintHangUpTicket";
    public static final String MANAGE_MODEL_BAKE_HANG_UP_PRINT_REFUND_TICKET = "ManageModelBakeHangUpPrintRefundTicket";
    public static final String MANAGE_MODEL_BAKE_HANG_UP_PRINT_SETTLE_CONSUMPTION_TICKET = "ManageModelBakeHangUpPrintSettleConsumptionTicket";
    public static final String MANAGE_MODEL_BAKE_HANG_UP_PRINT_SETTLE_DOUBLE_TICKET = "ManageModelBakeHangUpPrintSettleDoubleTicket";
    public static final String MANAGE_MODEL_BAKE_HANG_UP_PRINT_TAKE_OUT_CUSTOMER_DOUBLE_SIZE = "ManageModelBakeHangUpPrintTakeOutCustomerDoubleSize";
    public static final String MANAGE_MODEL_BAKE_HANG_UP_PRINT_TAKE_OUT_REMARK_DOUBLE_SIZE = "ManageModelBakeHangUpPrintTakeOutRemarkDoubleSize";
    public static final String MANAGE_MODEL_BAKE_HANG_UP_PRINT_TAKE_OUT_SELF_DO_NOT_PRINT = "ManageModelBakeHangUpPrintTakeOutSelfDoNotPrint";
    public static final String DISH_JUMP_COUNTER = "DishJumpCounter";
    public static final String PRINT_EXPECTED_TICKET = "PrintExpectedTicket";
    public static final String ONLINE_DISH_JUMP_COUNTER_INIT = "OnlineDishJumpCounterInit";
    //快速收银秒数
    public static final String ONLINE_QUICK_CASHIER_SEC_INIT = "OnlineQuickCashierInit";
    public static final String DISH_ORDER_ADD = "DishOrderAdd";
    public static final String DISH_ORDER_EXIST = "DishOrderExist";
    public static final String SELF_HELP_MODEL = "SelfHelpModel";
    public static final String SCAN_PAYING = "ScanPaying";

    /**
     * 交接班相关
     */
    public static final String CASHIER_HANDOVER = "CashierHandover";
    public static final String CASHIER_LOGOUT = "CashierLogout";
    public static final String RECEIVER = "Receiver";

    public static final String TABLE_DISH = "TableDish";
    public static final String ENTER_CANCEL_CHANGE = "enterCancelChange";

    public static final String BT_DEVICE_NAME = "BTDeviceName";
    public static final String BT_MAC_ADDRESS = "BTMacAddress";
    public static final String SMI_SN = "SMI_SN";
    public static final String UPDATE_TIME = "UpdateTime";
    //开台和翻台过程的模式
    public static final String TABLE_SET_MODE = "TableSetMode";

    public static final String TABLE_CODE_SHOW = "TableOrderShow";

    //秤识别最大值
    public static final String SUPPLY_MAX_WEIGH = "SupplyMaxWeigh";

    //秤连接串口波特率
    public static final String SUPPLY_SERIAL_PORT_BAUD = "SupplySerialPortBaud";
    //秤连接串口路径
    public static final String SUPPLY_SERIAL_PORT_PATH = "SupplySerialPortPath";

    public static final String SMI_DB_DATA_UPDATE = "SmiDBDataUpdate1198";

    //是否跳过更新
    public static final String IS_EXIT_NO_UPDATE = "IsExitNoUpdate";
    public static final String WAREHOUSE = "Warehouse";
    //是否手动更新
    public static final String IS_MANUAL_UPDATE = "IsManualUpdate";

    public static final String PRINT_DEVICE_SELF_DO_NOT_PRINT = "PrintDeviceSelfDoNotPrint";

    public static final String IS_ALIPAYOFF_INIT = "IsAliPayOffInit";

    /** 分组相关 */
    public static final String GROUP_NO = "GroupNo";
    public static final String ORDER_DINER = "OrderDiner";
    public static final String ORDER_DINER_DEFAULT = "OrderDinerDefault";
    public static final String ORDER_DINER_ZERO_VERIFY_SHIELD = "OrderDinerZeroVerifyShield";
    public static final String ORDER_HANG = "OrderHang";
    public static final String ORDER_MENU_PALM_SHOW = "OrderMenuPalmShow";
    public static final String ORDER_DISH_MENU_ATTRIBUTE_SHIELD = "OrderDishMenuAttributeShield";
    public static final String ORDER_TAKE_NUMBER = "OrderTakeNumber";

    public static final String PUNCH_UP_FINISHED = "PunchDate";

    public static final String ORDER_LIST_PAGE_SIZE = "OrderListPageSize";

    public static final String PRINT_LAN_CASHIER_PAYMENT_TICKET_MEMO_PRINT =
        "PrintLANCashierPaymentTicketMemoPrint";

    public static final String AUTO_ACCURATE_TYPE = "AutoAccurateType";
    public static final String AUTO_ACCURATE_YUAN = "AutoAccurateYuan";

    public static final String FINDBILL_VER = "1";

    public static final String QUICK_CASHIER_SECOND = "quickCashierSecond";
    public static final String QUEUE_CALL_NUM = "QueueCallNum";

    //首次安装
    public static final String FIRST_INSTALL = "FirstInstall";
    //功能引导
    public static final String FUNCTION_FIRST = "functionFirst";

    public static final String SELF_HELP_PRINT_ERROR_CYCLE_TIME = "SelfHelpPrintErrorCycleTime";
    public static final String SELF_HELP_LAN_PRINT_ERROR_CYCLE_TIME = "SelfHelpLANPrintErrorCycleTime";

    public static final String SELF_HELP_TABLE_DEFAULT = "SelfHelpTableDefault";

    public static final String APP_UPDATE = "app_update";
    public static final String APP_UPDATE_VERSION = "app_update_version";
    public static final String APP_UPDATE_REMARK = "app_update_remark";
    public static final String APP_UPDATE_URL = "app_update_url";
    public static final String APP_UPDATE_FORCED = "app_update_forced";

    public static final String ONLINE_PAYING_WAIT_SEC = "OnlinePayingWaitSec";

    public static final String IS_SHOP_CHANGE = "isShopChange";

    public static final String ONLINE_DOWNLOAD_DATA_TYPE = "OnlineDownloadDataType";

    public static final String DELIVER_TYPE = "DeliverType";
    public static final String IS_NOT_CODE_PAY_WARING_PROMPT = "IsNotCodePayWaringPrompt";
    public static final String TAKE_OUT_HISTORY_DATE_PICK = "TakeOutHistoryDatePick";
    public static final String TAKE_OUT_UPDATE_TIME_DEFAULT = "TakeOutUpdateTimeDefault";
    public static final String APP_CACHE_DIR = "AppCacheDir";


    public static final String PRINT_LOGIN_REPRINT_ERROR_PRINT_JOB = "PrintLoginReprintErrorPrintJob";
    public static final String PRINT_LAN_CHEF_TICKET_DETAIL_JOB = "PrintLANChefTicketDetailJob";
    public static final String V1SPRINT = "V1SPrint";
    public static final String IS_LD_A8_LAKALA = "IsLDA8Lakala";
    /* 厨打是否使用双倍大小 */
    public static final String PRINT_LAN_CHEF_TICKET_DOUBLE_SIZE = "PrintLANChefTicketDoubleSize";
    public static final String PRINT_HANDOVER_MERGE_VIRTUAL_DISCOUNT = "PrintHandoverMergeVirtualDiscount";
    public static final String PRINT_MINUS_DIRECT_DSAMOUNT = "PrintMinusDirectDsAmount";
    public static final String PRINT_TAKE_OUT_ORDER_SECURE_CARD = "PrintTakeOutOrderSecureCard";
  /*  生产环境*/
  public static final String PE = "ProductionEnvironment";

  /** 会员充值*/
  public static final String MANAGE_PARAM_ONLINE_W_RECHARGE_RELEVANCE_NATIVE = "ManageParamOnlineWRechargeRelevanceNative";
  /** 会员优惠券*/
  public static final String MANAGE_PARAM_ONLINE_W_COUPON_RELEVANCE_NATIVE = "ManageParamOnlineWCouponRelevanceNative";
  /** 扫码支付*/
  public static final String MANAGE_PARAM_ONLINE_SCANNER_PAY_RELEVANCE_NATIVE = "ManageParamOnlineScannerPayRelevanceNative";
  /** 微信支付*/
  public static final String MANAGE_PARAM_ONLINE_WX_PAY_RELEVANCE_NATIVE = "ManageParamOnlineWXPayRelevanceNative";
  /** 会员优惠*/
  public static final String MANAGE_PARAM_ONLINE_MEMBER_DISCOUNT_RELEVANCE_NATIVE = "ManageParamOnlineMemberDiscountRelevanceNative";
  /** 平台支付*/
  public static final String MANAGE_PARAM_ONLINE_PLATFORM_PAY_RELEVANCE_NATIVE = "ManageParamOnlinePlatformPayRelevanceNative";

  public static final String MANAGE_PARAM_GOODS_LIST_COLUMNS = "ManageParamGoodsListColumns";
  public static final String MANAGE_PARAM_GOODS_LIST_GOODS_SORT = "ManageParamGoodsListGoodsSort";
  public static final String MANAGE_PARAM_GOODS_LIST_LINES = "ManageParamGoodsListLines";
  public static final String MANAGE_PARAM_ORDER_SETTLE_DEFAULT_DISCOUNT_1 = "ManageParamOrderSettleDefaultDiscount1";
  public static final String MANAGE_PARAM_ORDER_SETTLE_DEFAULT_DISCOUNT_2 = "ManageParamOrderSettleDefaultDiscount2";
  public static final String MANAGE_PARAM_ORDER_SETTLE_DEFAULT_DISCOUNT_3 = "ManageParamOrderSettleDefaultDiscount3";
  public static final String MANAGE_PARAM_ORDER_SETTLE_DEFAULT_DISCOUNT_4 = "ManageParamOrderSettleDefaultDiscount4";
  public static final String MANAGE_PARAM_PAY_WAY_CASH_AUTO_OPEN_BOX = "ManageParamPayWayCashAutoOpenBox";
  public static final String MANAGE_PARAM_PAY_WAY_GIFT_VOUCHER_DEFAULT_AMOUNT_EDIT = "ManageParamPayWayGiftVoucherDefaultAmountEdit";

  /** 桌台数据显示状态*/
  public static final String TABLE_EMPTY_DISMISS = "TableEmptyDismiss";
  public static final String TABLE_AMOUNT_DISMISS = "TableAmountDismiss";

  /** 银行支付退款相关*/
  public static final String BANK_PAYOFF_REFUNDING = "BankPayoffRefunding";
  public static final String BANK_PAYOFF_REFUND_NAME = "BankPayoffRefundName";
  public static final String BANK_PAYOFF_REFUND_ORDER = "BankPayoffRefundOrder";
  public static final String BANK_PAYOFF_REFUND_PWD = "BankPayoffRefundPwd";
  public static final String BANK_PAYOFF_REFUND_WORKNUM = "BankPayoffRefundWorkNum";

  public static final String MAX_JOINT_NUMBER = "maxJointNumber";
  public static final String MAX_JOINT_TIME = "maxJointTime";
  public static final String MAX_ORDER_SERIAL_NUMBER = "maxOrderSerialNumber";
  public static final String MAX_ORDER_SERIAL_TIME = "maxOrderSerialTime";

  /** 本地缓存的APK路径*/
  public static final String NATIVE_APK = "NativeAPK";
  public static final String OP_TIME = "OpTime";
  public static final String SP_ADS = "Ads";
  public static final String TABLE_NAME = "\u684c\u53f7";
  public static final String TENANT_ID = "TenantId";
  public static final String TEST_ORDER_ID = "TestOrderId";
  public static final String TEST_SHOP_ID = "TestShopId";
  public static final String TOKEN = "Token";

    /**
     * 保存扫描器相关数据
     * @param scanners 扫描设备对象
     */
    public static void saveScanner(ArrayList<BarcodeScanner> scanners) {
        // Nothing is written before getInstance has run.
        if (sp == null) {return;}
        if (scanners == null) {
            // With a String key and a null literal, overload resolution picks setSPData(String,
            // String). Editor.putString with a null value removes the entry, so a later getScanner
            // finds "" and returns an empty list.
            SPUtil.setSPData(SP_SCANNER, null);
            return;
        }
        JSONArray jsonArray = new JSONArray();
        // Each scanner becomes one object; a scanner with bus 1, PID 2, VID 3 and version 4 is
        // saved as {"bus":1,"pid":2,"vid":3,"version":4}.
        for (int i = 0; i < scanners.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            BarcodeScanner scanner = scanners.get(i);
            try {
                jsonObject.put(SP_SCANNER_BUS, scanner.bus);
                jsonObject.put(SP_SCANNER_PID, scanner.PID);
                jsonObject.put(SP_SCANNER_VID, scanner.VID);
                jsonObject.put(SP_SCANNER_VERSION, scanner.version);
            } catch (Exception e) {
                // A scanner whose fields cannot be put is logged and skipped. For example, a null
                // element throws NullPointerException inside the try, so the saved array can be
                // shorter than the input list.
                ExceptionUtil.pST(e);
                continue;
            }
            jsonArray.put(jsonObject);
        }
        // The array text is a String argument, so it is stored as is rather than through Gson;
        // getScanner parses it back with new JSONArray.
        SPUtil.setSPData(SP_SCANNER, jsonArray.toString());
    }

    /**
     * 获取扫描器相关数据
     * @return 返回扫描设备数据集合
     */
    public static ArrayList<BarcodeScanner> getScanner() {
        ArrayList<BarcodeScanner> datas = new ArrayList<>();
        // Before getInstance has run, an empty list is returned and nothing is logged.
        if (sp == null) {return datas;}
        String scanners = sp.getString(SP_SCANNER, "");
        // A missing entry and one removed by saveScanner(null) both read as "" and give an empty
        // list.
        if (scanners.isEmpty()) {return datas;}
        try {
            JSONArray jsonArray = new JSONArray(scanners);
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BarcodeScanner scanner = new BarcodeScanner();
                // getInt throws JSONException when a field is missing or cannot be read as an int,
                // which ends the whole loop through the catch below.
                scanner.bus = jsonObject.getInt(SP_SCANNER_BUS);
                scanner.PID = jsonObject.getInt(SP_SCANNER_PID);
                scanner.VID = jsonObject.getInt(SP_SCANNER_VID);
                scanner.version = jsonObject.getInt(SP_SCANNER_VERSION);
                datas.add(scanner);
            }
        } catch (JSONException e) {
            // Parsing stops at the first malformed element. Scanners parsed before it stay in the
            // returned list and later ones are dropped, so a partly corrupt entry gives a partial
            // list, not an empty one.
            ExceptionUtil.pST(e);
        }
        // Logs the list through its toString, including when the list is empty.
        Logger.i("获取的本地存储的扫描设备数据 ====> " + datas);
        return datas;
    }

    /**
     * 保存SP数据
     * @param key key
     * @param value 保存的对象, 转为JSON保存
     * @return 保存结果
     */
    public static boolean setSPData(String key, Object value) {
        // Only values that are neither a String nor a primitive boolean reach this Gson path;
        // those two bind to the more specific overloads. A boxed int also lands here: 5 is stored
        // as the text "5", which getSPIntegerData cannot read and reports as -1. Ints therefore
        // belong in setSPIntegerData.
        boolean result = false;
        try {
            // Gson writes a null value as the text "null". getSPObjectData then parses that text
            // back to null.
            result = SPUtil.putString(key, new Gson().toJson(value));
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return result;
    }


    /**
     * 获取SP数据
     * @param key 关键字
     * @param format 格式化类型
     * @return 返回指定数据
     */
    public static <T> T getSPObjectData(String key, Class<T> format) {
        // getString returns null for a missing key and "" when getInstance has not run;
        // TextUtils.isEmpty covers both, so the result is null. Any Gson parse or type error also
        // yields null, so null alone does not tell missing data from unreadable data.
        String json = getString(key, null);
        if (TextUtils.isEmpty(json)) {return null;}
        try {
            return new Gson().fromJson(json, format);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 获取SP数据
     * @param type 类型
     * @param <T> 返回结果
     * @return 返回指定数据
     */
    public static <T> T getSPGenericityData(Type type) {
        // The key comes from getKey(type), so the entry must have been written by setSPData(Type,
        // Object) with a Type that prints the same text. A value saved under an ordinary String
        // key is not found here even if its JSON matches.
        String json = getString(getKey(type), null);
        if (TextUtils.isEmpty(json)) {return null;}
        try {
            // The caller's T is inferred and not checked against what Gson builds for type, so a
            // mismatch surfaces as a ClassCastException at the caller's assignment, outside this
            // try.
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 保存SP数据
     * @param key 关键字
     * @param value 保存的数据
     * @return 是否保存成功
     */
    public static boolean setSPData(Type key, Object value) {
        // Type-keyed counterpart of getSPGenericityData. Both derive the entry name from getKey,
        // so saving and loading with the same Type meet at one entry.
        boolean result = false;
        try {
            result = SPUtil.putString(getKey(key),  new Gson().toJson(value));
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return result;
    }
    /**
     * Alias of remove that drops its boolean result, so the caller cannot tell a failed removal
     * from a successful one.
     */
    public static void removeObject(String key) {
        SPUtil.remove(key);
    }


    /**
     * Uses Type.toString as the preference key. For a plain class this is "class " followed by the
     * fully qualified name, for example "class com.a.Foo", so two Type objects that print the same
     * text share one entry.
     */
    public static String getKey(Type type) {
        return type.toString();
    }

    /**
     * 移除SP某个key值以及对应的值
     * @param key key.
     */
    public static boolean remove(String key) {
        // Before getInstance has run there is nothing to remove, so false is returned.
        if (sp == null) {
            return false;
        }
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            // commit writes synchronously on the calling thread and returns whether the change was
            // stored. Any exception is logged and reported as false.
            return editor.commit();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            return false;
        }
    }

    /**
     * put string preferences
     *
     * @param key   The key will be saved
     * @param value The value will be saved
     * @return success or not
     */
    public static boolean putString(String key, String value) {
        // Like every writer here, returns false without writing until getInstance has set sp.
        if (sp == null) {
            return false;
        }
        try {
            SharedPreferences.Editor editor = sp.edit();
            // A null value removes the key, following Editor.putString.
            editor.putString(key, value);
            return editor.commit();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            return false;
        }
    }

    /**
     * get string preferences
     *
     * @param key The key to be retrieved
     * @param defaultValue The default value when not exist the key
     * @return the string preferences
     */
    public static String getString(String key, String defaultValue) {
        if (sp == null) {
            // Returns "" rather than defaultValue before getInstance has run, so a caller passing
            // null as the default must handle "" as well.
            return "";
        }
        // Once sp is set, defaultValue comes back only for a missing key. An entry stored as
        // another type, for example by setSPIntegerData, makes getString throw ClassCastException.
        return sp.getString(key, defaultValue);
    }

    /**
     * 获取SP数据
     * @param key 键
     * @return 返回SP数据
     */
    public static String getSPData(String key) {
        // Returns "" both before initialisation and for a missing key. A value written by
        // setSPData(String, Object) comes back as its Gson JSON text, such as a list as "[...]".
        if (sp == null) {
            return "";
        }
        return sp.getString(key, "");
    }

    /**
     * 获取SP数据
     * @param key 键
     * @return 返回数据, -1异常
     */
    public static int getSPIntegerData(String key) {
        // -1 is returned before initialisation, for a missing key and for an entry of another type
        // (getInt throws ClassCastException, which is caught), so a genuinely stored -1 looks the
        // same as absent data.
        if (sp == null) {
            return -1;
        }
        try {
            return sp.getInt(key, -1);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            return -1;
        }
    }

    /**
     * 获取SP数据
     * @param key 键
     * @return 返回数据, false:异常
     */
    public static boolean getSPBooleanData(String key) {
        // Returns false both before initialisation and for a missing key.
        if (sp == null) {
            return false;
        }
        // There is no try block here, so an entry stored as another type, such as Gson text
        // written by setSPData(String, Object), makes getBoolean throw ClassCastException to the
        // caller.
        return sp.getBoolean(key, false);
    }

    /**
     * 保存SP数据
     * @param key 关键字
     * @param value 保存的数据
     * @return 是否保存成功
     */
    public static boolean setSPIntegerData(String key, int value) {
        // Stores a native int entry, the only form getSPIntegerData can read back.
        if (sp == null) {
            return false;
        }
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            return editor.commit();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            return false;
        }
    }

    /**
     * 保存SP数据
     * @param key 关键字
     * @param value 保存的数据
     * @return 是否保存成功
     */
    public static boolean setSPData(String key, boolean value) {
        // Only a primitive boolean reaches this overload. A Boolean object binds to
        // setSPData(String, Object) in the first phase of overload resolution, because that phase
        // allows subtyping but not unboxing. It is then stored as JSON text, which
        // getSPBooleanData cannot read.
        if (sp == null) {
            return false;
        }
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            return editor.commit();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            return false;
        }
    }

    /**
     * 保存SP数据
     * @param key 保存的key值
     * @param value 保存的数据
     * @return 返回是否保存成功
     */
    public static boolean setSPData(String key, String value) {
        // Stores the text unchanged, so a String always bypasses Gson. A null value removes the
        // key, following Editor.putString.
        if (sp == null) {
            return false;
        }
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            return editor.commit();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            return false;
        }
    }
    /**
     * 保存一个 LinkHashMap 到 SP 中
     * @param value 想要保存的 LinkHashMap
     */
    public static void saveInfo(String key, LinkedHashMap<String, String> value) {
        // Before getInstance has run the map is not saved.
        if (sp == null) {
            return;
        }
        if (value == null) {
            // A null map stores "", which getInfo reads back as an empty map.
            setSPData(key, "");
            return;
        }
        JSONArray jsonArray = new JSONArray();
        Iterator<Map.Entry<String, String>> set = value.entrySet().iterator();
        // All entries go into one object, which is then wrapped in a one-element array; the map
        // {a=1, b=2} is saved as [{"a":"1","b":"2"}].
        JSONObject jsonObject = new JSONObject();
        while(set.hasNext()) {
            Map.Entry<String, String> next = set.next();
            try {
                // A null value makes JSONObject.put drop that name, so such entries are not saved.
                // A null key raises JSONException, which is logged, and only that entry is
                // skipped.
                jsonObject.put(next.getKey(), next.getValue());
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
            }
        }
        jsonArray.put(jsonObject);
        // The array text is a String, so it is stored raw, in the format getInfo expects.
        setSPData(key, jsonArray.toString());
    }

    /**
     * 获取一个 LinkedHashMap 数据
     * @return LinkedHashMap
     */
    public static LinkedHashMap<String, String> getInfo(String key) {
        // The map is created first so every early exit returns an empty, non-null map.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (sp == null) {
            return map;
        }
        String json = sp.getString(key, "");
        try {
            // A missing entry, or one blanked by saveInfo(null), reads as "" and gives an empty
            // map.
            if (json.isEmpty()) {
                return map;
            }
            // Every object in the array is merged into one map. If a key appears in more than one
            // object, the later object's value overwrites the earlier one.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                /* 取得每一条数据 */
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String s = String.valueOf(iterator.next());
                    // Values are converted with toString, so a number stored in the array by other
                    // code comes back as its text, such as "3" for 3.
                    map.put(s, jsonObject.get(s).toString());
                }
            }
        } catch (JSONException e) {
              // A parse error ends reading, and the entries merged so far are still returned.
              ExceptionUtil.pST(e);
        }
        return map;
    }




    /**
     * 获取本地缓存的APK文件
     * @return 返回APK文件
     */
    public static File getNativeAPK() {
        // Before getInstance has run, a File with an empty path is returned instead of null.
        if (sp == null) {
            return new File("");
        }
        // When no path has been saved, this is also a File with an empty path, so callers must
        // check the file before using it.
        return new File(sp.getString(NATIVE_APK, ""));
    }

    /**
     * 设置本地缓存的APK文件
     * @param file APK文件
     */
    public static void setNativeAPK(File file) {
        // Before getInstance has run the path is not saved. The file argument must be non-null,
        // because getAbsolutePath is called on it.
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // The absolute path is stored, so the File rebuilt by getNativeAPK does not depend on the
        // working directory.
        editor.putString(NATIVE_APK, file.getAbsolutePath());
        // apply updates the in-memory value at once, so getNativeAPK sees it immediately, but
        // writes to disk in the background and reports no result, unlike the commit-based setters.
        editor.apply();
    }



}
