/*
 * Screen where the user picks a department (office) of a hospital campus chosen earlier, to finish
 * logging in. onCreate reads the campus object from MyApp's transfer store, and the ticket,
 * account id, hospital id and name from the intent, before calling super.onCreate. initView
 * filters the campus's working offices by hospital id, builds the list and preselects the first
 * office; tapping a row then updates officeId. Submit disables the button and hands hospital,
 * office, ticket and account to the presenter, which answers through onLoginSuccess or
 * onLoginFailed.
 */
package com.selvatix.hibeauty.view.common.department;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.base.BaseActivity;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.LoginInfoBean;
import com.selvatix.hibeauty.entity.SchoolDistrictDao;
import com.selvatix.hibeauty.view.common.department.adapter.DepartmentSelectAdapter;
import com.selvatix.hibeauty.view.common.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室选择界面
 *
 */
public class DepartmentSelectActivity extends BaseActivity<DepartmentSelectContract.View, DepartmentSelectPresenter> implements View.OnClickListener, DepartmentSelectContract.View {

    private ImmersionBar immersionBar;
    private TextView submitButton;
    private TextView cancelButton;
    private TextView hospitalNameView;
    /**
     * Campus object taken from the transfer store; its workingOffices list is the only source of
     * the offices shown.
     */
    private SchoolDistrictDao hospitalSelect;
    private RecyclerView recyclerView;
    private DepartmentSelectAdapter adapter;
    /**
     * Starts empty and is replaced inside loadOfficesForHospital. The adapter takes whatever list
     * this field holds when it is built, so a later reassignment would not reach the adapter.
     */
    private List<SchoolDistrictDao.OfficesDao> offices = new ArrayList<>();
    private String ticket;
    private String accountId;
    private long hospitalId;
    private String hospitalName;
    private LinearLayoutManager layoutManager;
    /**
     * Office id sent on submit. It is set to the first office when the list is built, then to each
     * row the adapter reports as selected.
     */
    private long officeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setImmersion(false);
        hospitalSelect = (SchoolDistrictDao) MyApp.getFromTransfer("hospital_select");
        ticket = getIntent().getStringExtra("ticket1");
        accountId = getIntent().getStringExtra("accountId");
        // -1 means no hospital id was passed, which makes setupHeaderAndAdapter skip filtering and
        // leaves the office list empty.
        hospitalId = getIntent().getLongExtra("hospitalIdSelected", -1L);
        hospitalName = getIntent().getStringExtra("hospitalNameSelected");
        super.onCreate(savedInstanceState);

        // 沉浸式状态栏颜色处理
        immersionBar = ImmersionBar.with(this).transparentStatusBar().statusBarAlpha(0.9f).statusBarDarkFont(true);
        immersionBar.init();
    }

    /**
     * 获取布局文件
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_department_select;
    }

    /**
     * 初始化视图
     */

    @Override
    public void initView() {

        // 初始化布局
        hospitalNameView = (TextView) findViewById(R.id.tv_hospital_name);
        submitButton = (TextView) findViewById(R.id.tv_department_submit);
        cancelButton = (TextView) findViewById(R.id.tv_department_cancel);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_department_content);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Must run before setAdapter and setOnItemSelectListener below, because it creates the
        // adapter they use.
        setupHeaderAndAdapter();

        bindClickListeners();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemSelectListener(new DepartmentSelectAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int officeLastPositionSelected) {
                // The reported position indexes the same offices list the adapter was built with,
                // so the id belongs to the tapped row.
                officeId = offices.get(officeLastPositionSelected).officeId;
            }
        });
    }

    private void bindClickListeners() {
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        hospitalNameView.setOnClickListener(this);
    }

    private void setupHeaderAndAdapter() {
        hospitalNameView.setText(hospitalName);
        if (hospitalId != -1) {
            loadOfficesForHospital();
        }
        adapter = new DepartmentSelectAdapter(offices);
        // An empty list, for example when no working office carries this hospital id, shows a
        // toast and closes the screen, so the user never faces a list with nothing to submit.
        if (offices == null || offices.isEmpty()) {
            ToastUtil toastUtil = new ToastUtil(MyApp.getAppContext(), "缺少对应科室,请重新选择院区");
            toastUtil.show();
            finish();
        } else {
            officeId = offices.get(0).officeId;
        }
    }

    /**
     * 筛选所选院区的科室
     */
    public void loadOfficesForHospital() {
        // When workingOffices is null or empty, the field keeps its earlier empty list. Otherwise
        // only offices with a matching hospitalId are kept: ids 5, 7 and 5 with hospitalId 5 give
        // two entries.
        if (hospitalSelect.workingOffices != null && hospitalSelect.workingOffices.size() >= 1) {
            offices = new ArrayList<>();
            for (SchoolDistrictDao.OfficesDao office : hospitalSelect.workingOffices) {

                if (office.hospitalId == hospitalId) {
                    offices.add(office);
                    LogUtils.d(office.toString());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_department_submit:
                // 提交按钮置为不可用
                setSubmitEnabled(false);
                // The button is disabled first so repeat taps cannot start a second request chain.
                // onLoginSuccess or onLoginFailed enables it again.
                mPresenter.selectHospitalAndOffice(hospitalId, officeId, ticket, accountId);
                break;
            case R.id.tv_hospital_name:
            case R.id.tv_department_cancel:
                // Both the hospital name and cancel mark on the application that the user left the
                // selection, then close the screen. The back key does the same.
                MyApp.getMyApplication().setOutFromHospitalSelect(true);
                setSubmitEnabled(true);
                finish();
                break;
        }
    }

    /**
     * 提交按钮的高亮和不可用
     */
    private void setSubmitEnabled(boolean enabled) {
        // Expects the button background to be a GradientDrawable. Colour and enabled state always
        // change together: overall_style when enabled, submit_hospital_select when disabled.
        GradientDrawable background = (GradientDrawable) submitButton.getBackground();
        if (enabled) {
            background.setColor(getResources().getColor(R.color.overall_style));
        } else {
            background.setColor(getResources().getColor(R.color.submit_hospital_select));
        }
        submitButton.setEnabled(enabled);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onLoginSuccess(LoginInfoBean response) {
        // Staff id, doctor type and user name from the login info are stored on the application
        // before MainActivity opens and this screen closes.
        MyApp.getMyApplication().setDoctorId(response.getData().getStaffId());
        MyApp.getMyApplication().setDoctorType(response.getData().getDoctorType().getHBD2());
        MyApp.getMyApplication().setDoctorName(response.getData().getUserName());
        startActivity(new Intent(this, MainActivity.class));
        setSubmitEnabled(true);
        finish();
    }

    @Override
    public void onLoginFailed() {
        // Restores the highlighted colour and enables submit again, so the user can retry after
        // any failure the presenter reports.
        GradientDrawable background = (GradientDrawable) submitButton.getBackground();
        background.setColor(getResources().getColor(R.color.overall_style));
        setSubmitEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key marks the exit just like cancel, then leaves the rest to the default
            // key handling.
            MyApp.getMyApplication().setOutFromHospitalSelect(true);
            setSubmitEnabled(true);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
