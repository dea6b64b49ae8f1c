/*
 * A serializable card record. The face fragment takes the first one from the card list reply and
 * passes it whole to `authByFace2`. The `person_type` name is used as-is in its field and
 * accessors.
 */
package com.neusoft.ihrss.shandong.linyi.insurance.data;

import java.io.Serializable;

/**
 * 社保卡信息
 */
public class SiCardInfo implements Serializable {
    /** 社保卡号 */
    private String sicardNo;
    /** 个人编号 */
    private String personNo;
    /** 人员类别 */
    private String person_type;

    public String getSicardNo() {
        return sicardNo;
    }

    public void setSicardNo(String sicardNo) {
        this.sicardNo = sicardNo;
    }

    public String getPersonNo() {
        return personNo;
    }

    public void setPersonNo(String personNo) {
        this.personNo = personNo;
    }

    public String getPerson_type() {
        return person_type;
    }

    public void setPerson_type(String person_type) {
        this.person_type = person_type;
    }
}
