/*
 * Logout contract: the presenter's logout ends by calling the view's onLoggedOut.
 */
package com.selvatix.hibeauty.view.me.setting;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;

public class SettingContract {

    interface View extends BaseView {
        void onLoggedOut();
    }

    interface Presenter extends BasePresenter {
        void logout();
    }
}
