/*
 * Extends FavorStoreAdapter without overriding anything, so its rows come wholly from that
 * adapter, and any change there also changes how this store list shows.
 */
package com.neusoft.ihrss.shandong.linyi.store.storedetail.adapter;

import android.app.Activity;

import com.neusoft.ihrss.shandong.linyi.function.favorite.FavorStoreAdapter;
import com.neusoft.ihrss.shandong.linyi.function.storelist.data.StoreEntity;

import java.util.List;

/**
 * 药店列表适配器（简版）：与收藏的药店同样显示名称、地址
 */
public class StoreDetailListLiteAdapter extends FavorStoreAdapter {

    public StoreDetailListLiteAdapter(Activity activity, List<StoreEntity> list) {
        super(activity, list);
    }
}
