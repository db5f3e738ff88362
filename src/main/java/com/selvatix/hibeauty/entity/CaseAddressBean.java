package com.selvatix.hibeauty.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the doctor's mailing addresses. defaultCheck is 1 for the chosen one and 2 for the
 * others. Parcelable so the edit screen can receive it in its extras.
 */
public class CaseAddressBean implements Parcelable {

    private String addressId;
    private String areaCode;
    private String areaName;
    private String address;
    private int defaultCheck;

    public CaseAddressBean() {
    }

    protected CaseAddressBean(Parcel in) {
        addressId = in.readString();
        areaCode = in.readString();
        areaName = in.readString();
        address = in.readString();
        defaultCheck = in.readInt();
    }

    public static final Creator<CaseAddressBean> CREATOR = new Creator<CaseAddressBean>() {
        @Override
        public CaseAddressBean createFromParcel(Parcel in) {
            return new CaseAddressBean(in);
        }

        @Override
        public CaseAddressBean[] newArray(int size) {
            return new CaseAddressBean[size];
        }
    };

    public String getAddressId() {
        return addressId;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAddress() {
        return address;
    }

    public int getDefaultCheck() {
        return defaultCheck;
    }

    public void setDefaultCheck(int defaultCheck) {
        this.defaultCheck = defaultCheck;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written in the order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressId);
        dest.writeString(areaCode);
        dest.writeString(areaName);
        dest.writeString(address);
        dest.writeInt(defaultCheck);
    }
}
