/*
 * Contract between the department-selection presenter and view. The view needs only two callbacks,
 * which say whether the login chain that follows the selection succeeded or failed.
 */
package com.selvatix.hibeauty.view.common.department;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;
import com.selvatix.hibeauty.entity.LoginInfoBean;

/**
 * 科室选择页面的协议类：Contract
 */
public class DepartmentSelectContract {
    interface Presenter extends BasePresenter {

    }
    interface View extends BaseView {
        void onLoginSuccess(LoginInfoBean response);
        void onLoginFailed();
    }
}
