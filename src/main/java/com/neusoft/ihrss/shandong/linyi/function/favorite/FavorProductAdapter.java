/*
 * Binds favourite products to rows: for the product at each position it fills the name,
 * specification and price text views. Views are looked up by id on every bind rather than through
 * a holder.
 */
package com.neusoft.ihrss.shandong.linyi.function.favorite;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.adapter.BaseListAdapter;
import com.neusoft.ihrss.shandong.linyi.function.druglist.data.VProductListFilterEntity;

import java.util.List;

/**
 * 收藏的药品列表适配器：名称、规格、价格
 */
public class FavorProductAdapter extends BaseListAdapter<VProductListFilterEntity> {

    public FavorProductAdapter(Activity activity, List<VProductListFilterEntity> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and all three text views are rewritten below, so no text
        // from the row's earlier product remains.
        if (convertView == null) {
            convertView = getmInflater().inflate(R.layout.view_favor_product_item, parent, false);
        }
        // The price text is the raw string after "¥"; for example, "12.50" shows as ¥12.50.
        VProductListFilterEntity product = getItem(position);
        ((TextView) convertView.findViewById(R.id.textViewName)).setText(product.getName());
        ((TextView) convertView.findViewById(R.id.textViewSpec)).setText(product.getSpecification());
        ((TextView) convertView.findViewById(R.id.textViewPrice)).setText("¥" + product.getPrice());
        return convertView;
    }
}
