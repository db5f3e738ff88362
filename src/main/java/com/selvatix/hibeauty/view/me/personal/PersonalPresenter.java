package com.selvatix.hibeauty.view.me.personal;

import com.selvatix.hibeauty.base.BasePresenterImpl;

/**
 * 个人信息由我的页面传入，不请求数据
 */
public class PersonalPresenter extends BasePresenterImpl<PersonalContract.View> implements PersonalContract.Presenter {
}
