/*
 * Builds a bearer Authorization value from an access token and starts the supplier list request
 * through SupplierApi, keeping the returned Call in the inherited call field. Any exception while
 * starting is reported to the callback as code 257, with a localized message followed by the
 * exception text.
 */
package com.king.stone.supplier.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.supplier.R;
import com.king.stone.supplier.SupplierApi;
import com.king.stone.supplier.entity.Supplier;

public class SupplierPImpl extends BasePresenter {
    private static final int GET_AUTHORIZATION_SUPPLIER_ERROR = 257;

    public void getSuppliersData(Context context, String groupNo, String accessToken,
                                 ApiCallback<BaseModel<Supplier[]>> apiCallback) {
        try {
            // The header value is the word Bearer, one space, then the token as given.
            String authorization = "Bearer " + accessToken;
            call = SupplierApi.getInstance().getSuppliersData(context, groupNo, authorization, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            apiCallback.onFailure(GET_AUTHORIZATION_SUPPLIER_ERROR, context.getResources().getString(R.string.ksc_sup_score_error_get_authorization_supplier) + e.getMessage());
        }
    }
}
