/*
 * Runs the case-type step of case entry: a four-column grid of case types, an optional remark
 * field and a submit button. Each checked type goes into selectedItem under its server id (grid
 * position plus 2) with value "1", and the remark goes in under "18". The map is mirrored into the
 * static caseInfo. When the case is not new, the presenter loads saved data and calls showCaseData
 * to restore both the grid and the remark. Submit posts the map through the presenter. On success
 * the presenter calls fillCaseInfo and then goToNextStep, which moves the host activity to step 2.
 */
package com.selvatix.hibeauty.view.patient.addcase.clinicaltype;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.base.BaseFragment;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.AddCaseInfoBean;
import com.selvatix.hibeauty.entity.CaseTypeBean;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddActivity;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddCallback;
import com.selvatix.hibeauty.view.patient.addcase.adapter.CaseTypeAdapter;
import com.selvatix.hibeauty.widget.FJEditTextCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClinicalTypeFragment extends BaseFragment<ClinicalTypeContract.View, ClinicalTypePresenter> implements View.OnClickListener, CaseTypeAdapter.OnCaseTypeChangedListener, ClinicalTypeContract.View {

    private View rootView;
    private RecyclerView typeRecycler;
    private FJEditTextCount contentInput;
    private TextView submitButton, countView;
    private CaseTypeAdapter typeAdapter;
    /**
     * Host activity, set in onAttach; goToNextStep uses it to change the step.
     */
    public CaseAddCallback interaction;
    private ScrollView scrollView;
    /**
     * Static, so every instance of this fragment and any reader of this field share one bean; its
     * data type is fixed to "1" for this step.
     */
    public static AddCaseInfoBean caseInfo = new AddCaseInfoBean();

    /**
     * Holds server id to value; updateSelection replaces the whole map with type keys only, so the
     * "18" remark entry is dropped each time the selection changes and onClick puts it back from
     * the input before saving.
     */
    private HashMap<String, String> selectedItem = new HashMap<>();//选中项数据键值对

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity before the instanceof check, so a non-Activity context
        // fails with ClassCastException rather than the IllegalArgumentException below.
        if (!(((Activity) context) instanceof CaseAddCallback)) {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
        this.interaction = (CaseAddCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run first: it creates typeAdapter and contentInput, which loadCaseData
        // and bindListeners use; it also calls mPresenter, so the presenter must exist before
        // onCreateView.
        rootView = inflater.inflate(R.layout.fragment_clinicaltype, container, false);
        initViews();
        loadCaseData();
        bindListeners();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks this bean as phase data type "1", the same type string sent by loadCaseData and by
        // the save in onClick.
        caseInfo.setDataType("1");
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        typeRecycler = (RecyclerView) rootView.findViewById(R.id.rec_case_type);
        contentInput = (FJEditTextCount) rootView.findViewById(R.id.fjet_content);
        submitButton = (TextView) rootView.findViewById(R.id.bt_submit);
        countView = (TextView) rootView.findViewById(R.id.tv_zhushu);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        typeAdapter = new CaseTypeAdapter(getContext(), this);
        // buildSelectedTypes sets status 1 only on indexes in the presenter's selectedIndexes;
        // with that list empty no type is marked.
        typeAdapter.setCaseTypes(mPresenter.buildSelectedTypes());
        typeRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        typeRecycler.setAdapter(typeAdapter);
        submitButton.setOnClickListener(this);
    }

    /**
     * 加载病历数据
     */
    private void loadCaseData() {
        //当前不是新建病历
        if (!CaseAddActivity.isNewCase) {
            // Resets the grid to all-unselected while the request is in flight; showCaseData
            // replaces it when the reply arrives.
            typeAdapter.setCaseTypes(mPresenter.buildDefaultTypes());
            HashMap<String, String> map = new HashMap<>();
            map.put("phaseId", CaseAddActivity.phaseId);
            map.put("dataType", "1");
            mPresenter.loadCaseData(map);
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        contentInput.setTextChangeListener(new FJEditTextCount.TextChangeListener() {
            @Override
            public void getContentListener(String contentStr) {
                // Clearing the field removes key "18", so no earlier remark stays in the map.
                if (!TextUtils.isEmpty(contentStr)) {
                    // Keeps the trimmed text, so "  note " is stored as "note".
                    String trimmed = contentStr.trim();
                    selectedItem.put("18", trimmed);
                    caseInfo.setMap(selectedItem);
                } else {
                    selectedItem.remove("18");
                }
            }
        });
        contentInput.etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 开始编辑的时候滚动到计数视图的位置。
                    int[] locationY = new int[2];
                    // getLocationInWindow fills {x, y}; only y is used as the scroll target.
                    countView.getLocationInWindow(locationY);  //获取在当前窗口内的绝对坐标
                    scrollView.smoothScrollTo(0, locationY[1]);
                }
                // Returning false leaves the touch unconsumed, so the edit field still gets focus
                // and cursor handling.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                // Checked before the remark is re-added below, so a save needs at least one entry
                // already in the map, such as a selected type.
                if (selectedItem.size() == 0) {
                    new ToastUtil(getContext(), "请选择病例类型").show();
                    return;
                }
                //保存备注内容
                if (!TextUtils.isEmpty(contentInput.getText().toString())) {
                    selectedItem.put("18", contentInput.getText().toString().trim());
                }

                // Only the map goes to the server here; caseInfo gets the ids later in
                // fillCaseInfo, once the save succeeds.
                mPresenter.savePhaseData(CaseAddActivity.phaseId, "1", selectedItem);
                break;
        }
    }

    @Override
    public void onCaseTypesChanged(List<CaseTypeBean> caseTypes) {
        //更新选中项
        updateSelection(caseTypes);
    }


    /**
     * 更新已被选中的病例类型选项
     */
    public void updateSelection(List<CaseTypeBean> caseTypes) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < caseTypes.size(); i++) {
            if (caseTypes.get(i).getStatus() == 1) {
                //服务端id = 本地位置 + 2
                map.put(String.valueOf(i + 2), "1");
            }
        }
        selectedItem = map;
        caseInfo.setMap(selectedItem);
    }

    /**
     * 回显已有的病历录入数据
     */
    @Override
    public void showCaseData(ArrayList<CaseTypeBean> caseTypes, String remrk) {
        // Rebuilds selectedItem before the adapter gets the list, so the map matches what is
        // drawn; remrk is null when no remark has ever been received.
        updateSelection(caseTypes);
        typeAdapter.setCaseTypes(caseTypes);
        contentInput.setText(remrk);
    }


    /**
     * 保存数据成功后，初始化主对象，供最后整合对象使用
     */
    @Override
    public void fillCaseInfo() {
        // Runs only after a successful save, once the presenter has stored any returned dataId in
        // CaseAddActivity.dataId.
        caseInfo.setPhaseId(CaseAddActivity.phaseId);//总病历id
        caseInfo.setDataId(CaseAddActivity.dataId);//当前阶段id
        caseInfo.setPlanId(CaseAddActivity.planId);//草稿id
        // Same map instance the fragment keeps editing, so later edits on this step go through the
        // same object.
        caseInfo.setMap(selectedItem);
    }

    /**
     * 前往下一阶段的录入
     */
    @Override
    public void goToNextStep() {
        // Step 2 follows this one.
        interaction.setCurrentStep(2);
    }
}
