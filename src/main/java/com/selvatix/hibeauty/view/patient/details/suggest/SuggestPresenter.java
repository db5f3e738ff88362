/*
 * Issues the advice screen's two GET requests through TC_Request and routes every result back
 * through the TC_RequestListener methods, telling them apart by request code. Advice responses
 * with data go to showAdvice and empty ones to showEmpty. A successful visit mark is broadcast to
 * other observers. Failures close the progress dialog and show a toast.
 */
package com.selvatix.hibeauty.view.patient.details.suggest;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.base.BaseBean;
import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.constant.NotifyConstants;
import com.selvatix.hibeauty.common.net.TC_Request;
import com.selvatix.hibeauty.common.net.TC_RequestListener;
import com.selvatix.hibeauty.common.observer.ObserverHolder;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.TC_ProgresDialogHelper;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.CaseAdvice;

import okhttp3.Call;

/**
 * @Description: 指导界面
 */
public class SuggestPresenter extends BasePresenterImpl<SuggestContract.SuggestViewContract>
        implements TC_RequestListener, SuggestContract.SuggestPresenterContract {
    private static final String TAG = SuggestPresenter.class.getSimpleName();

    public void loadAdvice(String caseId) {
        // The case id is appended as it is; for example, caseId 42 gives BASE_VISIT_URL +
        // "restful/show-case-message.htm?caseId=42".
        String url = MyApp.BASE_VISIT_URL + "restful/show-case-message.htm?caseId=" + caseId;
        TC_Request.Request_Get(mView.getContext(), SuggestContract.CASE_INFO_CODE, url, CaseAdvice.class, this);
    }

    public void markVisited(String caseId) {
        // Same pattern with a fixed sign=1 parameter; the response is only checked for null.
        String url = MyApp.BASE_VISIT_URL + "restful/add-visit-record.htm?caseId=" + caseId + "&sign=1";
        TC_Request.Request_Get(mView.getContext(), SuggestContract.MARK_ADVICE_VISITED_CODE, url, BaseBean.class, this);
    }

    @Override
    public void onRequestSuccess(int requestCode, Object response) {
        switch (requestCode) {
            case SuggestContract.CASE_INFO_CODE:
                // A null response is ignored, and neither view method is called.
                if (response != null) {
                    CaseAdvice casedetails = (CaseAdvice) response;
                    // A null data list and an empty one both count as no advice.
                    if (casedetails.getData() != null && casedetails.getData().size() > 0) {
                        mView.showAdvice(casedetails);
                    } else {
                        mView.showEmpty();
                    }

                }
                break;
            case SuggestContract.MARK_ADVICE_VISITED_CODE:
                if (response != null) {
                    LogUtils.d(TAG+"已经阅读过");
                    // Other observers learn through CASE_MESSAGE_VISITED_CODE that the advice has
                    // been read.
                    ObserverHolder.getInstance().notifyObservers("caseMessageVisited", NotifyConstants.CASE_MESSAGE_VISITED_CODE);
                }
                break;
        }
    }

    @Override
    public void onRequestFail(Call call, String response, int requestCode) {
        switch (requestCode) {
            case SuggestContract.CASE_INFO_CODE:
            case SuggestContract.MARK_ADVICE_VISITED_CODE:
                TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                // A failed request shows the response text passed to this method in the toast.
                new ToastUtil(MyApp.getAppContext(), response).show();
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int requestCode) {
        switch (requestCode) {
            case SuggestContract.CASE_INFO_CODE:
            case SuggestContract.MARK_ADVICE_VISITED_CODE:
                TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                LogUtils.e("onRequestError", "onRequestError" + requestCode + "\n\n" + e.toString());
                // Errors show a fixed network-error string instead of the exception text, which
                // goes only to the log.
                new ToastUtil(MyApp.getAppContext(), R.string.net_error_try_again).show();
        }
    }
}
