/*
 * Maps settlement data between SQLite cursors, entity objects and org.json payloads. The readers
 * that take a Cursor copy the row it currently points at, by column name, into DlPayWay, RePay,
 * Cuxiao, CuxiaoMx and CuxiaoTj. They never move or close the cursor, so the caller must position
 * it on a row first. The JSON builders go the other way: the upload builders flatten ReDiscount
 * and RePay, and the download builders turn DlPayWay and Cuxiao into typed objects, with Cuxiao
 * nesting its details through a private helper. Every method is static and no state is shared, and
 * each JSONObject builder returns an empty object for a null argument.
 */
package com.king.stone.settle.presenter;

import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.kss.entity.CuxiaoMx;
import com.king.stone.kss.entity.CuxiaoTj;
import com.king.stone.ordering.entity.ReDiscount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static conversion methods; nothing here keeps a reference to a cursor or an entity
 * after a call returns.
 */
public class SettleDBAssistUtil {

    /**
     * Every column is fetched as a string, including flags such as CanChange and numbers such as
     * MoneyRate; typing happens later in getDownLoadPayWay. Each column is looked up by name on
     * every call, so the query must select columns under exactly these names, including the
     * spelling CangetOutMoney used below.
     */
    public static DlPayWay getDlPayWay(Cursor cursor) {
        DlPayWay dlPayWay = new DlPayWay();
        dlPayWay.payWayId = cursor.getString(cursor.getColumnIndex("ID"));
        dlPayWay.name = cursor.getString(cursor.getColumnIndex("Name"));
        dlPayWay.type = cursor.getString(cursor.getColumnIndex("Type"));
        dlPayWay.discount = cursor.getString(cursor.getColumnIndex("discount"));
        dlPayWay.recordUpdated = cursor.getString(cursor.getColumnIndex("RecordUpdated"));
        dlPayWay.canServiceFee = cursor.getString(cursor.getColumnIndex("CanServiceFee"));
        dlPayWay.canDiscount = cursor.getString(cursor.getColumnIndex("CanDiscount"));
        dlPayWay.canChange = cursor.getString(cursor.getColumnIndex("CanChange"));
        dlPayWay.canIntegral = cursor.getString(cursor.getColumnIndex("CanIntegral"));
        dlPayWay.canCalAmount = cursor.getString(cursor.getColumnIndex("CanCalAmount"));
        dlPayWay.canUseBefDis = cursor.getString(cursor.getColumnIndex("CanUseBefDis"));
        dlPayWay.canFirPayDDish = cursor.getString(cursor.getColumnIndex("CanFirPayDDish"));
        dlPayWay.canGetOutMoney = cursor.getString(cursor.getColumnIndex("CangetOutMoney"));
        dlPayWay.dishPayWay = cursor.getString(cursor.getColumnIndex("DishPayWay"));
        dlPayWay.moneyRate = cursor.getString(cursor.getColumnIndex("MoneyRate"));
        dlPayWay.isCurrency = cursor.getString(cursor.getColumnIndex("IsCurrency"));
        dlPayWay.isTrans = cursor.getString(cursor.getColumnIndex("IsTrans"));
        dlPayWay.isTotalTrans = cursor.getString(cursor.getColumnIndex("IsTotalTrans"));
        dlPayWay.quanType = cursor.getString(cursor.getColumnIndex("quan_type"));
        dlPayWay.quanYsam = cursor.getString(cursor.getColumnIndex("quan_ysam"));
        dlPayWay.quanSsam = cursor.getString(cursor.getColumnIndex("quan_ssam"));
        dlPayWay.quanMax = cursor.getString(cursor.getColumnIndex("quan_max"));
        dlPayWay.quanCanMix = cursor.getString(cursor.getColumnIndex("quan_can_mix"));
        // Only dbOpration is guarded. When the query lacks that column, getColumnIndex gives -1
        // and the read can throw; the field then falls back to an empty string after the exception
        // is logged through ExceptionUtil, and conversion goes on. The other columns, IsBlock
        // included, have no such fallback.
        try {
            dlPayWay.dbOpration = cursor.getString(cursor.getColumnIndex("dbOpration"));
        } catch (Exception e) {
            dlPayWay.dbOpration = "";
            ExceptionUtil.pST(e);
        }
        dlPayWay.isBlock = cursor.getString(cursor.getColumnIndex("IsBlock"));
        return dlPayWay;
    }


    /**
     * Reads a pay-record row using snake_case column names. Money columns (balance, quansam,
     * amount, change and the member and store amounts) are read as text and parsed with
     * StringUtil.getDecimalValue. order_type, pay_type and cal_tag are read as integers, and the
     * quan_* coupon columns stay strings.
     */
    public static RePay getRePay(Cursor cursor) {
        RePay rePay = new RePay();
        rePay.payName = cursor.getString(cursor.getColumnIndex("pay_name"));
        rePay.payWayId = cursor.getString(cursor.getColumnIndex("pay_way_id"));
        rePay.payCode = cursor.getString(cursor.getColumnIndex("pay_code"));
        rePay.balance = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("balance")));
        rePay.quansam = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("quansam")));
        rePay.quancode = cursor.getString(cursor.getColumnIndex("quancode"));
        rePay.amount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("amount")));
        rePay.orderType = cursor.getInt(cursor.getColumnIndex("order_type"));
        rePay.checkCode = cursor.getString(cursor.getColumnIndex("check_code"));
        // Any positive stored value becomes true, so both 0 and a negative value give false;
        // getUploadPayDataByRePay later writes this back as 1 or 0.
        rePay.calTag = cursor.getInt(cursor.getColumnIndex("cal_tag")) > 0;
        rePay.shopOrderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));
        rePay.ptype = cursor.getInt(cursor.getColumnIndex("pay_type"));
        rePay.locationId = cursor.getString(cursor.getColumnIndex("location_id"));
        rePay.saleDate = cursor.getString(cursor.getColumnIndex("sale_date"));
        rePay.change = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("change")));
        rePay.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        rePay.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        rePay.signer = cursor.getString(cursor.getColumnIndex("signer"));
        rePay.memo = cursor.getString(cursor.getColumnIndex("memo"));
        rePay.creditCompany = cursor.getString(cursor.getColumnIndex("credit_company"));
        rePay.creditMan = cursor.getString(cursor.getColumnIndex("credit_man"));
        rePay.creditOPMan = cursor.getString(cursor.getColumnIndex("credit_op_man"));
        rePay.memberNum = cursor.getString(cursor.getColumnIndex("member_num"));
        rePay.memberSum = cursor.getString(cursor.getColumnIndex("member_sum"));
        rePay.memberName = cursor.getString(cursor.getColumnIndex("member_name"));
        rePay.memberBalance = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("member_balance")));
        rePay.memberIntegral = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("member_integral")));
        rePay.storePrin = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("store_prin")));
        rePay.storeGive = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("store_give")));
        rePay.quanNum = cursor.getString(cursor.getColumnIndex("quannum"));
        rePay.bankType = cursor.getString(cursor.getColumnIndex("bank_type"));
        rePay.bankNum = cursor.getString(cursor.getColumnIndex("bank_num"));
        // Here the operation column is named db_opration, unlike the dbOpration column in
        // getDlPayWay, and it is read with no fallback.
        rePay.dbOpration = cursor.getString(cursor.getColumnIndex("db_opration"));
        rePay.quanType = cursor.getString(cursor.getColumnIndex("quan_type"));
        rePay.quanYsam = cursor.getString(cursor.getColumnIndex("quan_ysam"));
        rePay.quanSsam = cursor.getString(cursor.getColumnIndex("quan_ssam"));
        rePay.quanMax = cursor.getString(cursor.getColumnIndex("quan_max"));
        rePay.quanCanMix = cursor.getString(cursor.getColumnIndex("quan_can_mix"));
        return rePay;
    }


    /**
     * 优惠主表
     */
    public static Cuxiao getCuxiao(Cursor cursor) {
        // Reads one promotion header row. The detail rows from getCuxiaoMx and the gift rows from
        // getCuxiaoTj each carry the same CxId column as this header.
        Cuxiao cuxiao = new Cuxiao();
        cuxiao.cxId = cursor.getInt(cursor.getColumnIndex("CxId"));
        cuxiao.cxName = cursor.getString(cursor.getColumnIndex("CxName"));
        cuxiao.stDate = cursor.getString(cursor.getColumnIndex("StDate"));
        cuxiao.edDate = cursor.getString(cursor.getColumnIndex("EdDate"));
        cuxiao.weekdate = cursor.getString(cursor.getColumnIndex("weekdate"));
        cuxiao.dayShift = cursor.getString(cursor.getColumnIndex("DayShift"));
        // val is reused as a scratch string for the two decimal columns OrderAm and DisAmount,
        // which are parsed with StringUtil.getDecimalValue, while DisCount is read as an int.
        String val = cursor.getString(cursor.getColumnIndex("OrderAm"));
        cuxiao.orderAm = StringUtil.getDecimalValue(val);
        cuxiao.disCount = cursor.getInt(cursor.getColumnIndex("DisCount"));
        val = cursor.getString(cursor.getColumnIndex("DisAmount"));
        cuxiao.disAmount = StringUtil.getDecimalValue(val);
        cuxiao.cxType = cursor.getInt(cursor.getColumnIndex("CxType"));
        cuxiao.isAuto = cursor.getInt(cursor.getColumnIndex("isAuto"));
        cuxiao.allCx = cursor.getString(cursor.getColumnIndex("AllCx"));
        cuxiao.status = cursor.getInt(cursor.getColumnIndex("status"));
        cuxiao.mdScope = cursor.getString(cursor.getColumnIndex("MdScope"));
        cuxiao.khLevel = cursor.getString(cursor.getColumnIndex("KhLevel"));
        cuxiao.payways = cursor.getString(cursor.getColumnIndex("PayWays"));
        // mxs and tjs start as empty lists, not null, so callers can append details and gifts
        // directly.
        cuxiao.mxs = new ArrayList<>();
        cuxiao.tjs = new ArrayList<>();
        return cuxiao;
    }

    public static CuxiaoMx getCuxiaoMx(Cursor cursor) {
        // Reads one promotion detail row. ItemPrice and oldPrice are parsed as decimals, and
        // TJData is kept as a raw string that getDownLoadCuXiaoMxs does not include.
        CuxiaoMx cuxiaoMx = new CuxiaoMx();
        cuxiaoMx.id = cursor.getInt(cursor.getColumnIndex("Id"));
        cuxiaoMx.cxId = cursor.getInt(cursor.getColumnIndex("CxId"));
        cuxiaoMx.itemId = cursor.getInt(cursor.getColumnIndex("ItemId"));
        cuxiaoMx.itemName = cursor.getString(cursor.getColumnIndex("ItemName"));
        cuxiaoMx.itemUnit = cursor.getString(cursor.getColumnIndex("ItemUnit"));
        cuxiaoMx.itemRate = cursor.getInt(cursor.getColumnIndex("ItemRate"));
        String val = cursor.getString(cursor.getColumnIndex("ItemPrice"));
        cuxiaoMx.itemPrice = StringUtil.getDecimalValue(val);
        val = cursor.getString(cursor.getColumnIndex("oldPrice"));
        cuxiaoMx.oldPrice = StringUtil.getDecimalValue(val);
        cuxiaoMx.itemType = cursor.getInt(cursor.getColumnIndex("ItemType"));
        cuxiaoMx.yhType = cursor.getInt(cursor.getColumnIndex("YHType"));
        cuxiaoMx.tjData = cursor.getString(cursor.getColumnIndex("TJData"));
        return cuxiaoMx;
    }

    /**
     * 赠品表
     */
    public static CuxiaoTj getCuxiaoTj(Cursor cursor) {
        // Reads one gift row. This reader's only price is oldPrice; it reads none of the
        // ItemPrice, ItemType, YHType or TJData columns that getCuxiaoMx reads.
        CuxiaoTj cuxiaoTj = new CuxiaoTj();
        cuxiaoTj.id = cursor.getInt(cursor.getColumnIndex("Id"));
        cuxiaoTj.cxId = cursor.getInt(cursor.getColumnIndex("CxId"));
        cuxiaoTj.itemId = cursor.getInt(cursor.getColumnIndex("ItemId"));
        cuxiaoTj.itemName = cursor.getString(cursor.getColumnIndex("ItemName"));
        cuxiaoTj.itemUnit = cursor.getString(cursor.getColumnIndex("ItemUnit"));
        cuxiaoTj.itemRate = cursor.getInt(cursor.getColumnIndex("ItemRate"));
        String val = cursor.getString(cursor.getColumnIndex("oldPrice"));
        cuxiaoTj.oldPrice = StringUtil.getDecimalValue(val);
        return cuxiaoTj;
    }

    /**
     * 上传折扣明细
     */
    public static JSONObject getUploadDiscountDataByReDiscount(ReDiscount reDiscount) throws Exception {
        // A null ReDiscount yields an empty JSONObject rather than an exception. org.json's put
        // with a null value removes the key, so a null string field such as categoryName is left
        // out of the payload rather than being sent as JSON null.
        JSONObject jsonObject = new JSONObject();
        if (reDiscount != null) {
            jsonObject.put("locationId", reDiscount.locationId);
            jsonObject.put("saleDate", reDiscount.saleDate);
            jsonObject.put("shopOrderId", reDiscount.shopOrderId);
            jsonObject.put("dsType", reDiscount.dsType);
            // dsAmount, quantity and amount pass through StringUtil.getDecimalIntStrValue with a
            // second argument of 2, which is the same treatment getUploadPayDataByRePay gives its
            // money fields.
            jsonObject.put("dsAmount", StringUtil.getDecimalIntStrValue(reDiscount.dsAmount, 2));
            jsonObject.put("num", reDiscount.num);
            jsonObject.put("categoryId", reDiscount.categoryId);
            jsonObject.put("categoryName", reDiscount.categoryName);
            jsonObject.put("menuId", reDiscount.menuId);
            jsonObject.put("menuName", reDiscount.menuName);
            jsonObject.put("menuUnit", reDiscount.menuUnit);
            jsonObject.put("addNum", reDiscount.addNum);
            jsonObject.put("quantity", StringUtil.getDecimalIntStrValue(reDiscount.quantity, 2));
            jsonObject.put("amount", StringUtil.getDecimalIntStrValue(reDiscount.amount, 2));
            jsonObject.put("createTime", reDiscount.createTime);
            jsonObject.put("updateTime", reDiscount.updateTime);
        }
        return jsonObject;
    }

    /**
     * 上传付款明细
     */
    public static JSONObject getUploadPayDataByRePay(RePay rePay) throws Exception {
        // Builds the upload form of a pay record, the reverse of getRePay but with camelCase keys.
        // Decimal fields go through getDecimalIntStrValue with 2, and payWayId goes through
        // StringUtil.getValue; the other strings go in as they are, so null ones are dropped from
        // the object.
        JSONObject jsonObject = new JSONObject();
        if (rePay != null) {
            jsonObject.put("locationId", rePay.locationId);
            jsonObject.put("saleDate", rePay.saleDate);
            jsonObject.put("shopOrderId", rePay.shopOrderId);
            jsonObject.put("checkCode", rePay.checkCode);
            jsonObject.put("payCode", rePay.payCode);
            jsonObject.put("payWayId", StringUtil.getValue(rePay.payWayId));
            jsonObject.put("payName", rePay.payName);
            jsonObject.put("amount", StringUtil.getDecimalIntStrValue(rePay.amount, 2));
            jsonObject.put("balance", StringUtil.getDecimalIntStrValue(rePay.balance, 2));
            jsonObject.put("quansam", StringUtil.getDecimalIntStrValue(rePay.quansam, 2));
            jsonObject.put("quancode", rePay.quancode);
            jsonObject.put("quanNum", rePay.quanNum);
            jsonObject.put("memberName", rePay.memberName);
            jsonObject.put("memberNum", rePay.memberNum);
            jsonObject.put("memberSum", rePay.memberSum);
            jsonObject.put("memberBalance", StringUtil.getDecimalIntStrValue(rePay.memberBalance, 2));
            jsonObject.put("memberIntegral", StringUtil.getDecimalIntStrValue(rePay.memberIntegral, 2));
            jsonObject.put("signer", rePay.signer);
            jsonObject.put("creditCompany", rePay.creditCompany);
            jsonObject.put("creditMan", rePay.creditMan);
            jsonObject.put("creditOPMan", rePay.creditOPMan);
            jsonObject.put("dbOpration", rePay.dbOpration);
            jsonObject.put("memo", rePay.memo);
            jsonObject.put("payType", rePay.ptype);
            // The boolean becomes true to 1 and false to 0, which matches the integer cal_tag
            // column that getRePay reads.
            jsonObject.put("calTag", rePay.calTag ? 1 : 0);
            jsonObject.put("canCalAmount", rePay.canCalAmount);
            jsonObject.put("quanType", rePay.quanType);
            jsonObject.put("quanMax", rePay.quanMax);
            jsonObject.put("quanSsam", rePay.quanSsam);
            jsonObject.put("quanYsam", rePay.quanYsam);
            jsonObject.put("quanCanMix", rePay.quanCanMix);
            jsonObject.put("quanType", rePay.quanType);
            // orderType, like payType, is put as the int taken from the cursor and is not
            // converted to a decimal string.
            jsonObject.put("orderType", rePay.orderType);
            jsonObject.put("createTime", rePay.createTime);
            jsonObject.put("updateTime", rePay.updateTime);
        }
        return jsonObject;
    }


    /**
     * 下载付款方式
     */
    public static JSONObject getDownLoadPayWay(DlPayWay dlPayWay) throws Exception {
        // Turns the all-string DlPayWay from getDlPayWay into typed JSON. The flag fields use
        // Boolean.valueOf(String), which is true only for "true" in any letter case. For example,
        // "True" gives true, while "1", "yes" or null give false. name, discount, payWayId and
        // dbOpration stay strings.
        JSONObject jsonObject = new JSONObject();
        if (dlPayWay != null) {
            jsonObject.put("canCalAmount", Boolean.valueOf(dlPayWay.canCalAmount));
            jsonObject.put("canChange", Boolean.valueOf(dlPayWay.canChange));
            jsonObject.put("canDiscount", Boolean.valueOf(dlPayWay.canDiscount));
            jsonObject.put("canFirPayDDish", Boolean.valueOf(dlPayWay.canFirPayDDish));
            jsonObject.put("canGetOutMoney", Boolean.valueOf(dlPayWay.canGetOutMoney));
            jsonObject.put("canIntegral", Boolean.valueOf(dlPayWay.canIntegral));
            jsonObject.put("canServiceFee", Boolean.valueOf(dlPayWay.canServiceFee));
            jsonObject.put("canUseBefDis", Boolean.valueOf(dlPayWay.canUseBefDis));
            jsonObject.put("dbOpration", dlPayWay.dbOpration);
            // dishPayWay, type, quanType, quanMax, quanCanMix and isBlock become integers through
            // StringUtil.getIntValue, while moneyRate, quanYsam and quanSsam become decimals
            // through getDecimalValue.
            jsonObject.put("dishPayWay", StringUtil.getIntValue(dlPayWay.dishPayWay));
            jsonObject.put("isCurrency", Boolean.valueOf(dlPayWay.isCurrency));
            jsonObject.put("isTotalTrans", Boolean.valueOf(dlPayWay.isTotalTrans));
            jsonObject.put("isTrans", Boolean.valueOf(dlPayWay.isTrans));
            jsonObject.put("moneyRate", StringUtil.getDecimalValue(dlPayWay.moneyRate));
            jsonObject.put("name", dlPayWay.name);
            jsonObject.put("discount", dlPayWay.discount);
            jsonObject.put("recordUpdated", Boolean.valueOf(dlPayWay.recordUpdated));
            jsonObject.put("payWayId", dlPayWay.payWayId);
            jsonObject.put("type", StringUtil.getIntValue(dlPayWay.type));
            jsonObject.put("quanType", StringUtil.getIntValue(dlPayWay.quanType));
            jsonObject.put("quanYsam", StringUtil.getDecimalValue(dlPayWay.quanYsam));
            jsonObject.put("quanSsam", StringUtil.getDecimalValue(dlPayWay.quanSsam));
            jsonObject.put("quanMax", StringUtil.getIntValue(dlPayWay.quanMax));
            jsonObject.put("quanCanMix", StringUtil.getIntValue(dlPayWay.quanCanMix));
            jsonObject.put("isBlock", StringUtil.getIntValue(dlPayWay.isBlock));
            // These four keys are not read from DlPayWay, so every converted pay way gets the same
            // fixed values for them.
            jsonObject.put("canCalZQ", true);
            jsonObject.put("payTransCode", 0);
            jsonObject.put("payTransSet", "");
            jsonObject.put("posPayId", "");
        }
        return jsonObject;
    }

    /**
     * 优惠活动
     */
    public static JSONObject getDownLoadCuXiao(Cuxiao cuxiao) throws Exception {
        // Each header field passes through a StringUtil wrapper (getValue, getIntegerValue or
        // getDecimalValue) before it is put. mxs is built from cuxiao.mxs by getDownLoadCuXiaoMxs.
        // tjs is always written as a new empty array and cuxiao.tjs is never read, so gift rows
        // loaded with getCuxiaoTj do not appear in this output.
        JSONObject jsonObject = new JSONObject();
        if (cuxiao != null) {
            jsonObject.put("disAmount", StringUtil.getDecimalValue(cuxiao.disAmount));
            jsonObject.put("disCount", StringUtil.getIntegerValue(cuxiao.disCount));
            jsonObject.put("dayShift", StringUtil.getValue(cuxiao.dayShift));
            jsonObject.put("payways", StringUtil.getValue(cuxiao.payways));
            jsonObject.put("cxName", StringUtil.getValue(cuxiao.cxName));
            jsonObject.put("stDate", StringUtil.getValue(cuxiao.stDate));
            jsonObject.put("edDate", StringUtil.getValue(cuxiao.edDate));
            jsonObject.put("weekdate", StringUtil.getValue(cuxiao.weekdate));
            jsonObject.put("mdScope", StringUtil.getValue(cuxiao.mdScope));
            jsonObject.put("khLevel", StringUtil.getValue(cuxiao.khLevel));
            jsonObject.put("orderAm", StringUtil.getDecimalValue(cuxiao.orderAm));
            jsonObject.put("isAuto", StringUtil.getIntegerValue(cuxiao.isAuto));
            jsonObject.put("cxType", StringUtil.getIntegerValue(cuxiao.cxType));
            jsonObject.put("cxId", StringUtil.getIntegerValue(cuxiao.cxId));
            jsonObject.put("allCx", StringUtil.getValue(cuxiao.allCx));
            jsonObject.put("status", StringUtil.getIntegerValue(cuxiao.status));
            //明细
            jsonObject.put("mxs", getDownLoadCuXiaoMxs(cuxiao.mxs));
            //赠品
            jsonObject.put("tjs", new JSONArray());
        }
        return jsonObject;
    }

    /**
     * 优惠明细
     */
    private static JSONArray getDownLoadCuXiaoMxs(List<CuxiaoMx> cuxiaoMxes) throws Exception {
        // Serializes the details in list order, and a null or empty list yields an empty array.
        JSONArray jsonArray = new JSONArray();
        if (!EmptyUtils.isEmpty(cuxiaoMxes)) {
            for (CuxiaoMx cuxiaoMx : cuxiaoMxes) {
                // Entries that EmptyUtils reports as empty, such as null, are skipped, so the
                // array can be shorter than the list. Each kept element gets ten keys, and tjData
                // is not among them.
                if (!EmptyUtils.isEmpty(cuxiaoMx)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("itemId", StringUtil.getIntegerValue(cuxiaoMx.itemId));
                    jsonObject.put("itemName", StringUtil.getValue(cuxiaoMx.itemName));
                    jsonObject.put("itemType", StringUtil.getIntegerValue(cuxiaoMx.itemType));
                    jsonObject.put("yhType", StringUtil.getIntegerValue(cuxiaoMx.yhType));
                    jsonObject.put("oldPrice", StringUtil.getDecimalValue(cuxiaoMx.oldPrice));
                    jsonObject.put("itemUnit", StringUtil.getValue(cuxiaoMx.itemUnit));
                    jsonObject.put("itemPrice", StringUtil.getDecimalValue(cuxiaoMx.itemPrice));
                    jsonObject.put("id", StringUtil.getIntegerValue(cuxiaoMx.id));
                    jsonObject.put("itemRate", StringUtil.getIntegerValue(cuxiaoMx.itemRate));
                    jsonObject.put("cxId", StringUtil.getIntegerValue(cuxiaoMx.cxId));
                    jsonArray.put(jsonObject);
                }
            }
        }
        return jsonArray;
    }

}
