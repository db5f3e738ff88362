/*
 * Pairs a case id with a selected doctor address id through plain getters and setters. Both start
 * null, and toString prints an unset field as 'null' in quotes.
 */
package com.selvatix.hibeauty.entity;

public class SubmitDoctorAddress {
    String caseId;
    String selDocAddrId;

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getSelDocAddrId() {
        return selDocAddrId;
    }

    public void setSelDocAddrId(String selDocAddrId) {
        this.selDocAddrId = selDocAddrId;
    }

    @Override
    public String toString() {
        return "SubmitDoctorAddress{" +
                "caseId='" + caseId + '\'' +
                ", selDocAddrId='" + selDocAddrId + '\'' +
                '}';
    }
}
