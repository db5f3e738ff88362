package com.selvatix.hibeauty.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.selvatix.hibeauty.R;

/**
 * Base screen: creates and attaches the presenter named by P, sets the layout, the toolbar (when
 * the layout includes layout_toolbar) and then calls initView().
 */
public abstract class BaseActivity<V extends BaseView, P extends BasePresenterImpl<V>> extends AppCompatActivity {

    protected P mPresenter;
    /** True for 2 s after the first Back on screens that exit with a second Back. */
    protected boolean doubleBackToExit = false;
    private boolean immersion = true;
    private TextView toolbarTitle;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = BasePresenterImpl.create(BaseActivity.class, this);
        mPresenter.attachView((V) this);
        if (immersion && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // transparent status bar with dark icons
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(getLayoutId());
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbarTitle = findViewById(R.id.toolbar_title);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    public Context getContext() {
        return this;
    }

    /**
     * Off: the screen sets up its status bar itself. Call before super.onCreate.
     */
    protected void setImmersion(boolean immersion) {
        this.immersion = immersion;
    }

    /**
     * The centred title of the toolbar; null when the layout has no toolbar.
     */
    public TextView getToolbarTitle() {
        return toolbarTitle;
    }

    /**
     * Second Back within the time limit: leave the screen.
     */
    protected void exitDialog() {
        finish();
    }
}
