/*
 * Fetches the profile from the server with a GET request and hands the parsed result to the view.
 * The presenter registers itself as the request listener, so the outcome arrives through the three
 * callbacks below, each tagged with the request id.
 */
package com.selvatix.hibeauty.view.me;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.app.TC_RequestId;
import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.net.TC_Request;
import com.selvatix.hibeauty.common.net.TC_RequestListener;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.TC_ProgresDialogHelper;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.PersonalInfo;

import okhttp3.Call;

public class MePresenter extends BasePresenterImpl<MeContract.MeView> implements TC_RequestListener, MeContract.MePresenterContract {

    private String url;
    private PersonalInfo personalInfo;

    public void requestDoctorInfo() {
        TC_ProgresDialogHelper.getProDialog().stopProgresDialog(mView.getContext());

        url = MyApp.BASE_VISIT_URL + "restful/get-doctor-info.htm";
        // The PersonalInfo class tells the request what type the response should be parsed into,
        // and that parsed object arrives in onRequestSuccess.
        TC_Request.Request_Get(mView.getContext(), TC_RequestId.REQUEST_GET_PERSONALINFO, url, PersonalInfo.class, this);
    }

    @Override
    public void onRequestSuccess(int requestCode, Object response) {
        // A null response is ignored, so the view keeps an unfilled header and the fragment's
        // cached profile stays null.
        if (response != null) {
            personalInfo = (PersonalInfo) response;
            LogUtils.w(personalInfo.toString());
            mView.showPersonalInfo(personalInfo);
        }
    }

    @Override
    public void onRequestFail(Call call, String errorMsg, int requestCode) {
        // Both failure paths close the shared progress dialog and build the toast from the
        // application context, so they do not touch the view.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        new ToastUtil(MyApp.getAppContext(), errorMsg).show();
    }

    @Override
    public void onRequestError(Call call, Exception e, int code) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        LogUtils.e("onRequestError", "onRequestError" + code + "\n\n" + e.toString());
        new ToastUtil(MyApp.getAppContext(), R.string.net_error_try_again).show();
    }
}
