package com.neusoft.ihrss.shandong.linyi.paycost.clinic.data;

import java.io.Serializable;

/**
 * 处方明细
 */
public class HisRecipeDetailEntity implements Serializable {
}
