package com.selvatix.hibeauty.entity;

import java.util.List;

/**
 * A city of address.json with its districts. areas may be empty or null when the city has none.
 */
public class City {

    private String name;
    private String code;
    private List<AreaLocation> areas;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<AreaLocation> getAreas() {
        return areas;
    }

    public void setAreas(List<AreaLocation> areas) {
        this.areas = areas;
    }
}
