package com.dh.library.printer.iservice;

import com.dh.library.net.model.FEYModel;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 飞鹅云打印接口
 * Every call posts its form to the base URL itself (".../Api/Open/"); the apiname field of the form
 * names the operation.
 */
public interface FEYService {
    //添加打印机
    @FormUrlEncoded
    @POST(".")
    Call<FEYModel> printerAddList(@FieldMap HashMap<String, String> requestBody);

    //删除打印机
    @FormUrlEncoded
    @POST(".")
    Call<FEYModel> printerDelList(@FieldMap HashMap<String, String> requestBody);

    //修改打印机信息
    @FormUrlEncoded
    @POST(".")
    Call<FEYModel> printerEdit(@FieldMap HashMap<String, String> requestBody);

    //小票打印
    @FormUrlEncoded
    @POST(".")
    Call<FEYModel> printMsg(@FieldMap HashMap<String, String> requestBody);

    //标签打印
    @FormUrlEncoded
    @POST(".")
    Call<FEYModel> printLabelMsg(@FieldMap HashMap<String, String> requestBody);

    //清空待打印队列
    @FormUrlEncoded
    @POST(".")
    Call<FEYModel> delPrinterSqs(@FieldMap HashMap<String, String> requestBody);

    //查询订单是否打印成功
    @FormUrlEncoded
    @POST(".")
    Call<FEYModel> queryOrderState(@FieldMap HashMap<String, String> requestBody);

    //查询指定打印机某天的订单统计数
    @FormUrlEncoded
    @POST(".")
    Call<FEYModel> queryOrderInfoByDate(@FieldMap HashMap<String, String> requestBody);

    //获取打印机状态
    @FormUrlEncoded
    @POST(".")
    Call<FEYModel> queryPrinterStatus(@FieldMap HashMap<String, String> requestBody);
}
