/*
 * Declares the calls the address-list presenter makes back on its screen: show a fetched list, or
 * fetch again after a change.
 */
package com.selvatix.hibeauty.view.patient.addcase.baseinfo.detailaddress;

import com.selvatix.hibeauty.base.BaseView;
import com.selvatix.hibeauty.entity.CaseAddressBean;

import java.util.ArrayList;

public class AddressDetailContract {

    interface AddressDetailView extends BaseView {

        void showAddresses(ArrayList<CaseAddressBean> addresses);

        void refreshAddresses();
    }
}
