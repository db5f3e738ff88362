/*
 * Backs the base-info step: it builds the birth-date picker, sends four network requests and turns
 * their results into calls on the view. Each request shows a progress dialog and passes a request
 * code that onRequestSuccess switches on: 0 for doctor addresses, 1 to add a patient, 2 for
 * patient info and 3 to modify a patient. Every callback dismisses the dialog first. Add and
 * modify responses update the static ids in CaseAddActivity before the view is told to update its
 * state, enable paging and advance.
 */
package com.selvatix.hibeauty.view.patient.addcase.baseinfo;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.net.TC_Request;
import com.selvatix.hibeauty.common.net.TC_RequestListener;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.TC_ProgresDialogHelper;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.BaseInfoBean;
import com.selvatix.hibeauty.entity.DoctorAddressBean;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfoAddPresenter extends BasePresenterImpl<BaseInfoContract.AddView>
        implements TC_RequestListener,BaseInfoContract.AddPresenter {

    private static final String TAG = BaseInfoAddPresenter.class.getSimpleName();
    private TimePickerView pickerView;
    /**
     * Set only by a request-code 2 response. It is passed to the view's updateBaseInfo after every
     * successful save and stays null if no patient info was loaded.
     */
    private BaseInfoBean baseInfo;

    /**
     * Needs the view's context, so it must run once the view exists. The picker shows only year,
     * month and day columns, opens at the current date, and sends each pick to showBirth.
     */
    public void buildDatePicker(){
        Calendar calendar = Calendar.getInstance();
        pickerView = new TimePickerView.Builder(mView.getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
            mView.showBirth(formatDate(date));
            }
        })
                .setType(new boolean[]{true,true,true,false,false,false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(mView.getContext().getResources().getColor(R.color.transparent20_gray))
                .setContentSize(17)
                .setDate(calendar)
                .setTextColorCenter(mView.getContext().getResources().getColor(R.color.c11))
                .setLineSpacingMultiplier(1.6f)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setSubmitColor(mView.getContext().getResources().getColor(R.color.c11))
                .setCancelColor(mView.getContext().getResources().getColor(R.color.gray))
                .setDecorView(null)
                .build();
    }

    public void showDatePicker(){
        // Depends on buildDatePicker having created pickerView.
        pickerView.show();
    }

    private String formatDate(Date date){
        // Example: a pick of 5 March 1990 formats as 1990-03-05.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    public void loadDoctorAddress(){
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(),false);
        String url = MyApp.BASE_VISIT_URL + "restful/get-doctor-addr.htm";
        // Passes DoctorAddressBean.class, and onRequestSuccess casts the code-0 result to that
        // type.
        TC_Request.Request_Get(mView.getContext(), 0, url, DoctorAddressBean.class, this);
    }

    public void addPatient(HashMap<String,String> params){
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(),false);
        new ToastUtil(MyApp.getAppContext(),"保存中").show();
        String url = MyApp.BASE_VISIT_URL + "restful/add-patient.htm";
        // Code 1 shares its response handling with modifyPatient's code 3.
        TC_Request.Request_Post(mView.getContext(), 1, url, params, this);
    }

    public void modifyPatient(HashMap<String,String> params){
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(),false);
        new ToastUtil(MyApp.getAppContext(),"保存中").show();
        String url = MyApp.BASE_VISIT_URL + "restful/modify-patient.htm";
        // Same flow as addPatient, with code 3 and the modify endpoint.
        TC_Request.Request_Post(mView.getContext(), 3, url, params, this);
    }

    public void loadPatientInfo(HashMap<String,String> params){
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(),false);
        String url = MyApp.BASE_VISIT_URL + "restful/get-patient-info.htm";
        // Its code-2 result is parsed with Gson in onRequestSuccess.
        TC_Request.Request_Get(mView.getContext(), 2, url, params, this);
    }

    @Override
    public void onRequestSuccess(int requestCode, Object obj){
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // Code 0 hands the address list to the view, which selects the default entry.
        if (requestCode == 0){
            DoctorAddressBean addressBean = (DoctorAddressBean)obj;
            mView.showAddressList(addressBean.getData());
        }else if (1 == requestCode || 3 == requestCode){
            String str = (String) obj;
            try{
                JSONObject jsonObject = new JSONObject(str);
                String patientId = jsonObject.optString("patientId");
                String phaseId = jsonObject.optString("casePhaseId");
                String caseId = jsonObject.optString("caseId");
                if (!TextUtils.isEmpty(phaseId) && !"null".equals(phaseId) ){
                    CaseAddActivity.phaseId = phaseId;
                }
                if (!TextUtils.isEmpty(patientId)  && !"null".equals(patientId)){
                    CaseAddActivity.patientId = patientId;
                }
                if (!TextUtils.isEmpty(caseId)  && !"null".equals(caseId)){
                    CaseAddActivity.caseId = caseId;
                }
                new ToastUtil(MyApp.getAppContext(),"保存成功").show();
                mView.updateBaseInfo(baseInfo);
                mView.setNextEnabled(true);
                mView.goToNextStep();
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else if (2 == requestCode){
            String str = (String) obj;
            baseInfo = new Gson().fromJson(str,BaseInfoBean.class);
            mView.showBaseInfo(baseInfo);
        }
    }

    @Override
    public void onRequestFail(Call call, String msg, int requestCode) {
        // Shows the server's message to the user after dismissing the dialog.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        new ToastUtil(mView.getContext(),msg).show();
    }

    @Override
    public void onRequestError(Call call, Exception ex, int requestCode) {
        // Only logs the request code and exception; the user sees no message.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        LogUtils.e("onRequestError","onRequestError" + requestCode + "\n\n" + ex.toString());
    }
}
