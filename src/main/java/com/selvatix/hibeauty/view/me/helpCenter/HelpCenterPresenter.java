/*
 * Presenter for the help screen, with no behaviour beyond its base class.
 */
package com.selvatix.hibeauty.view.me.helpCenter;

import com.selvatix.hibeauty.base.BasePresenterImpl;

public class HelpCenterPresenter extends BasePresenterImpl<HelpCenterView> implements HelpCenterPresenterContract{
}
