/*
 * Guide screen presenter, adding nothing to the base implementation.
 */
package com.selvatix.hibeauty.view.common.guide;

import com.selvatix.hibeauty.base.BasePresenterImpl;

public class GuidePresenter extends BasePresenterImpl<GuideView> implements GuidePresenterContract {
}
