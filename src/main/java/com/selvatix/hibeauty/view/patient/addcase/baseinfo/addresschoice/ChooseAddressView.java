/*
 * Empty view contract, over BaseView, that the choose-address activity implements.
 */
package com.selvatix.hibeauty.view.patient.addcase.baseinfo.addresschoice;

import com.selvatix.hibeauty.base.BaseView;

interface ChooseAddressView extends BaseView {

}
