package com.selvatix.hibeauty.view.discovery.webview;

import com.selvatix.hibeauty.base.BasePresenterImpl;

/**
 * 网页由WebView自己加载，不请求数据
 */
public class WebViewPresenter extends BasePresenterImpl<WebViewContract.View> implements WebViewContract.Presenter {
}
