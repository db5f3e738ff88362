/*
 * Resets stored login data, stops the refresh alarm and clears cookies for three addresses, all
 * before the view is told.
 */
package com.selvatix.hibeauty.view.me.setting;

import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.constant.AppConstants;

import okhttp3.HttpUrl;

public class SettingPresenter extends BasePresenterImpl<SettingContract.View> implements SettingContract.Presenter {

    /** 清除密码和登录状态，停止定时刷新，清除cookie */
    @Override
    public void logout() {
        MyApp.getSpUtils().put(AppConstants.SP_PASSWORD, "");
        MyApp.getSpUtils().put(AppConstants.SP_IS_LOGIN, false);
        MyApp.getMyApplication().cacelFreshAlarm();
        MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.LOGIN_URL_ONE));
        MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.BASE_VISIT_URL));
        MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.HOSPITAL_URL));
        // The view is called last, after every stored value is reset, so the login screen opens on
        // an already cleared session.
        mView.onLoggedOut();
    }
}
