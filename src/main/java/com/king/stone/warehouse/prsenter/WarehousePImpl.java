/*
 * Starts a warehouse request through WarehouseApi with the token sent as a Bearer credential, and
 * keeps the returned call in the inherited call field.
 */
package com.king.stone.warehouse.prsenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.warehouse.R;
import com.king.stone.warehouse.WarehouseApi;
import com.king.stone.warehouse.entity.Warehouse;

public class WarehousePImpl extends BasePresenter {

    private final static int GET_AUTHORIZATION_WAREHOUSE_ERROR = 0x0101;

    public void getWarehouses(Context context, String groupNo, String token, ApiCallback<BaseModel<Warehouse[]>> callback) {
        try {
            String Authorization = "Bearer " + token;
            this.call = WarehouseApi.getInstance().getWarehouses(context, groupNo, Authorization, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            // Any exception while building or issuing the request is logged and reported at once
            // through the same callback, with code 0x0101 and the localized error text followed by
            // the exception message.
            callback.onFailure(GET_AUTHORIZATION_WAREHOUSE_ERROR, context.getResources().getString(R.string.ks_s_wh_score_error_get_warehouse) + e.getMessage());
        }
    }

}
