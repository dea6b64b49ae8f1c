/*
 * Maps a numeric order pay type to the display label shown for it.
 */
package com.neusoft.ihrss.shandong.linyi.store.order.utils;

import android.content.Context;

import com.neusoft.ihrss.shandong.linyi.R;

public class OrderUtils {

    /**
     * Codes 0, 1 and 2 all resolve to the same card string resource. Any other code, for example
     * 5, falls through to default and returns the empty string set above.
     */
    public static CharSequence getGrabPayType(Context context, int orderPayType) {
        CharSequence grabPayType = "";
        switch (orderPayType) {
        case 0:
            grabPayType = context.getText(R.string.order_detail_pay_type_card);
            break;
        case 1:
            grabPayType = context.getText(R.string.order_detail_pay_type_card);
            break;
        case 2:
            grabPayType = context.getText(R.string.order_detail_pay_type_card);
            break;
        default:
            break;
        }
        return grabPayType;
    }
}
