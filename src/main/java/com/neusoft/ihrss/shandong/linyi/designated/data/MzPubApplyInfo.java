/*
 * Serializable type with no fields; the fixed serialVersionUID pins its serialized class version.
 */
package com.neusoft.ihrss.shandong.linyi.designated.data;

import java.io.Serializable;

/**
 * 门诊统筹定点医院的签约申请（签约查询尚无调用方，故无字段）
 */
public class MzPubApplyInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
