/*
 * Pairs the profile screen's view callback, which receives the fetched personal info, with an
 * empty presenter contract.
 */
package com.selvatix.hibeauty.view.me;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;
import com.selvatix.hibeauty.entity.PersonalInfo;

public class MeContract {

    interface MeView extends BaseView {
        void showPersonalInfo(PersonalInfo personalInfo);
    }

    interface MePresenterContract extends BasePresenter {
    }
}
