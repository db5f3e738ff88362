/*
 * Declares the view callback and presenter interfaces for the OS file screen, plus the cache type
 * value the presenter passes to SimpleFileCache.
 */
package com.selvatix.hibeauty.view.patient.details.correct.osview;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;

/**
 * os文件展示协议
 */
public class ShowOsContract {

    //os文件缓存类型
    static final int OS_TYPE_INT =2;

    interface ShowOsViewContract extends BaseView{
        void showOsPath(String osPath);

    }
    interface ShowOsPresenterContract extends BasePresenter{

    }
}
