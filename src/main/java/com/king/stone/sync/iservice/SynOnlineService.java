/*
 * Declares Retrofit calls that each POST a Gson JsonObject as the request body, relative to the
 * Retrofit base URL, and return a Call wrapping BaseModel. A Call sends nothing until it is
 * executed or enqueued. getSAASBaseData and getMGBaseData hit the same path with the same types.
 */
package com.king.stone.sync.iservice;

import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonObject;
import com.king.stone.sync.entity.SynOnlineBaseData;
import com.king.stone.sync.entity.TerminalMachineData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SynOnlineService {
    /**
     * 帐号登陆于获取初始化数据
     *
     * @param mGetBaseData 登陆所需参数
     * @return result
     */
    @POST("cloud/downLoadData.do")
    Call<BaseModel<SynOnlineBaseData>> getSAASBaseData(@Body JsonObject mGetBaseData);

    /**
     * The JSON response is mapped onto TerminalMachineData, including its nested shop entries.
     */
    @POST("data/terminalMachine/newLogin")
    Call<BaseModel<TerminalMachineData>> terminalMachineNewLogin(@Body JsonObject mGetBaseData);

    /**
     * 帐号登陆于获取初始化数据
     *
     * @param mGetBaseData 登陆所需参数
     * @return result
     */
    @POST("downSql")
    Call<BaseModel<String>> getMGBaseTableData(@Body JsonObject mGetBaseData);

    /**
     * 帐号登陆于获取初始化数据
     *
     * @param mGetBaseData 登陆所需参数
     * @return result
     */
    @POST("cloud/downLoadData.do")
    Call<BaseModel<SynOnlineBaseData>> getMGBaseData(@Body JsonObject mGetBaseData);

}
