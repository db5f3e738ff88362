/*
 * Runs the doctor-plan step of case entry, phase data type "4", with a single text field. The text
 * is copied into two DoctorPlanBean items, with codes "429" and "428". The pair is rebuilt into
 * planItems and handed to the static caseInfo at activity creation, on every text change and in
 * fillCaseInfo. When the case is not new, the presenter loads the saved plan, and showPlan
 * restores the text and the item id. Save rejects blank text, wraps both items in a SaveDoctorPlan
 * with phaseId, type 4 and planId, then posts it. On success the host moves to step 5.
 */
package com.selvatix.hibeauty.view.patient.addcase.doctorplan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.base.BaseFragment;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.AddCaseInfoBean;
import com.selvatix.hibeauty.entity.DoctorPlanBean;
import com.selvatix.hibeauty.entity.SaveDoctorPlan;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddActivity;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddCallback;
import com.selvatix.hibeauty.widget.FJEditTextCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoctorPlanFragment extends BaseFragment<DoctorPlanContract.View, DoctorPlanPresenter> implements View.OnClickListener,DoctorPlanContract.View {

    private View rootView;//视图根布局
    public CaseAddCallback interaction;
    private FJEditTextCount contentInput;
    private TextView saveButton;//保存按钮

    /**
     * Item codes sent with the two plan items; both items always carry the same text.
     */
    private String primaryItemCode = "429";
    private String secondaryItemCode = "428";
    /**
     * Stays null until showPlan receives a usable id; it is then sent on both items when saving.
     */
    private String itemId;//服务端回显的条目id
    private DoctorPlanBean primaryItem;
    private DoctorPlanBean secondaryItem;
    /**
     * One list instance is reused: it is cleared and refilled, then handed to caseInfo each time.
     */
    private ArrayList<DoctorPlanBean> planItems = new ArrayList<>();
    /**
     * Static, so it is shared across instances of this fragment; its data type is fixed to "4".
     */
    public static AddCaseInfoBean caseInfo = new AddCaseInfoBean();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The Activity cast runs before the check, so a non-Activity context throws
        // ClassCastException.
        if (!(((Activity) context) instanceof CaseAddCallback)) {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
        this.interaction = (CaseAddCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_doctor_plan,container,false);
        // initViews creates contentInput, which setupTextListener and the later onActivityCreated
        // both read.
        initViews();
        setupTextListener();
        loadSavedPlan();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so contentInput exists. This seeds caseInfo
        // with both items from the current text, even if the user never types.
        caseInfo.setDataType("4");
        primaryItem = new DoctorPlanBean("","",primaryItemCode,contentInput.getText().toString(),"","");
        secondaryItem = new DoctorPlanBean("","",secondaryItemCode,contentInput.getText().toString(),"","");
        //构造参数数据格式
        planItems.clear();
        planItems.add(primaryItem);
        planItems.add(secondaryItem);
        caseInfo.setPlanItemList(planItems);
    }

    /**
     * 初始化视图
     */
    private void initViews(){
        contentInput = (FJEditTextCount) rootView.findViewById(R.id.fjet_content);
        saveButton = (TextView) rootView.findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);
    }

    private void setupTextListener() {
        contentInput.setTextChangeListener(new FJEditTextCount.TextChangeListener() {
            @Override
            public void getContentListener(String contentStr) {
                // Reads the field's current text, not the trimmed or raw contentStr argument, and
                // does not trim it.
                primaryItem = new DoctorPlanBean("","",primaryItemCode,contentInput.getText().toString(),"","");
                secondaryItem = new DoctorPlanBean("","",secondaryItemCode,contentInput.getText().toString(),"","");
                //构造参数数据格式
                planItems.clear();
                planItems.add(primaryItem);
                planItems.add(secondaryItem);
                caseInfo.setPlanItemList(planItems);
            }
        });
    }

    /**
     * 加载已保存的草稿数据
     */
    private void loadSavedPlan(){
        //当前不是新建病历
        if(!CaseAddActivity.isNewCase){
            HashMap<String, String> map = new HashMap<>();
            map.put("phaseId",CaseAddActivity.phaseId);
            map.put("dataType","4");
            // The reply arrives through showPlan(), and the presenter may also set planId from
            // it.
            mPresenter.loadPlan(getContext(),map);
        }
    }

    @Override
    public void showPlan(DoctorPlanBean plan) {
        String returnedId = plan.getItemId();
        // A null or "null" id leaves any earlier itemId in place.
        if (returnedId != null && !"null".equals(returnedId)){
            itemId = plan.getItemId();
        }
        // Restoring the text may also fire the text listener, depending on the widget.
        contentInput.setText(plan.getItemValue());
    }

    @Override
    public void fillCaseInfo() {
        // Rebuilds both items from the text as it is when the save succeeds; the ids go on
        // caseInfo, not on the items.
        DoctorPlanBean premaryItem = new DoctorPlanBean("","",primaryItemCode,contentInput.getText().toString(),"","");
        DoctorPlanBean secondaryItem = new DoctorPlanBean("","",secondaryItemCode,contentInput.getText().toString(),"","");
        //构造参数数据格式
        planItems.clear();
        planItems.add(premaryItem);
        planItems.add(secondaryItem);

        caseInfo.setPhaseId(CaseAddActivity.phaseId);//总病历id
        caseInfo.setDataId(CaseAddActivity.dataId);//当前阶段id
        caseInfo.setPlanId(CaseAddActivity.planId);//草稿id
        caseInfo.setPlanItemList(planItems);
    }

    /**
     * 前往下一阶段的录入
     */
    @Override
    public void goToNextStep() {
        // Step 5 follows this one.
        interaction.setCurrentStep(5);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:  //保存
                // Whitespace-only text counts as empty, so nothing is sent.
                if (TextUtils.isEmpty(contentInput.getText().toString().trim())) {
                    new ToastUtil(MyApp.getAppContext(),"特殊说明不能为空").show();
                    return;
                }
                List<DoctorPlanBean> planItemList = new ArrayList<>();
                DoctorPlanBean firstItem;//第(一)个参数数据
                DoctorPlanBean secondItem;//第(二)个参数数据
                //存在草稿planId
                if (!TextUtils.isEmpty(CaseAddActivity.planId) && !"null".equals(CaseAddActivity.planId)){
                    // A usable planId goes on both items and on the wrapper below; otherwise
                    // both get "".
                    firstItem = new DoctorPlanBean(itemId, CaseAddActivity.planId, primaryItemCode, contentInput.getText(), "", "");
                    secondItem = new DoctorPlanBean(itemId, CaseAddActivity.planId, secondaryItemCode, contentInput.getText(), "", "");
                }else{
                    firstItem = new DoctorPlanBean(itemId, "", primaryItemCode, contentInput.getText(), "", "");
                    secondItem = new DoctorPlanBean(itemId, "", secondaryItemCode, contentInput.getText(), "", "");
                }

                //构建参数数据
                planItemList.add(firstItem);
                planItemList.add(secondItem);
                // Plan phase type is passed as the number 4 here, while the load query uses the
                // string "4".
                SaveDoctorPlan saveDoctorPlan = new SaveDoctorPlan(CaseAddActivity.phaseId,4,planItemList);

                //判断病历草稿planId是否为空
                if (!TextUtils.isEmpty(CaseAddActivity.planId) && !"null".equals(CaseAddActivity.planId)){
                    // Same planId test as for the items, so the wrapper and items always agree.
                    saveDoctorPlan.setPlanId(CaseAddActivity.planId);
                }else{
                    saveDoctorPlan.setPlanId("");
                }

                //转换json数据
                String json = new Gson().toJson(saveDoctorPlan);
                //保存医生方案
                mPresenter.savePlan(json);
                break;
            default:
                break;
        }
    }
}
