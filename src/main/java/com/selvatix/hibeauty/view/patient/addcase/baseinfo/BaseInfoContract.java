/*
 * Pairs the base-info step's view and presenter. AddView lists the calls BaseInfoAddPresenter
 * makes into BaseInfoAddFragment, while AddPresenter adds nothing beyond BasePresenter.
 */
package com.selvatix.hibeauty.view.patient.addcase.baseinfo;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;
import com.selvatix.hibeauty.entity.BaseInfoBean;
import com.selvatix.hibeauty.entity.CaseAddressBean;

import java.util.ArrayList;

public class BaseInfoContract {
    interface AddView extends BaseView{
        void showAddressList(ArrayList<CaseAddressBean> addressBeen);
        void goToNextStep();
        void updateBaseInfo(BaseInfoBean baseInfoBean);
        void setNextEnabled(boolean isEnabled);
        void showBaseInfo(BaseInfoBean baseInfo);
        void showBirth(String birth);
    }

    interface AddPresenter extends BasePresenter{

    }
}
