/*
 * Holds a user's personal profile (name, sex, birth date, mobile, avatar link, address and work
 * unit) in one Serializable data object wrapped by a BaseBean. The sex code is stored as an int
 * and read back as a label; every other field is returned as stored. Both classes give toString
 * output of their contents.
 */
package com.selvatix.hibeauty.entity;

import com.selvatix.hibeauty.base.BaseBean;

import java.io.Serializable;

/**
 * Java serialization writes the data field along with this object, which is why DataBean also
 * implements Serializable. A field of a non-serializable type would make writeObject throw
 * NotSerializableException.
 */
public class PersonalInfo extends BaseBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Delegates to DataBean.toString for the contents, and prints "data=null" when no data is set.
     */
    @Override
    public String toString() {
        return "PersonalInfo{" +
                "data=" + data +
                '}';
    }

    public static class DataBean implements Serializable {

        private String staffId;

        private String accountId;

        private String doctorName;

        private int doctorSex;

        /**
         * Kept as a String here, with no parsing or format check.
         */
        private String doctorBirth;

        private String doctorMobile;
        //头像链接
        private String picFileUrl;

        private String doctorAddress;

        private String doctorWorkUnit;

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

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        /**
         * 0 gives "女", 1 gives "男", and any other value gives "未选择"; the int default of 0 means an
         * unset field reads as "女". DoctorInfoBean.DataBean.getDoctorSex maps 0 and 1 the other
         * way round.
         */
        public String getDoctorSex() {
            return doctorSex==0?"女": 1==(doctorSex)?"男":"未选择";
        }

        public void setDoctorSex(int doctorSex) {
            this.doctorSex = doctorSex;
        }

        public String getDoctorBirth() {
            return doctorBirth;
        }

        public void setDoctorBirth(String doctorBirth) {
            this.doctorBirth = doctorBirth;
        }

        public String getDoctorMobile() {
            return doctorMobile;
        }

        public void setDoctorMobile(String doctorMobile) {
            this.doctorMobile = doctorMobile;
        }

        public String getPicFileUrl() {
            return picFileUrl;
        }

        public void setPicFileUrl(String picFileUrl) {
            this.picFileUrl = picFileUrl;
        }

        public String getDoctorAddress() {
            return doctorAddress;
        }

        public void setDoctorAddress(String doctorAddress) {
            this.doctorAddress = doctorAddress;
        }

        public String getDoctorWorkUnit() {
            return doctorWorkUnit;
        }

        public void setDoctorWorkUnit(String doctorWorkUnit) {
            this.doctorWorkUnit = doctorWorkUnit;
        }

        /**
         * Prints the raw doctorSex code, not the label getDoctorSex returns, so output shows 0 or
         * 1 rather than the text.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "staffId='" + staffId + '\'' +
                    ", accountId='" + accountId + '\'' +
                    ", doctorName='" + doctorName + '\'' +
                    ", doctorSex=" + doctorSex +
                    ", doctorBirth='" + doctorBirth + '\'' +
                    ", doctorMobile='" + doctorMobile + '\'' +
                    ", picFileUrl='" + picFileUrl + '\'' +
                    ", doctorAddress='" + doctorAddress + '\'' +
                    ", doctorWorkUnit='" + doctorWorkUnit + '\'' +
                    '}';
        }
    }
}
