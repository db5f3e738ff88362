/*
 * Pairs the login screen's View with its Presenter. The View lists the callbacks LoginPresenter
 * drives, and the Presenter interface adds no methods of its own.
 */
package com.selvatix.hibeauty.view.common.login;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;

/**
 * 分层设计--MVP模式
 * 契约类
 */

public class LoginContract {

    /**
     * V P层封装
     */
     interface View extends BaseView {
        void navigateToMain();
        void showLoading(boolean visible);
        void enableLoginButton();               //重新可点击登陆，用于请求失败处理
    }

     interface Presenter extends BasePresenter {
        /**
         * 登陆的Busniss封装
          */
    }

}
