/*
 * Shows the pending case list in a pull-to-refresh, load-more list and acts as the view that the
 * presenter drives. Pull-to-refresh, load-more, the reload button and two observer messages all go
 * through the presenter's requestCases. A zero cursor asks for the first page, and any other value
 * asks for the page after it. The presenter writes the cursor back as the last item's modify time,
 * then sets the list, footer state and visibility here. The observer is registered when the view
 * is inflated and removed in onDestroyView.
 */
package com.selvatix.hibeauty.view.patient.fragment.pending;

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
import com.selvatix.hibeauty.common.utils.LogUtils;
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
 * Function: 待处理的fragment
 */
public class PendingFragment extends BaseFragment<PendingContract.View, PendingPresenter> implements View.OnClickListener,PendingContract.View{
	private static final String logTag = PendingFragment.class.getSimpleName();
	private View rootView;

	private IRecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private CaseAdapter adapter;
	List<CasesDataInfo.DataBean.ListBean> cases;

	private LoadMoreFooterView footerView; //上拉加载器
	private long nextTime;              //上一次加载的最后一条数据的修改时间
	/**
	 * Set true by showContent after each successful response; when it is false, a load-more shows
	 * the LOADING footer before requesting.
	 */
	private boolean loadingMore = false;            //上拉加载

	private TextView reloadButton;
	private LinearLayout errorView;                 //网络加载失败时页面

	// 观察者：收到刷新消息时重新加载第一页
	private IObserver observer = new IObserver() {
		@Override
		public void onMessageReceived(IObservable observable, Object data, int type) {
			// Both handled message types reset the cursor to 0 before requesting, so they reload
			// the first page and the presenter replaces the list rather than appending to it.
			if (type == NotifyConstants.CASE_MESSAGE_VISITED_CODE) {
				nextTime = 0;
				mPresenter.requestCases();
			} else if (type == NotifyConstants.CASE_MESSAGE_REFRASH_CODE) {
				nextTime = 0;
				mPresenter.requestCases();
			}
		}
	};

	@Override
	public long getNextTime() {
		return nextTime;
	}

	@Override
	public void setNextTime(long nextTime) {
		this.nextTime = nextTime;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_pending, container, false);
		ObserverHolder.getInstance().register(observer);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews();

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first visible state is the LOADINGFIRST footer plus the refresh spinner;
		// finishRefresh or onLoadFailed stops the spinner when a reply arrives.
		footerView.setStatus(LoadMoreFooterView.Status.LOADINGFIRST);
		recyclerView.setRefreshing(true);
	}

	@Override
	public void setFooterStatus(LoadMoreFooterView.Status status) {
		// ERROR keeps load-more enabled, so scrolling to the end retries; THE_END and NODATALIST
		// turn it off. Statuses not listed, such as LOADINGFIRST, leave the footer as it is, but
		// the adapter is still refreshed.
		switch (status) {
			case LOADING:
				footerView.setStatus(LoadMoreFooterView.Status.LOADING);
				recyclerView.setLoadMoreEnabled(true);
				break;
			case ERROR:
				LogUtils.w(logTag + "---ERROR");
				footerView.setStatus(LoadMoreFooterView.Status.ERROR);
				recyclerView.setLoadMoreEnabled(true);
				break;
			case THE_END:
				LogUtils.w(logTag + "---THE_END");
				footerView.setStatus(LoadMoreFooterView.Status.THE_END);
				recyclerView.setLoadMoreEnabled(false);
				break;
			case NODATALIST:
				LogUtils.w(logTag + "---NODATALIST");
				footerView.setStatus(LoadMoreFooterView.Status.NODATALIST);
				recyclerView.setLoadMoreEnabled(false);
				break;
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void showCases(List<CasesDataInfo.DataBean.ListBean> cases) {
		// Holds the same list object that the presenter passes in.
		this.cases = cases;
		adapter.setData(this.cases);
	}

	@Override
	public void showContent(boolean loadingMore) {
		errorView.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);

		// The presenter passes true on every successful response, which lets the next load-more
		// request at once.
		this.loadingMore = loadingMore;
	}

	@Override
	public void onLoadFailed() {

		loadingMore = false;

		// With nothing loaded, the whole list is swapped for the error page and its reload button;
		// once items exist they stay visible, and only the footer shows the error.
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
	public void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void finishRefresh(boolean b) {
		// The argument is ignored; the spinner always stops.
		recyclerView.setRefreshing(false);
	}

	private void initViews(){

		recyclerView = (IRecyclerView)rootView.findViewById(R.id.rv_patient_content);
		errorView = (LinearLayout)rootView.findViewById(R.id.ll_net_error_view);
		reloadButton = (TextView)rootView.findViewById(R.id.tv_reload_submit);
		reloadButton.setOnClickListener(this);

		adapter = new CaseAdapter(getActivity(),false);

		layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		footerView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
		// Resetting the cursor first makes requestCases ask for the first page, and the presenter
		// then replaces the list.
		recyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				nextTime = 0;
				loadFirstPage();
			}
		});
		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Both branches request from the current cursor. The else branch first shows
				// LOADING because no success has arrived since the last load-more. Clearing the
				// flag means that a second scroll to the end before the reply arrives takes the
				// else branch.
				if(footerView.canLoadMore()){

					if(loadingMore){

						//开始加载下一页
						mPresenter.requestCases();

					}else{

						footerView.setStatus(LoadMoreFooterView.Status.LOADING);
						//开始加载下一页
						mPresenter.requestCases();
					}

					loadingMore = false;
				}
			}
		});

		recyclerView.setIAdapter(adapter);

		adapter.setClickListener(new CaseAdapter.CaseClickListener() {
			@Override
			public void onItemClick(View v, int position, CasesDataInfo.DataBean.ListBean model) {
				openDetail(model);
			}
		});
	}

	/**
	 * 加载首页数据
	 */
	private void loadFirstPage() {
		mPresenter.requestCases();
	}

	private void openDetail(CasesDataInfo.DataBean.ListBean resultsBean) {
		Intent intent = new Intent(getActivity(), PatientDetailsActivity.class);
		intent.putExtra("caseInfo", resultsBean);
		getActivity().startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The progress dialog is dismissed in each of the presenter's three callbacks. The
			// request reuses the current cursor, so after a failed first page it reloads the first
			// page.
			case R.id.tv_reload_submit:  //重新加载
				TC_ProgresDialogHelper.getProDialog().showProgresDialog(getActivity(),false);
				mPresenter.requestCases();
				break;
		}
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView, so messages stop reaching this fragment
		// once its views are gone.
		ObserverHolder.getInstance().unregister(observer);
		super.onDestroyView();
	}
}
