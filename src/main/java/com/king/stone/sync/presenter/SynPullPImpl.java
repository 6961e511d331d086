/*
 * Starts the pull side of a sync and prepares the local steps that follow it. The menu,
 * table-order, station and pay pulls post a JSON body {"data":{...}} built around a numeric shop
 * id. The shop, member, order, goods and payment pulls send a one-entry map keyed by user_id. Each
 * request hands its callback to the SynPullApi singleton and keeps the returned value in the
 * inherited call field. getDownloadSqlFilePath and getDownloadAdFilePath turn name-to-URL maps
 * into save-path-to-URL maps for download, and initDBData then imports the saved files from the
 * external cache into the database through DataBaseDao.
 */
package com.king.stone.sync.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.database.DataBaseDao;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.king.stone.sync.SynPullApi;
import com.king.stone.sync.entity.SynPullDlMenuData;
import com.king.stone.sync.entity.SynPullGoodsInfoBean;
import com.king.stone.sync.entity.SynPullMemberInfoBean;
import com.king.stone.sync.entity.SynPullOrderInfoBean;
import com.king.stone.sync.entity.SynPullPayData;
import com.king.stone.sync.entity.SynPullPaymentInfoBean;
import com.king.stone.sync.entity.SynPullReOrderData;
import com.king.stone.sync.entity.SynPullShopInfoBean;
import com.king.stone.sync.entity.SynPullStationData;
import com.king.stone.sync.iservice.SynAIDLService;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class SynPullPImpl extends BasePresenter {

    public static final String IS_NEED_PULL = "IsNeedPull";

    public SynPullPImpl() {

    }

    /**
     * menuVersion and every max...Time field are sent as zero on each call rather than read from
     * stored state, and resSql goes as the string "1" here but as the number 1 in the other JSON
     * pulls. Any exception, including a NumberFormatException when shopId is not a decimal
     * integer, is only printed and logged, and apiCallback gets no call in that case.
     */
    public void getSynPullMenusInfo(Context context, String shopId, ApiCallback<BaseModel<SynPullDlMenuData>> apiCallback) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("sid", Integer.valueOf(shopId));
            data.put("menuVersion", 0);
            data.put("maxCategoryTime", "0");
            data.put("maxStcaTime", "0");
            data.put("maxAddonsFeeTime", "0");
            data.put("maxAnnotateTime", "0");
            data.put("maxAnnotateTypeTime", "0");
            data.put("maxRenewTime", "0");
            data.put("maxReversTime", "0");
            data.put("resSql", "1");
            json.put("data", data);
            // The body is the whole wrapper object, e.g. {"data":{"sid":12,...}} for shopId "12",
            // not the inner data object alone.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            call = SynPullApi.getInstance().getSynPullMenusInfo(context, body, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e(e.getMessage());
        }
    }

    /**
     * Same shape as the menu pull but with only sid and resSql; a shopId such as "12a" fails
     * Integer.valueOf, so the request is never sent and only a log entry is left.
     */
    public void getSynPullRdOrderInfo(Context context, String shopId, ApiCallback<BaseModel<SynPullReOrderData>> apiCallback) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("sid", Integer.valueOf(shopId));
            data.put("resSql", 1);
            json.put("data", data);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            call = SynPullApi.getInstance().getSynPullRdOrderInfo(context, body, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e(e.getMessage());
        }
    }

    /**
     * Sends the table, station and hall timestamps all as "0", beside sid and a numeric resSql.
     */
    public void getSynPullStationInfo(Context context, String shopId, ApiCallback<BaseModel<SynPullStationData>> apiCallback) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("sid", Integer.valueOf(shopId));
            data.put("maxTablesTime", "0");
            data.put("maxStationTime", "0");
            data.put("maxHallTime", "0");
            data.put("resSql", 1);
            json.put("data", data);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            call = SynPullApi.getInstance().getSynPullStationInfo(context, body, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e(e.getMessage());
        }
    }

    /**
     * Posts only sid and resSql, and any failure while building the body is logged the same way as
     * in the other JSON pulls, without calling apiCallback.
     */
    public void getSynPullPayInfo(Context context, String shopId, ApiCallback<BaseModel<SynPullPayData>> apiCallback) {
        try {
            JSONObject json = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("sid", Integer.valueOf(shopId));
            data.put("resSql", 1);
            json.put("data", data);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            call = SynPullApi.getInstance().getSynPullPayInfo(context, body, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e(e.getMessage());
        }
    }

    /**
     * Unlike the JSON pulls, these five requests pass userId unchanged in a map under user_id, do
     * no parsing and have no try block, so any exception thrown by SynPullApi reaches the caller
     * directly.
     */
    public void getSynPullShopInfo(Context context, String userId, ApiCallback<BaseModel<SynPullShopInfoBean>> apiCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        call = SynPullApi.getInstance().getSynPullShopInfo(context, map, apiCallback);
    }

    public void getSynPullMemberInfo(Context context, String userId, ApiCallback<BaseModel<SynPullMemberInfoBean>> apiCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        call = SynPullApi.getInstance().getSynPullMemberInfo(context, map, apiCallback);
    }

    public void getSynPullOrderInfo(Context context, String userId, ApiCallback<BaseModel<SynPullOrderInfoBean>> apiCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        call = SynPullApi.getInstance().getSynPullOrderInfo(context, map, apiCallback);
    }

    public void getSynPullGoodsInfo(Context context, String userId, ApiCallback<BaseModel<SynPullGoodsInfoBean>> apiCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        call = SynPullApi.getInstance().getSynPullGoodsInfo(context, map, apiCallback);
    }

    public void getSynPullPaymentInfo(Context context, String userId, ApiCallback<BaseModel<SynPullPaymentInfoBean>> apiCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        call = SynPullApi.getInstance().getSynPullPaymentInfo(context, map, apiCallback);
    }

    /**
     * 下载Sql文件
     *
     * @param context
     * @param url
     * @param apiCallback
     */
    public void getSqlFile(Context context, String url, ApiCallback<ResponseBody> apiCallback) {
        // Passes url straight to SynPullApi, and the callback receives the raw ResponseBody rather
        // than a BaseModel wrapper.
        call = SynPullApi.getInstance().getSqlFile(context, url, apiCallback);
    }

    /**
     * 下载的文件保存目录
     *
     * @param context  context
     * @param urlList  下载文件地址集合(Key保存文件名，Value=下载地址)
     * @param filePath 保存文件的目录(相对路径)
     */
    public void getDownloadSqlFilePath(Context context, HashMap<String, String> urlList, String filePath, ApiCallback<HashMap<String, String>> apiCallback) {
        // Each key becomes a .sql file name under the external cache directory plus filePath, and
        // its URL stays as the value. With filePath "menu" and the entry "dish" mapped to a URL,
        // the output maps <externalCache>/menu/dish.sql to that URL. Distinct input keys give
        // distinct paths, so no entries collapse.
        HashMap<String, String> map = new HashMap<>();
        for (Map.Entry<String, String> entry : urlList.entrySet()) {
            String key = entry.getKey() + ".sql";
            String value = entry.getValue();
            map.put(new File(context.getExternalCacheDir() + "/" + filePath, key).getAbsolutePath(), value);
        }
        // The map is empty only when urlList was empty; then onFailure gets SYN_PULL_DL_ERROR with
        // filePath as the message, and onSuccess is skipped.
        if (map.isEmpty()) {
            apiCallback.onFailure(SynAIDLService.SYN_PULL_DL_ERROR, filePath);
            return;
        }
        apiCallback.onSuccess(map);
    }

    /**
     * 获取广告文件下载路径
     * @param context context
     * @param urlList 下载文件地址
     * @param filePath 保存文件的目录(相对路径)
     */
    public void getDownloadAdFilePath(Context context, LinkedHashMap<String, String> urlList, String filePath, ApiCallback<LinkedHashMap<String, String>> apiCallback) {
        // Lists the ads that need downloading by comparing urlList with the name-to-URL map last
        // saved under "Ads". A file is listed when its name was not saved before, when its URL
        // changed, or when the saved URL matches but the file is gone from getCacheDir, the
        // internal cache and not the external one used for SQL files. The insertion order of
        // urlList is kept in the result.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        LinkedHashMap<String, String> spAdMap = SPUtil.getInfo("Ads");
        for (Map.Entry<String, String> entry : urlList.entrySet()) {
            String url = entry.getValue();
            String fileName = entry.getKey();
            if (!spAdMap.isEmpty()) {
                boolean found = false;
                // Example: with saved {a.png=u1} and incoming {a.png=u1, b.png=u2}, where a.png is
                // still on disk, a.png matches and exists so it is skipped, while b.png is never
                // found and is listed.
                for (Map.Entry<String, String> spEntry : spAdMap.entrySet()) {
                    if (fileName.equals(spEntry.getKey())) {
                        found = true;
                        if (!url.equals(spEntry.getValue())) {
                            map.put(new File(context.getCacheDir() + "/" + filePath, fileName).getAbsolutePath(), url);
                        } else {
                            File file = new File(context.getCacheDir() + "/" + filePath, fileName);
                            if (!file.exists()) { //如果本地的文件被清理，需要重新下载
                                map.put(file.getAbsolutePath(), url);
                            }
                        }
                    }
                }
                if (!found) {
                    map.put(new File(context.getCacheDir() + "/" + filePath, fileName).getAbsolutePath(), url);
                }
            } else {
                // With no saved ads, every entry is listed for download.
                map.put(new File(context.getCacheDir() + "/" + filePath, fileName).getAbsolutePath(), url);
            }
        }
        // urlList is saved only when something needs downloading, but onSuccess is still called,
        // with an empty map when nothing changed.
        if (!map.isEmpty()) {
            SPUtil.saveInfo("Ads", urlList);
        }
        apiCallback.onSuccess(map);
    }


    /**
     * 本地数据库替换（导入数据）
     */
    public void initDBData(Context context, String[] types, ApiCallback<HashMap<String, Boolean>> apiCallback) {

        // Walks each type name as a folder under the external cache directory and imports every
        // file in it through DataBaseDao.initDataBase. onFailure can fire several times during the
        // loop; after the loop, onSuccess receives the result map and onFinish is called, so
        // per-entry outcomes are read from the map.
        apiCallback.onStart();

        // Keys mix folder names and file names. A folder maps to false when it is missing,
        // unreadable or empty, and otherwise to true even if some of its files failed. Each file
        // maps to its own import outcome, and a file and a folder with the same name share one
        // key.
        HashMap<String, Boolean> result = new HashMap<>();
        for (String dir : types) {
            File folder = new File(context.getExternalCacheDir() + "/" + dir);
            if (folder.exists() && folder.isDirectory()) {
                File[] files = folder.listFiles();
                // listFiles returns null when the path cannot be read as a directory or an I/O
                // error occurs.
                if (files == null) {
                    apiCallback.onFailure(SynAIDLService.SYN_PULL_DB_ERROR, dir);
                    result.put(dir, false);
                    continue;
                }
                if (files.length == 0) { //目录为空不去删除本地的数据
                    apiCallback.onFailure(SynAIDLService.SYN_PULL_DB_ERROR, dir);
                    result.put(dir, false);
                    continue;
                }
                for (File file : files) {
                    try {
                        DataBaseDao.getInstance(context).initDataBase(file.getAbsolutePath());
                        result.put(file.getName(), true);
                    } catch (IOException e) {
                        ExceptionUtil.pST(e);
                        apiCallback.onFailure(SynAIDLService.SYN_PULL_DB_ERROR_SINGLE, file.getName());
                        result.put(file.getName(), false);
                    }
                }

                result.put(dir, true);
            } else {
                // Reached when the folder is missing or a plain file stands in its place.
                apiCallback.onFailure(SynAIDLService.SYN_PULL_DB_ERROR, dir);
                result.put(dir, false);
            }
        }
        apiCallback.onSuccess(result);

        apiCallback.onFinish();

    }
}
