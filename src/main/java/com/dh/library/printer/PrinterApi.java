/*
 * Sends printer add, delete and edit requests from one shared instance to a fixed base URL through
 * PrinterService, handing each call and the caller's callback to codeAsyncRequest. Each method
 * sets the base URL, builds the Retrofit call, starts it and returns it. An exception from either
 * step is caught and reported through the callback with an error code counted up from 4096, rather
 * than being thrown to the caller.
 */
package com.dh.library.printer;

import android.content.Context;

import com.dh.library.entity.print.PrinterADD;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.printer.iservice.PrinterService;
import com.dh.library.util.ExceptionUtil;
import com.orhanobut.logger.Logger;

import okhttp3.RequestBody;

import retrofit2.Call;

public class PrinterApi extends BaseApi {

    /**
     * The singleton is held in a volatile field so that the double-checked locking in getInstance
     * publishes a fully built object.
     */
    private static volatile PrinterApi printerApi;

    /**
     * Codes passed to onFailure: 4096 for a rejected base URL, then 4097, 4098 and 4099 for
     * failures starting an add, delete or edit request.
     */
    private final int ILLEGAL_URL_ERROR = 4096;
    private final int PRINTER_ADD_ERROR = 4096+1;

    private final int PRINTER_DEL_ERROR = 4096+2;
    private final int PRINTER_EDIT_ERROR = 4096+3;

    private PrinterApi() {
    }

    /**
     * The outer check avoids locking after the first creation; the inner check under the class
     * lock keeps creation to one instance.
     */
    public static PrinterApi getInstance(){
        if (printerApi == null) {
            synchronized (PrinterApi.class) {
                if (printerApi == null) {
                    printerApi = new PrinterApi();
                }
            }
        }
        return printerApi;
    }

    /**
     * 添加打印机
     * @param context
     * @param requestBody
     * @return
     */
    public Call<BaseModel<PrinterADD>> addNewPrinter(Context context, RequestBody requestBody, final ApiCallback<BaseModel<PrinterADD>> callback){
        // The base URL is fixed here rather than read from preferences; a failure is reported to
        // the callback and the method continues to build and start the request.
        try {
            setBasUrl("http://service.example/");
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
            }
        }
        // The add response wraps a PrinterADD payload in BaseModel, while delete and edit use
        // BaseModel without a type argument.
        Call<BaseModel<PrinterADD>> call =  retrofit.create(PrinterService.class).addNewPrinter(requestBody);
        try {
            // Exceptions while starting the call are reported as PRINTER_ADD_ERROR, 4097.
            codeAsyncRequest(context,call,callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(PRINTER_ADD_ERROR, e.getMessage());
            }
        }

        return call;
    }

    /**
     * 删除打印机
     * @param context
     * @param printerId
     * @return
     */
    public Call<BaseModel> deletePrinter(Context context, int printerId,final ApiCallback<BaseModel> callback){
        try {
            setBasUrl("http://service.example/");
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
            }
        }
        // The printer is identified only by its int id, which is passed straight to
        // PrinterService.deletePrinter.
        Call<BaseModel> call =  retrofit.create(PrinterService.class).deletePrinter(printerId);
        try {
            // Exceptions while starting the call are reported as PRINTER_DEL_ERROR, 4098.
            codeAsyncRequest(context,call,callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(PRINTER_DEL_ERROR, e.getMessage());
            }
        }

        return call;
    }

    /**
     * 修改打印机
     * @param context
     * @param requestBody
     * @return
     */
    public Call<BaseModel> printerEdit(Context context, RequestBody requestBody,final ApiCallback<BaseModel> callback){
        try {
            setBasUrl("http://service.example/");
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
            }
        }
        Call<BaseModel> call =  retrofit.create(PrinterService.class).printerEdit(requestBody);
        try {
            // Exceptions while starting the call are reported as PRINTER_EDIT_ERROR, 4099; the
            // call is returned either way.
            codeAsyncRequest(context,call,callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(PRINTER_EDIT_ERROR, e.getMessage());
            }
        }

        return call;
    }

}
