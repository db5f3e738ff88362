/*
 * Screen for creating a patient case, or completing an existing one, across six fragment pages in
 * a ViewPager driven by a sliding tab strip. The pages share data through public static fields,
 * both here and on the fragments and presenters. onDestroy puts each of these fields back to its
 * starting value. A non-empty phase id in the launch intent marks an existing case and turns on
 * paging straight away; for a new case, paging waits for a setPagingEnabled(true) callback. Submit
 * runs the presenter's checks, serializes each page's static data with Gson, asks for confirmation
 * and sends one nested JSON array. On success it notifies observers and opens MainActivity.
 */
package com.selvatix.hibeauty.view.patient.addcase;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.widget.CustomViewPager;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.base.BaseActivity;
import com.selvatix.hibeauty.common.constant.NotifyConstants;
import com.selvatix.hibeauty.common.observer.ObserverHolder;
import com.selvatix.hibeauty.entity.AddCaseInfoBean;
import com.selvatix.hibeauty.entity.BaseInfoBean;
import com.selvatix.hibeauty.entity.SubmitDoctorAddress;
import com.selvatix.hibeauty.view.common.main.MainActivity;
import com.selvatix.hibeauty.view.patient.addcase.adapter.CaseAddPageFragemntAdapter;
import com.selvatix.hibeauty.view.patient.addcase.baseinfo.BaseInfoAddFragment;
import com.selvatix.hibeauty.view.patient.addcase.clinicaltype.ClinicalTypeFragment;
import com.selvatix.hibeauty.view.patient.addcase.doctorplan.DoctorPlanFragment;
import com.selvatix.hibeauty.view.patient.addcase.modelsubmit.ModelSubmitFragment;
import com.selvatix.hibeauty.view.patient.addcase.photoupload.PhotoUploadFragment;
import com.selvatix.hibeauty.view.patient.addcase.photoupload.PhotoUploadPresenter;
import com.selvatix.hibeauty.view.patient.addcase.xupload.XUploadFragment;
import com.selvatix.hibeauty.view.patient.addcase.xupload.XUploadPresenter;
import com.selvatix.hibeauty.widget.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CaseAddActivity extends BaseActivity<CaseAddContract.View, CaseAddPresenter> implements View.OnClickListener,
        com.flyco.tablayout.listener.OnTabSelectListener, CaseAddContract.View, CaseAddCallback {

    /**
     * There is one title per page, in the same order as the fragments added in setupFragments.
     */
    public static String[] tabTitles = {"基本信息", "临床诊断", "照片上传", "X光上传", "医生方案", "模型提交"};
    /**
     * These static ids are shared with the pages and outlive this activity instance, so onDestroy
     * restores each of them.
     */
    public static String dataId = "";
    public static String phaseId = "";
    public static String patientId = "";
    public static String caseId = "";
    public static String planId = "";
    /**
     * Stays true unless readIntent finds a non-empty phase id.
     */
    public static boolean isNewCase = true;
    public static String phaseNo = "P01";
    protected ImmersionBar immersionBar;
    private ArrayList<Fragment> fragments;
    private SlidingTabLayout tabLayout;
    private CustomViewPager viewPager;
    private TextView cancelButton;
    private TextView submitButton;
    /**
     * Starts false. It becomes true either in readIntent for an existing case or through
     * setPagingEnabled.
     */
    private boolean pagingEnabled;
    private TextView titleText;
    private int caseType;
    /**
     * Collects the extra submit parameters: treatPlanSign from onNeedTypeChanged and casePhaseId,
     * which is added at confirmation.
     */
    private HashMap<String, String> requestParams = new HashMap<>();
    /**
     * The page index travels in msg.what. The Handler is built during the activity's field
     * initialization, so the page change runs on that thread's looper.
     */
    private Handler tabHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int index = msg.what;
            viewPager.setCurrentItem(index);
            return false;
        }
    });
    /**
     * These are fields so that the dialog callback reads the JSON serialized by the latest
     * confirmSubmit call.
     */
    private String baseInfoJson;
    private String doctorAddressJson;
    private String clinicalTypeJson;
    private String doctorPlanJson;
    private String modelSubmitJson;
    private CommonDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setImmersion(false);
        super.onCreate(savedInstanceState);
        immersionBar = ImmersionBar.with(this);
        immersionBar
                .transparentStatusBar()
                .statusBarAlpha(0.9f)
                .statusBarDarkFont(true)//需要设置这个才能修改为深色
                .init();
        // readIntent writes to viewPager and titleText, so those views must already be found by
        // this point.
        readIntent();
        setupFragments();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Each extra is null when it is missing, and TextUtils.isEmpty treats null as empty.
            phaseId = intent.getStringExtra("phaseid");
            patientId = intent.getStringExtra("patientid");
            caseId = intent.getStringExtra("caseid");
            // A non-empty phase id means an existing case, so every page is reachable from the
            // start.
            if (!TextUtils.isEmpty(phaseId)) {
                isNewCase = false;
                pagingEnabled = true;
                viewPager.setPagingEnabled(pagingEnabled);
                titleText.setText("完善资料");
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_case_add;
    }

    @Override
    public void initView() {
        // Defaults to 1 when the intent has no caseType extra.
        caseType = getIntent().getIntExtra("caseType", 1);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (CustomViewPager) findViewById(R.id.vp_case_add_content);
        cancelButton = (TextView) findViewById(R.id.tv_add_case_cancel);
        submitButton = (TextView) findViewById(R.id.tv_add_case_submit);
        titleText = (TextView) findViewById(R.id.tv_add_case_title);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    public void setupFragments() {
        fragments = new ArrayList<>();
        fragments.add(new BaseInfoAddFragment());
        fragments.add(new ClinicalTypeFragment());
        fragments.add(new PhotoUploadFragment());
        fragments.add(new XUploadFragment());
        fragments.add(new DoctorPlanFragment());
        fragments.add(new ModelSubmitFragment());
        CaseAddPageFragemntAdapter adapter = new CaseAddPageFragemntAdapter(getSupportFragmentManager(), fragments);
        // A limit of 6 covers the five other pages, so no page is torn down while the user is on
        // another one and page state is kept.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(this);
    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public boolean onTabClickIntercept(int position) {
        // True only while a new case still has paging off. An existing case, or a new case after
        // setPagingEnabled(true), gives false.
        return isNewCase && !pagingEnabled;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_case_cancel:
                finish();
                break;
            case R.id.tv_add_case_submit:
                confirmSubmit();
                break;
        }
    }

    private void confirmSubmit() {
        Log.i("TAG", "AddDoctorPlan" + DoctorPlanFragment.caseInfo.toString());
        // Each check returns true on failure. The first failing check, in page order, ends the
        // submit and the later checks do not run. The X-ray page has no check here.
        if (mPresenter.validateBaseInfo(BaseInfoAddFragment.baseInfo))
            return;

        if (mPresenter.validateMailAddress(BaseInfoAddFragment.doctorAddress))
            return;

        if (mPresenter.validateDiagnosis(ClinicalTypeFragment.caseInfo))
            return;

        if (mPresenter.validatePhotos()) {
            return;
        }

        if (mPresenter.validateDoctorPlan(DoctorPlanFragment.caseInfo))
            return;

        if (mPresenter.validateModel(ModelSubmitFragment.caseInfo))
            return;

        // Each page's current static bean is serialized as it stands at this moment, after all
        // checks have passed.
        Gson gson = new Gson();
        baseInfoJson = gson.toJson(BaseInfoAddFragment.baseInfo);
        doctorAddressJson = gson.toJson(BaseInfoAddFragment.doctorAddress);
        clinicalTypeJson = gson.toJson(ClinicalTypeFragment.caseInfo);
        doctorPlanJson = gson.toJson(DoctorPlanFragment.caseInfo);
        modelSubmitJson = gson.toJson(ModelSubmitFragment.caseInfo);

        confirmDialog = new CommonDialog(this, "确定提交病例吗?", new CommonDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    // The payload order is diagnosis, model, doctor plan, base info, then address,
                    // which is not the tab order.
                    List<String> jsons = new ArrayList<>();
                    jsons.add(clinicalTypeJson);
                    jsons.add(modelSubmitJson);
                    jsons.add(doctorPlanJson);
                    jsons.add(baseInfoJson);
                    jsons.add(doctorAddressJson);
                    // join the pages' JSON objects, unchanged, into one array
                    String data = "[" + TextUtils.join(",", jsons) + "]";
                    List<String> list = new ArrayList<>();
                    list.add(data);
                    // The second pass wraps the result in another array, so the payload is
                    // [[{...},...]].
                    data = "[" + TextUtils.join(",", list) + "]";

                    // requestParams may also hold treatPlanSign, which onNeedTypeChanged puts there.
                    requestParams.put("casePhaseId", phaseId);
                    // casePhaseId is the value readIntent stored, which is null when the launch
                    // intent lacked the extra.
                    mPresenter.saveAllCaseData(data, requestParams);
                    // The dialog closes after saveAllCaseData returns; the outcome arrives later
                    // through onSubmitSuccess.
                    confirmDialog.dismiss();
                } else {
                    confirmDialog.dismiss();
                }
            }
        });
        confirmDialog.show();
    }

    @Override
    public void setPagingEnabled(boolean enabled) {
        // Any enabled=true call enables paging, which also makes onTabClickIntercept return false for a
        // new case.
        this.pagingEnabled = enabled;
        viewPager.setPagingEnabled(pagingEnabled);
    }

    @Override
    public void setCurrentStep(int step) {
        // The step is used directly as a page index from 0 to 5; for example, step 2 moves to the
        // photo upload page.
        tabHandler.sendEmptyMessage(step);
    }

    @Override
    public void onNeedTypeChanged(String needType) {
        // The latest call wins, and the value stays in requestParams until the submit.
        requestParams.put("treatPlanSign", needType);
    }

    @Override
    public void onSubmitSuccess() {
        // Sends the refresh key and code to every observer registered with ObserverHolder before
        // leaving the screen.
        ObserverHolder.getInstance().notifyObservers("caseMessageRefrash", NotifyConstants.CASE_MESSAGE_REFRASH_CODE);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // These fields are static and survive this instance, so each is reset here: ids are
        // emptied, the phase number goes back to P01, the page beans are replaced with fresh ones,
        // upload counts go to zero and upload flags go to false.
        super.onDestroy();
        phaseId = "";
        patientId = "";
        caseId = "";
        dataId = "";
        planId = "";
        phaseNo = "P01";
        isNewCase = true;
        BaseInfoAddFragment.baseInfo = new BaseInfoBean();
        BaseInfoAddFragment.doctorAddress = new SubmitDoctorAddress();
        ClinicalTypeFragment.caseInfo = new AddCaseInfoBean();
        DoctorPlanFragment.caseInfo = new AddCaseInfoBean();
        PhotoUploadPresenter.photoCount = 0;
        PhotoUploadPresenter.uploading = false;
        XUploadPresenter.imageCount = 0;
        XUploadPresenter.uploading = false;
        ModelSubmitFragment.caseInfo = new AddCaseInfoBean();
        ModelSubmitFragment.selectedOptions = new HashMap<>();
        // Clearing this static stops it from pointing at a view that belonged to the destroyed
        // screen.
        ModelSubmitFragment.agreementCheckBox = null;
        if (immersionBar != null)
            immersionBar.destroy();
    }
}
