/*
 * Pairs the add-case presenter and view contracts; the view is told when submission succeeds.
 */
package com.selvatix.hibeauty.view.patient.addcase;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;

public class CaseAddContract {

    interface Presenter extends BasePresenter {

    }

    interface View extends BaseView {

        void onSubmitSuccess();
    }

}
