/*
 * Presenter for the address-choice screen; it adds nothing to BasePresenterImpl's shared
 * behaviour.
 */
package com.selvatix.hibeauty.view.patient.addcase.baseinfo.addresschoice;

import com.selvatix.hibeauty.base.BasePresenterImpl;

public class ChooseAddressPresenter extends BasePresenterImpl<ChooseAddressView> implements ChooseAddressPresenterContract {
}
