/*
 * Fetches pages of cases over HTTP and pushes them into the view. requestCases reads the view's
 * nextTime cursor to choose between a first-page request (code 10) and a next-page request (code
 * 11), remembering the cursor it sent in moreTime. onRequestSuccess replaces the list for code 10
 * or appends for code 11, moves the cursor to the last case's modify time and sets the footer from
 * the total page count. Failures and errors close the progress dialog, show a toast and let the
 * view show its error state.
 */
package com.selvatix.hibeauty.view.patient.fragment.complete;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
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

public class CompletePresenter extends BasePresenterImpl<CompleteContract.ViewContract>
        implements TC_RequestListener, CompleteContract.PresenterContract {

    /**
     * Page count from the last non-empty response; one or fewer ends paging.
     */
    private int totalPages;
    /**
     * Handed to the view by reference, so the adapter shows the same list that later pages are
     * appended to.
     */
    private List<CasesDataInfo.DataBean.ListBean> cases = new ArrayList<>();
    private long moreTime;  //最近一次请求时的nextTime

    /**
     * The URL depends on the view's cursor. 0 gives the first-page query. Any other value is sent
     * as nextTime, with pageNum fixed at 1, and kept as moreTime.
     */
    public void requestCases() {
        String url = 0L == mView.getNextTime()  //第一次请求
                ? MyApp.BASE_VISIT_URL + "restful/get-case-list.htm?pageNum=1&pageSize=20&pendingOrAll=0"
                : MyApp.BASE_VISIT_URL + "restful/get-case-list.htm?pageNum=1&pageSize=20&nextTime=" + mView.getNextTime() + "&pendingOrAll=0";//加载更多
        moreTime = mView.getNextTime();

        // Code 10 asks for the first page, 11 for the next one; onRequestSuccess handles both.
        TC_Request.Request_Get(mView.getContext(), 0L == moreTime ? 10 : 11, url, CasesDataInfo.class, this);
    }


    @Override
    public void onRequestSuccess(int requestCode, Object object) {

        // Closed first because the reload button shows the dialog before requesting.
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        mView.showContent(true);

        switch (requestCode) {

            case 11:  // 下一页: dropped when the cursor has moved since the latest request
                // A page requested with cursor 1000 that answers after a refresh has reset the
                // cursor to 0 finds 0 != 1000 and is dropped instead of being appended.
                if (mView.getNextTime() != moreTime) {
                    break;
                }
            // Code 11 with a matching cursor falls through into this shared handling.
            case 10:
                mView.hideRefresh(false);
                if (null != object) {
                    CasesDataInfo cs = (CasesDataInfo) object;

                    if (null != cs.getData().getList() && cs.getData().getList().size() > 0) {

                        // A first page replaces the whole list; a later page goes after the cases
                        // already shown.
                        if (requestCode == 10) {
                            cases.clear();
                            cases = cs.getData().getList(); //重新赋值
                        } else {
                            cases.addAll(cs.getData().getList()); //添加进去
                        }

                        mView.showCases(cases);

                        // The next cursor is the modify time of this response's last case, for
                        // example the 20th case when a full page of 20 arrives.
                        mView.setNextTime(cs.getData().getList().get(cs.getData().getList().size() - 1).getModifyTime());
                        totalPages = cs.getPageInfo().getTotalPages();
                        LogUtils.d("totalPages:= " + totalPages);

                        mView.showContent(true);

                        // When the server reports one page or fewer the footer shows THE_END and
                        // load-more is disabled; otherwise it shows LOADING and load-more stays
                        // on.
                        if (totalPages <= 1) {
                            mView.setFooterStatus(LoadMoreFooterView.Status.THE_END);
                        } else {
                            mView.setFooterStatus(LoadMoreFooterView.Status.LOADING);
                        }

                        mView.notifyCasesChanged();

                    } else {

                        // An empty first page clears the list and shows the no-data footer; an
                        // empty later page only marks the end.
                        if (requestCode == 10) {
                            mView.showCases(null);
                            mView.notifyCasesChanged();
                            mView.setFooterStatus(LoadMoreFooterView.Status.NODATALIST);
                        } else {
                            mView.setFooterStatus(LoadMoreFooterView.Status.THE_END);
                        }

                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Closes the dialog, shows the server's message and lets the view choose between the full
     * error panel and an ERROR footer.
     */
    @Override
    public void onRequestFail(Call call, String msg, int requestCode) {
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();

        new ToastUtil(MyApp.getAppContext(), msg).show();
        mView.showLoadError();
    }


    /**
     * Same handling as onRequestFail with a generic network-error message, after logging the
     * request code and exception.
     */
    @Override
    public void onRequestError(Call call, Exception e, int requestCode) {
        LogUtils.e("onRequestError", "onRequestError" + requestCode + "\n\n" + e.toString());
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        new ToastUtil(MyApp.getAppContext(), R.string.net_error_try_again).show();
        mView.showLoadError();

    }


}
