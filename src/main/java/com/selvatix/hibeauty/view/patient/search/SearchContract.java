/*
 * Defines what the search presenter may call on the search screen: read and set the paging cursor
 * (0 means the first page), set the footer state and the list, gate load-more, and report
 * failures.
 */
package com.selvatix.hibeauty.view.patient.search;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;
import com.selvatix.hibeauty.entity.CasesDataInfo;
import com.selvatix.hibeauty.widget.LoadMoreFooterView;

import java.util.List;

public class SearchContract {
    interface View extends BaseView {
        // 上一次加载的最后一条数据的修改时间，为0时加载第一页
        long getNextTime();
        void setNextTime(long nextTime);

        // 设置上拉加载器的状态
        void setFooterStatus(LoadMoreFooterView.Status status);
        void showCases(List<CasesDataInfo.DataBean.ListBean> cases);
        // 是否允许上拉加载下一页
        void setLoadingMore(boolean loadingMore);
        void onLoadFailed();
        // 刷新
        void refreshAdapter();
    }

    interface Presenter extends BasePresenter {}
}
