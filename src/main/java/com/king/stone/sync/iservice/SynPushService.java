/*
 * Declares a single multipart POST that pushes sync data and returns a string result.
 */
package com.king.stone.sync.iservice;

import com.dh.library.net.model.BaseModel;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Each PartMap entry becomes a part named by its key. The parts in the list are added as they are,
 * after them.
 */
public interface SynPushService {

    /**
     * 同步推送数据
     */
    @Multipart
    @POST("v3.1.5/index.php?r=synPushData/set")
    Call<BaseModel<String>> synPushJsonData(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> types);


}
