package com.selvatix.hibeauty.entity;

import com.selvatix.hibeauty.base.BaseBean;

import java.util.ArrayList;

/**
 * get-doctor-addr response: the doctor's mailing addresses, null when the server sends none.
 */
public class DoctorAddressBean extends BaseBean {

    private ArrayList<CaseAddressBean> data;

    public ArrayList<CaseAddressBean> getData() {
        return data;
    }

    public void setData(ArrayList<CaseAddressBean> data) {
        this.data = data;
    }
}
