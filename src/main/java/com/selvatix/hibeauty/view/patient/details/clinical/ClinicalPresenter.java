/*
 * Fetches one phase's clinical data and hands it back to the view. requestClinicalData shows a
 * progress dialog and sends a GET. Each callback whose request code matches closes the dialog, and
 * only a success with a non-null body and non-null data reaches showClinicalData.
 */
package com.selvatix.hibeauty.view.patient.details.clinical;

import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.app.TC_RequestId;
import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.net.TC_Request;
import com.selvatix.hibeauty.common.net.TC_RequestListener;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.TC_ProgresDialogHelper;
import com.selvatix.hibeauty.entity.CorrectionBean;

import okhttp3.Call;

public class ClinicalPresenter extends BasePresenterImpl<ClinicalContract.ViewContract> implements TC_RequestListener, ClinicalContract.PresenterContract {

    public void requestClinicalData(String caseId,String phaseId) {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        // caseId and phaseId are appended as query parameters. Example: ids "7" and "3" give
        // "...get-clinical-data.htm?caseId=7&phaseId=3".
        String url = MyApp.BASE_VISIT_URL + "restful/get-clinical-data.htm?caseId=" + caseId+"&phaseId="+phaseId;
        TC_Request.Request_Get(mView.getContext(), TC_RequestId.REQUEST_GET_CLINICAL_DATA, url, CorrectionBean.class, this);
    }

    @Override
    public void onRequestSuccess(int requestCode, Object data) {
        if (TC_RequestId.REQUEST_GET_CLINICAL_DATA == requestCode) {
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            if (data != null) {
                CorrectionBean caseDetailBean = (CorrectionBean) data;
                if (caseDetailBean.getData() != null) {
                    mView.showClinicalData(caseDetailBean);
                }
            }
        }
    }

    @Override
    public void onRequestFail(Call call, String errorInfo, int requestCode) {
        if (TC_RequestId.REQUEST_GET_CLINICAL_DATA == requestCode) {
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        }
    }

    @Override
    public void onRequestError(Call call, Exception e, int requestCode) {
        if (TC_RequestId.REQUEST_GET_CLINICAL_DATA == requestCode) {
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            LogUtils.e("onRequestError", "onRequestError" + requestCode + "\n\n" + e.toString());
        }
    }
}
