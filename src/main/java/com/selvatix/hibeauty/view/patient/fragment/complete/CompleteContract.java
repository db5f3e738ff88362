/*
 * Declares the view and presenter contracts for a paged case list: the presenter drives the view
 * through these callbacks to show cases, move the nextTime paging cursor, set the load-more footer
 * and report errors.
 */
package com.selvatix.hibeauty.view.patient.fragment.complete;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;
import com.selvatix.hibeauty.entity.CasesDataInfo;
import com.selvatix.hibeauty.widget.LoadMoreFooterView;

import java.util.List;

public class CompleteContract {
    interface ViewContract extends BaseView {

        void showContent(boolean isPending);

        void showCases(List<CasesDataInfo.DataBean.ListBean> cases);

        long getNextTime();

        void setNextTime(long nextTime);

        void setFooterStatus(LoadMoreFooterView.Status status);


        void showLoadError();


        void hideRefresh(boolean refreshing);

        void notifyCasesChanged();

    }

    interface PresenterContract extends BasePresenter {


    }


}
