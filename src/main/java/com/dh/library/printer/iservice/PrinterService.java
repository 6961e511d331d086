package com.dh.library.printer.iservice;

import com.dh.library.entity.print.PrinterADD;
import com.dh.library.net.model.BaseModel;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 打印机管理接口
 * Add and edit post the printer as a JSON body; delete names the printer by its id.
 */
public interface PrinterService {
    //添加打印机
    @POST("printer/add")
    Call<BaseModel<PrinterADD>> addNewPrinter(@Body RequestBody requestBody);

    //删除打印机
    @POST("printer/delete")
    Call<BaseModel> deletePrinter(@Query("printerId") int printerId);

    //编辑打印机
    @POST("printer/edit")
    Call<BaseModel> printerEdit(@Body RequestBody requestBody);
}
