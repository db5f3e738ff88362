/*
 * Backs the case-type step with a fixed list of 16 type names, and builds CaseTypeBean lists from
 * it whose positions match the fragment's grid. loadCaseData fetches saved phase data as a map:
 * every key, minus 2, is added to selectedIndexes, the "18" entry becomes the remark, and
 * showCaseData receives the rebuilt list. savePhaseData posts the phase map as JSON. On success it
 * stores any usable dataId in CaseAddActivity.dataId, then calls fillCaseInfo and goToNextStep.
 * Both requests open a progress dialog that every callback closes.
 */
package com.selvatix.hibeauty.view.patient.addcase.clinicaltype;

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
import com.selvatix.hibeauty.entity.CaseTypeBean;
import com.selvatix.hibeauty.entity.PostCasePhaseMessage;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ClinicalTypePresenter extends BasePresenterImpl<ClinicalTypeContract.View> implements TC_RequestListener,ClinicalTypeContract.Presenter {

    /**
     * Last remark received; it keeps its earlier value when a reply has no "18" entry.
     */
    private String remark;//备注
    /**
     * Order is significant: the name at index i is server id i + 2 in the fragment's map, so 拥挤 is
     * "2" and 其他 is "17".
     */
    private String[] typeNames = {"拥挤", "间隙", "II类1分类", "II类2分类", "III类", "开牙合",
            "深覆牙合", "前牙反牙合", "后牙反牙合", "牙弓狭窄", "前突", "覆盖", "笑线不调", "畸形牙",
            "中线偏斜","其他"};
    /**
     * Appended to on every load reply; buildSelectedTypes reads it to mark types as selected.
     */
    private ArrayList<Integer> selectedIndexes = new ArrayList<>();

    /**
     * 构建默认CaseType数据，均未选中
     */
    protected ArrayList<CaseTypeBean> buildDefaultTypes() {
        // Sets status 0 explicitly on each of the 16 beans, unlike buildSelectedTypes, which sets
        // only status 1.
        ArrayList<CaseTypeBean> caseTypes = new ArrayList<>();
        for (String name : typeNames) {
            CaseTypeBean caseTypeBean = new CaseTypeBean();
            caseTypeBean.setName(name);
            caseTypeBean.setStatus(0);//默认未选中
            caseTypes.add(caseTypeBean);
        }
        return caseTypes;
    }

    /**
     * 根据选中index，构建选中/未选中项集合
     */
    protected ArrayList<CaseTypeBean> buildSelectedTypes() {
        ArrayList<CaseTypeBean> caseTypes = new ArrayList<>();
        for (int j = 0; j < typeNames.length; j++) {
            CaseTypeBean caseTypeBean = new CaseTypeBean();
            caseTypeBean.setName(typeNames[j]);//设置名称
            //设置选中/未选中
            for (int i = 0; i < selectedIndexes.size(); i++) {
                if (selectedIndexes.get(i) == j) {
                    caseTypeBean.setStatus(1);//选中
                }
            }
            caseTypes.add(caseTypeBean);
        }
        return caseTypes;
    }


    /**
     * Shows a blocking progress dialog first; onRequestSuccess, onRequestFail and onRequestError
     * each dismiss it.
     */
    public void savePhaseData(String phaseId, String dataType, Map<String, String> data) {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        //上传服务端
        String urlStr = MyApp.BASE_VISIT_URL + "restful/add-case-phase-data.htm";
        new ToastUtil(MyApp.getAppContext(), "保存中").show();
        PostCasePhaseMessage phaseMessage = null;
        //存在病历编号
        if (!TextUtils.isEmpty(CaseAddActivity.dataId) && !"null".equals(CaseAddActivity.dataId)) {
            phaseMessage = new PostCasePhaseMessage(phaseId, dataType, data, CaseAddActivity.dataId);
        } else {
            phaseMessage = new PostCasePhaseMessage(phaseId, dataType, data, "");
        }
        String json = new Gson().toJson(phaseMessage);
        // REQUEST_Add routes the reply to the save branch of onRequestSuccess.
        TC_Request.Request_Post_Json(mView.getContext(), TC_RequestId.REQUEST_Add, urlStr, json, this);
    }


    public void loadCaseData(HashMap<String, String> map) {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        String urlStr = MyApp.BASE_VISIT_URL + "/restful/get-case-data.htm";
        // REQUEST_GET routes the reply to the load branch, which casts the result to a HashMap.
        TC_Request.Request_Get_Map(mView.getContext(), TC_RequestId.REQUEST_GET, urlStr, map, this);
    }

    @Override
    public void onRequestSuccess(int requestCode, Object result) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();

        if (TC_RequestId.REQUEST_Add == requestCode) {// 1.保存数据，提交至服务端
            String resultStr = (String) result;
            JSONObject jsonObject;
            String dataId;
            try {
                jsonObject = new JSONObject(resultStr);
                // optString gives "" for a missing key and "null" for a JSON null, which is why
                // both are checked before dataId is replaced.
                dataId = jsonObject.optString("dataId");
                //服务端返回的id不为空
                if (!TextUtils.isEmpty(dataId) && !"null".equals(dataId)) {
                    //保存病症数据id
                    CaseAddActivity.dataId = dataId;
                }
                // fillCaseInfo runs after dataId is stored, so the fragment copies the new id into
                // caseInfo before the step changes.
                new ToastUtil(mView.getContext(), "保存成功").show();
                //填充AddCaseInfoBean对应数据
                mView.fillCaseInfo();
                //下一个阶段
                mView.goToNextStep();
            } catch (JSONException e) {
                // An unparsable reply is reported as a failed request, and the flow stays on this
                // step.
                e.printStackTrace();
                onRequestError(null, e, requestCode);
            }
        }else if (TC_RequestId.REQUEST_GET == requestCode){//2.加载病历数据
            //result包含18，备注
            HashMap map = (HashMap) result;
            String remarkValue = (String) map.get("18");
            if (remarkValue != null){
                remark = remarkValue;
            }
            for (Object key : map.keySet()) {
                selectedIndexes.add(Integer.parseInt((String)key) - 2);
            }
            mView.showCaseData(buildSelectedTypes(),remark);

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
        // Logs the request code and exception, then shows a generic network-error message.
        new ToastUtil(MyApp.getAppContext(), R.string.net_error_try_again).show();
    }
}
