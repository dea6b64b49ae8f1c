/*
 * Has one constant, `self`, so only ordinal 0 exists here.
 */
package com.neusoft.ihrss.shandong.linyi.insurance.data;

/**
 * 与本人关系：PersonInfoEntity.relation 为其序号的文本，本人为"0"
 */
public enum PersonRelation {
    self
}
