/*
 * Gathers into one place the field names, outcome words and request paths used for HTTP request
 * and response data, so that every sender and reader uses the same spelling. The class keeps no
 * state: every member is a public static final constant, and all of them are Strings except two
 * ints. Field-name constants come first and URL_ path constants follow. Keys and paths are matched
 * character for character, so editing a value here changes what every user of the constant sends
 * or looks up, while renaming the Java constant changes nothing on the wire.
 */
package com.king.stone.ksb.checkstand.entity;

/**
 * 后台数据接口参数
 */
public class ArtemisHttpParams {
    /**
     * These four lowercase outcome words are kept apart from the field names; equals comparisons
     * on them are case-sensitive, so a value of Success would not match SUCCESS.
     */
    public static final String ACCESS = "access";
    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";
    public static final String ERROR = "error";

    /**
     * From here down to NUMBER, nearly every value is a data key. The Java name is only a handle;
     * the string value is what is actually written or read.
     */
    public static final String RESULT = "result";
    public static final String SELECT_TABLE = "selectTable";
    public static final String ORIGINAL_TABLE = "originalTable";
    public static final String DLTABLE = "dlTable";
    public static final String RE_ORDER = "reOrder";
    public static final String FLAG = "flag";
    public static final String ORDERS = "orders";
    public static final String AMOUNT = "amount";
    public static final String CAN_CAL_AMOUNT = "canCalAmount";
    /**
     * DIRECT_DS_AMOUNT and DIRECT_DSAMOUNT further down hold different strings, mDirectDSAmount
     * and directDSAmount. They are therefore not interchangeable: each must be used where its
     * exact key is wanted.
     */
    public static final String DIRECT_DS_AMOUNT = "mDirectDSAmount";
    public static final String TYPE = "type";
    public static final String SHOP_ID = "shopId";
    public static final String NAME = "name";
    public static final String MEMBER_CODE = "memberCode";
    public static final String STCA = "stca";
    public static final String RE_PAYS = "rePays";
    public static final String USER_NAME = "userName";
    public static final String PASSWORD = "password";
    public static final String VERCODE = "verCode";
    public static final String MAC_NAME = "macName";
    public static final String WORK_NUM = "workNum";
    public static final String HANDOVER_DATA = "handoverData";
    public static final String TOKEN = "token";
    public static final String SHOP = "shop";
    public static final String DETAILS = "details";
    public static final String MENU_ID = "menuId";
    public static final String NUM = "num";
    public static final String TABLE = "table";
    public static final String PEOPLE_NUM = "peopleNum";
    public static final String QRCODE = "qrcode";
    public static final String END_TIME = "endTime";
    public static final String N_CODE = "ncode";
    public static final String CHECK_NAME = "checkName";
    public static final String USERS = "users";
    public static final String USER_CODE = "userCode";
    public static final String ROLE = "role";
    public static final String MENU_NAME = "menuName";
    public static final String PRICE = "price";
    public static final String SHOP_TIME = "shopTime";
    public static final String QUANTITY = "quantity";
    public static final String COOK = "cook";
    public static final String CUXIAO = "cuxiao";
    public static final String IS_QUICK = "isQuick";
    public static final String IS_SELF = "isSelf";
    public static final String DISCOUNT = "discount";
    public static final String DIS_TYPE = "disType";
    public static final String DS_AMOUNT = "dsAmount";
    public static final String DIRECT_DSAMOUNT = "directDSAmount";
    public static final String MEMO = "memo";
    public static final String OLD_MEMO = "oldMemo";
    public static final String PAY = "pay";
    public static final String START_TIME = "startTime";
    public static final String TABLES = "tables";
    public static final String CODE = "code";
    public static final String DESCRIBE = "describe";
    public static final String CATEGORY = "category";
    public static final String PEOPLE = "people";
    public static final String UNIT = "unit";
    public static final String REFUND_AMOUNT = "refundAmount";
    public static final String REFUND_MEMO = "refundMemo";
    public static final String REFUND_PASSWD = "refundPasswd";
    public static final String PAY_NAME = "payName";
    public static final String CHANGE = "change";
    public static final String DIS_VALUE = "disValue";
    public static final String INFO = "info";
    public static final String CATE = "cate";
    /**
     * Some values use an underscore instead of camelCase, as this one does. They are kept exactly
     * as written because a key only matches as a whole string.
     */
    public static final String ODBA_OBGD = "odba_obgd";
    public static final String PAYWAY = "payWay";
    public static final String MNTY = "mnty";
    public static final String MOBSERVICE = "mobservice";
    public static final String MLST = "mlst";
    public static final String MLSTS = "mlsts";
    public static final String RE_DETAILS = "reDetails";
    public static final String RE_DETAIL_DELS = "reDetailDels";
    public static final String DATA = "data";
    public static final String TRACE_NUMBER = "tracenumber";
    public static final String REFER_NUMBER = "refernumber";
    public static final String TIMESTAMP = "timestamp";
    public static final String USER_ROLE = "userRole";
    public static final String USER_ID = "userId";
    public static final String PAYOFFS = "payOffs";
    public static final String SHOP_ORDER_ID = "shopOrderId";
    public static final String IS_NOT_YET_HANDOVER = "isNotYetHandover";
    public static final String IS_DIVERT = "isDivert";
    public static final String RE_TUI = "reTui";
    public static final String OPERATION = "operation";
    public static final String SOURCE_DESK_INFO = "sourceDeskInfo";
    public static final String TARGET_DESK_INFO = "targetDeskInfo";
    /**
     * MESSAGE and MSG are two distinct keys, message and msg, so code that checks only one of them
     * will not see text stored under the other.
     */
    public static final String MESSAGE = "message";
    public static final String MSG = "msg";
    public static final String OTHER_MEMO = "otherMemo";
    /**
     * Unlike its neighbours, this value is a sentence containing spaces rather than a key, so it
     * serves as message text and not as a field name.
     */
    public static final String INVALID_PARAMS = "Invalid request params";
    public static final String STATUS = "status";
    public static final String DB_OPRATION = "dbOpration";
    public static final String MENU = "menu";
    public static final String TABLE_ID = "tableId";
    public static final String TAR_TABLE_ID = "tarTableId";
    public static final String UUID = "uuid";
    /**
     * Payflag begins with an uppercase letter while the surrounding keys begin in lowercase. It
     * must be written exactly as stored here, because payflag would be a different key.
     */
    public static final String PAY_FLAG = "Payflag";
    public static final String QUAN_TYPE = "quanType";
    public static final String QUAN_MAX = "quanMax";
    public static final String QUAN_CAN_MIX = "quanCanMix";
    public static final String QUAN_SS_AM = "quanSsam";
    public static final String QUAN_YS_AM = "quanYsam";
    public static final String ANNO = "anno";
    public static final String COOK_MODE = "cookMode";
    /**
     * The Java name says NOTE but the value is annotateTypeId, in line with ANNOTATE and
     * ANNOTATE_TYPE below. Searching the code for the wire text finds this constant only through
     * its value.
     */
    public static final String NOTE_TYPE_ID = "annotateTypeId";
    public static final String TASK_TYPE = "taskType";
    public static final String TASK_MEMO = "taskMemo";
    public static final String NOTE_ID = "noteId";
    public static final String PROOF = "proof";
    public static final String ID = "id";
    public static final String ORDER_ID = "orderId";
    public static final String ORDER_NUM = "orderNum";
    public static final String IS_UPDATE = "isUpdate";
    public static final String IS_SETTLE = "isSettle";
    public static final String ANNOTATE = "annotate";
    public static final String ANNOTATE_TYPE = "annotateType";
    public static final String OPERATE = "operate";
    public static final String OPERATES = "operates";
    public static final String CANCEL_NUM = "cancelNum";
    public static final String CHARGEBACK_TYPE = "chargeBackType";
    public static final String PRINT_TYPE = "printType";
    public static final String PRINTER_PLAN = "printerPlan";
    public static final String PAY_TYPE = "payType";
    public static final String IS_NEXT = "isNext";
    public static final String SSID = "ssid";
    public static final String PATH = "path";
    public static final String PACKAGE = "package";
    public static final String VERSION = "version";
    public static final String PRE_ORDER_ID = "preOrderId";
    public static final String SRC_TABLE_ID = "srcTableId";
    public static final String ROLE_OPERATE = "roleOperate";
    public static final String REFUND_DETAILS = "refundDetails";
    public static final String HALL = "hall";
    public static final String HALL_ID = "hallId";
    public static final String IS_FREE = "isFree";
    public static final String PHONE = "phone";
    public static final String TASK_ID = "taskId";
    public static final String PEOPLE_INFO = "peopleInfo";
    public static final String PALM_NAME = "palmName";
    public static final String MSBUMI = "msbumi";
    public static final String TOTAL_PRICE = "totalPrice";
    public static final String PRINTER = "printer";
    public static final String FIND_BILL = "findBill";
    public static final String MONEY = "money";
    public static final String NUMBER = "number";

    /**
     * Request paths start here. Every URL_ value begins with a slash, so plain concatenation onto
     * a base that already ends in a slash doubles it: a base ending in / plus /login gives
     * //login.
     */
    public static final String URL_LOGIN = "/login";
    /**
     * Some paths end in .do and others have no suffix. The suffix is part of the path string, so
     * it has to be kept exactly as stored.
     */
    public static final String URL_USER_LOGIN = "/mobLogin.do";
    /**
     * This login path differs from URL_LOGIN only by an extra leading segment, so the two reach
     * separate endpoints that share the final name.
     */
    public static final String URL_ONLINE_USER_LOGIN = "/kingcloud/login";
    public static final String URL_GET_FREE_TABLE = "/getFreeTable";
    public static final String URL_GET_ORDER = "/getOrder";
    public static final String URL_ORDER_AMOUNT_VALIDATION = "/calculateTotal.do";
    public static final String URL_ORDER_SETTLE = "/sendPayment.do";
    /**
     * The member paths use several prefixes: card calls are under /crm, coupons under /tapi and
     * points conversion under /integral. There is no single member prefix to swap out.
     */
    public static final String URL_MEMBER_INFO = "/crm/getCardByParam";
    public static final String URL_MEMBER_INFO_BY_APP = "/crm/getCardByApp";
    /**
     * This has the same endpoint name as URL_MEMBER_DETAIL, with an extra /wechat segment in
     * front.
     */
    public static final String URL_MEMBER_WECHAT_DETAIL = "/wechat/crm/getCrmCardId";
    public static final String URL_MEMBER_DETAIL = "/crm/getCrmCardId";
    public static final String URL_MEMBER_CONSUME = "/crm/cardExpense";
    public static final String URL_MEMBER_RECHARGE = "/crm/cardRechargeJxe";
    public static final String URL_MEMBER_CARD_PLAN = "/crm/getCardPlan";
    public static final String URL_MEMBER_CARD_REPORT = "/crm/cardReport";
    public static final String URL_MEMBER_REGISTER = "/crm/hardCardRegister";
    public static final String URL_MEMBER_INTEGRAL_CONVERT = "/integral/convert";
    public static final String URL_MEMBER_COUPONS = "/tapi/memberCoupon";
    public static final String URL_MEMBER_COUPON_LIST = "/tapi/couponlist";
    public static final String URL_MEMBER_COUPON_CHARGE = "/tapi/usebyscannew";
    public static final String URL_ORDER_LIST = "/orderList.do";
    public static final String URL_HANDOVER = "/jiaojie.do";
    public static final String URL_HANDOVER_MIGRATE = "/handoverMigrate";
    public static final String URL_ORDER_RECHECK = "/recheck.do";
    public static final String URL_ORDER_CHECK_OUT = "/checkOut.do";
    public static final String URL_TABLE_DIVERT = "/divertTab.do";
    public static final String URL_TABLE_CLEAR = "/clear.do";
    public static final String URL_URGE_ITEM = "/urgeItem.do";
    public static final String URL_ORDER_REFUND_DETAIL = "/refundItem.do";
    public static final String URL_UPLOAD_TEST = "/test";
    public static final String URL_TABLE_ORDER_DATA = "/changeTable.do";
    public static final String URL_ORDERING_ADD = "/feeMenu.do";
    /**
     * The value reads zeroSuppression even though the Java name is spelled ZREO, so text searches
     * must use the value.
     */
    public static final String URL_ZREO_SUPPRESSION = "/zeroSuppression.do";
    public static final String URL_DISCOUNT = "/discount.do";
    public static final String URL_BASE_TABLE_DOWNLOAD = "/downLoadTableInfo.do";
    public static final String URL_BASE_DATA_DOWNLOAD = "/downLoadData.do";
    public static final String URL_DOWN_SQL = "/downSql";
    /**
     * This shares its file name with URL_BASE_DATA_DOWNLOAD but adds a /cloud segment in front, so
     * the two are different paths.
     */
    public static final String URL_DOWN_DATA = "/cloud/downLoadData.do";
    public static final String URL_REGISTER_EQUIPMENT = "/terminalMachine/newLogin";
    public static final String URL_GET_ADS = "/api/ads";
    public static final String URL_PUSH_ORDER = "/k3/pushOrder";
    /**
     * This path sits under /base/terminalMachine, whereas URL_REGISTER_EQUIPMENT uses
     * /terminalMachine without /base, so the two terminal paths do not share a prefix.
     */
    public static final String URL_ENVIRONMENT_CHANGE = "/base/terminalMachine/editProfilesActive";
    public static final String URL_DEVICE_TEST = "/devices";
    /**
     * STATUS_0 and STATUS_1 are the only int constants in the class. They sit among the paths but
     * hold numbers, not path text.
     */
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final String URL_DOWNLOAD_PRINT = "/downLoadPrint.do";
    public static final String URL_GET_HISTORY_ORDER = "/getHistoryOrder";
    public static final String URL_SELL_OUT_MENU = "/downLoadSellOut.do";
    public static final String URL_CHECK_PERMISSION = "/check";
    public static final String URL_GET_HANDOVER_DATA = "/getHandoverData";
    /**
     * The report paths share the /report prefix, and URL_REPORT_HANDOVER and URL_REPORT_ORDER_PART
     * near the end of the class continue that group.
     */
    public static final String URL_REPORT_TODAY = "/report/today";
    public static final String URL_REPORT_MENU = "/report/menu";
    public static final String URL_REPORT_DATE_DETAIL = "/report/date";
    /**
     * The queue and reservation paths from here through URL_RESERVE_ORDER_INFO_BY_ID all sit under
     * /api/offline. URL_CUSTOMER_INFO and URL_GET_ADS use /api without that segment.
     */
    public static final String URL_QUEUE_TABLE_TYPE = "/api/offline/queueList";
    public static final String URL_QUEUE_TAKE_NUMBER = "/api/offline/takeNumber";
    public static final String URL_QUEUE_ORDER_INFO = "/api/offline/queueInfo";
    public static final String URL_QUEUE_TYPE_ORDER_LIST = "/api/offline/queueInfoByType";
    public static final String URL_QUEUE_ORDER_CHARGE = "/api/offline/chargeQueue";
    public static final String URL_QUEUE_ORDER_CANCEL = "/api/offline/cancelQueue";
    public static final String URL_RESERVE_TIME_COUNT = "/api/offline/timeAndCount";
    public static final String URL_RESERVE_TABLE_MAP = "/api/offline/getTimeAndTable";
    public static final String URL_RESERVE_RESERVED_TABLE = "/api/offline/reservedTable";
    public static final String URL_RESERVE_RELEASE_TABLE = "/api/offline/releaseTable";
    public static final String URL_RESERVE_BLACK = "/api/offline/black";
    public static final String URL_RESERVE_ORDER_INFO = "/api/offline/getOrderInfo";
    public static final String URL_RESERVE_ORDER_CHARGE_OFF = "/api/offline/chargeOff";
    public static final String URL_RESERVE_ORDER_INFO_BY_ID = "/api/offline/getOrderId";
    public static final String URL_CUSTOMER_INFO = "/api/customer";
    /**
     * These three order paths have neither a prefix nor the .do suffix.
     */
    public static final String URL_RELEASE_ORDER = "/releaseOrder";
    public static final String URL_UPDATE_ORDER = "/updateOrder";
    public static final String URL_INVALID_ORDER_DELETE = "/invalidOrderDelete";
    public static final String URL_REPORT_HANDOVER = "/report/jiaojieban";
    public static final String URL_REPORT_ORDER_PART = "/report/orderPart";
    /**
     * Like URL_DOWNLOAD_PRINT, this print path carries the .do suffix, which is part of the string
     * that is sent.
     */
    public static final String URL_TYPE_PRINT = "/printByType.do";
}
