/*
 * Runs case searches for the search screen with cursor paging. requestByName and requestAll build
 * the list URL, with or without an encoded patient name. Each either restarts at cursor 0 with a
 * progress dialog or copies the view's cursor, and both tag the request REQUEST_CASES_ALL.
 * onRequestSuccess replaces the list when the stored cursor is 0 and appends otherwise. It then
 * writes the last item's modify time back as the cursor, sets the footer and re-enables load-more.
 * Failures show a toast and let the view clear its list.
 */
package com.selvatix.hibeauty.view.patient.search;

import android.net.Uri;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.app.TC_RequestId;
import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.net.TC_Request;
import com.selvatix.hibeauty.common.net.TC_RequestListener;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.TC_ProgresDialogHelper;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.CasesDataInfo;
import com.selvatix.hibeauty.widget.LoadMoreFooterView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SearchPresenter extends BasePresenterImpl<SearchContract.View> implements TC_RequestListener,SearchContract.Presenter{
    /**
     * The view gets this same list object through showCases; after a first page it is the
     * response's own list.
     */
    private List<CasesDataInfo.DataBean.ListBean> cases = new ArrayList<>();
    private int totalPages;
    /**
     * Cursor of the latest request, 0 for a new search. onRequestSuccess uses this value, not the
     * view's cursor, to choose between replacing and appending.
     */
    private long nextTime;

    @Override
    public void onRequestSuccess(int requestCode, Object resultObject) {
        switch (requestCode){
            case TC_RequestId.REQUEST_CASES_ALL:  // 搜索案例

                // The progress dialog is dismissed only for this request code.
                TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                if(null != resultObject){

                    CasesDataInfo data = (CasesDataInfo)resultObject;

                    if(data.getData().getList() != null && data.getData().getList().size() > 0){
                        
                        if(nextTime ==0){

                            LogUtils.w("mView.getNextTime()1---" + mView.getNextTime());
                            cases.clear();
                            cases = data.getData().getList();

                        }else {

                            LogUtils.w("mView.getNextTime()2---" + mView.getNextTime());

                            cases.addAll(data.getData().getList());
                        }

                        mView.showCases(cases);

                        // If the page ends with an item modified at 1700, the next load-more sends
                        // nextTime=1700.
                        mView.setNextTime(data.getData().getList().get(data.getData().getList().size()-1).getModifyTime());

                        totalPages = data.getPageInfo().getTotalPages();

                        mView.setLoadingMore(true);

                        // A total of 0 or 1 pages ends paging; more pages keep load-more enabled.
                        if(totalPages <= 1){

                            mView.setFooterStatus(LoadMoreFooterView.Status.THE_END);

                        }else{

                            mView.setFooterStatus(LoadMoreFooterView.Status.LOADING);
                        }

                        mView.refreshAdapter();

                    }else{

                        // An empty new search clears the list and shows the no-results footer; an
                        // empty later page only marks the end.
                        if(nextTime ==0){
                            mView.showCases(null);
                            mView.refreshAdapter();

                            LogUtils.w("mView.getNextTime()3---"+nextTime);

                            mView.setFooterStatus(LoadMoreFooterView.Status.NOSEARCHDATALIST);

                        }else{

                            LogUtils.w("mView.getNextTime()4---"+nextTime);

                            mView.setFooterStatus(LoadMoreFooterView.Status.THE_END);
                        }
                    }
                }
                break;
        }
        // Runs for every request code, even when resultObject is null, so each successful reply
        // allows the next load-more.
        mView.setLoadingMore(true);
    }

    @Override
    public void onRequestFail(Call call, String message, int requestCode) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        new ToastUtil(MyApp.getAppContext(), message).show();
        mView.onLoadFailed();
    }

    @Override
    public void onRequestError(Call call, Exception e, int requestCode) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        LogUtils.e("onRequestError","onRequestError" + requestCode + "\n\n" + e.toString());
        new ToastUtil(MyApp.getAppContext(), R.string.net_error_try_again).show();
        mView.onLoadFailed();
    }

    public void requestByName(String name, boolean initial) {

        String requestUrl;
        if(initial){

            TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(),false);
            nextTime = 0;
            // The name is URL-encoded; pageNum stays 1 and paging uses nextTime.
            requestUrl = MyApp.BASE_VISIT_URL + "restful/get-case-list.htm?pageNum=1&pageSize=20&pendingOrAll=2&patientName=" + Uri.encode(name);

        }else{

            nextTime = mView.getNextTime();
            // Uri.encode percent-encodes the name, so a query of a b is sent as a%20b.
            requestUrl = MyApp.BASE_VISIT_URL + "restful/get-case-list.htm?pageNum=1&pageSize=20&nextTime=" + nextTime  + "&pendingOrAll=2&patientName=" + Uri.encode(name);
        }
        TC_Request.Request_Get(mView.getContext(),TC_RequestId.REQUEST_CASES_ALL, requestUrl, CasesDataInfo.class, this);
    }

    public void requestAll(boolean initial) {

        String requestUrl;

        if(initial){

            TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(),false);
            nextTime = 0;
            // Same paging as requestByName, with patientName left empty.
            requestUrl =  MyApp.BASE_VISIT_URL + "restful/get-case-list.htm?pageNum=1&pageSize=20&pendingOrAll=2&patientName=";

        }else{

            nextTime = mView.getNextTime();
            requestUrl = MyApp.BASE_VISIT_URL + "restful/get-case-list.htm?pageNum=1&pageSize=20&nextTime=" + nextTime  + "&pendingOrAll=2&patientName=";
        }

        TC_Request.Request_Get(mView.getContext(),TC_RequestId.REQUEST_CASES_ALL, requestUrl, CasesDataInfo.class, this);
    }
}
