package com.selvatix.hibeauty.entity;

/**
 * The patient's base information: the data of get-patient-info, edited on the first case-entry
 * page and sent again with add-case-data-all. sex is 0 for female and 1 for male.
 */
public class BaseInfoBean {

    private String patientId;
    private String patientName;
    private int sex;
    private String birthFmt;
    private String mobile;
    private String addressId;

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * The birth date as "yyyy-MM-dd".
     */
    public String getBirthFmt() {
        return birthFmt;
    }

    public void setBirthFmt(String birthFmt) {
        this.birthFmt = birthFmt;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddressId() {
        return addressId;
    }
}
