/*
 * Search screen for cases. The keyboard's search action and the search icon start a new search,
 * scrolling to the end asks for the next page, and tapping a result opens its details.
 * requestSearch sends a trimmed non-empty query to requestByName and an empty one to requestAll.
 * The presenter writes the paging cursor and the loadingMore flag back here, and those two values
 * decide whether the next page is loaded and from which point.
 */
package com.selvatix.hibeauty.view.patient.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.base.BaseActivity;
import com.selvatix.hibeauty.common.utils.EmptyUtils;
import com.selvatix.hibeauty.entity.CasesDataInfo;
import com.selvatix.hibeauty.view.patient.adapter.SearchAdapter;
import com.selvatix.hibeauty.view.patient.details.PatientDetailsActivity;
import com.selvatix.hibeauty.widget.ClearableEditText;
import com.selvatix.hibeauty.widget.LoadMoreFooterView;
import com.selvatix.hibeauty.widget.swipeRefershView.IRecyclerView;
import com.selvatix.hibeauty.widget.swipeRefershView.OnLoadMoreListener;

import java.util.List;

/**
 * 搜索案例
 */

public class SearchActivity extends BaseActivity<SearchContract.View, SearchPresenter> implements View.OnClickListener,SearchContract.View{
	private static final String logTag = SearchActivity.class.getSimpleName();

	private ImmersionBar  immersionBar;

	private IRecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private SearchAdapter adapter;
	List<CasesDataInfo.DataBean.ListBean> cases;

	private LoadMoreFooterView footerView; //上拉加载器
	private long nextTime;              //上一次加载的最后一条数据的修改时间
	private boolean loadingMore = false;            //上拉加载

	private ClearableEditText searchInput;//搜索框
	private TextView cancelButton;

	private ImageView searchIcon; //搜索图标

	private InputMethodManager inputManager;//搜索框输入法对象

	/**
	 * setImmersion runs before super.onCreate, and the status bar is configured after it;
	 * onDestroy releases the bar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 沉浸式状态栏
		setImmersion(false);
		super.onCreate(savedInstanceState);
		// 初始化沉浸栏
		immersionBar = ImmersionBar.with(this).transparentStatusBar().statusBarAlpha(0.9f).statusBarDarkFont(true);
		immersionBar.init();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_search;
	}

	@Override
	public void initView() {

		inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The adapter is created first because it is attached to the list a few lines below.
		initAdapter();
		recyclerView = (IRecyclerView)findViewById(R.id.rv_patient_content);
		searchInput = (ClearableEditText) findViewById(R.id.et_search_content);
		searchIcon = (ImageView) findViewById(R.id.tv_search_icon);
		searchIcon.setOnClickListener(this);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionID, KeyEvent event) {
				// Only the search action is consumed; returning false leaves other actions to
				// default handling.
				if (actionID == EditorInfo.IME_ACTION_SEARCH) {

					// Resetting the cursor and passing true makes the presenter start again from
					// the first page and replace the list.
					setNextTime(0);
					requestSearch(true);
					// 隐藏键盘
					if (inputManager != null) {
						inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
					}
					return true;
				}
				return false;
			}
		});
		cancelButton = (TextView) findViewById(R.id.tv_search_cancel);
		cancelButton.setOnClickListener(this);

		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshing(false);
        recyclerView.setAdapter(adapter);

		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		footerView = (LoadMoreFooterView) recyclerView.getLoadMoreFooterView();
		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if(footerView.canLoadMore()){

					// No request is made while the flag is false. The presenter sets it true after
					// each success, and clearing it here allows one load-more request per
					// response.
					if(loadingMore){

						//开始加载下一页
						requestSearch(false);
					}

					loadingMore = false;
				}
			}
		});
		recyclerView.setIAdapter(adapter);

		adapter.setClickListener(new SearchAdapter.SearchClickListener() {
			@Override
			public void onItemClick(View v, int position, CasesDataInfo.DataBean.ListBean model) {
				openDetail(model);
			}
		});
	}

	@Override
	public long getNextTime() {
		return nextTime;
	}

	@Override
	public void setNextTime(long nextTime) {
		this.nextTime = nextTime;
	}

	@Override
	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	@Override
	public void showCases(List<CasesDataInfo.DataBean.ListBean> cases) {
		this.cases = cases;
		adapter.setData(cases);
	}

	@Override
	public void setFooterStatus(LoadMoreFooterView.Status status) {
		// ERROR also disables load-more here, as every listed status except LOADING does; statuses
		// not listed leave the footer unchanged.
		switch (status) {
			case LOADING:
				footerView.setStatus(LoadMoreFooterView.Status.LOADING);
				recyclerView.setLoadMoreEnabled(true);
				break;
			case ERROR:
				footerView.setStatus(LoadMoreFooterView.Status.ERROR);
				recyclerView.setLoadMoreEnabled(false);
				break;
			case NONETERROR:
				footerView.setStatus(LoadMoreFooterView.Status.NONETERROR);
				recyclerView.setLoadMoreEnabled(false);
				break;
			case THE_END:
				footerView.setStatus(LoadMoreFooterView.Status.THE_END);
				recyclerView.setLoadMoreEnabled(false);
				break;
			case NOSEARCHDATALIST:
				footerView.setStatus(LoadMoreFooterView.Status.NOSEARCHDATALIST);
				recyclerView.setLoadMoreEnabled(false);
				break;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadFailed() {
		// A failure empties the shown list, even when earlier pages had loaded, and shows the
		// no-network footer. Load-more stays off until a successful reply sets the LOADING footer.
		loadingMore = false;
		recyclerView.setLoadMoreEnabled(false);
		adapter.setData(null);
		adapter.notifyDataSetChanged();
		footerView.setStatus(LoadMoreFooterView.Status.NONETERROR);
	}

	@Override
	public void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	private void initAdapter() {

		adapter = new SearchAdapter(getContext());
	}

	private void requestSearch(boolean initial) {

		if(initial){

			// The trimmed text chooses between a name search and the unfiltered list. The initial
			// flag decides whether the presenter restarts at the first page or continues from the
			// cursor.
			if(!EmptyUtils.isEmpty(searchInput.getText().toString().trim())){

				mPresenter.requestByName(searchInput.getText().toString().trim(),true);
			}else{

				mPresenter.requestAll(true);
			}
		}else{

			if(!EmptyUtils.isEmpty(searchInput.getText().toString().trim())){

				mPresenter.requestByName(searchInput.getText().toString().trim(),false);
			}else{

				mPresenter.requestAll(false);
			}
		}
	}

	private void openDetail(CasesDataInfo.DataBean.ListBean resultsBean){
        Intent intent = new Intent(this, PatientDetailsActivity.class);
        intent.putExtra("caseInfo",resultsBean);
        startActivity(intent);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_search_cancel://取消
				this.finish();
				break;
			case R.id.tv_search_icon:
				// Same as the keyboard search action, except that the keyboard stays open.
				setNextTime(0);
				requestSearch(true);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(immersionBar !=null){

			// Releases the status bar set up in onCreate.
			immersionBar.destroy();
		}
	}


}
