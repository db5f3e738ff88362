/*
 * Carries the case phase id, data id, item code, action type and picture file id for one photo
 * action. All are set at construction, and none has an accessor.
 */
package com.selvatix.hibeauty.entity;

public class PostCasePhotoMessage {
    private String casePhaseId;
    private String dataId;
    private String itemCode;
    private String actionType;
    private String picFileId;

    public PostCasePhotoMessage(String casePhaseId, String dataId, String itemCode, String actionType, String picFileId) {
        this.casePhaseId = casePhaseId;
        this.dataId = dataId;
        this.itemCode = itemCode;
        this.actionType = actionType;
        this.picFileId = picFileId;
    }
}
