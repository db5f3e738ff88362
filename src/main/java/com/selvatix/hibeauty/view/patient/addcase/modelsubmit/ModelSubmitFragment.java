/*
 * Fragment for the model-submission step of adding a case. Checking a box or radio button records
 * its numeric option id with value "1" in formMap. The need and no-need choices are also kept in
 * the static selectedOptions and reported to the host activity through
 * CaseAddCallback.onNeedTypeChanged. For an existing case it asks the presenter for saved data,
 * and the presenter's renderData callback restores the checks. Submit checks three things and then
 * has the presenter post formMap. After a successful post, the presenter's fillCaseInfo callback
 * copies the ids and map into the static caseInfo.
 */
package com.selvatix.hibeauty.view.patient.addcase.modelsubmit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.base.BaseFragment;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.AddCaseInfoBean;
import com.selvatix.hibeauty.view.discovery.webview.WebViewActivity;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddActivity;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddCallback;

import java.util.HashMap;

public class ModelSubmitFragment extends BaseFragment<ModelSubmitContract.ViewContract, ModelSubmitPresenter> implements View.OnClickListener, ModelSubmitContract.ViewContract {
    private View rootView;
    private CheckBox modelCheckBox;
    private CheckBox oralCheckBox;
    private RadioButton needRadioButton;
    private RadioButton noNeedRadioButton;
    private TextView submitButton;
    private RadioGroup needRadioGroup;
    private TextView materialsText;
    private TextView agreementText;
    /**
     * Static, so it holds the checkbox from the most recent bindViews call and other classes can
     * read it without the fragment instance.
     */
    public static CheckBox agreementCheckBox;
    /**
     * 需要/不需要选项的选择结果
     */
    public static HashMap<String, String> selectedOptions = new HashMap<>();
    /**
     * Each listener sets this to the option id it handles; only the model listener's log lines
     * read it.
     */
    private String currentKey;
    public CaseAddCallback listener;
    /**
     * Maps option id to "1" for every option currently checked; an unchecked option has no key at
     * all.
     */
    private HashMap<String,String> formMap = new HashMap<>();

    /**
     * Static, so it outlives the fragment and every instance writes into the same object: dataType
     * in onActivityCreated, ids and map in fillCaseInfo.
     */
    public static AddCaseInfoBean caseInfo = new AddCaseInfoBean();

    /**
     * The host must implement CaseAddCallback, which the radio listeners and renderData call; any
     * other host fails at attach time with an exception.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if ((Activity) context instanceof CaseAddCallback) {
            listener = (CaseAddCallback) context;
        } else {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_modelsubmit, container, false);
        // Views are bound before listeners are attached because setListeners dereferences these
        // fields; loadData only starts a request, so rendering happens later in the callback.
        bindViews();
        setListeners();
        loadData();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // "5" is the same data type that loadData requests and onClick submits.
        caseInfo.setDataType("5");
    }

    private void bindViews(){
        modelCheckBox = rootView.findViewById(R.id.cb_moxing);
        oralCheckBox = rootView.findViewById(R.id.cb_koushao);
        needRadioButton = rootView.findViewById(R.id.rb_need);
        noNeedRadioButton = rootView.findViewById(R.id.rb_no_need);
        agreementCheckBox = rootView.findViewById(R.id.cb_read);
        submitButton = rootView.findViewById(R.id.bt_submit);
        needRadioGroup = rootView.findViewById(R.id.rg_need);
        materialsText = rootView.findViewById(R.id.tv_ziliao);
        agreementText = rootView.findViewById(R.id.tv_jiaozhi);

        submitButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }
    private void setListeners(){
        // CompoundButton.setChecked with the state the button already has does not fire this
        // listener again, so the calls inside do not recurse. Each change also pushes formMap into
        // caseInfo.
        modelCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentKey = "1349";
                if (modelCheckBox.isChecked()) {
                    Log.i("TAG", "put" + currentKey);
                    modelCheckBox.setChecked(true);
                    formMap.put("1349", "1");
                } else {
                    Log.i("TAG", "remove" + currentKey);
                    modelCheckBox.setChecked(false);
                    formMap.remove("1349");
                }
                caseInfo.setMap(formMap);
            }
        });

        // When checked, records "1359" in both maps and tells the host "1"; when unchecked,
        // removes it from both without notifying the host.
        needRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentKey = "1359";
                if(needRadioButton.isChecked()) {
                    needRadioButton.setChecked(true);
                    selectedOptions.put("1359", "1");
                    formMap.put("1359", "1");
                    listener.onNeedTypeChanged("1");
                } else {
                    needRadioButton.setChecked(false);
                    selectedOptions.remove("1359");
                    formMap.remove("1359");
                }
            }
        });

        // Mirror of the need listener for option "1360", reporting "0" to the host when checked.
        noNeedRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentKey = "1360";
                if (noNeedRadioButton.isChecked()) {
                    noNeedRadioButton.setChecked(true);
                    selectedOptions.put("1360", "1");
                    formMap.put("1360", "1");
                    listener.onNeedTypeChanged("0");
                } else {
                    noNeedRadioButton.setChecked(false);
                    selectedOptions.remove("1360");
                    formMap.remove("1360");
                }
            }
        });
    }

    private void loadData(){
        // Only an existing case loads saved data; a new case starts with nothing checked.
        if (!CaseAddActivity.isNewCase) {
            HashMap<String, String> data = new HashMap<>();
            data.put("phaseId", CaseAddActivity.phaseId);
            data.put("dataType", "5");
            mPresenter.loadCaseData(data);
        }
    }

    @Override
    public void renderData() {
        // Only the presence of a key matters, not its value. Each setChecked call fires the
        // listeners above, which also fill formMap and notify the host. Example: saved keys 1349
        // and 1360 check the model box and no-need, formMap gets both, and the host receives "0".
        HashMap<String, String> data = mPresenter.caseData;
        if (data.containsKey("1349")) {
            modelCheckBox.setChecked(true);
        }
        if (data.containsKey("1359")) {
            needRadioButton.setChecked(true);
            selectedOptions.put("1359", "1");
        }
        if (data.containsKey("1360")){
            noNeedRadioButton.setChecked(true);
            selectedOptions.put("1360","1");
        }

        // This runs after the setChecked calls above. Its "0" is therefore the last value the host
        // receives, and a stored "1359" is dropped from the form to match it.
        if (!"P01".equals(CaseAddActivity.phaseNo)){
            //非P01阶段时隐藏选项，并默认为不需要
            needRadioGroup.setVisibility(View.GONE);
            materialsText.setVisibility(View.GONE);
            formMap.remove("1359");
            listener.onNeedTypeChanged("0");
        }
    }

    @Override
    public void fillCaseInfo() {
        // Called by the presenter after a save; the ids are read from the activity's statics,
        // which the presenter has just updated.
        caseInfo.setPhaseId(CaseAddActivity.phaseId);
        caseInfo.setDataId(CaseAddActivity.dataId);
        caseInfo.setPlanId(CaseAddActivity.planId);
        caseInfo.setMap(formMap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_submit:
                // The checks run in order: model chosen, then plan chosen in phase P01, then terms
                // accepted. The first failure shows its toast and breaks, so a click shows at most
                // one message. A missing key yields null, which TextUtils.isEmpty treats as empty.
                if (TextUtils.isEmpty(formMap.get("1349"))) {
                    new ToastUtil(MyApp.getAppContext(), "请选择模型").show();
                    break;
                }

                // An empty selectedOptions means neither need nor no-need is checked; outside
                // phase P01 this check is skipped.
                if (selectedOptions.size() == 0 && "P01".equals(CaseAddActivity.phaseNo)) {
                    new ToastUtil(MyApp.getAppContext(), "请选择治疗计划").show();
                    break;
                }

                if (!agreementCheckBox.isChecked()) {
                    new ToastUtil(MyApp.getAppContext(), "请先同意隐秀矫治系统服务条款").show();
                    break;
                }
                // Sends the activity's current phaseId with data type "5"; the result arrives in
                // the presenter's onRequestSuccess.
                mPresenter.submitCasePhase(CaseAddActivity.phaseId,"5", formMap);
                break;
            case R.id.tv_jiaozhi:
                // Opens the bundled terms page in WebViewActivity, which receives the page address
                // and title as extras.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/jiaozhi.shtml");
                intent.putExtra("title", "隐秀矫治系统服务条款");
                getContext().startActivity(intent);
                break;
        }
    }
}
