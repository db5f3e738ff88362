/*
 * Submits a case message for PatientDetailsActivity as a JSON POST and reacts to the answer. On
 * success it clears the input, closes the progress dialog and posts CASE_MESSAGE_SUBMIT_CODE
 * through ObserverHolder. On failure or error it closes the dialog and shows a toast.
 */
package com.selvatix.hibeauty.view.patient.details;

import com.google.gson.Gson;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.app.TC_RequestId;
import com.selvatix.hibeauty.base.BaseBean;
import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.constant.NotifyConstants;
import com.selvatix.hibeauty.common.net.TC_Request;
import com.selvatix.hibeauty.common.net.TC_RequestListener;
import com.selvatix.hibeauty.common.observer.ObserverHolder;
import com.selvatix.hibeauty.common.utils.ConvertUtils;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.TC_ProgresDialogHelper;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.CasesDataInfo;
import com.selvatix.hibeauty.entity.PostCaseMessage;

import okhttp3.Call;

public class PatientDetailsPresenter
        extends BasePresenterImpl<PatientDetailsContract.PatientDetailsContractView>
        implements TC_RequestListener, PatientDetailsContract.PatientDetailsContractPresenter {

    /**
     * listBean must not be null, because its case id, case number and patient id are read
     * directly.
     */
    public void submitCaseMessage(CasesDataInfo.DataBean.ListBean listBean, String content) {

        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        String url = MyApp.BASE_VISIT_URL + "restful/submit-case-message.htm";

        // The content is passed through ConvertUtils.htmlToText before it goes into the message.
        PostCaseMessage message = new PostCaseMessage(listBean.getCaseId(), listBean.getCaseNo(),
                listBean.getPatientId(), ConvertUtils.htmlToText(content));

        Gson gson = new Gson();
        String json = gson.toJson(message);
        // The answer is parsed as BaseBean and arrives under REQUEST_POST_CASE_MESSAGE_SUBMIT.
        TC_Request.Request_Post(mView.getContext(), TC_RequestId.REQUEST_POST_CASE_MESSAGE_SUBMIT, url, json, BaseBean.class, this);
    }

    /**
     * requestCode is not checked because this presenter sends only one kind of request; a null
     * result does nothing here.
     */
    @Override
    public void onRequestSuccess(int requestCode, Object result) {
        if (result != null) {
            mView.clearInput();
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            ObserverHolder.getInstance()
                    .notifyObservers("caseMessageSubmit", NotifyConstants.CASE_MESSAGE_SUBMIT_CODE);
        }
    }

    /**
     * Shows the server's error message as a toast.
     */
    @Override
    public void onRequestFail(Call call, String errorMsg, int requestCode) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        new ToastUtil(MyApp.getAppContext(), errorMsg).show();
    }

    /**
     * Logs the exception and shows a generic network error string.
     */
    @Override
    public void onRequestError(Call call, Exception e, int requestCode) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        LogUtils.e("onRequestError", "onRequestError" + requestCode + "\n\n" + e.toString());
        new ToastUtil(MyApp.getAppContext(), R.string.net_error_try_again).show();
    }
}
