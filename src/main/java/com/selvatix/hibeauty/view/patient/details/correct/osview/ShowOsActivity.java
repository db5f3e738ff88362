/*
 * Full-screen screen that takes a file descriptor from the launching intent's "osData" extra and
 * hands it to ShowOsPresenter. The presenter resolves it to a local path, from the cache or by
 * download, and calls back showOsPath, where the path is written to the log.
 */
package com.selvatix.hibeauty.view.patient.details.correct.osview;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.base.BaseActivity;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.entity.CorrectBean;

/**
 * @Description: 查看os文件界面
 */
public class ShowOsActivity extends BaseActivity<ShowOsContract.ShowOsViewContract,ShowOsPresenter> implements ShowOsContract.ShowOsViewContract {

    private CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.FileDtoBean fileDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is added to the window, so
        // it and the fullscreen flag are set ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setImmersion(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_os;
    }

    @Override
    public void initView() {
        fileDto = (CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.FileDtoBean) getIntent()
                .getSerializableExtra("osData");

        // Without the extra, nothing is requested from the presenter.
        if(fileDto != null){
            mPresenter.loadOsFile(fileDto);
        }
    }

    @Override
    public void showOsPath(String path) {
        LogUtils.w("os path:="+path+"---end");
    }
}
