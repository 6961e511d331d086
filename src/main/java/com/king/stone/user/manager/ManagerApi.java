/*
 * Provides one shared access point for fetching a manager's login info through Retrofit.
 * getInstance creates the instance lazily with double-checked locking. The request method adds the
 * base parameters, creates the service interface, starts an asynchronous call that reports to the
 * callback, and returns the Call.
 */
package com.king.stone.user.manager;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.king.stone.user.manager.entity.Manager;
import com.king.stone.user.manager.iservice.ManagerService;

import java.util.HashMap;

import retrofit2.Call;

public class ManagerApi extends BaseApi {
    /**
     * volatile makes sure that another thread that reads a non-null value sees a fully constructed
     * instance.
     */
    private static volatile ManagerApi managerApi;

    private ManagerApi(){

    }

    public static ManagerApi getInstance() {
        if (managerApi == null) {
            synchronized(ManagerApi.class){
                if(managerApi == null){
                    managerApi = new ManagerApi();
                }
            }
        }
        return managerApi;
    }

    /**
     * params is replaced by the result of addBaseParams. An exception from starting the request is
     * printed and swallowed, so the Call is still returned to the caller, for example so it can be
     * cancelled.
     */
    public Call<BaseModel<Manager>> getManagerLoginInfo(Context context,HashMap<String, String> params, ApiCallback<BaseModel<Manager>> callback) {
        params = addBaseParams(params);
        ManagerService managerService = retrofit.create(ManagerService.class);
        Call<BaseModel<Manager>> call = managerService.getManagerLoginInfo(params);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return call;
    }
}
