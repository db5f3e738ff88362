/*
 * Help screen that sets its toolbar title and up arrow, inflates its layout and binds no views.
 * The up arrow, reported as android.R.id.home, acts like the back key. Any other menu item goes to
 * the default handler, and that handler's result is returned unchanged.
 */
package com.selvatix.hibeauty.view.me.helpCenter;

import android.os.Bundle;
import android.view.MenuItem;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.base.BaseActivity;

public class HelpCenterActivity extends BaseActivity<HelpCenterView,HelpCenterPresenter> implements HelpCenterView{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getToolbarTitle().setText("帮助中心");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_center;
    }

    @Override
    public void initView() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;

        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }

        return b;
    }
}
