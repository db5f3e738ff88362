/*
 * Declares the two interfaces that pair the correction-stage screen with its presenter. The view
 * supplies the case and patient ids, receives the loaded stage data, and is told when an action
 * update succeeds or a request fails.
 */
package com.selvatix.hibeauty.view.patient.details.correct;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;
import com.selvatix.hibeauty.entity.CorrectBean;

public class CorrectContract {

    interface CorrectPresenterContract extends BasePresenter {
    }

    interface CorrectView extends BaseView {

        /**
         * get case id.
         */
        String getCaseId();

        /**
         * show correct-stage data.
         */
        void showData(CorrectBean correctBean);

        /**
         * get patient id.
         */
        String getPatientId();

        void onActionUpdated();

        void dismissDialog();
    }
}
