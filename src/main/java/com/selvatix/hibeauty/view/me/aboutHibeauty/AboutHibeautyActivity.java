/*
 * Shows the app's version name under a titled toolbar whose up arrow returns to the previous
 * screen. The layout comes from getLayoutId, and initView binds the version label and fills it.
 */
package com.selvatix.hibeauty.view.me.aboutHibeauty;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.base.BaseActivity;
import com.selvatix.hibeauty.common.utils.AppUtils;

public class AboutHibeautyActivity extends BaseActivity<AboutHibeautyView, AboutHibeautyPresenter> implements AboutHibeautyView{

    private TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("关于隐秀");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_hibeauty;
    }

    @Override
    public void initView() {
         versionView = (TextView) findViewById(R.id.tv_app_version);
         showAppVersion();
    }

    private void showAppVersion() {
        // Prefixes the version name with "v", so a version name of 1.2.0 is shown as v1.2.0.
        versionView.setText("v" + AppUtils.getAppVersionName(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean b = false;
        // The toolbar's up arrow arrives as android.R.id.home and acts like the back key. Every
        // other item goes to the default handling, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }
}
