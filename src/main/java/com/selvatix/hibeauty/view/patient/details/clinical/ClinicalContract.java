/*
 * Declares the clinical screen's MVP roles: the view displays one CorrectionBean, and the
 * presenter adds nothing to BasePresenter.
 */
package com.selvatix.hibeauty.view.patient.details.clinical;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;
import com.selvatix.hibeauty.entity.CorrectionBean;

/**
 * MVP契约类
 */

public class ClinicalContract {

    interface ViewContract extends BaseView {
        void showClinicalData(CorrectionBean caseDetail);
    }

    interface PresenterContract extends BasePresenter {
    }
}
