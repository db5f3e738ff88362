/*
 * Settings screen with a back button and a logout row. Logout asks first in a CommonDialog. On
 * confirm, the presenter clears the login and calls back onLoggedOut, which opens the login
 * screen.
 */
package com.selvatix.hibeauty.view.me.setting;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.base.BaseActivity;
import com.selvatix.hibeauty.view.common.login.LoginActivity;
import com.selvatix.hibeauty.widget.CommonDialog;

/**
 * 设置：退出登录
 */
public class SettingActivity extends BaseActivity<SettingContract.View, SettingPresenter> implements SettingContract.View, View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        findViewById(R.id.tv_setting_back).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_back:
                finish();
                break;
            case R.id.tv_logout:
                new CommonDialog(this, "确定退出登录？", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // CommonDialog does not dismiss itself, so the dialog is dismissed here
                        // for both answers before acting.
                        dialog.dismiss();
                        if (confirm) {
                            mPresenter.logout();
                        }
                    }
                }).show();
                break;
        }
    }

    @Override
    public void onLoggedOut() {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the whole task, so back from the login screen
        // cannot reach screens of the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
