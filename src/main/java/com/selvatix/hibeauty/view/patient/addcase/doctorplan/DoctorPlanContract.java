/*
 * Declares the view and presenter contract for the doctor-plan step, where the view shows a saved
 * plan, fills shared case data, and advances the flow.
 */
package com.selvatix.hibeauty.view.patient.addcase.doctorplan;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;
import com.selvatix.hibeauty.entity.DoctorPlanBean;

/**
 * des : 医生方案契约类
 */

public class DoctorPlanContract {
    /**
     * showPlan receives the first saved plan item; fillCaseInfo and goToNextStep are called once a
     * save succeeds.
     */
    interface View extends BaseView{
        //填充数据
        void fillCaseInfo();
        //显示已保存的草稿数据
        void showPlan(DoctorPlanBean plan);
        //跳转下一阶段
        void goToNextStep();
    }
    interface Presenter extends BasePresenter{

    }
}
