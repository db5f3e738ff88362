/*
 * Loads pending cases for the fragment with cursor paging. requestCases records the view's cursor
 * and tags the request 10 when the cursor is 0 (first page) or 11 otherwise (the page after it).
 * onRequestSuccess replaces the list for 10 and appends for 11, writes the last item's modify time
 * back as the cursor, and picks the footer state from the total page count. The fail and error
 * callbacks dismiss the progress dialog, show a toast and call the view's onLoadFailed.
 */
package com.selvatix.hibeauty.view.patient.fragment.pending;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.constant.NotifyConstants;
import com.selvatix.hibeauty.common.net.TC_Request;
import com.selvatix.hibeauty.common.net.TC_RequestListener;
import com.selvatix.hibeauty.common.observer.ObserverHolder;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.TC_ProgresDialogHelper;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.CasesDataInfo;
import com.selvatix.hibeauty.widget.LoadMoreFooterView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 待处理案例的Presenter
 */
public class PendingPresenter  extends BasePresenterImpl<PendingContract.View> implements TC_RequestListener,PendingContract.Presenter {
    private static final String logTag = PendingPresenter.class.getSimpleName();
    /**
     * Passed to the view by reference through showCases; after a first page it becomes the
     * response's own list object.
     */
    private List<CasesDataInfo.DataBean.ListBean> cases = new ArrayList<>();
    private int totalPages;
    private String requestUrl;
    private long moreTime;  //最近一次请求时的nextTime

    @Override
    public void onRequestSuccess(int requestCode, Object resultObject) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // Runs before any parsing, so every successful response, even one dropped below, lets the
        // view's next load-more request at once.
        mView.showContent(true);
        switch (requestCode){
            case 11:  // 下一页: dropped when the cursor has moved since the latest request
                // Example: a load-more goes out with cursor 1500, then a refresh sets moreTime to
                // 0, and its reply moves the cursor to 2000. When the old reply arrives, 2000
                // differs from 0, so that reply is discarded. A matching reply has no break and
                // falls through into case 10.
                if (mView.getNextTime() != moreTime) {
                    break;
                }
            case 10:  // 获取case列表

                // Reached only by replies that are not dropped.
                mView.finishRefresh(false);

                if(null != resultObject){

                    CasesDataInfo data = (CasesDataInfo)resultObject;

                    if(data.getData().getList() != null && data.getData().getList().size() > 0){

                        // Code 10 answers a first-page request, and the list is replaced;
                        // otherwise the page is appended. clear() also empties the list the view
                        // currently holds.
                        if(requestCode == 10){

                            cases.clear();
                            cases = data.getData().getList();

                        }else {

                            cases.addAll(data.getData().getList());
                        }

                        mView.showCases(cases);

                        // If the page ends with an item modified at 1700, the next load-more URL
                        // carries nextTime=1700.
                        mView.setNextTime(data.getData().getList().get(data.getData().getList().size()-1).getModifyTime());

                        totalPages = data.getPageInfo().getTotalPages();
                        LogUtils.d("totalPages:= " + totalPages);

                        mView.showContent(true);

                        // A total of 0 or 1 pages ends paging; anything higher keeps load-more on.
                        if(totalPages <= 1){

                            LogUtils.w(logTag,"少于一页");
                            mView.setFooterStatus(LoadMoreFooterView.Status.THE_END);

                        }else{
                            LogUtils.w(logTag,"多于一页");
                            mView.setFooterStatus(LoadMoreFooterView.Status.LOADING);
                        }

                        mView.refreshAdapter();

                    }else{

                        // An empty first page clears the shown list and shows the no-data footer;
                        // an empty later page only marks the end.
                        if(requestCode == 10){

                            LogUtils.w(logTag,"0001");
                            mView.showCases(null);
                            mView.refreshAdapter();
                            mView.setFooterStatus(LoadMoreFooterView.Status.NODATALIST);

                        }else{

                            LogUtils.w(logTag,"0002");
                            mView.setFooterStatus(LoadMoreFooterView.Status.THE_END);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestFail(Call call, String message, int requestCode) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // Shows the server's message as it is, where onRequestError shows a fixed string.
        new ToastUtil(MyApp.getAppContext(), message).show();
        mView.onLoadFailed();
        LogUtils.w("111111");
    }

    @Override
    public void onRequestError(Call call, Exception e, int requestCode) {
        LogUtils.e("onRequestError1","onRequestError" + requestCode + "\n\n" + e.toString());
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        new ToastUtil(MyApp.getAppContext(), R.string.net_error_try_again).show();
        mView.onLoadFailed();
    }

    public void requestCases() {

        moreTime = mView.getNextTime();
        // A first-page request also notifies observers with the case-list refresh code.
        if(0 == mView.getNextTime()){

            requestUrl = MyApp.BASE_VISIT_URL + "restful/get-case-list.htm?pageNum=1&pageSize=20&pendingOrAll=1";
            ObserverHolder.getInstance().notifyObservers("caseCaselistRefrash", NotifyConstants.CASE_CASELIST_REFRASH_CODE);

        }else{

            // pageNum stays 1, and nextTime picks the page. This screen sends pendingOrAll=1; the
            // search presenter sends 2.
            requestUrl = MyApp.BASE_VISIT_URL + "restful/get-case-list.htm?pageNum=1&pageSize=20&nextTime=" + mView.getNextTime()  + "&pendingOrAll=1";
        }

        // Code 10 asks for the first page, 11 for the next one; onRequestSuccess handles both.
        TC_Request.Request_Get(mView.getContext(),0 == moreTime ? 10 : 11, requestUrl, CasesDataInfo.class, this);
    }
}
