/*
 * Contact screen that sets its toolbar title and up arrow, inflates its layout and binds no views.
 * The up arrow, reported as android.R.id.home, acts like the back key. Any other menu item is
 * passed to the default handler, and that handler's result is returned.
 */
package com.selvatix.hibeauty.view.me.contactUs;

import android.os.Bundle;
import android.view.MenuItem;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.base.BaseActivity;

public class ContactUsActivity extends BaseActivity<ContactUsView,ContactUsPresenter> implements ContactUsView {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("联系我们");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_us;
    }

    @Override
    public void initView() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }

        return b;
    }
}
