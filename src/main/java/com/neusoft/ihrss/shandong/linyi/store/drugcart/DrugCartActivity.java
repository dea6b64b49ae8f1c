/*
 * Declares the drug cart screen; its only code passes the cart title string and a zero second
 * argument to SiTitleActivity.
 */
package com.neusoft.ihrss.shandong.linyi.store.drugcart;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiTitleActivity;

/**
 * 购物车
 */
public class DrugCartActivity extends SiTitleActivity {

    public DrugCartActivity() {
        super(R.string.drug_cart_title, 0);
    }
}
