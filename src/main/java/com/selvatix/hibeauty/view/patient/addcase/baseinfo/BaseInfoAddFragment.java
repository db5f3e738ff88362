/*
 * Collects a patient's name, phone, sex, birth date and mailing address as the first step of
 * adding a case, and submits them through BaseInfoAddPresenter. Text watchers copy the typed name
 * and phone into the shared static baseInfo. The gender dialog, the date picker callback showBirth
 * and address events from ObserverHolder fill the other fields and the static doctorAddress. In
 * the old flow (CaseAddActivity.isNewCase false), view creation also loads the existing patient
 * info and the doctor's address list. Saving checks all five fields, then the presenter's success
 * callback runs updateBaseInfo, setNextEnabled and goToNextStep in that order.
 */
package com.selvatix.hibeauty.view.patient.addcase.baseinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.base.BaseFragment;
import com.selvatix.hibeauty.common.constant.NotifyConstants;
import com.selvatix.hibeauty.common.observer.IObservable;
import com.selvatix.hibeauty.common.observer.IObserver;
import com.selvatix.hibeauty.common.observer.ObserverHolder;
import com.selvatix.hibeauty.common.utils.EmptyUtils;
import com.selvatix.hibeauty.common.utils.KeyboardUtils;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.BaseInfoBean;
import com.selvatix.hibeauty.entity.CaseAddressBean;
import com.selvatix.hibeauty.entity.SubmitDoctorAddress;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddActivity;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddCallback;
import com.selvatix.hibeauty.view.patient.addcase.baseinfo.detailaddress.AddressDetailActivity;
import com.selvatix.hibeauty.widget.BottonDialog.BottomDialog;
import com.selvatix.hibeauty.widget.BottonDialog.BottomDialogListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description:增加病例时的第一个设置基本信息的界面
 */

public class BaseInfoAddFragment extends BaseFragment<BaseInfoContract.AddView,BaseInfoAddPresenter>
        implements View.OnClickListener,BaseInfoContract.AddView {

    //提交的医生地址
    public static SubmitDoctorAddress doctorAddress = new SubmitDoctorAddress();
    //病例基本信息
    public static BaseInfoBean baseInfo = new BaseInfoBean();

    /**
     * Set from the default entry of the loaded list or from an address event. saveBaseInfo reads
     * its id and area code, and updateBaseInfo reads its id.
     */
    protected CaseAddressBean selectedAddress;
    /**
     * Assigned only by showAddressList, which turns a null list into an empty one.
     * selectDefaultAddress iterates it, so it must be set first.
     */
    protected ArrayList<CaseAddressBean> addressList;
    private View rootView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView sexText;
    private TextView birthText;
    private TextView addressText;
    private TextView saveText;
    /**
     * Kept in a field so the item listener can dismiss the dialog it belongs to. Replaced on every
     * showGenderDialog call.
     */
    private BottomDialog genderDialog;
    /**
     * Set in onAttach. Used to toggle the host's paging and to switch its current step.
     */
    public CaseAddCallback interaction;

    /**
     * The host activity must implement CaseAddCallback, or attaching throws. The cast result
     * drives paging and the step switch.
     */
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        if (!((Activity) context instanceof CaseAddCallback)) {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
        interaction = (CaseAddCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle){
        rootView = inflater.inflate(R.layout.fragment_base_info_add, container, false);
        // Must run before any birth click, because showDatePicker uses the picker this call
        // creates.
        mPresenter.buildDatePicker();
        // Resets the shared static baseInfo's sex to 12 on every view creation. This is the same
        // value the gender dialog's cancel choice stores.
        baseInfo.setSex(12);
        bindViews();
        setListeners();
        // Acts only in the old flow. Its results arrive later through showBaseInfo and
        // showAddressList.
        loadPatientInfo();
        // Paired with the unregister in onDestroyView, so the observer stops writing into these
        // views once they are destroyed.
        ObserverHolder.getInstance().register(mObserver);
        KeyboardUtils.hideSoftInput(this.getContext(), nameEdit);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        ObserverHolder.getInstance().unregister(mObserver);
    }

    /**
     * Must run after rootView is inflated and before setListeners, which dereferences these
     * fields.
     */
    private void bindViews(){
        nameEdit = (EditText) rootView.findViewById(R.id.et_info_name);
        phoneEdit = (EditText) rootView.findViewById(R.id.et_info_phone);
        sexText = (TextView) rootView.findViewById(R.id.tv_info_sex);
        birthText = (TextView) rootView.findViewById(R.id.tv_info_birth);
        addressText = (TextView) rootView.findViewById(R.id.tv_info_address);
        saveText = (TextView) rootView.findViewById(R.id.tv_info_save);
    }

    private void setListeners(){
        sexText.setOnClickListener(this);
        birthText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        // onTextChanged keeps baseInfo's patient name equal to the field on every edit.
        // afterTextChanged shows a prompt whenever the field becomes empty, for example after the
        // last character is deleted.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                baseInfo.setPatientName(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())){
                    new ToastUtil(MyApp.getAppContext(),"请输入姓名").show();
                }
            }
        });
        // Mirrors the name watcher for the mobile number, including the prompt when the field is
        // cleared.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                baseInfo.setMobile(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())){
                    new ToastUtil(MyApp.getAppContext(),"请输入手机号码").show();
                }
            }
        });
    }

    @Override
    public void showBirth(String birth) {
        // Called by the presenter's picker with a yyyy-MM-dd string. Null or empty input leaves
        // both the label and baseInfo unchanged.
        if (EmptyUtils.isNotEmpty(birth)){
            birthText.setText(birth);
            baseInfo.setBirthFmt(birth);
        }
    }

    @Override
    public void showBaseInfo(BaseInfoBean result) {
        // setText fires the name watcher, which writes into the old baseInfo just before it is
        // replaced on the next line.
        nameEdit.setText(result.getPatientName());
        baseInfo = result;
        // Sex 0 shows 女, and any other value, including 12 and 1, shows 男.
        if (result.getSex() == 0){
            sexText.setText("女");
        }else {
            sexText.setText("男");
        }
        birthText.setText(result.getBirthFmt());
        // Because baseInfo already points at result, the phone watcher fired by this setText
        // writes into the loaded bean.
        phoneEdit.setText(result.getMobile());
    }

    /**
     * Runs after a successful save. Both branches rebuild doctorAddress from the current caseId
     * and selectedAddress's id. The old flow also replaces baseInfo with the presenter's loaded
     * bean, while the new flow maps the sex label back to 1 for 男 and 0 otherwise.
     */
    @Override
    public void updateBaseInfo(BaseInfoBean baseInfoBean) {
        //老版
        if (!CaseAddActivity.isNewCase){
            doctorAddress = new SubmitDoctorAddress();
            doctorAddress.setCaseId(CaseAddActivity.caseId);
            doctorAddress.setSelDocAddrId(selectedAddress.getAddressId());
            baseInfo = baseInfoBean;
        }else {
            //新版
            doctorAddress = new SubmitDoctorAddress();
            doctorAddress.setCaseId(CaseAddActivity.caseId);
            doctorAddress.setSelDocAddrId(selectedAddress.getAddressId());
            if (sexText.getText().equals("男")){
                baseInfo.setSex(1);
            }else {
                baseInfo.setSex(0);
            }
        }
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        // Forwards to the host activity. The presenter passes true after a save succeeds.
        interaction.setPagingEnabled(enabled);
    }

    public void showGenderDialog(){
        Bundle bundle = new Bundle();
        // The dialog reads its choices from the "data" key. Its listener answers through the
        // "choose" extra of the returned Intent.
        bundle.putStringArrayList("data", BottomDialog.mGenderPickerList);
        genderDialog = new BottomDialog(bundle, new BottomDialogListener() {
            @Override
            public void onClickItemListener(Intent intent) {
                String chooseStr = intent.getStringExtra("choose");
                // cancel stores 12 without touching the label, 女 stores 0 and 男 stores 1. Any
                // other string leaves the dialog open.
                if (chooseStr.equals("cancel")){
                    baseInfo.setSex(12);
                    genderDialog.dismiss();
                }else if(chooseStr.equals("女")){
                    sexText.setText("女");
                    baseInfo.setSex(0);
                    genderDialog.dismiss();
                }else if (chooseStr.equals("男")){
                    sexText.setText("男");
                    baseInfo.setSex(1);
                    genderDialog.dismiss();
                }
            }
        });
        genderDialog.show(getFragmentManager(), "BottomDialog");
    }

    //老版
    private void loadPatientInfo(){
        // Only the old flow loads anything: patient info by patientId and phaseId, then the
        // doctor's address list. Each has its own request code.
        if (!CaseAddActivity.isNewCase){
            HashMap<String,String> params = new HashMap<>();
            params.put("patientId", CaseAddActivity.patientId);
            params.put("phaseId", CaseAddActivity.phaseId);
            mPresenter.loadPatientInfo(params);
            mPresenter.loadDoctorAddress();
        }
    }

    //老版地址list 新版无用
    @Override
    public void showAddressList(ArrayList<CaseAddressBean> list) {
        // doctorAddress is reset first, so when the list has no default entry it ends up without
        // an address id.
        doctorAddress = new SubmitDoctorAddress();
        if (list != null) {
            this.addressList = list;
            // Must run before selectedAddress is read below. With no default address the label
            // stays blank, so saving stops at the address check.
            selectDefaultAddress();
            if (selectedAddress != null) {
                addressText.setText(selectedAddress.getAreaName() + selectedAddress.getAddress());
                doctorAddress.setCaseId(CaseAddActivity.caseId);
                doctorAddress.setSelDocAddrId(selectedAddress.getAddressId());
            }
        } else {
            // A null list becomes empty, and the label is cleared so saveBaseInfo stops at the
            // address check.
            this.addressList = new ArrayList<>();
            addressText.setText("");
        }
    }

    @Override
    public void goToNextStep() {
        // Switches the host to step index 1. The presenter calls this right after re-enabling
        // paging.
        interaction.setCurrentStep(1);
    }

    //老版
    public void selectDefaultAddress(){
        // Scans the whole list without breaking, so if several entries have defaultCheck 1 the
        // last one wins. With none, selectedAddress keeps whatever value it had.
        for (int i = 0; i < addressList.size(); i++) {
            CaseAddressBean address = addressList.get(i);

            if (address.getDefaultCheck() == 1) {
                selectedAddress = address;
                doctorAddress.setSelDocAddrId(selectedAddress.getAddressId());
                doctorAddress.setCaseId(CaseAddActivity.caseId);
            }
        }
    }

    @Override
    public void onClick(View v){
        // Each branch hides the keyboard before opening a dialog or screen. The address branch
        // only starts AddressDetailActivity; the chosen address comes back through mObserver, not
        // through an activity result.
        switch (v.getId()){
            case R.id.tv_info_sex:
                KeyboardUtils.hideSoftInput(getContext(), sexText);
                showGenderDialog();
                break;
            case R.id.tv_info_birth:
                KeyboardUtils.hideSoftInput(getContext(), addressText);
                mPresenter.showDatePicker();
                break;
            case R.id.tv_info_address:
                KeyboardUtils.hideSoftInput(getContext(), addressText);
                Intent addIntent = new Intent(getContext(), AddressDetailActivity.class);
                startActivity(addIntent);
                break;
            case R.id.tv_info_save:
                KeyboardUtils.hideSoftInput(getContext(), saveText);
                saveBaseInfo();
                break;
            default:
                break;
        }
    }

    private void saveBaseInfo(){
        // Fields are checked in the order name, sex, birth, phone, address. The method stops at
        // the first empty one with its own prompt.
        if (TextUtils.isEmpty(nameEdit.getText().toString())){
            new ToastUtil(MyApp.getAppContext(), "请输入姓名").show();
            return;
        }
        if (TextUtils.isEmpty(sexText.getText().toString())){
            new ToastUtil(MyApp.getAppContext(), "请输入性别").show();
            return;
        }
        if (TextUtils.isEmpty(birthText.getText().toString())){
            new ToastUtil(MyApp.getAppContext(), "请输入出生日期").show();
            return;
        }
        if (TextUtils.isEmpty(phoneEdit.getText().toString())){
            new ToastUtil(MyApp.getAppContext(), "请输入电话号码").show();
            return;
        }
        if (TextUtils.isEmpty(addressText.getText().toString())){
            new ToastUtil(MyApp.getAppContext(), "请输入邮寄地址").show();
            return;
        }
        // The request is built from the widgets' current text rather than from baseInfo. The
        // address id and area code come from selectedAddress.
        HashMap<String, String> params = new HashMap<>();
        params.put("patientName",nameEdit.getText().toString());
        params.put("mobile",phoneEdit.getText().toString());
        params.put("birth",birthText.getText().toString());
        params.put("selDocAddrId",selectedAddress.getAddressId());
        params.put("areaCode",selectedAddress.getAreaCode());
        // Same mapping as updateBaseInfo: the label 男 sends "1", and anything else, including a
        // blank label, sends "0".
        if (sexText.getText().equals("男")){
            params.put("sex","1");
        }else {
            params.put("sex","0");
        }
        // The literal text "null" as patientId counts as no patient. caseId is cleared with it, so
        // the next check routes to addPatient.
        if ("null".equals(CaseAddActivity.patientId)){
            CaseAddActivity.patientId = "";
            CaseAddActivity.caseId = "";
        }
        // Without a patient id a new patient is added. Otherwise patientId and caseId are added to
        // the params and the existing patient is modified.
        if (CaseAddActivity.patientId == null || TextUtils.isEmpty(CaseAddActivity.patientId)){
            mPresenter.addPatient(params);
        }else {
            params.put("patientId",CaseAddActivity.patientId);
            params.put("caseId",CaseAddActivity.caseId);
            mPresenter.modifyPatient(params);
        }
    }

    //地址接收：33 选中地址，37 重置地址
    private IObserver mObserver = new IObserver() {
        @Override
        public void onMessageReceived(IObservable who, Object data, int what) {
            // A non-null address from CASE_ADDRESS_CODE becomes the selection and updates the
            // label and doctorAddress. Code 37 builds a new doctorAddress holding only caseId and
            // blanks the label, so the next save stops at the address check.
            if (NotifyConstants.CASE_ADDRESS_CODE == what){
                CaseAddressBean addressBean = (CaseAddressBean) data;
                if (addressBean != null){
                    selectedAddress = addressBean;
                    addressText.setText(selectedAddress.getAreaName() + selectedAddress.getAddress());
                    doctorAddress.setSelDocAddrId(selectedAddress.getAddressId());
                    doctorAddress.setCaseId(CaseAddActivity.caseId);
                }
            }else if (37 == what){
                doctorAddress = new SubmitDoctorAddress();
                doctorAddress.setCaseId(CaseAddActivity.caseId);
                addressText.setText("");
            }
        }
    };
}
