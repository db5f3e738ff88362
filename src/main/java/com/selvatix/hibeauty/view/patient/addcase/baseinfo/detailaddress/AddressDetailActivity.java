/*
 * Lists the doctor's mailing addresses and lets the user pick, add, edit or delete one. The
 * presenter fetches the list and hands it to showAddresses, which keeps it in addresses and in the
 * adapter, and every row callback indexes into that same list. A pick or a back press posts its
 * result through ObserverHolder and then closes the screen. Adding and editing open
 * AddressActivity, and a save there posts the refresh status that the registered observer answers
 * by fetching again.
 */
package com.selvatix.hibeauty.view.patient.addcase.baseinfo.detailaddress;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.base.BaseActivity;
import com.selvatix.hibeauty.common.constant.NotifyConstants;
import com.selvatix.hibeauty.common.observer.IObservable;
import com.selvatix.hibeauty.common.observer.IObserver;
import com.selvatix.hibeauty.common.observer.ObserverHolder;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.CaseAddressBean;
import com.selvatix.hibeauty.view.patient.addcase.adapter.AddressDetailsAdapter;
import com.selvatix.hibeauty.view.patient.addcase.baseinfo.editaddress.AddressActivity;
import com.selvatix.hibeauty.widget.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressDetailActivity extends BaseActivity<AddressDetailContract.AddressDetailView, AddressDetailPresenter>
        implements
        View.OnClickListener,
        AddressDetailsAdapter.OnAddressActionListener, AddressDetailContract.AddressDetailView {

    protected RecyclerView addressRecycler;
    protected TextView backButton;
    protected TextView addAddressButton;
    protected ImmersionBar immersionBar;

    /**
     * Posted with the address-chosen status on a back press; in this class it is assigned only in
     * onAddressSelected.
     */
    protected CaseAddressBean selectedAddress;
    protected AddressDetailsAdapter adapter;
    /**
     * The list last given to showAddresses. It stays null until the first fetch answers, and row
     * positions index into it.
     */
    protected ArrayList<CaseAddressBean> addresses;

    /**
     * Bundle key under which onAddressEdit passes the chosen bean and AddressActivity reads it
     * back.
     */
    public static String caseAddressKey = "CaseAddressBean";
    private CommonDialog dialog;


    @Override
    public int getLayoutId() {
        return R.layout.activity_address_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setImmersion(false);
        super.onCreate(savedInstanceState);
        //修改状态栏颜色
        immersionBar = ImmersionBar.with(this).transparentStatusBar().statusBarAlpha(0.9f).statusBarDarkFont(true);
        immersionBar.init();
        // Starts the first fetch. Registering the observer lets later refresh statuses reach this
        // screen until onDestroy unregisters it.
        loadAddresses();

        ObserverHolder.getInstance().register(observer);
    }

    @Override
    public void initView() {
        addressRecycler =  findViewById(R.id.rec_address);
        backButton = findViewById(R.id.tv_back);
        addAddressButton = findViewById(R.id.tv_add_address);
        adapter = new AddressDetailsAdapter(this, this);
        addressRecycler.setAdapter(adapter);
        backButton.setOnClickListener(this);
        addAddressButton.setOnClickListener(this);
    }

    public void loadAddresses() {
        mPresenter.loadAddresses();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // With nothing loaded or an empty list, a back press posts a null payload under
                // status 37. Otherwise it posts selectedAddress, which can still be null, under
                // the address-chosen status.
                if (addresses == null || addresses.size() == 0) {
                    ObserverHolder.getInstance().notifyObservers(null, 37);
                    finish();
                } else {
                    ObserverHolder.getInstance().notifyObservers(selectedAddress, NotifyConstants.CASE_ADDRESS_CODE);
                    finish();
                }
                break;
            case R.id.tv_add_address:
                // Caps the list at three: with three or more loaded, only a toast shows. A null
                // list (fetch not answered yet) still lets the add screen open.
                if (addresses != null && addresses.size() >= 3) {
                    new ToastUtil(getContext(), "最多添加3个邮寄地址").show();
                } else {
                    startActivity(new Intent(this, AddressActivity.class));
                }
                break;
        }
    }

    @Override
    public void onAddressSelected(int position) {
        // position indexes the list held in addresses, the same reference the adapter was given.
        selectedAddress = addresses.get(position);
        // Only a non-null entry is posted, but the screen closes either way.
        if (selectedAddress != null) {
            ObserverHolder.getInstance().notifyObservers(selectedAddress, NotifyConstants.CASE_ADDRESS_CODE);
        }
        finish();
    }

    @Override
    public void onAddressLongPressed(final int position) {
        // Deletion waits for confirmation, and both answers dismiss the dialog first.
        dialog  = new CommonDialog(this, "确定删除该地址吗?", new CommonDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    AddressDetailActivity.this.dialog.dismiss();
                    // position was captured at the long press. When the presenter's delete
                    // succeeds, it calls refreshAddresses, which fetches the list again.
                    CaseAddressBean address = addresses.get(position);
                    HashMap<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("addressId", address.getAddressId());
                    mPresenter.deleteAddress(paramsMap);
                } else {
                    AddressDetailActivity.this.dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
    @Override
    public void onAddressEdit(int position) {
        Intent it = new Intent(this, AddressActivity.class);
        Bundle bundle = new Bundle();
        // Passing the bean under caseAddressKey makes AddressActivity open in edit mode with its
        // fields prefilled.
        bundle.putParcelable(AddressDetailActivity.caseAddressKey, addresses.get(position));
        it.putExtras(bundle);
        startActivity(it);
    }

    @Override
    public void refreshAddresses() {
        mPresenter.loadAddresses();
    }

    @Override
    public void showAddresses(ArrayList<CaseAddressBean> addresses) {
        // A null result empties both the list and the adapter's rows. The add limit and the back
        // button then see zero addresses.
        if (addresses != null) {
            this.addresses = addresses;
            adapter.setAddresses(this.addresses);
        } else adapter.setAddresses(this.addresses=new ArrayList<>());
    }

    /**
     * Answers the refresh status that AddressActivity posts after a save by fetching again; any
     * other status is ignored.
     */
    private IObserver observer = new IObserver() {
        @Override
        public void onMessageReceived(IObservable from, Object data, int status_code) {
            switch (status_code) {
                case NotifyConstants.CASE_ADDRESS_REFRASH_CODE:
                    mPresenter.loadAddresses();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering here stops later posts from reaching this screen and its presenter after
        // it is gone.
        ObserverHolder.getInstance().unregister(observer);
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        super.onDestroy();
    }
}
