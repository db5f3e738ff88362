/*
 * Empty view and presenter contracts; the main screen adds no calls of its own.
 */
package com.selvatix.hibeauty.view.common.main;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;

public class MainContract {

    interface View extends BaseView {}

    interface Presenter extends BasePresenter {}
}
