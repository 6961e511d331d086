/*
 * Uploads a local sync data file to the server as one multipart request. synPushDataJsonFile wraps
 * shopId and userId as text/plain parts named shop_id and sso_user_id. It then attaches the file
 * as the pushData part under its own file name, hands the call with the callback to
 * baseAsyncRequest and returns the Call.
 */
package com.king.stone.sync;

import android.content.Context;

import com.blankj.utilcode.utils.FileUtils;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.sync.iservice.SynAIDLService;
import com.king.stone.sync.iservice.SynPushService;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class SynPushApi extends BaseApi {
    private static volatile SynPushApi synPushApi;

    private SynPushApi() {
        super();
    }

    /**
     * Double-checked locking on the volatile field: only the first caller that finds it null under
     * the lock creates the instance.
     */
    public static SynPushApi getInstance() {
        if (synPushApi == null) {
            synchronized (SynPushApi.class) {
                if (synPushApi == null) {
                    synPushApi = new SynPushApi();
                }
            }
        }
        return synPushApi;
    }

    /**
     * @param context   上下文
     * @param pushFile  推送的数据文件
     * @param shopId    服务器店铺编号
     * @param userId    用户ID
     * @param callback  回调
     * @return Call     请求对象
     */
    public Call<BaseModel<String>> synPushDataJsonFile(
            Context context, File pushFile, String shopId ,String userId,
            final ApiCallback<BaseModel<String>> callback) {
        SynPushService synPushService = retrofit.create(SynPushService.class);
        String fileMd5 = FileUtils.getFileMD5ToString(pushFile);
        // The text parts and the file body are built before the try block, so any exception while
        // building them reaches the caller, not the callback.
        Map<String, RequestBody> params = new HashMap<>();
        params.put("shop_id", RequestBody.create(MediaType.parse("text/plain"), shopId));
        params.put("sso_user_id", RequestBody.create(MediaType.parse("text/plain"), userId));
        List<MultipartBody.Part> parts = new ArrayList<>();
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), pushFile);
        // The server receives the file under the form field pushData, with the local file name as
        // the upload's file name.
        parts.add(MultipartBody.Part.createFormData("pushData", pushFile.getName(), body));
        Call<BaseModel<String>> call = synPushService.synPushJsonData(params, parts);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("上传数据失败！");
            // callback is used without a null check, so callers must pass one.
            callback.onFailure(SynAIDLService.SYN_PUSH_IF_ERROR_UPLOAD_JSON, "上传数据失败！");
        }
        return call;
    }


}
