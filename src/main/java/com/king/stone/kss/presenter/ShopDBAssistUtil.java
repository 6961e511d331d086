/*
 * Converts shop-related data in two directions. It turns a database Cursor row into a ShopBase,
 * Reason or LANMac object, and turns ShopBase and Reason objects into org.json objects. The Cursor
 * readers look up each column by name on the cursor's current row, so the cursor must already
 * point at a row. The JSON writers nest: getDownloadShopBase calls one private helper for each
 * array field, and each helper calls a builder for each element. Empty input gives an empty object
 * or array rather than an exception.
 */
package com.king.stone.kss.presenter;

import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.Reason;
import com.dh.library.entity.shop.ShopTime;
import com.dh.library.util.GsonUtil;
import com.king.stone.kss.entity.LANMac;
import com.king.stone.kss.entity.Pic;
import com.king.stone.kss.entity.ShopBase;
import com.king.stone.kss.entity.ShopSer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDBAssistUtil{
    /**
     * This is the reverse of ShopBase.getMGValues, so the column names read here match
     * sqlMGFields, including qr_code, qr_desc and the camelCase createTime and updateTime. The
     * four array columns hold JSON text and are parsed back into typed arrays with
     * GsonUtil.toObject. The other columns are copied as strings as they stand.
     */
    public static ShopBase getShopBase(Cursor cursor) {
        ShopBase shopBase = new ShopBase();
        shopBase.shopId = cursor.getString(cursor.getColumnIndex("shop_id"));//编号
        shopBase.name = cursor.getString(cursor.getColumnIndex("name"));//名称
        shopBase.nameEng = cursor.getString(cursor.getColumnIndex("name_eng"));//名称
        shopBase.addr = cursor.getString(cursor.getColumnIndex("addr"));//地址
        shopBase.addrEng = cursor.getString(cursor.getColumnIndex("addr_eng"));//地址
        shopBase.tel = cursor.getString(cursor.getColumnIndex("tel"));//联系电话
        shopBase.busTime = GsonUtil.toObject(cursor.getString(cursor.getColumnIndex("bus_time")),ShopTime[].class);
        shopBase.shopTime = GsonUtil.toObject(cursor.getString(cursor.getColumnIndex("shop_time")),ShopTime[].class);
        shopBase.shopSer = GsonUtil.toObject(cursor.getString(cursor.getColumnIndex("shop_ser")),ShopSer[].class);//商家服务
        shopBase.shopPic = GsonUtil.toObject(cursor.getString(cursor.getColumnIndex("shop_pic")),Pic[].class);//商家图片
        shopBase.shopType = cursor.getString(cursor.getColumnIndex("shop_type"));//商家类型
        shopBase.shopLogo = cursor.getString(cursor.getColumnIndex("shop_logo"));//商家头像

        shopBase.vercode = cursor.getString(cursor.getColumnIndex("vercode"));//当前版本

        shopBase.isShip = cursor.getString(cursor.getColumnIndex("is_ship"));
        shopBase.openWm = cursor.getString(cursor.getColumnIndex("open_wm"));
        shopBase.mchntcd = cursor.getString(cursor.getColumnIndex("mchntcd"));
        shopBase.mchntkey = cursor.getString(cursor.getColumnIndex("mchntkey"));
        shopBase.payurl = cursor.getString(cursor.getColumnIndex("payurl"));
        shopBase.startFee = cursor.getString(cursor.getColumnIndex("start_fee"));
        shopBase.deliverTit = cursor.getString(cursor.getColumnIndex("deliver_tit"));
        shopBase.youhuiTit = cursor.getString(cursor.getColumnIndex("youhui_tit"));
        shopBase.saleTit = cursor.getString(cursor.getColumnIndex("sale_tit"));
        shopBase.noticeTit = cursor.getString(cursor.getColumnIndex("notice_tit"));
        shopBase.keyInfo = cursor.getString(cursor.getColumnIndex("key_info"));
        shopBase.status = cursor.getString(cursor.getColumnIndex("status"));
        shopBase.shopLon = cursor.getString(cursor.getColumnIndex("shop_lon"));
        shopBase.shopLat = cursor.getString(cursor.getColumnIndex("shop_lat"));
        shopBase.qrcode = cursor.getString(cursor.getColumnIndex("qr_code"));
        shopBase.qrdesc = cursor.getString(cursor.getColumnIndex("qr_desc"));
        shopBase.prnUser = cursor.getString(cursor.getColumnIndex("prn_user"));
        shopBase.prnUkey = cursor.getString(cursor.getColumnIndex("prn_ukey"));
        shopBase.prnUrl = cursor.getString(cursor.getColumnIndex("prn_url"));
        shopBase.tableSql = cursor.getString(cursor.getColumnIndex("table_sql"));
        shopBase.tenantId = cursor.getString(cursor.getColumnIndex("tenant_id"));
        shopBase.brandId = cursor.getString(cursor.getColumnIndex("brand_id"));
        shopBase.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
        shopBase.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
        return shopBase;
    }
    /**
     * Reads rs_id as a long, rs_code, del_flag and vercode as ints, and the rest as strings.
     * Unlike the shop table, this table's time columns are the snake_case create_time and
     * update_time.
     */
    public static Reason getReason(Cursor cursor){
        Reason sReason = new Reason();
        sReason.rsId = cursor.getLong(cursor.getColumnIndex("rs_id"));
        sReason.rsCode = cursor.getInt(cursor.getColumnIndex("rs_code"));
        sReason.name = cursor.getString(cursor.getColumnIndex("name"));
        sReason.rsType = cursor.getString(cursor.getColumnIndex("rs_type"));
        sReason.delFlag = cursor.getInt(cursor.getColumnIndex("del_flag"));
        sReason.vercode = cursor.getInt(cursor.getColumnIndex("vercode"));
        sReason.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        sReason.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        return sReason;
    }
    /**
     * Reads a row of the lan_mac table that ShopDBCUDUtil writes. The columns match the ones those
     * methods set, plus id, which they do not set. status comes back as an int, though the writers
     * store it as the string "1".
     */
    public static LANMac getLANMac(Cursor cursor){
        LANMac lanMac = new LANMac();
        lanMac.id = cursor.getString(cursor.getColumnIndex("id"));
        lanMac.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
        lanMac.name = cursor.getString(cursor.getColumnIndex("name"));
        lanMac.verCode = cursor.getString(cursor.getColumnIndex("vercode"));
        lanMac.verName = cursor.getString(cursor.getColumnIndex("vername"));
        lanMac.status = cursor.getInt(cursor.getColumnIndex("status"));
        lanMac.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        lanMac.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        return lanMac;
    }

    /**
     * Returns an empty object when the entity is null or empty according to EmptyUtils. Otherwise
     * each field is put under its Java field name. org.json drops a key whose value is null, so
     * unset fields are missing rather than null. The array fields go through the helpers below and
     * always appear, possibly as empty arrays. nameEng, addrEng, vercode, keyInfo and tableSql are
     * not among the keys written.
     */
    public static JSONObject getDownloadShopBase(ShopBase shopEntity) throws JSONException{
        JSONObject jsonObject = new JSONObject();
        if(!EmptyUtils.isEmpty(shopEntity)){
            jsonObject.put("shopPic",getDownloadShopPics(shopEntity));
            jsonObject.put("shopLon",shopEntity.shopLon);
            jsonObject.put("openWm",shopEntity.openWm);
            jsonObject.put("qrcode",shopEntity.qrcode);
            jsonObject.put("deliverTit",shopEntity.deliverTit);
            jsonObject.put("busTime",getDownloadShopBusTimes(shopEntity));
            jsonObject.put("shopTime",getDownloadShopTimes(shopEntity));
            jsonObject.put("noticeTit",shopEntity.noticeTit);
            jsonObject.put("saleTit",shopEntity.saleTit);
            jsonObject.put("tel",shopEntity.tel);
            jsonObject.put("shopId",shopEntity.shopId);
            jsonObject.put("addr",shopEntity.addr);
            jsonObject.put("mchntcd",shopEntity.mchntcd);
            jsonObject.put("mchntkey",shopEntity.mchntkey);
            jsonObject.put("shopLogo",shopEntity.shopLogo);
            jsonObject.put("payurl",shopEntity.payurl);
            jsonObject.put("updateTime",shopEntity.updateTime);
            jsonObject.put("isShip",shopEntity.isShip);
            jsonObject.put("youhuiTit",shopEntity.youhuiTit);
            jsonObject.put("createTime",shopEntity.createTime);
            jsonObject.put("name",shopEntity.name);
            jsonObject.put("startFee",shopEntity.startFee);
            jsonObject.put("qrcode",shopEntity.qrcode);
            jsonObject.put("qrdesc",shopEntity.qrdesc);
            jsonObject.put("prnUser",shopEntity.prnUser);
            jsonObject.put("prnUkey",shopEntity.prnUkey);
            jsonObject.put("prnUrl",shopEntity.prnUrl);
            jsonObject.put("tenantId",shopEntity.tenantId);
            jsonObject.put("brandId",shopEntity.brandId);
            jsonObject.put("shopType",shopEntity.shopType);
            jsonObject.put("shopLat",shopEntity.shopLat);
            jsonObject.put("shopSer",getDownloadShopSers(shopEntity));
            jsonObject.put("status",shopEntity.status);
        }
        return jsonObject;
    }
    /**
     * Writes only rsCode, name, vercode and rsType, so rsId, delFlag and the times are left out.
     * rsCode and vercode are ints and appear as JSON numbers, while a null name or rsType leaves
     * its key out.
     */
    public static JSONObject getDownloadReason(Reason reason) throws JSONException{
        JSONObject jsonObject = new JSONObject();
        if(!EmptyUtils.isEmpty(reason)){
            jsonObject.put("rsCode",reason.rsCode);
            jsonObject.put("name",reason.name);
            jsonObject.put("vercode",reason.vercode);
            jsonObject.put("rsType",reason.rsType);
        }
        return jsonObject;
    }

    /**
     * Builds one {name, url} object for each non-empty Pic and skips null elements, so the output
     * can be shorter than the input. For example, a shopPic of [a, null, b] yields a two-element
     * array.
     */
    private static JSONArray getDownloadShopPics(ShopBase shopBase)throws JSONException{
        JSONArray jsonArray = new JSONArray();
        if(!EmptyUtils.isEmpty(shopBase)&&!EmptyUtils.isEmpty(shopBase.shopPic)){
            for(Pic sPic:shopBase.shopPic){
                if(!EmptyUtils.isEmpty(sPic)){
                    jsonArray.put(getDownloadPic(sPic));
                }
            }
        }
        return jsonArray;
    }
    /**
     * Repeats the caller's empty check, so an empty Pic passed in directly gives {}. A null name
     * or url leaves its key out.
     */
    private static JSONObject getDownloadPic(Pic sPic)throws JSONException{
        JSONObject jsonObject = new JSONObject();
        if(!EmptyUtils.isEmpty(sPic)){
            jsonObject.put("name",sPic.name);
            jsonObject.put("url",sPic.url);
        }
        return jsonObject;
    }
    /**
     * Same shape as getDownloadShopTimes but reads busTime instead. Both use getDownloadShopTime,
     * so each entry becomes a {startTime, endTime} object.
     */
    private static JSONArray getDownloadShopBusTimes(ShopBase shopBase)throws JSONException{
        JSONArray jsonArray = new JSONArray();
        if(!EmptyUtils.isEmpty(shopBase)&&!EmptyUtils.isEmpty(shopBase.busTime)){
            for(ShopTime sTime:shopBase.busTime){
                if(!EmptyUtils.isEmpty(sTime)){
                    jsonArray.put(getDownloadShopTime(sTime));
                }
            }
        }
        return jsonArray;
    }

    private static JSONArray getDownloadShopTimes(ShopBase shopBase)throws JSONException{
        JSONArray jsonArray = new JSONArray();
        if(!EmptyUtils.isEmpty(shopBase)&&!EmptyUtils.isEmpty(shopBase.shopTime)){
            for(ShopTime sTime:shopBase.shopTime){
                if(!EmptyUtils.isEmpty(sTime)){
                    jsonArray.put(getDownloadShopTime(sTime));
                }
            }
        }
        return jsonArray;
    }
    /**
     * startTime and endTime are copied as they stand on ShopTime, and a null one leaves its key
     * out.
     */
    private static JSONObject getDownloadShopTime(ShopTime sTime)throws JSONException{
        JSONObject jsonObject = new JSONObject();
        if(!EmptyUtils.isEmpty(sTime)){
            jsonObject.put("startTime",sTime.startTime);
            jsonObject.put("endTime",sTime.endTime);
        }
        return jsonObject;
    }
    /**
     * Builds one object for each non-empty ShopSer, holding name, id, url and status, and skips
     * null elements the same way the pic helper does.
     */
    private static JSONArray getDownloadShopSers(ShopBase shopBase)throws JSONException{
        JSONArray jsonArray = new JSONArray();
        if(!EmptyUtils.isEmpty(shopBase)&&!EmptyUtils.isEmpty(shopBase.shopSer)){
            for(ShopSer sSer:shopBase.shopSer){
                if(!EmptyUtils.isEmpty(sSer)){
                    jsonArray.put(getDownloadShopSer(sSer));
                }
            }
        }
        return jsonArray;
    }
    /**
     * Only getDownloadShopSers calls this, and it already filters out empty entries, so the inner
     * check does not change the output here.
     */
    private static JSONObject getDownloadShopSer(ShopSer sSer)throws JSONException{
        JSONObject jsonObject = new JSONObject();
        if(!EmptyUtils.isEmpty(sSer)){
            jsonObject.put("name",sSer.name);
            jsonObject.put("id",sSer.id);
            jsonObject.put("url",sSer.url);
            jsonObject.put("status",sSer.status);
        }
        return jsonObject;
    }
}
