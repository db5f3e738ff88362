/*
 * Declares the view and presenter contract for the case-type step, where the view shows the
 * selectable case types with a remark, fills shared case data, and advances the flow.
 */
package com.selvatix.hibeauty.view.patient.addcase.clinicaltype;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;
import com.selvatix.hibeauty.entity.CaseTypeBean;

import java.util.ArrayList;

/**
 * des : 病例类型契约类
 */

public class ClinicalTypeContract {
    /**
     * Implemented by the fragment: the presenter calls showCaseData after a load, and calls
     * fillCaseInfo then goToNextStep after a successful save.
     */
    interface View extends BaseView{
        //填充数据
        void fillCaseInfo();
        //显示数据
        void showCaseData(ArrayList<CaseTypeBean> caseTypes, String remrk);
        //跳转下一阶段
        void goToNextStep();
    }

    interface Presenter extends BasePresenter{

    }
}
