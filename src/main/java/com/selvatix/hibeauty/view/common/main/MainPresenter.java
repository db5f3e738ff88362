package com.selvatix.hibeauty.view.common.main;

import com.selvatix.hibeauty.base.BasePresenterImpl;

/**
 * 主界面不请求数据，各页的数据由各自的Fragment加载
 */
public class MainPresenter extends BasePresenterImpl<MainContract.View> implements MainContract.Presenter {
}
