/*
 * Empty presenter contract for the help screen, adding nothing to BasePresenter.
 */
package com.selvatix.hibeauty.view.me.helpCenter;

import com.selvatix.hibeauty.base.BasePresenter;

interface HelpCenterPresenterContract extends BasePresenter {

}
