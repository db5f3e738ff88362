package com.selvatix.hibeauty.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base fragment: the presenter named by P is created and attached in onCreate, so it is ready in
 * onCreateView; it is detached in onDestroy.
 */
public class BaseFragment<V extends BaseView, P extends BasePresenterImpl<V>> extends Fragment {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = BasePresenterImpl.create(BaseFragment.class, this);
        mPresenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
