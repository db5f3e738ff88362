/*
 * Empty presenter contract that only ties this screen to BasePresenter.
 */
package com.selvatix.hibeauty.view.patient.addcase.baseinfo.addresschoice;

import com.selvatix.hibeauty.base.BasePresenter;

interface ChooseAddressPresenterContract extends BasePresenter {

}
