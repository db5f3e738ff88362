/*
 * Pairs a splash view that receives login success or failure, update cancellation, network errors
 * and loading dismissal with an empty presenter interface.
 */
package com.selvatix.hibeauty.view.common.splash;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;

public class SplashContract {

    interface View extends BaseView {
        void onLoginFailed();
        void onUpdateCancelled();
        void onLoginSucceeded();
        void dismissLoading();
        void onNetworkError();
    }

    interface Presenter extends BasePresenter {}
}
