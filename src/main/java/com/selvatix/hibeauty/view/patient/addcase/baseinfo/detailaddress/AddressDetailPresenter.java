/*
 * Fetches the doctor's address list with a GET and deletes an address with a POST, sending results
 * back to the list screen. Both requests show the progress dialog and report to this listener,
 * which tells them apart by request code: 0 for the fetch and REQUEST_DELTE for the delete.
 * Failures close the dialog and show a toast.
 */
package com.selvatix.hibeauty.view.patient.addcase.baseinfo.detailaddress;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.app.TC_RequestId;
import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.net.TC_Request;
import com.selvatix.hibeauty.common.net.TC_RequestListener;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.TC_ProgresDialogHelper;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.DoctorAddressBean;

import java.util.Map;

import okhttp3.Call;

public class AddressDetailPresenter extends BasePresenterImpl<AddressDetailContract.AddressDetailView> implements TC_RequestListener {

    public void loadAddresses() {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(),false);
        String URL = MyApp.BASE_VISIT_URL+"restful/get-doctor-addr.htm";
        // Request code 0 marks the fetch, and the response is parsed into DoctorAddressBean.
        TC_Request.Request_Get(mView.getContext(),0,URL, DoctorAddressBean.class,this);
    }


    @Override
    public void onRequestSuccess(int requestCode, Object response) {
        TC_ProgresDialogHelper.getProDialog().stopProgresDialog(mView.getContext());
        // A successful delete only shows a toast and asks the view to fetch again, which runs
        // loadAddresses and shows the dialog once more.
        if(TC_RequestId.REQUEST_DELTE == requestCode){
            //删除地址返回成功
            new ToastUtil(MyApp.getAppContext(),"删除成功").show();
            mView.refreshAddresses();
        }else if(requestCode==0){
            DoctorAddressBean addrs = (DoctorAddressBean)response;
            // getData may be null; showAddresses then treats it as an empty list.
            mView.showAddresses(addrs.getData());
        }
    }

    @Override
    public void onRequestFail(Call call, String msg, int requestCode) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        new ToastUtil(MyApp.getAppContext(), msg).show();
    }

    @Override
    public void onRequestError(Call call, Exception e, int requestCode) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // The request code is logged with the exception so that a fetch failure (0) can be told
        // apart from a delete failure.
        LogUtils.e("onRequestError","onRequestError"+requestCode+"\n\n"+ e.toString());
        new ToastUtil(MyApp.getAppContext(), R.string.net_error_try_again).show();
    }




    /**
     * params carries the addressId that the list screen's long-press dialog put in.
     */
    public void deleteAddress(Map<String,String> params) {
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(),false);
        String URL = MyApp.BASE_VISIT_URL + "restful/delete-doctor-address.htm";
        TC_Request.Request_Post(mView.getContext(),TC_RequestId.REQUEST_DELTE,URL,params,this);
    }
}
