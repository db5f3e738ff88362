package com.selvatix.hibeauty.entity;

/**
 * A case type cell of the clinical page. status 1 is selected, anything else is not.
 */
public class CaseTypeBean {

    private String name;
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
