/*
 * Declares what the presenter needs from the view: the ids and action bean for the request, plus
 * the success and re-enable callbacks. The presenter side adds nothing to BasePresenter.
 */
package com.selvatix.hibeauty.view.patient.details.correct.opinion;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;
import com.selvatix.hibeauty.entity.CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.ActionButtonListBean;

public class OpinionContract {
    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView {
        void onSubmitSuccess();

        String getCaseId();

        String getPatientId();

        ActionButtonListBean getActionButton();

        void enableSubmit();
    }
}
