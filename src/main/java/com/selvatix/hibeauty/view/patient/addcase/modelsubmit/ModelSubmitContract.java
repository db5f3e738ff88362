/*
 * Declares the view and presenter interfaces for the model-submission step, so the fragment and
 * presenter reach each other only through them.
 */
package com.selvatix.hibeauty.view.patient.addcase.modelsubmit;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;

public class ModelSubmitContract {
    interface ViewContract extends BaseView{
        void renderData();

        void fillCaseInfo();
    }

    interface PresenterContract extends BasePresenter{

    }
}
