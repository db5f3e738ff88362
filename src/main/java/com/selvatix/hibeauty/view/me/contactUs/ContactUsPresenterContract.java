/*
 * Empty presenter contract for the contact screen, adding nothing to BasePresenter.
 */
package com.selvatix.hibeauty.view.me.contactUs;

import com.selvatix.hibeauty.base.BasePresenter;

interface ContactUsPresenterContract extends BasePresenter {

}
