/*
 * Shows a paged list of cases with pull-to-refresh and load-more, handing every request to
 * CompletePresenter and receiving results through the ViewContract callbacks. The paging cursor
 * nextTime lives here: it starts at 0, pull-to-refresh and the refresh notification reset it to 0
 * so the presenter asks for the first page, and the presenter stores the last case's modify time
 * into it after each non-empty page. loadMorePending decides whether the next load-more also
 * switches the footer to LOADING. An observer is registered when the view is created and
 * unregistered when it is destroyed.
 */
package com.selvatix.hibeauty.view.patient.fragment.complete;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.base.BaseFragment;
import com.selvatix.hibeauty.common.constant.NotifyConstants;
import com.selvatix.hibeauty.common.observer.IObservable;
import com.selvatix.hibeauty.common.observer.IObserver;
import com.selvatix.hibeauty.common.observer.ObserverHolder;
import com.selvatix.hibeauty.common.utils.TC_ProgresDialogHelper;
import com.selvatix.hibeauty.entity.CasesDataInfo;
import com.selvatix.hibeauty.view.patient.adapter.CaseAdapter;
import com.selvatix.hibeauty.view.patient.details.PatientDetailsActivity;
import com.selvatix.hibeauty.widget.LoadMoreFooterView;
import com.selvatix.hibeauty.widget.swipeRefershView.IRecyclerView;
import com.selvatix.hibeauty.widget.swipeRefershView.OnLoadMoreListener;
import com.selvatix.hibeauty.widget.swipeRefershView.OnRefreshListener;

import java.util.List;

/**
 * 已完成 病例
 */
public class CompleteFragment extends BaseFragment<CompleteContract.ViewContract, CompletePresenter>
        implements View.OnClickListener, CompleteContract.ViewContract {

    private View rootView;
    private IRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CaseAdapter adapter;
    private LoadMoreFooterView footerView;
    private LinearLayout errorView;
    private TextView reloadView;
    /**
     * Set by showContent after each successful response; when true, the next load-more requests
     * without first switching the footer to LOADING. A load-more or a load error clears it.
     */
    private boolean loadMorePending = false;
    /**
     * Paging cursor read and written by the presenter: 0 requests the first page, any other value
     * is the modify time of the last case received.
     */
    private long nextTime;

    /**
     * 进行|已完成病例
     */

    List<CasesDataInfo.DataBean.ListBean> cases;


    @Override
    public long getNextTime() {
        return nextTime;
    }

    @Override
    public void setNextTime(long nextTime) {
        this.nextTime = nextTime;
    }



    /**
     * Called on every successful response; hides the error panel, shows the list and records the
     * flag as a pending load-more.
     */
    @Override
    public void showContent(boolean notify) {
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        loadMorePending = notify;
    }

    /**
     * Keeps the presenter's list reference and hands it to the adapter; null is passed when the
     * first page comes back empty.
     */
    @Override
    public void showCases(List<CasesDataInfo.DataBean.ListBean> cases) {
        this.cases = cases;
        adapter.setData(cases);

    }


    /**
     * LOADING and ERROR leave load-more enabled so reaching the end can fetch the next page or
     * retry; THE_END and NODATALIST disable it. The adapter is notified after every call, whatever
     * the status.
     */
    @Override
    public void setFooterStatus(LoadMoreFooterView.Status status) {
        switch (status) {
            case LOADING:
                footerView.setStatus(LoadMoreFooterView.Status.LOADING);
                recyclerView.setLoadMoreEnabled(true);
                break;

            case ERROR:
                footerView.setStatus(LoadMoreFooterView.Status.ERROR);
                recyclerView.setLoadMoreEnabled(true);
                break;
            case THE_END:
                footerView.setStatus(LoadMoreFooterView.Status.THE_END);
                recyclerView.setLoadMoreEnabled(false);
                break;
            case NODATALIST:
                footerView.setStatus(LoadMoreFooterView.Status.NODATALIST);
                recyclerView.setLoadMoreEnabled(false);
                break;
            default:
                break;

        }

        adapter.notifyDataSetChanged();
    }


    /**
     * With nothing loaded yet, the full-screen error panel and its reload button replace the list;
     * with cases already shown, the list stays and only the footer turns to ERROR. Either way the
     * refresh spinner stops.
     */
    @Override
    public void showLoadError() {
        loadMorePending = false;

        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            footerView.setStatus(LoadMoreFooterView.Status.ERROR);
        }
        recyclerView.setRefreshing(false);
    }


    @Override
    public void notifyCasesChanged() {
        adapter.notifyDataSetChanged();
    }


    /**
     * The flag is ignored; the spinner is stopped in every case.
     */
    @Override
    public void hideRefresh(boolean isRefresh) {
        recyclerView.setRefreshing(false);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pending, container, false);
        // Registered here and unregistered in onDestroyView, so refresh notifications are handled
        // only while this view hierarchy exists.
        ObserverHolder.getInstance().register(observer);
        return rootView;


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }


    /**
     * Runs after onViewCreated has called initViews, so footerView and recyclerView are already
     * set; it shows the first-load footer and the refresh spinner.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        footerView.setStatus(LoadMoreFooterView.Status.LOADINGFIRST);
        recyclerView.setRefreshing(true);
    }


    private void initViews() {
        recyclerView = (IRecyclerView) rootView.findViewById(R.id.rv_patient_content);
        errorView = (LinearLayout) rootView.findViewById(R.id.ll_net_error_view);
        reloadView = (TextView) rootView.findViewById(R.id.tv_reload_submit);
        reloadView.setOnClickListener(this);
        adapter = new CaseAdapter(getActivity(), true);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        footerView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();


        // Resetting the cursor to 0 makes the presenter send code 10, which replaces the whole
        // list.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                nextTime = 0;
                requestCases();

            }
        });


        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests only when the footer allows it. Right after content arrives the footer
                // keeps the status the presenter set; otherwise it is switched to LOADING first.
                // The flag is then cleared, so a second load-more with no response in between
                // shows LOADING.
                if (footerView.canLoadMore()) {
                    if (loadMorePending) {
                        requestCases();
                    } else {
                        footerView.setStatus(LoadMoreFooterView.Status.LOADING);
                        requestCases();
                    }
                    loadMorePending = false;
                }
            }
        });

        recyclerView.setIAdapter(adapter);
        // Tapping a case opens its details screen with that row's data.
        adapter.setClickListener(new CaseAdapter.CaseClickListener() {
            @Override
            public void onItemClick(View view, int position, CasesDataInfo.DataBean.ListBean data) {
                openCaseDetails(data);
            }
        });
    }


    private void requestCases() {

        mPresenter.requestCases();

    }


    /**
     * The case is sent as the caseInfo extra, so ListBean must be Serializable or Parcelable for
     * putExtra to accept it.
     */
    private void openCaseDetails(CasesDataInfo.DataBean.ListBean caseInfo) {
        Intent intent = new Intent(getActivity(), PatientDetailsActivity.class);
        intent.putExtra("caseInfo", caseInfo);
        getActivity().startActivity(intent);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reload_submit:
                // The progress dialog blocks the screen until the presenter closes it on success,
                // failure or error; the request uses whatever nextTime currently holds.
                TC_ProgresDialogHelper.getProDialog().showProgresDialog(getActivity(), false);
                mPresenter.requestCases();
                break;
        }
    }


    private IObserver observer = new IObserver() {
        @Override
        public void onMessageReceived(IObservable observable, Object param, int what) {
            switch (what) {
                // A case-refresh notification resets the cursor and reloads the first page, as
                // pull-to-refresh does; other codes are ignored.
                case NotifyConstants.CASE_MESSAGE_REFRASH_CODE: {
                    nextTime = 0;
                    mPresenter.requestCases();

                }
                break;
            }
        }
    };


    @Override
    public void onDestroyView() {
        ObserverHolder.getInstance().unregister(observer);
        super.onDestroyView();
    }



}
