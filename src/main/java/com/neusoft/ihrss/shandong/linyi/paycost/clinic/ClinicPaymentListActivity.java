/*
 * Clinic payment screen defined only by its title resource; layout and behavior come from
 * SiTitleActivity.
 */
package com.neusoft.ihrss.shandong.linyi.paycost.clinic;

import com.neusoft.ihrss.shandong.linyi.R;
import com.neusoft.ihrss.shandong.linyi.core.ui.activity.SiTitleActivity;

/**
 * 门诊缴费
 */
public class ClinicPaymentListActivity extends SiTitleActivity {

    public ClinicPaymentListActivity() {
        super(R.string.clinic_payment_title, 0);
    }
}
