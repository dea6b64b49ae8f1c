/*
 * Declares the store list screen, which passes only its title string and a zero second argument to
 * SiTitleActivity. It also nests FetchStoreList, a Retrofit interface whose single call posts a
 * StoreFilterData body to a path keyed by city and page number. The call returns nothing and hands
 * a PaginationEntity of StoreEntity to the NCallback.
 */
package com.neusoft.ihrss.shandong.linyi.store.storelist;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.base.net.NCallback;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiTitleActivity;
import com.neusoft.ihrss.shandong.linyi.function.pagination.PaginationEntity;
import com.neusoft.ihrss.shandong.linyi.function.storelist.data.StoreEntity;
import com.neusoft.ihrss.shandong.linyi.function.storelist.data.StoreFilterData;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 药店列表（更多）
 */
public class StoreDetailListActivity extends SiTitleActivity {

    public StoreDetailListActivity() {
        super(R.string.store_detail_list_title, 0);
    }

    /**
     * 查询城市的药店，按与筛选条件中坐标的距离由近到远分页
     */
    public interface FetchStoreList {
        /**
         * Both path parts are strings, so the caller formats the page number itself, and the
         * filter travels as the request body rather than in the path.
         */
        @POST("/merchant/v1.0/list/{cityid}/{pageno}.action")
        void getList(@Path("cityid") String cityId, @Path("pageno") String pageNo, @Body StoreFilterData filter,
                     NCallback<PaginationEntity<StoreEntity>> callback);
    }
}
