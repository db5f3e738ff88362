/*
 * Loads and saves the model-submission data for the fragment. loadCaseData sends a GET and
 * submitCasePhase posts JSON. Both show a progress dialog that every callback closes first.
 * onRequestSuccess tells the two responses apart by request code. A load copies the ids and phase
 * into CaseAddActivity's statics, parses the saved option map into caseData and calls renderData.
 * A save shows a toast, updates dataId and calls fillCaseInfo. Failures and errors end in a toast.
 */
package com.selvatix.hibeauty.view.patient.addcase.modelsubmit;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.app.TC_RequestId;
import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.net.TC_Request;
import com.selvatix.hibeauty.common.net.TC_RequestListener;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.TC_ProgresDialogHelper;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.PostCasePhaseMessage;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelSubmitPresenter extends BasePresenterImpl<ModelSubmitContract.ViewContract> implements TC_RequestListener, ModelSubmitContract.PresenterContract {
    /**
     * Null until a load response carries a parseable map; each such response replaces it with a
     * new map, which the fragment's renderData reads.
     */
    protected  HashMap<String, String> caseData;

    /**
     * 加载病例已存信息
     */
    public void loadCaseData(HashMap<String,String> data){
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        String url = MyApp.BASE_VISIT_URL + "restful/get-case-data.htm";
        // REQUEST_GET is the code that onRequestSuccess later matches to route this response.
        TC_Request.Request_Get(MyApp.getAppContext(), TC_RequestId.REQUEST_GET, url, data, this);
    }

    /**
     * 提交病例阶段数据
     */
    public void submitCasePhase(String phaseId, String dataType, Map<String, String> map){
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        String url = MyApp.BASE_VISIT_URL + "restful/add-case-phase-data.htm";
        PostCasePhaseMessage postCasePhaseMessage = new PostCasePhaseMessage(phaseId, dataType, map, CaseAddActivity.dataId);
        // The body is the JSON of PostCasePhaseMessage, with dataId read from the activity at call
        // time.
        String data = new Gson().toJson(postCasePhaseMessage);
        TC_Request.Request_Post_Json(mView.getContext(),  TC_RequestId.REQUEST_Add, url, data, this);
    }

    @Override
    public void onRequestSuccess(int requestCode, Object result) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        if (TC_RequestId.REQUEST_GET == requestCode){
            String data = (String) result;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
                // optString gives "" for a missing key and "null" for a JSON null, so the checks
                // below skip both and keep the activity's existing value.
                String id = jsonObject.optString("phaseId");
                String dataId = jsonObject.optString("dataId");
                String planId = jsonObject.optString("planId");
                // For a nested object, optString returns its JSON text, which Gson parses below.
                String cdata = jsonObject.optString("map");
                String code = jsonObject.optString("phaseNo");
                if (!TextUtils.isEmpty(id) && !"null".equals(id)) {
                    CaseAddActivity.phaseId = id;
                }
                if (!TextUtils.isEmpty(dataId) && !"null".equals(dataId)) {
                    CaseAddActivity.dataId = dataId;
                }
                if (!TextUtils.isEmpty(planId) && !"null".equals(planId)) {
                    CaseAddActivity.planId = planId;
                }
                if (!TextUtils.isEmpty(code) && !"null".equals(code)){
                    CaseAddActivity.phaseNo = code;
                }
                Map<String, String> map = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(cdata, new TypeToken<Map<String, String>>(){}.getType());
                // Gson returns null for empty or "null" text, so set stays null; caseData is then
                // not rebuilt and renderData is not called.
                Set<Map.Entry<String, String>> set = map != null ? map.entrySet() : null;
                if (null != set) {
                    Iterator<Map.Entry<String, String>> iterator = set.iterator();
                    // Example: map text {"1349":"1"} gives caseData {1349=1}, and renderData then
                    // checks the model box.
                    caseData = new HashMap<>();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        String key = entry.getKey();
                        String value = entry.getValue();
                        caseData.put(key, value);
                    }
                    //这里拿到模型信息，提交给view渲染
                    mView.renderData();
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged; the dialog is already closed and nothing is
                // rendered.
                e.printStackTrace();
            }
        }
        if (TC_RequestId.REQUEST_Add == requestCode) {
            String data = (String) result;
            // The toast comes before parsing, so it still appears when the body is not valid JSON;
            // in that case fillCaseInfo is skipped.
            new ToastUtil(MyApp.getAppContext(), "保存成功").show();
            try {
                JSONObject jsonObject = new JSONObject(data);
                String dataId = jsonObject.optString("dataId");
                if (!TextUtils.isEmpty(dataId) && !"null".equals(dataId)) {
                    CaseAddActivity.dataId = dataId;
                }
                // Runs after dataId is updated, so fillCaseInfo copies the returned id.
                mView.fillCaseInfo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestFail(Call call, String errorMessage, int errorCode) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        new ToastUtil(MyApp.getAppContext(),errorMessage).show();
    }

    @Override
    public void onRequestError(Call call, Exception e, int errorCode) {
        // Logs the request code and exception, then shows the app's generic network-error string.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        LogUtils.e("onRequestError", "onRequestError" + errorCode + "\n\n" + e.toString());
        new ToastUtil(MyApp.getAppContext(), mView.getContext().getString(R.string.net_error_try_again)).show();
    }
}
