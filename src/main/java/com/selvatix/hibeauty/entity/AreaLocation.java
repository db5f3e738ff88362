package com.selvatix.hibeauty.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * A city or district of the address picker; Gson fills it from the code and name of an
 * address.json entry.
 */
public class AreaLocation implements IPickerViewData {

    private String code;
    private String name;

    public AreaLocation() {
    }

    public AreaLocation(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * The picker shows the name.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
