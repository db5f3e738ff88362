/*
 * Sends two kinds of request through TC_Request with itself as the listener and routes each reply
 * by its request id. One request is a GET for the correction stages of a case; the other POSTs a
 * status update built from a clicked button plus the view's ids. A successful GET with data calls
 * showData. A successful POST calls onActionUpdated, which reloads. A failure or error on either
 * request closes the view's dialog and the progress dialog, then shows a toast.
 */
package com.selvatix.hibeauty.view.patient.details.correct;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.app.TC_RequestId;
import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.net.TC_Request;
import com.selvatix.hibeauty.common.net.TC_RequestListener;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.TC_ProgresDialogHelper;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.CorrectBean;

import java.util.HashMap;

import okhttp3.Call;

public class CorrectPresenter extends BasePresenterImpl<CorrectContract.CorrectView>
        implements TC_RequestListener, CorrectContract.CorrectPresenterContract {

    private static final String TAG = CorrectPresenter.class.getSimpleName();

    /**
     * 获取勘误阶段
     */
    public void loadCorrection(String id) {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        TC_ProgresDialogHelper.getProDialog().stopProgresDialog(mView.getContext());
        // The response is parsed into CorrectBean and arrives in onRequestSuccess under the stage
        // request id.
        String url = MyApp.BASE_VISIT_URL + "restful/get-correction-stage.htm?caseId=" + id;
        TC_Request.Request_Get(mView.getContext(), TC_RequestId.REQUEST_GET_CORRECTION_STAGE, url, CorrectBean.class, CorrectPresenter.this);
    }

    /**
     * 更新状态
     */
    public void updateActionStatus(CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.ActionButtonListBean dataBean) {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        String url = MyApp.BASE_VISIT_URL + "restful/update-case-status.htm";
        LogUtils.w(dataBean.getActionId() + "---" + mView.getCaseId() + "---" + dataBean.getCasePhaseId() + "---" + mView.getPatientId());
        HashMap<String, String> param = new HashMap<>();
        param.put("actionId", String.valueOf(dataBean.getActionId()));
        param.put("caseId", mView.getCaseId());
        param.put("casePhaseId", dataBean.getCasePhaseId());
        param.put("patientId", mView.getPatientId());
        TC_Request.Request_Post(mView.getContext(), TC_RequestId.REQUEST_POST_UPDATE_CASE_STATUS, url, param, CorrectPresenter.this);
    }


    @Override
    public void onRequestSuccess(int requestCode, Object data) {
        // Closes the progress dialog for any request code before routing the result.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        switch (requestCode) {
            case TC_RequestId.REQUEST_GET_CORRECTION_STAGE:
                // The timeline is redrawn only when both the response and its data list are
                // non-null; otherwise the previous timeline stays.
                if (data != null) {
                    CorrectBean correctBean = (CorrectBean) data;
                    if (correctBean.getData() != null) {
                        mView.showData(correctBean);
                    }
                }
                break;
            case TC_RequestId.REQUEST_POST_UPDATE_CASE_STATUS:
                // Any non-null response counts as success, and the view then reloads the stage
                // data.
                if (data != null) {
                    mView.onActionUpdated();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFail(Call call, String errMsg, int requestCode) {
        // Only this presenter's two request ids are handled. The view's dialog is closed only if a
        // view is attached, and the error message from the request layer is shown as a toast.
        if (TC_RequestId.REQUEST_POST_UPDATE_CASE_STATUS == requestCode || TC_RequestId.REQUEST_GET_CORRECTION_STAGE == requestCode) {
            if (mView != null) {
                mView.dismissDialog();
            }
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            ToastUtil toastUtil = new ToastUtil(MyApp.getAppContext(), errMsg);
            toastUtil.show();
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int requestCode) {
        // Same cleanup as onRequestFail, but the exception is logged and a generic network-error
        // string resource is shown instead of a message.
        if (TC_RequestId.REQUEST_POST_UPDATE_CASE_STATUS == requestCode || TC_RequestId.REQUEST_GET_CORRECTION_STAGE == requestCode) {
            if (mView != null) {
                mView.dismissDialog();
            }
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            LogUtils.e("onRequestError", "onRequestError" + requestCode + "\n\n" + e.toString());
            ToastUtil toastUtil = new ToastUtil(MyApp.getAppContext(), R.string.net_error_try_again);
            toastUtil.show();
        }
    }
}
