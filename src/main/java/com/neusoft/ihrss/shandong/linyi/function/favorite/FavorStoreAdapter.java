/*
 * Binds favourite pharmacies to rows, filling a name view and an address view from the StoreEntity
 * at each position. Views are looked up by id on every bind.
 */
package com.neusoft.ihrss.shandong.linyi.function.favorite;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.adapter.BaseListAdapter;
import com.neusoft.ihrss.shandong.linyi.function.storelist.data.StoreEntity;

import java.util.List;

/**
 * 收藏的药店列表适配器：名称、地址
 */
public class FavorStoreAdapter extends BaseListAdapter<StoreEntity> {

    public FavorStoreAdapter(Activity activity, List<StoreEntity> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when none is offered for reuse, and both text views are rewritten
        // on every bind, so a recycled row shows only the current store.
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_favor_store_item, parent, false);
        }
        StoreEntity store = getItem(position);
        ((TextView) convertView.findViewById(R.id.textViewName)).setText(store.getName());
        ((TextView) convertView.findViewById(R.id.textViewAddress)).setText(store.getAddress());
        return convertView;
    }
}
