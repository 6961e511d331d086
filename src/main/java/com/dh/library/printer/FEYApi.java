/*
 * Wraps a remote printer service's endpoints behind one shared instance: adding, deleting and
 * editing printers, printing receipts and labels, clearing pending jobs, and querying job and
 * printer status. Every public method takes the same path. It reads a base URL from stored
 * preferences or falls back to a built-in default, then passes it to setBasUrl. It then builds the
 * request from FEYService through the inherited retrofit object and hands that call, with the
 * caller's callback, to feyAddAsyncRequest. Exceptions from these steps are caught and reported to
 * the callback with a per-operation error code instead of propagating to the caller.
 */
package com.dh.library.printer;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.FEYModel;
import com.dh.library.printer.iservice.FEYService;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

import retrofit2.Call;

public class FEYApi extends BaseApi {

    /**
     * The single instance; volatile makes a fully constructed object visible to other threads that
     * read it in the double-checked lock in getInstance.
     */
    private static volatile FEYApi feyApi;

    /**
     * Error codes passed to ApiCallback.onFailure start at 4096. ILLEGAL_URL_ERROR is shared by
     * every method when the base URL cannot be set, and each operation below adds its own offset,
     * e.g. PRINT_MSG_ERROR is 4096 + 4 = 4100 and PRINTER_QUERY_STATUS_ERROR is 4096 + 9 = 4105.
     */
    private final int ILLEGAL_URL_ERROR = 4096;
    private final int PRINTER_ADD_LIST_ERROR = 4096+1;

    private final int PRINTER_DEL_LIST_ERROR = 4096+2;
    private final int PRINTER_EDIT_ERROR = 4096+3;
    private final int PRINT_MSG_ERROR = 4096+4;
    private final int PRINT_LABEL_MSG_ERROR = 4096 + 5;
    private final int PRINTER_DEL_SQS_ERROR = 4096 + 6;
    private final int PRINTER_QUERY_ORDER_STATUS_ERROR = 4096 + 7;
    private final int PRINTER_QUERY_ORDER_INFO_BY_DATE_ERROR = 4096 + 8;
    private final int PRINTER_QUERY_STATUS_ERROR = 4096 + 9;

    private FEYApi() {
    }

    /**
     * Lazily creates the singleton: the outer null check skips locking once the instance exists,
     * and the inner check under the lock stops two threads that both saw null from creating two
     * objects.
     */
    public static FEYApi getInstance(){
        if (feyApi == null) {
            synchronized (FEYApi.class) {
                if (feyApi == null) {
                    feyApi = new FEYApi();
                }
            }
        }
        return feyApi;
    }

    /**
     * 添加打印机
     * @param context
     * @param requestBody
     * @return
     */
    public Call<FEYModel> printerAddList(Context context, HashMap<String,String> requestBody, final ApiCallback<FEYModel> callback){

        // A value stored under the key "ShopPrnUrl" overrides the default; calling isEmpty() on it
        // requires the lookup to return a non-null string.
        String FEYUrl = SPUtil.getSPData("ShopPrnUrl");
        // An empty stored value means no URL was configured, so the built-in default endpoint is
        // used instead.
        if (FEYUrl.isEmpty()){
            FEYUrl = "http://api.feieyun.cn/Api/Open/";
        }
        // If setBasUrl throws, the callback gets ILLEGAL_URL_ERROR (4096) followed by onFinish,
        // and the method returns early.
        try {
            setBasUrl(FEYUrl);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
                callback.onFinish();
            }
            // This call is built but never passed to feyAddAsyncRequest, so no request is started;
            // the caller still receives a Call object.
            return retrofit.create(FEYService.class).printerAddList( requestBody);
        }

        // Created only after setBasUrl has accepted the URL, so the service comes from retrofit
        // after the chosen base URL was applied.
        Call<FEYModel> call = retrofit.create(FEYService.class).printerAddList( requestBody);
        try {
            // feyAddAsyncRequest receives the call together with the callback; an exception thrown
            // from it is reported as PRINTER_ADD_LIST_ERROR (4097) instead of reaching the caller.
            feyAddAsyncRequest(context,call,callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(PRINTER_ADD_LIST_ERROR, e.getMessage());
            }
        }
        // The same Call handed to feyAddAsyncRequest is returned, giving the caller a handle on
        // it, for example to cancel it.
        return call;
    }

    /**
     * 删除打印机
     * @param context
     * @param requestBody
     * @return
     */
    public Call<FEYModel> printerDelList(Context context, HashMap<String,String> requestBody,final ApiCallback<FEYModel> callback){
        // Same flow as printerAddList: stored or default URL, setBasUrl, then the request from
        // FEYService.printerDelList.
        String FEYUrl = SPUtil.getSPData("ShopPrnUrl");
        if (FEYUrl.isEmpty()){
            FEYUrl = "http://api.feieyun.cn/Api/Open/";
        }
        try {
            setBasUrl(FEYUrl);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
                callback.onFinish();
            }
            return retrofit.create(FEYService.class).printerDelList(requestBody);
        }
        Call<FEYModel> call =  retrofit.create(FEYService.class).printerDelList(requestBody);
        try {
            // Exceptions while starting the request map to PRINTER_DEL_LIST_ERROR, 4096 + 2 =
            // 4098.
            feyAddAsyncRequest(context,call,callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(PRINTER_DEL_LIST_ERROR, e.getMessage());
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
    public Call<FEYModel> printerEdit(Context context, HashMap<String,String> requestBody,final ApiCallback<FEYModel> callback){
        // Same URL selection and early return as above, ending in FEYService.printerEdit.
        String FEYUrl = SPUtil.getSPData("ShopPrnUrl");
        if (FEYUrl.isEmpty()){
            FEYUrl = "http://api.feieyun.cn/Api/Open/";
        }
        try {
            setBasUrl(FEYUrl);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
                callback.onFinish();
            }
            return retrofit.create(FEYService.class).printerEdit(requestBody);
        }
        Call<FEYModel> call = retrofit.create(FEYService.class).printerEdit(requestBody);
        try {
            // Exceptions here map to PRINTER_EDIT_ERROR, 4096 + 3 = 4099.
            feyAddAsyncRequest(context,call,callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(PRINTER_EDIT_ERROR, e.getMessage());
            }
        }
        return call;
    }

    /**
     * 打印小票
     * @param context
     * @param requestBody
     * @return
     */
    public Call<FEYModel> printMsg(Context context, HashMap<String,String> requestBody,final ApiCallback<FEYModel> callback){
        // Receipt printing uses the same stored-or-default URL and the same early return on a
        // rejected URL.
        String FEYUrl = SPUtil.getSPData("ShopPrnUrl");
        if (FEYUrl.isEmpty()){
            FEYUrl = "http://api.feieyun.cn/Api/Open/";
        }
        try {
            setBasUrl(FEYUrl);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
                callback.onFinish();
            }
            return retrofit.create(FEYService.class).printMsg(requestBody);
        }
        Call<FEYModel> call = retrofit.create(FEYService.class).printMsg(requestBody);
        try {
            // Exceptions here map to PRINT_MSG_ERROR, 4096 + 4 = 4100.
            feyAddAsyncRequest(context,call,callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(PRINT_MSG_ERROR, e.getMessage());
            }
        }
        return call;
    }

    /**
     * 打印标签
     * @param context
     * @param requestBody
     * @return
     */
    public Call<FEYModel> printLabelMsg(Context context, HashMap<String,String> requestBody,final ApiCallback<FEYModel> callback){
        // Label printing follows the receipt path but builds its request through
        // FEYService.printLabelMsg.
        String FEYUrl = SPUtil.getSPData("ShopPrnUrl");
        if (FEYUrl.isEmpty()){
            FEYUrl = "http://api.feieyun.cn/Api/Open/";
        }
        try {
            setBasUrl(FEYUrl);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
                callback.onFinish();
            }
            return retrofit.create(FEYService.class).printLabelMsg(requestBody);
        }
        Call<FEYModel> call = retrofit.create(FEYService.class).printLabelMsg(requestBody);
        try {
            // Exceptions here map to PRINT_LABEL_MSG_ERROR, 4096 + 5 = 4101.
            feyAddAsyncRequest(context,call,callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(PRINT_LABEL_MSG_ERROR, e.getMessage());
            }
        }
        return call;
    }

    /**
     * 删除所有待打印订单
     * @param context
     * @param requestBody
     * @return
     */
    public Call<FEYModel> delPrinterSqs(Context context, HashMap<String,String> requestBody,final ApiCallback<FEYModel> callback){
        // Clearing pending jobs uses the same URL handling and request flow, through
        // FEYService.delPrinterSqs.
        String FEYUrl = SPUtil.getSPData("ShopPrnUrl");
        if (FEYUrl.isEmpty()){
            FEYUrl = "http://api.feieyun.cn/Api/Open/";
        }
        try {
            setBasUrl(FEYUrl);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
                callback.onFinish();
            }
            return retrofit.create(FEYService.class).delPrinterSqs(requestBody);
        }
        Call<FEYModel> call = retrofit.create(FEYService.class).delPrinterSqs(requestBody);
        try {
            // Exceptions here map to PRINTER_DEL_SQS_ERROR, 4096 + 6 = 4102.
            feyAddAsyncRequest(context,call,callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(PRINTER_DEL_SQS_ERROR, e.getMessage());
            }
        }
        return call;
    }

    /**
     * 查询打印机是否打印成功
     * @param context
     * @param requestBody
     * @return
     */
    public Call<FEYModel> queryOrderState(Context context, HashMap<String,String> requestBody,final ApiCallback<FEYModel> callback){
        // The job-state query uses the same URL handling; the requestBody map is passed through
        // unchanged to FEYService.queryOrderState.
        String FEYUrl = SPUtil.getSPData("ShopPrnUrl");
        if (FEYUrl.isEmpty()){
            FEYUrl = "http://api.feieyun.cn/Api/Open/";
        }
        try {
            setBasUrl(FEYUrl);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
                callback.onFinish();
            }
            return retrofit.create(FEYService.class).queryOrderState(requestBody);
        }
        Call<FEYModel> call = retrofit.create(FEYService.class).queryOrderState(requestBody);
        try {
            // Exceptions here map to PRINTER_QUERY_ORDER_STATUS_ERROR, 4096 + 7 = 4103.
            feyAddAsyncRequest(context,call,callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(PRINTER_QUERY_ORDER_STATUS_ERROR, e.getMessage());
            }
        }
        return call;
    }

    /**
     * 查看时间段打印状态
     * @param context
     * @param requestBody
     * @return
     */
    public Call<FEYModel> queryOrderInfoByDate(Context context, HashMap<String,String> requestBody,final ApiCallback<FEYModel> callback){
        // The date-range query takes the same path, ending in FEYService.queryOrderInfoByDate.
        String FEYUrl = SPUtil.getSPData("ShopPrnUrl");
        if (FEYUrl.isEmpty()){
            FEYUrl = "http://api.feieyun.cn/Api/Open/";
        }
        try {
            setBasUrl(FEYUrl);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
                callback.onFinish();
            }
            return retrofit.create(FEYService.class).queryOrderInfoByDate(requestBody);
        }
        Call<FEYModel> call = retrofit.create(FEYService.class).queryOrderInfoByDate(requestBody);
        try {
            // Exceptions here map to PRINTER_QUERY_ORDER_INFO_BY_DATE_ERROR, 4096 + 8 = 4104.
            feyAddAsyncRequest(context,call,callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(PRINTER_QUERY_ORDER_INFO_BY_DATE_ERROR, e.getMessage());
            }
        }
        return call;
    }

    /**
     * 查询打印机状态
     * @param context
     * @param requestBody
     * @return
     */
    public Call<FEYModel> queryPrinterStatus(Context context, HashMap<String,String> requestBody,final ApiCallback<FEYModel> callback){
        // The printer-status query takes the same path, ending in FEYService.queryPrinterStatus.
        String FEYUrl = SPUtil.getSPData("ShopPrnUrl");
        if (FEYUrl.isEmpty()){
            FEYUrl = "http://api.feieyun.cn/Api/Open/";
        }
        try {
            setBasUrl(FEYUrl);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(ILLEGAL_URL_ERROR, e.getMessage());
                callback.onFinish();
            }
            return retrofit.create(FEYService.class).queryPrinterStatus(requestBody);
        }
        Call<FEYModel> call = retrofit.create(FEYService.class).queryPrinterStatus(requestBody);
        try {
            // Exceptions here map to PRINTER_QUERY_STATUS_ERROR, 4096 + 9 = 4105, the highest code
            // in this class.
            feyAddAsyncRequest(context,call,callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(PRINTER_QUERY_STATUS_ERROR, e.getMessage());
            }
        }
        // As in every method here, the returned Call is the one given to feyAddAsyncRequest,
        // unless setBasUrl failed, in which case an unstarted one is returned.
        return call;
    }

}
