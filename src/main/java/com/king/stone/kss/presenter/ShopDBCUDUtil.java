/*
 * Writes login records for a LAN peer into the lan_mac table in three ways: replace by uuid, plain
 * insert, and update by uuid. Each method first checks that the table exists, and if it does not,
 * returns false without writing. Column names and values are paired by position, and status is
 * always set to "1". A method reports success when the DB helper returns a non-empty id string.
 */
package com.king.stone.kss.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.util.StringUtil;

public class ShopDBCUDUtil {
    /**
     * 数据库加入MAC登录信息
     */
    public static boolean replaceLanMacLoginInfo(Context context, String uuid, String verName, String verCode, String macName){
        if(!DBOperateUtil.exits(context,"lan_mac")){
            return false;
        }
        // Uses the same seven columns as the insert. The trailing "uuid" column and value tell
        // replaceInsert which row to match, and both time columns get the current time string.
        String insertId = DBOperateUtil.replaceInsert(context,"lan_mac",
                DBSqlStringUtil.getStrArr("uuid","name","vercode","vername","status","create_time","update_time")
                , DBSqlStringUtil.getStrArr(
                        StringUtil.getValue(uuid)
                        ,StringUtil.getValue(macName)
                        ,StringUtil.getValue(verCode)
                        ,StringUtil.getValue(verName)
                        ,"1"
                        ,TimeUtils.getCurTimeString()
                        ,TimeUtils.getCurTimeString())
                ,"uuid",StringUtil.getValue(uuid));
        return !insertId.isEmpty();
    }
    public static boolean insertLanMacLoginInfo(Context context, String uuid, String verName, String verCode,String macName){
        if(!DBOperateUtil.exits(context,"lan_mac")){
            return false;
        }
        String insertId = DBOperateUtil.dbInsert(context,"lan_mac",
                DBSqlStringUtil.getStrArr("uuid","name","vercode","vername","status","create_time","update_time")
                , DBSqlStringUtil.getStrArr(
                        StringUtil.getValue(uuid)
                        ,StringUtil.getValue(macName)
                        ,StringUtil.getValue(verCode)
                        ,StringUtil.getValue(verName)
                        ,"1"
                        ,TimeUtils.getCurTimeString()
                        ,TimeUtils.getCurTimeString())
                );
        return !insertId.isEmpty();
    }
    public static boolean updateLanMacLoginInfo(Context context, String uuid, String verName, String verCode, String macName){
        if(!DBOperateUtil.exits(context,"lan_mac")){
            return false;
        }
        // Changes only five columns and leaves create_time alone, so the row keeps its first
        // creation time while update_time moves to now. The row is picked by matching uuid.
        String updateId = DBOperateUtil.dbUpdate(context,"lan_mac",
                DBSqlStringUtil.getStrArr("name","vercode","vername","status","update_time")
                , DBSqlStringUtil.getStrArr(
                        StringUtil.getValue(macName)
                        ,StringUtil.getValue(verCode)
                        ,StringUtil.getValue(verName)
                        ,"1"
                        ,TimeUtils.getCurTimeString())
                ,DBSqlStringUtil.getStrArr("uuid")," AND ",DBSqlStringUtil.getStrArr(StringUtil.getValue(uuid)));
        return !updateId.isEmpty();
    }
}
