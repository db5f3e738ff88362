/*
 * Checks each stage of a new case and sends the whole case to the server in two chained requests.
 * saveAllCaseData shows a progress dialog, keeps the form parameters and posts the JSON. When that
 * post succeeds, onRequestSuccess starts submitCase with the kept parameters. When the second
 * request succeeds, the view's onSubmitSuccess is called. Each validate method shows a toast for
 * the first problem it finds and returns true when the data is incomplete, so callers should stop
 * on true.
 */
package com.selvatix.hibeauty.view.patient.addcase;

import android.text.TextUtils;

import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.app.TC_RequestId;
import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.net.TC_Request;
import com.selvatix.hibeauty.common.net.TC_RequestListener;
import com.selvatix.hibeauty.common.utils.TC_ProgresDialogHelper;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.AddCaseInfoBean;
import com.selvatix.hibeauty.entity.BaseInfoBean;
import com.selvatix.hibeauty.entity.DoctorPlanBean;
import com.selvatix.hibeauty.entity.SubmitDoctorAddress;
import com.selvatix.hibeauty.view.patient.addcase.modelsubmit.ModelSubmitFragment;
import com.selvatix.hibeauty.view.patient.addcase.photoupload.PhotoUploadPresenter;
import com.selvatix.hibeauty.view.patient.addcase.xupload.XUploadPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class CaseAddPresenter  extends BasePresenterImpl<CaseAddContract.View> implements TC_RequestListener,CaseAddContract.Presenter{

    /**
     * Set by saveAllCaseData and read back when the first request returns, so it holds the
     * parameters of the latest save.
     */
    private HashMap<String, String> requestParams;

    /**
     * Call this first; submitCase runs only after this post succeeds, through onRequestSuccess.
     */
    public void saveAllCaseData(String json, HashMap<String, String> params) {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        requestParams = params;

        String url = MyApp.BASE_VISIT_URL + "restful/add-case-data-all.htm";
        TC_Request.Request_Post_Json(mView.getContext(), TC_RequestId.REQUEST_Add, url, json, this);
    }

    /**
     * Request id 103 is what onRequestSuccess matches to finish the chain; no progress dialog is
     * shown for this request.
     */
    public void submitCase(HashMap<String, String> params) {
        String url = MyApp.BASE_VISIT_URL + "restful/submit-case.htm";
        TC_Request.Request_Post(mView.getContext(), 103, url, params, this);
    }

    /**********************************数据验证********************************************/
    public boolean validateBaseInfo(BaseInfoBean baseInfoBean) {
        // True means a check failed; the else-if chain reports only the first failure: missing
        // bean, name, sex, birth date, then mobile.
        boolean ifFinish = false;
        if (baseInfoBean == null) {
            new ToastUtil(MyApp.getAppContext(), "请确保基本信息阶段数据填写完成").show();
            ifFinish = true;
        } else if (TextUtils.isEmpty(baseInfoBean.getPatientName())) {
            ifFinish = true;
            new ToastUtil(MyApp.getAppContext(), "基本信息中的姓名不能为空").show();
        } else if (baseInfoBean.getSex() != 0 && baseInfoBean.getSex() != 1) {
            ifFinish = true;
            new ToastUtil(MyApp.getAppContext(), "请输入性别").show();
        } else if (TextUtils.isEmpty(baseInfoBean.getBirthFmt())) {
            ifFinish = true;
            new ToastUtil(MyApp.getAppContext(), "请输入出生日期").show();
        } else if (TextUtils.isEmpty(baseInfoBean.getMobile())) {
            ifFinish = true;
            new ToastUtil(MyApp.getAppContext(), "基本信息中的手机号码不能为空").show();
        }
        return ifFinish;
    }

    public boolean validateMailAddress(SubmitDoctorAddress mailAddressBean) {
        boolean ifFinish = false;
        // A null bean and an empty selected address id are both rejected.
        if (mailAddressBean == null || TextUtils.isEmpty(mailAddressBean.getSelDocAddrId())) {
            ifFinish = true;
            new ToastUtil(MyApp.getAppContext(), "基本信息中的邮寄地址不能为空").show();
        }
        return ifFinish;
    }

    public boolean validateDiagnosis(AddCaseInfoBean caseInfoBean) {
        boolean ifFinish = false;
        Map<String, String> diagnosisCaseMap = caseInfoBean.getMap();
        if (diagnosisCaseMap == null) {
            ifFinish = true;
            new ToastUtil(MyApp.getAppContext(), "临床诊断中的病例类型不能为空").show();
        } else if (diagnosisCaseMap.size() == 1 && diagnosisCaseMap.containsKey("18") || diagnosisCaseMap.size() == 0) {
            ifFinish = true;
            new ToastUtil(MyApp.getAppContext(), "临床诊断中的病例类型不能为空").show();
        }
        return ifFinish;
    }

    /**
     * Reads static counters kept by the upload presenters: at least 8 photos and 2 X-ray images
     * are needed, e.g. 8 photos and 1 image gives the X-ray toast and returns true.
     */
    public boolean validatePhotos() {
        boolean ifFinish = false;
        if (PhotoUploadPresenter.photoCount < 8) {
            ifFinish = true;
            new ToastUtil(MyApp.getAppContext(), "照片上传中的必传照片不能为空").show();
        } else if (XUploadPresenter.imageCount < 2) {
            ifFinish = true;
            new ToastUtil(MyApp.getAppContext(), "X光上传中的必传照片不能为空").show();
        }
        return ifFinish;
    }

    public boolean validateDoctorPlan(AddCaseInfoBean caseInfoBean) {
        boolean ifFinish = false;
        ArrayList<DoctorPlanBean> planItemList = caseInfoBean.getPlanItemList();
        // Only the first plan item's value is checked.
        if (planItemList == null || TextUtils.isEmpty(planItemList.get(0).getItemValue())) {
            ifFinish = true;
            new ToastUtil(MyApp.getAppContext(), "医生方案特殊说明不能为空").show();
        }
        return ifFinish;
    }

    public boolean validateModel(AddCaseInfoBean caseInfoBean) {
        boolean ifFinish = false;
        Map<String, String> modelCase = caseInfoBean.getMap();
        if (modelCase == null) {
            ifFinish = true;
            new ToastUtil(MyApp.getAppContext(), "请先保存模型提交阶段").show();
        } else if (TextUtils.isEmpty(modelCase.get("1349"))) {
            ifFinish = true;
            new ToastUtil(MyApp.getAppContext(), "模型选择不能为空").show();
        } else if (ModelSubmitFragment.selectedOptions.size() == 0 && ("P01".equals(CaseAddActivity.phaseNo))) {
            ifFinish = true;
            new ToastUtil(MyApp.getAppContext(), "治疗计划不能为空").show();
        } else if (!ModelSubmitFragment.agreementCheckBox.isChecked()) {
            ifFinish = true;
            new ToastUtil(MyApp.getAppContext(), "请先同意隐秀矫治系统服务条款").show();
        }
        return ifFinish;
    }

    @Override
    public void onRequestSuccess(int requestIndex, Object response) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // The dialog is dismissed on every reply; the REQUEST_Add reply starts the second request,
        // and 103 ends the flow.
        if (requestIndex == TC_RequestId.REQUEST_Add) {
            submitCase(requestParams);
        }else if (requestIndex == 103) {
            new ToastUtil(MyApp.getAppContext(), "提交成功").show();
            mView.onSubmitSuccess();
        }
    }

    /**
     * On failure or error the chain stops with a toast, and the view gets no callback.
     */
    @Override
    public void onRequestFail(Call call, String requestData,int requestIndex) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        new ToastUtil(MyApp.getAppContext(), "提交失败").show();
    }

    @Override
    public void onRequestError(Call call, Exception e,int requestIndex) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        new ToastUtil(MyApp.getAppContext(), "网络请求失败").show();
    }


}
