/*
 * Chooses where the app starts. On a first open it goes to the guide screen. Otherwise the
 * presenter's permission check starts a chain that the presenter drives, and this activity only
 * routes its outcomes. Login success opens the main screen, while login failure or a network error
 * opens the login screen. A cancelled update continues to auto-login. Permission results go
 * through EasyPermissions back to the presenter. The observer registration lets the download
 * service's finish notice close the progress dialog.
 */
package com.selvatix.hibeauty.view.common.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.base.BaseActivity;
import com.selvatix.hibeauty.common.constant.AppConstants;
import com.selvatix.hibeauty.common.constant.NotifyConstants;
import com.selvatix.hibeauty.common.observer.IObservable;
import com.selvatix.hibeauty.common.observer.IObserver;
import com.selvatix.hibeauty.common.observer.ObserverHolder;
import com.selvatix.hibeauty.view.common.guide.GuideActivity;
import com.selvatix.hibeauty.view.common.login.LoginActivity;
import com.selvatix.hibeauty.view.common.main.MainActivity;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 启动页：首次打开进入引导页，之后检查权限和版本，再自动登录
 */
public class SplashActivity extends BaseActivity<SplashContract.View, SplashPresenter> implements SplashContract.View, EasyPermissions.PermissionCallbacks, IObserver {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. Until then onMessageReceived gets every notice sent
        // through ObserverHolder.
        ObserverHolder.getInstance().register(this);
        // The flag defaults to true, so an install with no stored value counts as a first open.
        if (MyApp.getSpUtils().getBoolean(AppConstants.SP_FIRSTOPEN, true)) {
            startActivity(new Intent(this, GuideActivity.class));
            // Each branch that leaves this screen finishes it, so back never returns to the
            // splash.
            finish();
        } else {
            mPresenter.checkPermissions();// 权限检查，然后检查版本
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
    }

    @Override
    public void onLoginFailed() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onUpdateCancelled() {
        mPresenter.autoLogin();
    }

    @Override
    public void onLoginSucceeded() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void dismissLoading() {
        mPresenter.dismissLoading();
    }

    @Override
    public void onNetworkError() {
        // A network error is handled exactly like a failed login: the login screen opens.
        onLoginFailed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request code 124 is followed by continueDownload, so it belongs to the download. Any
        // other granted code reruns checkPermissions.
        if (requestCode == 124) {
            mPresenter.continueDownload();
        } else {
            mPresenter.checkPermissions();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Refusing code 124 skips the download and goes on to auto-login. Refusing any other
        // request finishes this activity.
        if (requestCode == 124) {
            mPresenter.autoLogin();
        } else {
            finish();
        }
    }

    @Override
    public void onMessageReceived(IObservable observable, Object data, int what) {
        // DLService sends this code on success and also, with null data, on failure, so the
        // progress dialog closes either way.
        if (what == NotifyConstants.DOWNLOAD_APK_FINISH_CODE) {
            mPresenter.closeDownloadProgress();
        }
    }

    @Override
    protected void onDestroy() {
        ObserverHolder.getInstance().unregister(this);
        super.onDestroy();
    }
}
