/*
 * Declares the callbacks the address-edit presenter makes on its screen: show a picked area with
 * its code, or leave after a save. Also declares an empty presenter contract.
 */
package com.selvatix.hibeauty.view.patient.addcase.baseinfo.editaddress;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;

public class AddressContract {

    interface AddressView extends BaseView{
        void showArea(String addressStr, String addrssCode);
        void returnToDetail();
    }

    interface AddressPresenterContract extends BasePresenter{

    }

}
