/*
 * Screen for choosing an address that, as written, only shows its layout under a translucent
 * status bar with dark text. Its view setup is empty and its presenter adds no behaviour.
 */
package com.selvatix.hibeauty.view.patient.addcase.baseinfo.addresschoice;

import android.os.Bundle;

import com.gyf.barlibrary.ImmersionBar;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.base.BaseActivity;

public class ChooseAddressActivity extends BaseActivity<ChooseAddressView, ChooseAddressPresenter>
        implements ChooseAddressView {
    private ImmersionBar immersionBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setImmersion(false);
        super.onCreate(savedInstanceState);
        // Translucent status bar at 0.9 alpha with dark text; onDestroy releases it again,
        // null-checked.
        immersionBar = ImmersionBar.with(this).transparentStatusBar().statusBarAlpha(0.9f).statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    public void initView() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }
    
}
