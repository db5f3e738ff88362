/*
 * Holds the request codes SuggestPresenter uses to tell its two responses apart, the notification
 * types SuggestFragment broadcasts when its visibility changes, and the advice screen's view and
 * presenter interfaces.
 */
package com.selvatix.hibeauty.view.patient.details.suggest;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;
import com.selvatix.hibeauty.entity.CaseAdvice;

/**
 * @Description:医生医嘱接口
 */
public class SuggestContract {

    public static final int CASE_INFO_CODE = 12;
    public static final int MARK_ADVICE_VISITED_CODE = 14;

    public static final int SUGGEST_FRAGMENT_VISIBLE = 19;
    public static final int SUGGEST_FRAGMENT_GONE = 20;

    interface SuggestViewContract extends BaseView {

        void showEmpty();

        void showAdvice(CaseAdvice details);
    }

    interface SuggestPresenterContract extends BasePresenter{

    }
}
