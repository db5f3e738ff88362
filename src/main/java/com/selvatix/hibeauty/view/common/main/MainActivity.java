/*
 * Hosts three pages in a ViewPager and keeps three tab labels and a title in step with the page
 * shown. initView builds the pages and then wires both directions. A page change calls selectTab.
 * A tab tap only moves the pager, which then fires that same page change. The search and add
 * buttons each open their own activity. Opening this screen also starts the app's periodic refresh
 * alarm.
 */
package com.selvatix.hibeauty.view.common.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.base.BaseActivity;
import com.selvatix.hibeauty.view.me.MeFragment;
import com.selvatix.hibeauty.view.patient.addcase.CaseAddActivity;
import com.selvatix.hibeauty.view.patient.fragment.complete.CompleteFragment;
import com.selvatix.hibeauty.view.patient.fragment.pending.PendingFragment;
import com.selvatix.hibeauty.view.patient.search.SearchActivity;

/**
 * 主界面：待处理、已完成、我的三页
 */
public class MainActivity extends BaseActivity<MainContract.View, MainPresenter> implements MainContract.View, View.OnClickListener {

    private ViewPager viewPager;
    private TextView[] tabs;
    private TextView titleText;
    private static final String[] TITLES = {"待处理", "已完成", "我的"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        MyApp.getMyApplication().initFreshAlarm();// 登录后定时刷新登录状态
        titleText = (TextView) findViewById(R.id.tv_main_title);
        viewPager = (ViewPager) findViewById(R.id.vp_main_content);
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_pending),
                (TextView) findViewById(R.id.tv_tab_complete), (TextView) findViewById(R.id.tv_tab_me)};
        // The fragments array, TITLES and tabs are matched by index, so all three must keep the
        // same order and length. getItem hands out these same instances every time.
        final Fragment[] fragments = {new PendingFragment(), new CompleteFragment(), new MeFragment()};
        // A limit of 2 keeps both other pages alive beside the current one, so with three pages
        // none is torn down while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.tv_main_search).setOnClickListener(this);
        findViewById(R.id.tv_main_add).setOnClickListener(this);
        // Starting on page 0 fires no page-change event, so the first tab and the title are set by
        // hand here.
        selectTab(0);
    }

    /**
     * Sets the title and marks exactly one tab as selected. position must be 0 to 2, the range
     * shared by TITLES and tabs.
     */
    private void selectTab(int position) {
        titleText.setText(TITLES[position]);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tab taps do no highlighting themselves; the highlight follows through onPageSelected
            // when the pager moves.
            case R.id.tv_tab_pending:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_tab_complete:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_tab_me:
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_main_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.tv_main_add:
                startActivity(new Intent(this, CaseAddActivity.class));
                break;
        }
    }
}
