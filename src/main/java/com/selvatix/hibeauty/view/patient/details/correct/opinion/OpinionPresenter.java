/*
 * Sends the opinion as a POST that updates the case status. The parameters come from the view's
 * action bean and ids, and the results come back through the TC_RequestListener callbacks.
 * Non-null data on success tells the view to finish. A failure or error re-enables submit, closes
 * the progress dialog and shows a toast.
 */
package com.selvatix.hibeauty.view.patient.details.correct.opinion;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.app.TC_RequestId;
import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.net.TC_Request;
import com.selvatix.hibeauty.common.net.TC_RequestListener;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.TC_ProgresDialogHelper;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.ActionButtonListBean;

import java.util.HashMap;

import okhttp3.Call;

public class OpinionPresenter extends BasePresenterImpl<OpinionContract.View> implements TC_RequestListener, OpinionContract.Presenter {
    private ActionButtonListBean actionButton;

    public void submitComment(String s) {
        // Read at call time, and must be non-null, since its action and phase ids are read below.
        actionButton = mView.getActionButton();
        // The progress dialog is closed by the fail and error callbacks below.
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        String url = MyApp.BASE_VISIT_URL + "restful/update-case-status.htm";
        HashMap params = new HashMap<>();
        // actionId is turned into a String; the other values are put in as they come.
        params.put("actionId", String.valueOf(actionButton.getActionId()));
        params.put("caseId", mView.getCaseId());
        params.put("casePhaseId", actionButton.getCasePhaseId());
        params.put("patientId", mView.getPatientId());
        params.put("comment", s);
        LogUtils.w("----" + params);
        TC_Request.Request_Post(mView.getContext(), TC_RequestId.REQUEST_POST_UPDATE_CASE_STATUS, url, params, this);
    }

    @Override
    public void onRequestSuccess(int requestCode, Object data) {
        // When the data is null nothing happens, so submit stays disabled and the screen stays
        // open.
        if (data != null) {
            mView.onSubmitSuccess();
        }
    }

    @Override
    public void onRequestFail(Call call, String errorMessage, int requestCode) {
        // The request code only decides whether submit is re-enabled; the dialog is closed and the
        // toast shown for any code.
        if (TC_RequestId.REQUEST_POST_UPDATE_CASE_STATUS == requestCode) {
            mView.enableSubmit();
        }
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        new ToastUtil(MyApp.getAppContext(), errorMessage).show();
    }

    @Override
    public void onRequestError(Call call, Exception e, int requestCode) {
        // Same handling as a failure, except that the toast shows a fixed network-error message
        // instead of the server's message.
        if (TC_RequestId.REQUEST_POST_UPDATE_CASE_STATUS == requestCode) {
            mView.enableSubmit();
        }
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        LogUtils.e("onRequestError", "onRequestError" + requestCode + "\n\n" + e.toString());
        new ToastUtil(MyApp.getAppContext(), R.string.net_error_try_again).show();
    }
}
