/*
 * Lists the hospitals of a SchoolDistrictDao taken from the app's transfer store under
 * "hospital_select". Tapping a row looks up that hospital in workingHospitals and stores the
 * district back under the same key. It then starts DepartmentSelectActivity with the ticket, the
 * accountId and the chosen hospital's id and name. Cancel and the back key both set the
 * application's out-from-hospital-select flag before the screen closes.
 */
package com.selvatix.hibeauty.view.common.hospital;

import android.content.Intent;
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
import com.selvatix.hibeauty.entity.SchoolDistrictDao;
import com.selvatix.hibeauty.view.common.department.DepartmentSelectActivity;
import com.selvatix.hibeauty.view.common.hospital.adapter.HospitalSelectAdapter;

/**
 * 选择定位医院界面
 */
public class HospitalSelectActivity extends BaseActivity<HospitalSelectView, HospitalSelectPresenter>
        implements View.OnClickListener, HospitalSelectView {


    /**
     * ImmersionBar
     */
    private ImmersionBar immersionBar;

    /**
     * 医院列表布局管理器
     */
    private LinearLayoutManager layoutManager;

    /**
     * 医院选择适配器
     */
    private HospitalSelectAdapter adapter;

    /**
     * 被选择的 hospitalId
     */
    private long selectedHospitalId;

    /**
     * 被选择的 hospitalName
     */
    private String selectedHospitalName;

    /**
     * 校区及医院数据
     */
    private SchoolDistrictDao schoolDistrict;

    /**
     * 科室选择需要的用户登录信息
     */
    private String ticket;
    private String accountId;

    private TextView cancelButton;
    private RecyclerView hospitalList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setImmersion(false);
        // The district and login extras are read before super.onCreate. schoolDistrict must be
        // non-null, because setupAdapter calls toString on it.
        schoolDistrict = (SchoolDistrictDao) MyApp.getFromTransfer("hospital_select");
        ticket = getIntent().getStringExtra("ticket1");
        accountId = getIntent().getStringExtra("accountId");
        super.onCreate(savedInstanceState);
        // The immersion bar is set up after super.onCreate and released in onDestroy.
        immersionBar = ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarAlpha(0.9f)
                .statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hospital_select;
    }

    @Override
    public void initView() {
        // The adapter is built first, so it exists when it is attached to the RecyclerView below.
        setupAdapter();

        hospitalList = (RecyclerView) this.findViewById(R.id.rcv_hospital_content);
        cancelButton = (TextView) this.findViewById(R.id.tv_hospital_cancel);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        hospitalList.setLayoutManager(layoutManager);
        hospitalList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        bindClickListeners();
    }

    /**
     * 绑定事件处理
     */
    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
    }

    /**
     * 初始化适配器
     */
    private void setupAdapter() {
        adapter = new HospitalSelectAdapter(schoolDistrict);
        LogUtils.d("HospitalSelectActivity" + schoolDistrict.toString());
        adapter.setOnItemSelectListener(new HospitalSelectAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // The adapter position is used directly as an index into workingHospitals, so the
                // rows must map one-to-one to that list.
                LogUtils.d("点击了: = " + position + schoolDistrict.workingHospitals.get(position).hospitalName);

                selectedHospitalId = schoolDistrict.workingHospitals.get(position).hospitalId;
                selectedHospitalName = schoolDistrict.workingHospitals.get(position).hospitalName;

                MyApp.putToTransfer("hospital_select", schoolDistrict);
                Intent departmentIntent = new Intent(HospitalSelectActivity.this, DepartmentSelectActivity.class);
                departmentIntent.putExtra("ticket1", ticket);
                departmentIntent.putExtra("accountId", accountId);
                // 传医院ID
                departmentIntent.putExtra("hospitalIdSelected", selectedHospitalId);
                departmentIntent.putExtra("hospitalNameSelected", selectedHospitalName);
                startActivity(departmentIntent);
            }
        });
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
            // 取消
            case R.id.tv_hospital_cancel:
                // The flag is set before finish, the same as on the back key.
                MyApp.getMyApplication().setOutFromHospitalSelect(true);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the same flag as cancel, then leaves default handling to close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyApp.getMyApplication().setOutFromHospitalSelect(true);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
