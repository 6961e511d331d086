/*
 * Builds JSON request bodies for the base-data sync and terminal-login endpoints and hands each to
 * the SynOnlineApi singleton together with the caller's ApiCallback. Each method stores the handle
 * returned by the API in the inherited call field, so a new request replaces the one held from the
 * previous call. No method here reads a response itself; results reach the caller only through the
 * callback.
 */
package com.king.stone.sync.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.StringUtil;
import com.google.gson.JsonObject;
import com.king.stone.sync.SynOnlineApi;
import com.king.stone.sync.entity.SynOnlineBaseData;
import com.king.stone.sync.entity.SynOnlineTable;
import com.king.stone.sync.entity.TerminalMachineData;

public class SynOnlinePImpl extends BasePresenter {

    /**
     * 获取基础数据
     */
    public void getSAASBaseData(Context context, SynOnlineTable table, ApiCallback<BaseModel<SynOnlineBaseData>> callback) {
        // The body is {"table": {one entry per data set}, "vercode": 0}; each SynOnlineTable field
        // goes through Integer.valueOf so it is sent as a JSON number, and if a field holds text
        // that is not an integer the method throws before any request is made.
        JsonObject reqData = new JsonObject();
        JsonObject dataJson = new JsonObject();
        dataJson.addProperty("hall", Integer.valueOf(table.hall));
        dataJson.addProperty("tables", Integer.valueOf(table.tables));
        dataJson.addProperty("menu", Integer.valueOf(table.menu));
        dataJson.addProperty("anno", Integer.valueOf(table.anno));
        dataJson.addProperty("type", Integer.valueOf(table.type));
        dataJson.addProperty("cate", Integer.valueOf(table.cate));
        dataJson.addProperty("cook", Integer.valueOf(table.cook));
        dataJson.addProperty("stca", Integer.valueOf(table.stca));
        dataJson.addProperty("people", Integer.valueOf(table.people));
        dataJson.addProperty("users", Integer.valueOf(table.users));
        dataJson.addProperty("pay", Integer.valueOf(table.pay));
        dataJson.addProperty("mlst", Integer.valueOf(table.mlst));
        dataJson.addProperty("msbumi", Integer.valueOf(table.msbumi));
        dataJson.addProperty("printer", Integer.valueOf(table.printer));
        dataJson.addProperty("cuxiao", Integer.valueOf(table.cuxiao));
        dataJson.addProperty("printerPlan", Integer.valueOf(table.printerPlan));
        dataJson.addProperty("shop", Integer.valueOf(table.shop));
        dataJson.addProperty("operate", Integer.valueOf(table.operate));
        dataJson.addProperty("role", Integer.valueOf(table.role));


        reqData.add("table", dataJson);
        reqData.addProperty("vercode", 0);
        this.call = SynOnlineApi.getInstance().getSAASBaseData(context, reqData, callback);
    }

    /**
     * 获取基础数据
     */
    public void getMGBaseData(Context context, boolean isLanSlave, String lanMainIp, String shopId, SynOnlineTable table, ApiCallback<BaseModel<SynOnlineBaseData>> callback) {
        // Same table payload and fixed vercode as getSAASBaseData, with shopId added at the top
        // level; isLanSlave and lanMainIp are passed through unchanged to
        // SynOnlineApi.getMGBaseData.
        JsonObject reqData = new JsonObject();
        JsonObject dataJson = new JsonObject();
        dataJson.addProperty("hall", Integer.valueOf(table.hall));
        dataJson.addProperty("tables", Integer.valueOf(table.tables));
        dataJson.addProperty("menu", Integer.valueOf(table.menu));
        dataJson.addProperty("anno", Integer.valueOf(table.anno));
        dataJson.addProperty("type", Integer.valueOf(table.type));
        dataJson.addProperty("cate", Integer.valueOf(table.cate));
        dataJson.addProperty("cook", Integer.valueOf(table.cook));
        dataJson.addProperty("stca", Integer.valueOf(table.stca));
        dataJson.addProperty("people", Integer.valueOf(table.people));
        dataJson.addProperty("users", Integer.valueOf(table.users));
        dataJson.addProperty("pay", Integer.valueOf(table.pay));
        dataJson.addProperty("mlst", Integer.valueOf(table.mlst));
        dataJson.addProperty("msbumi", Integer.valueOf(table.msbumi));
        dataJson.addProperty("printer", Integer.valueOf(table.printer));
        dataJson.addProperty("cuxiao", Integer.valueOf(table.cuxiao));
        dataJson.addProperty("printerPlan", Integer.valueOf(table.printerPlan));
        dataJson.addProperty("shop", Integer.valueOf(table.shop));
        dataJson.addProperty("operate", Integer.valueOf(table.operate));
        dataJson.addProperty("role", Integer.valueOf(table.role));


        reqData.add("table", dataJson);
        reqData.addProperty("shopId", shopId);

        reqData.addProperty("vercode", 0);
        this.call = SynOnlineApi.getInstance().getMGBaseData(context, isLanSlave, lanMainIp, reqData, callback);
    }

    public void getMGBaseTableData(Context context, boolean isLanSlave, String lanMainIp, String shopId, ApiCallback<BaseModel<String>> callback) {
        // The body carries only shopId, run through StringUtil.getValue; the LAN flag and main IP
        // go straight to the API call.
        JsonObject reqData = new JsonObject();

        reqData.addProperty("shopId", StringUtil.getValue(shopId));

        this.call = SynOnlineApi.getInstance().getMGBaseTableData(context, isLanSlave, lanMainIp, reqData, callback);
    }

    public void terminalMachineNewLogin(Context context, String shopId, String machineName, String code, ApiCallback<BaseModel<TerminalMachineData>> callback) {
        JsonObject reqData = new JsonObject();

        // The same shop ID is sent under both shopId and kstoneid, type is always the string "4",
        // and the machine name gets a "kingpos-" prefix, e.g. "Counter1" becomes
        // "kingpos-Counter1".
        reqData.addProperty("shopId", StringUtil.getValue(shopId));
        reqData.addProperty("kstoneid", StringUtil.getValue(shopId));
        reqData.addProperty("type", "4");
        reqData.addProperty("name", "kingpos-" + StringUtil.getValue(machineName));
        reqData.addProperty("code", StringUtil.getValue(code));


        this.call = SynOnlineApi.getInstance().terminalMachineNewLogin(context, reqData, callback);
    }
}
