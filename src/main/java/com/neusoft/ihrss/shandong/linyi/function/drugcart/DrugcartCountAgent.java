/*
 * Fetches the current city's cart from the store server and passes its item count to the subclass
 * through onGetDataSuccess. The request carries cookies from a PersistentCookieStore built on the
 * given context. On failure the agent only logs the message, and onGetDataSuccess is not called.
 */
package com.neusoft.ihrss.shandong.linyi.function.drugcart;

import android.content.Context;

import com.neusoft.ihrss.shandong.linyi.base.http.HttpHelper;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.base.net.NRestAdapter;
import com.neusoft.ihrss.shandong.linyi.base.utils.LogUtil;
import com.neusoft.ihrss.shandong.linyi.city.utils.CityUtils;
import com.neusoft.ihrss.shandong.linyi.core.net.cookie.PersistentCookieStore;
import com.neusoft.ihrss.shandong.linyi.function.drugcart.data.CartViewData;
import com.neusoft.ihrss.shandong.linyi.store.drugcart.DrugcartListOperation;

import java.util.List;

import retrofit.client.Header;

/**
 * 查询用户购物车中的药品数量，结果交给onGetDataSuccess
 */
public abstract class DrugcartCountAgent {

    private Context context;

    public DrugcartCountAgent(Context context) {
        this.context = context;
    }

    public void getData() {
        DrugcartListOperation operation = new NRestAdapter<DrugcartListOperation>(context, HttpHelper.loadStoreHttpUrl(context),
                DrugcartListOperation.class).setCookie(new PersistentCookieStore(context)).create();
        // If the adapter cannot build the service, getData returns and no callback of any kind
        // follows.
        if (operation == null) {
            return;
        }
        operation.viewCartData(CityUtils.getCityId(context), new NCallback<CartViewData>(context, CartViewData.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, CartViewData result) {
                // An empty (null) response counts as 0 items rather than being treated as a
                // failure.
                onGetDataSuccess(result == null ? 0 : result.getCount());
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                LogUtil.e(DrugcartCountAgent.class, errorMsg);
            }
        });
    }

    /**
     * Runs only after a successful response; count is 0 when the server returned no body.
     */
    protected abstract void onGetDataSuccess(int count);
}
