/*
 * Declares the view callback that PatientDetailsPresenter uses to reset the message input, plus an
 * empty presenter interface.
 */
package com.selvatix.hibeauty.view.patient.details;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;

public class PatientDetailsContract {
    interface PatientDetailsContractView extends BaseView {

        void clearInput();
    }

    interface PatientDetailsContractPresenter extends BasePresenter {

    }
}
