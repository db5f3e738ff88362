/*
 * Carries a case status action: actionId with the case, phase and patient ids, plus an optional
 * comment and express delivery details. The three constructors fill growing subsets of the fields.
 * Fields a constructor does not take stay null, and there are no accessors.
 */
package com.selvatix.hibeauty.entity;

public class PostUpdateCaseStatus {

    private int actionId;
    private String caseId;
    private String casePhaseId;
    private String patientId;
    private String comment;
    private String expressCompany;
    private String expressNo;

    public PostUpdateCaseStatus(int actionId, String caseId, String casePhaseId, String patientId) {
        this.actionId = actionId;
        this.caseId = caseId;
        this.casePhaseId = casePhaseId;
        this.patientId = patientId;
    }
    /**
     * Leaves expressCompany and expressNo null.
     */
    public PostUpdateCaseStatus(int actionId, String caseId, String casePhaseId, String patientId,String comment) {
        this.actionId = actionId;
        this.caseId = caseId;
        this.casePhaseId = casePhaseId;
        this.patientId = patientId;
        this.comment=comment;
    }
    /**
     * Here the comment comes last, after the two express fields, so a call moved from the
     * five-argument form must pass it in a different position.
     */
    public PostUpdateCaseStatus(int actionId, String caseId, String casePhaseId, String patientId,String expressCompany,String expressNo,String comment) {
        this.actionId = actionId;
        this.caseId = caseId;
        this.casePhaseId = casePhaseId;
        this.patientId = patientId;
        this.expressCompany = expressCompany;
        this.expressNo = expressNo;
        this.comment=comment;
    }

}
