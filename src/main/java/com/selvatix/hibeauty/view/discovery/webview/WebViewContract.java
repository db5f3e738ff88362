/*
 * Pairs the web page screen's view and presenter, adding nothing to their base interfaces.
 */
package com.selvatix.hibeauty.view.discovery.webview;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;

public class WebViewContract {

    interface View extends BaseView {}

    interface Presenter extends BasePresenter {}
}
