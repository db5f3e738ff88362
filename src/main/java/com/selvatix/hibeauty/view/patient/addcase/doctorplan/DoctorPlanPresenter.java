/*
 * Backs the doctor-plan step with two requests, each opening a progress dialog that every callback
 * closes. The load reply is a JSON object: a usable planId is stored in CaseAddActivity.planId,
 * the first entry of planItemList is parsed with Gson, and showPlan receives it. The save reply's
 * planId is stored as returned, then the view moves on and fills caseInfo. Parse errors on load
 * are only printed, while parse errors on save are reported through onRequestError.
 */
package com.selvatix.hibeauty.view.patient.addcase.doctorplan;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.app.TC_RequestId;
import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.net.TC_Request;
import com.selvatix.hibeauty.common.net.TC_RequestListener;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.TC_ProgresDialogHelper;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.DoctorPlanBean;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddActivity;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorPlanPresenter extends BasePresenterImpl<DoctorPlanContract.View> implements TC_RequestListener,DoctorPlanContract.Presenter{

    /**
     * Most recently parsed plan item.
     */
    DoctorPlanBean plan;

    public void loadPlan(Context context, HashMap<String, String> map) {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        String url = MyApp.BASE_VISIT_URL +"restful/get-case-data.htm";
        // The context argument is not used; the view's context is passed instead.
        TC_Request.Request_Get(mView.getContext(),TC_RequestId.REQUEST_GET,url,map,this);
    }

    public void savePlan(String json) {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        new ToastUtil(MyApp.getAppContext(),"保存中").show(500);
        String url = MyApp.BASE_VISIT_URL +"restful/add-case-plan-data.htm";
        TC_Request.Request_Post_Json(mView.getContext(),TC_RequestId.REQUEST_Add,url,json,this);
    }

    @Override
    public void onRequestSuccess(int requestCode, Object result) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        if (requestCode == TC_RequestId.REQUEST_GET){
            String resultStr = (String) result;
            JSONObject jsonObject;
            String planId;
            try {
                jsonObject = new JSONObject(resultStr);
                // optString yields "" or "null" for a missing or null planId, and both leave the
                // stored id unchanged.
                planId = jsonObject.optString("planId");
                //服务端返回的id不为空
                if (!TextUtils.isEmpty(planId) && !"null".equals(planId)) {
                    //保存草稿id
                    CaseAddActivity.planId = planId;
                }
                // Throws JSONException when planItemList is missing or empty; the catch below then
                // only prints it, so no item is shown.
                JSONArray ja = jsonObject.getJSONArray("planItemList");
                Gson gson = new Gson();
                // Only the first item is read, since a save writes the same text into both items.
                plan = gson.fromJson(ja.get(0).toString(),DoctorPlanBean.class);
                if (plan != null){
                    mView.showPlan(plan);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(requestCode == TC_RequestId.REQUEST_Add){
            String resultStr = (String) result;
            JSONObject jsonObject;
            String planId;
            try {
                jsonObject = new JSONObject(resultStr);
                new ToastUtil(MyApp.getAppContext(),"保存成功").show(500);
                // Stored without the empty or "null" check used on load, so a reply without planId
                // sets it to "".
                planId = jsonObject.optString("planId");
                //保存草稿id
                CaseAddActivity.planId = planId;
                mView.goToNextStep();
                // Runs after goToNextStep, and only when the reply parses.
                mView.fillCaseInfo();
            } catch (JSONException e) {
                e.printStackTrace();
                onRequestError(null, e, requestCode);
            }
        }
    }

    @Override
    public void onRequestFail(Call call, String msg, int code) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // Shows the server-supplied message.
        new ToastUtil(MyApp.getAppContext(), msg).show();
    }

    @Override
    public void onRequestError(Call call, Exception e, int code) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        LogUtils.e("onRequestError", "onRequestError" + code + "\n\n" + e.toString());
        // Logs the code and exception, then shows a generic network-error message.
        new ToastUtil(MyApp.getAppContext(), R.string.net_error_try_again).show();
    }
}
