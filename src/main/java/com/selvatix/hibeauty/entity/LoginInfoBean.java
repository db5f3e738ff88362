/*
 * Holds the result of a login: a BaseBean with one data object carrying the account's identity,
 * its login and parent hospitals, its office and its authority codes. All members are plain
 * getters and setters with no conversion or checks, and the three map-like nested types declare no
 * fields. Readers go through getData and then the DataBean getters; each value is null, or 0 for
 * the int, until it is assigned.
 */
package com.selvatix.hibeauty.entity;

import com.selvatix.hibeauty.base.BaseBean;

import java.util.List;

public class LoginInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Ids and names come in pairs (loginHospitalId with loginHospitalName, parentHospitalId with
     * parentHospitalName, officeId with officeName). Each half is stored independently, so nothing
     * here keeps a pair consistent.
     */
    public static class DataBean {

        private DoctorTypeBean doctorType;
        private String staffId;
        private String accountId;
        private String userName;
        private String loginHospitalId;
        private String parentHospitalId;
        private String officeId;
        private String parentHospitalName;
        private String loginHospitalName;
        private String officeName;
        private AttributesBean attributes;
        private MenuMapBean menuMap;
        private Doc2AccMapBean doc2AccMap;
        /**
         * getAuthorityCodes returns the same list object that was set, so changes a caller makes
         * through it change the stored list.
         */
        private List<String> authorityCodes;

        public String getStaffId() {
            return staffId;
        }

        public void setStaffId(String staffId) {
            this.staffId = staffId;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getLoginHospitalId() {
            return loginHospitalId;
        }

        public void setLoginHospitalId(String loginHospitalId) {
            this.loginHospitalId = loginHospitalId;
        }

        public String getParentHospitalId() {
            return parentHospitalId;
        }

        public void setParentHospitalId(String parentHospitalId) {
            this.parentHospitalId = parentHospitalId;
        }

        public String getOfficeId() {
            return officeId;
        }

        public void setOfficeId(String officeId) {
            this.officeId = officeId;
        }

        public String getParentHospitalName() {
            return parentHospitalName;
        }

        public void setParentHospitalName(String parentHospitalName) {
            this.parentHospitalName = parentHospitalName;
        }

        public String getLoginHospitalName() {
            return loginHospitalName;
        }

        public void setLoginHospitalName(String loginHospitalName) {
            this.loginHospitalName = loginHospitalName;
        }

        public String getOfficeName() {
            return officeName;
        }

        public void setOfficeName(String officeName) {
            this.officeName = officeName;
        }

        public AttributesBean getAttributes() {
            return attributes;
        }

        public void setAttributes(AttributesBean attributes) {
            this.attributes = attributes;
        }

        public MenuMapBean getMenuMap() {
            return menuMap;
        }

        public void setMenuMap(MenuMapBean menuMap) {
            this.menuMap = menuMap;
        }

        public DoctorTypeBean getDoctorType() {
            return doctorType;
        }

        public void setDoctorType(DoctorTypeBean doctorType) {
            this.doctorType = doctorType;
        }

        public Doc2AccMapBean getDoc2AccMap() {
            return doc2AccMap;
        }

        public void setDoc2AccMap(Doc2AccMapBean doc2AccMap) {
            this.doc2AccMap = doc2AccMap;
        }

        public List<String> getAuthorityCodes() {
            return authorityCodes;
        }

        public void setAuthorityCodes(List<String> authorityCodes) {
            this.authorityCodes = authorityCodes;
        }

        /**
         * Wraps a single int field with a plain getter and setter.
         */
        public static class DoctorTypeBean {

            private int HBD2;

            public int getHBD2() {
                return HBD2;
            }

            public void setHBD2(int HBD2) {
                this.HBD2 = HBD2;
            }
        }

        /**
         * AttributesBean, MenuMapBean and Doc2AccMapBean declare no fields, so an instance of any
         * of them holds no data of its own.
         */
        public static class AttributesBean {
        }

        public static class MenuMapBean {
        }

        public static class Doc2AccMapBean {
        }
    }
}
