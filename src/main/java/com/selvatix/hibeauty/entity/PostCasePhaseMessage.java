/*
 * Bundles a phase id, data type, string map and data id in package-private fields that only the
 * constructor sets. The map is stored by reference, so later changes to the caller's map show
 * through this object.
 */
package com.selvatix.hibeauty.entity;

import java.util.Map;

public class PostCasePhaseMessage {
    String phaseId;

    public PostCasePhaseMessage(String phaseId, String dataType, Map<String, String> map, String dataId) {
        this.phaseId = phaseId;
        this.dataType = dataType;
        this.map = map;
        this.dataId = dataId;
    }

    String dataType;
    Map<String,String>map;
    String dataId;
}
