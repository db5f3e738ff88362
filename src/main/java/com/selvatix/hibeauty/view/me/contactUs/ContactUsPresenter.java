/*
 * Presenter for the contact screen, with no behaviour beyond its base class.
 */
package com.selvatix.hibeauty.view.me.contactUs;

import com.selvatix.hibeauty.base.BasePresenterImpl;

public class ContactUsPresenter extends BasePresenterImpl<ContactUsView> implements ContactUsPresenterContract {
}
