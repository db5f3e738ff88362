/*
 * Defines how the pending-cases screen and its presenter talk. The view keeps a paging cursor that
 * the presenter reads before each request and sets from each response. The view also exposes the
 * list, footer, error and refresh hooks that the presenter drives.
 */
package com.selvatix.hibeauty.view.patient.fragment.pending;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;
import com.selvatix.hibeauty.entity.CasesDataInfo;
import com.selvatix.hibeauty.widget.LoadMoreFooterView;

import java.util.List;

public class PendingContract {
    interface View extends BaseView {
        // 上一次加载的最后一条数据的修改时间，为0时加载第一页
        long getNextTime();
        void setNextTime(long nextTime);

        // 设置上拉加载器的状态
        void setFooterStatus(LoadMoreFooterView.Status status);
        /**
         * Receives null when the first page comes back empty.
         */
        void showCases(List<CasesDataInfo.DataBean.ListBean> cases);
        void showContent(boolean loadingMore);
        void onLoadFailed();
        // 数据适配器刷新
        void refreshAdapter();
        // 结束刷新
        void finishRefresh(boolean refreshing);
    }

    interface Presenter extends BasePresenter {}
}
