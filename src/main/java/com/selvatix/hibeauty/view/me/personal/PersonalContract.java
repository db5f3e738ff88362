/*
 * Empty view and presenter contracts; the profile screen adds no calls of its own.
 */
package com.selvatix.hibeauty.view.me.personal;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;

public class PersonalContract {

    interface View extends BaseView {}

    interface Presenter extends BasePresenter {}
}
