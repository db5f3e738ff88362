/*
 * Carries a case id, case number, patient id and message content as private fields with no
 * accessors, so the values can only be read by reflection, for example by a JSON serializer.
 */
package com.selvatix.hibeauty.entity;

public class PostCaseMessage {
    private String caseId;
    private String caseNo;
    private String patientId;
    private String content;

    /**
     * Leaves all four fields null.
     */
    public PostCaseMessage(){

    }
    public PostCaseMessage(String caseId, String caseNo, String patientId, String content) {
        this.caseId = caseId;
        this.caseNo = caseNo;
        this.patientId = patientId;
        this.content = content;
    }
}
