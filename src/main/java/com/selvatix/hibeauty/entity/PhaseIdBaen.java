/*
 * Pairs a phase id with its display name; the constructor takes both, and either can be replaced
 * later through its setter.
 */
package com.selvatix.hibeauty.entity;

public class PhaseIdBaen {

    private String phaseId;
    private String phaseIdName;

    /**
     * No no-arg constructor is declared, so every instance is built with both values given, and
     * either may be null.
     */
    public PhaseIdBaen(String phaseId, String phaseIdName) {
        this.phaseId = phaseId;
        this.phaseIdName = phaseIdName;
    }

    public String getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(String phaseId) {
        this.phaseId = phaseId;
    }

    public String getPhaseIdName() {
        return phaseIdName;
    }

    public void setPhaseIdName(String phaseIdName) {
        this.phaseIdName = phaseIdName;
    }
}
