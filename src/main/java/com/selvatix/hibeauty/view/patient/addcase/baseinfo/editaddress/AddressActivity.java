/*
 * Form for adding a new mailing address or editing an existing one, using a province, city and
 * district picker plus free text. An intent carrying a bean switches it to edit mode and prefills
 * the fields, the address id and the area code. The presenter loads the area data on create and
 * sends each pick back through showArea, which sets the shown name and areaCode together. A valid
 * save posts the form, and on success returnToDetail refreshes the list screen and closes this
 * one.
 */
package com.selvatix.hibeauty.view.patient.addcase.baseinfo.editaddress;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.base.BaseActivity;
import com.selvatix.hibeauty.common.constant.NotifyConstants;
import com.selvatix.hibeauty.common.observer.ObserverHolder;
import com.selvatix.hibeauty.common.utils.EmptyUtils;
import com.selvatix.hibeauty.common.utils.KeyboardUtils;
import com.selvatix.hibeauty.common.utils.StringUtils;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.CaseAddressBean;
import com.selvatix.hibeauty.view.patient.addcase.baseinfo.detailaddress.AddressDetailActivity;
import com.selvatix.hibeauty.widget.FJEditTextCount;

import java.util.HashMap;

public class AddressActivity extends BaseActivity<AddressContract.AddressView, AddressPresenter> implements View.OnClickListener, AddressContract.AddressView {

    protected FJEditTextCount contentEditText;
    protected TextView areaView, backButton, submitButton,titleView;
    protected ImmersionBar immersionBar;

    /**
     * Bean passed in from the list screen; null in create mode.
     */
    private CaseAddressBean editingAddress;
    /**
     * Set only in edit mode, and whether it is present decides if the submit carries addrId.
     */
    private String addressId;
    /**
     * Cleared by populateFromIntent when an address arrives for editing.
     */
    public boolean isCreating = true;

    /**
     * Code that goes with the area text, taken from the edited bean or from the latest picker
     * choice, and sent as areaCode.
     */
    private String areaCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setImmersion(false);
        super.onCreate(savedInstanceState);
        immersionBar = ImmersionBar.with(this).transparentStatusBar().statusBarAlpha(0.9f).statusBarDarkFont(true);
        immersionBar.init();
        // Runs after super.onCreate because it writes into the area, content and title views,
        // which must already be bound by then.
        populateFromIntent();
        // Parses the area data synchronously during create; taps on the area field do nothing
        // until the presenter's shared dataLoaded flag is set.
        mPresenter.loadAreaData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    public void initView() {
        contentEditText = findViewById(R.id.fjet_content);
        areaView = findViewById(R.id.tv_address);
        backButton = findViewById(R.id.tv_back);
        submitButton = findViewById(R.id.bt_submit);
        titleView  = findViewById(R.id.tv_address_title);

        areaView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    public void populateFromIntent() {

        // Any extras at all count as edit mode, and the bean under caseAddressKey is then assumed
        // to be present.
        if (getIntent().getExtras() != null) {
            editingAddress = (CaseAddressBean) getIntent().getExtras().getParcelable(AddressDetailActivity.caseAddressKey);
            areaView.setText(editingAddress.getAreaName());
            contentEditText.setText(editingAddress.getAddress());
            addressId = editingAddress.getAddressId();
            areaCode = editingAddress.getAreaCode();
            titleView.setText("修改邮寄地址");
            isCreating = false;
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                //提交地址，成功后跳转到地址列表
                if (TextUtils.isEmpty(areaView.getText().toString())) {
                    new ToastUtil(MyApp.getMyApplication(), "请先选择省市区").show();
                } else if (TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
                    new ToastUtil(MyApp.getMyApplication(), "请输入详细地址").show();
                } else {
                    // Reached only with an area and non-blank detail text. The detail is trimmed
                    // and passed through replaceBlank before it is sent.
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("doctorId", MyApp.getMyApplication().getDoctorId());
                    paramsMap.put("areaCode", areaCode);
                    paramsMap.put("areaName", areaView.getText().toString());
                    paramsMap.put("docAddr", StringUtils.replaceBlank(contentEditText.getText().toString().trim()));
                    // addrId goes only with an edit, so a create sends no id and an edit sends the
                    // id of the bean it was opened with.
                    if(!TextUtils.isEmpty(addressId)){
                        paramsMap.put("addrId", addressId);
                    }
                    // The activity is the request context; on success the presenter calls
                    // returnToDetail.
                    mPresenter.submitAddress(this,paramsMap);
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_address:
                KeyboardUtils.hideSoftInput(getContext(), contentEditText);
                // The picker opens only once the presenter's static dataLoaded is true; before
                // that, a tap only hides the keyboard.
                if (AddressPresenter.dataLoaded) {
                    mPresenter.showPicker();
                }
                break;
        }
    }

    @Override
    public void showArea(String area, String areaCode) {
        // An empty area name is ignored, so the previous text and code stay in place.
        if (EmptyUtils.isNotEmpty(area)) {
            areaView.setText(area);
            this.areaCode = areaCode;
        }
    }

    @Override
    public void returnToDetail() {
        // Status 35 makes the listening AddressDetailActivity reload. The start brings that screen
        // back to the front instead of opening another one.
        ObserverHolder.getInstance().notifyObservers("caseAddressRefrash",NotifyConstants.CASE_ADDRESS_REFRASH_CODE);
        startActivity(new Intent(this.getContext(), AddressDetailActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
