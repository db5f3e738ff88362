/*
 * Presenter for the about screen; adds nothing beyond the base presenter.
 */
package com.selvatix.hibeauty.view.me.aboutHibeauty;

import com.selvatix.hibeauty.base.BasePresenterImpl;

public class AboutHibeautyPresenter extends BasePresenterImpl<AboutHibeautyView> implements AboutHibeautyPresenterContract{
}
