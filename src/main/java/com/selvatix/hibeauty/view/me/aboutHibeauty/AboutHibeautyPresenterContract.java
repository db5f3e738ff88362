/*
 * Empty presenter contract for the about screen, adding nothing to BasePresenter.
 */
package com.selvatix.hibeauty.view.me.aboutHibeauty;

import com.selvatix.hibeauty.base.BasePresenter;

interface AboutHibeautyPresenterContract extends BasePresenter {

}
