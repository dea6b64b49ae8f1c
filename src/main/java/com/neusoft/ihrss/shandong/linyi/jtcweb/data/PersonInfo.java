/*
 * Serializable holder of the logged-in user's data for the H5 page: a token type plus two lists,
 * one of associated insured people and one of their extended records. The nested types are static
 * and serializable themselves, so the whole object graph goes through Java serialization together
 * with the outer object.
 */
package com.neusoft.ihrss.shandong.linyi.jtcweb.data;

import java.io.Serializable;
import java.util.List;

/**
 * 交给H5页面的登录用户信息
 */
public class PersonInfo implements Serializable {

    private String token_type;
    /**
     * Null until set. The getter returns the stored list itself, so a caller that changes it
     * changes this object.
     */
    private List<AssociatedPerson> associatedPersons;
    /**
     * The all-lowercase name is used as it stands in the getter and setter, so any mapping by
     * property name sees familyexpand.
     */
    private List<FamilyExpand> familyexpand;

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public List<AssociatedPerson> getAssociatedPersons() {
        return associatedPersons;
    }

    public void setAssociatedPersons(List<AssociatedPerson> associatedPersons) {
        this.associatedPersons = associatedPersons;
    }

    public List<FamilyExpand> getFamilyexpand() {
        return familyexpand;
    }

    public void setFamilyexpand(List<FamilyExpand> familyexpand) {
        this.familyexpand = familyexpand;
    }

    /**
     * 关联的参保人
     */
    public static class AssociatedPerson implements Serializable {

        /**
         * Both values are kept as plain strings with no format check.
         */
        private String id;
        private String personNumber;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPersonNumber() {
            return personNumber;
        }

        public void setPersonNumber(String personNumber) {
            this.personNumber = personNumber;
        }
    }

    /**
     * 参保人的扩展信息
     */
    public static class FamilyExpand implements Serializable {

        private String aid;
        private String idCardNo;
        private String personNo;
        /**
         * Stored as a String. Nothing here checks its values or orders them.
         */
        private String authLevel;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getIdCardNo() {
            return idCardNo;
        }

        public void setIdCardNo(String idCardNo) {
            this.idCardNo = idCardNo;
        }

        public String getPersonNo() {
            return personNo;
        }

        public void setPersonNo(String personNo) {
            this.personNo = personNo;
        }

        public String getAuthLevel() {
            return authLevel;
        }

        public void setAuthLevel(String authLevel) {
            this.authLevel = authLevel;
        }
    }
}
