package com.selvatix.hibeauty.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * A province of address.json with its cities, shown in the first picker column by name.
 */
public class Province implements IPickerViewData {

    private String name;
    private String code;
    private List<City> city;

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<City> getCity() {
        return city;
    }

    public void setCity(List<City> city) {
        this.city = city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
