/*
 * Guide presenter contract, declaring nothing beyond BasePresenter.
 */
package com.selvatix.hibeauty.view.common.guide;

import com.selvatix.hibeauty.base.BasePresenter;

interface GuidePresenterContract extends BasePresenter {
}
