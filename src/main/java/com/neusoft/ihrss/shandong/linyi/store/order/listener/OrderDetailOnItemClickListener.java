/*
 * Item-click handler for order lists. It reads the clicked adapter item and, if that item is an
 * OrderResponseData, opens OrderDetailActivity with the item attached as an extra. The context is
 * held only weakly, so a click that arrives after the context has been collected does nothing.
 */
package com.neusoft.ihrss.shandong.linyi.store.order.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.ihrss.shandong.linyi.function.order.data.OrderResponseData;
import com.neusoft.ihrss.shandong.linyi.store.order.OrderDetailActivity;

import java.lang.ref.WeakReference;

public class OrderDetailOnItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Extra key under which the clicked order is stored; the receiving screen has to read it back
     * with this key.
     */
    public static final String DATA_ORDER_DETAIL = "data_order_detail";
    private WeakReference<Context> contextReference = null;

    public OrderDetailOnItemClickListener(Context context) {
        contextReference = new WeakReference<Context>(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        // Any other item type, or a null item, is ignored.
        if (OrderResponseData.class.isInstance(object)) {
            OrderResponseData data = (OrderResponseData) object;
            if (contextReference.get() != null) {
                Intent intent = new Intent(contextReference.get(), OrderDetailActivity.class);
                // NEW_TASK lets startActivity succeed even when the stored context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(DATA_ORDER_DETAIL, data);
                contextReference.get().startActivity(intent);
            }
        }

    }
}
