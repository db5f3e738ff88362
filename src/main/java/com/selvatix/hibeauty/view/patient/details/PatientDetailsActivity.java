/*
 * Shows one case's patient header and three tabbed pages (CorrectFragment, SuggestFragment,
 * ClinicalFragment), with a message input bar at the bottom. The case arrives as a serialized
 * caseInfo extra read in initView. It feeds the header, the getters and message submission through
 * PatientDetailsPresenter. Pager scrolling is turned into visible or gone codes posted through
 * ObserverHolder. visibilityObserver, registered in onCreate and unregistered in onDestroy, shows
 * or hides the bar in response. The submit button is enabled only while the trimmed input is
 * non-empty, and a successful submit calls clearInput.
 */
package com.selvatix.hibeauty.view.patient.details;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.sunfusheng.glideimageview.GlideImageView;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.base.BaseActivity;
import com.selvatix.hibeauty.common.constant.NotifyConstants;
import com.selvatix.hibeauty.common.observer.IObservable;
import com.selvatix.hibeauty.common.observer.IObserver;
import com.selvatix.hibeauty.common.observer.ObserverHolder;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.ScreenUtils;
import com.selvatix.hibeauty.entity.CasesDataInfo;
import com.selvatix.hibeauty.view.patient.details.clinical.ClinicalFragment;
import com.selvatix.hibeauty.view.patient.details.correct.CorrectFragment;
import com.selvatix.hibeauty.view.patient.details.suggest.SuggestFragment;

import java.util.ArrayList;

public class PatientDetailsActivity
        extends BaseActivity<PatientDetailsContract.PatientDetailsContractView, PatientDetailsPresenter>
        implements View.OnClickListener, PatientDetailsContract.PatientDetailsContractView {

    private static final String logTag = PatientDetailsActivity.class.getSimpleName();

    private DetailsPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private ViewPager contentPager;
    private LinearLayout suggestLayout;
    private View bottomLine;
    private EditText contentEdit;
    private TextView submitButton;
    private GlideImageView portraitView;
    private TextView nameView;
    private TextView idView;
    private TextView addressView;
    private String[] tabTitles;
    /**
     * Screen width from ScreenUtils, used by the API 23+ scroll listener to locate the second
     * page.
     */
    private int screenWidth;
    /**
     * The order here fixes each fragment's tab index; index 0 must stay CorrectFragment because
     * permission results are forwarded to it.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Null when the intent carries no caseInfo extra; the getters and fillPatientInfo check for
     * this.
     */
    private CasesDataInfo.DataBean.ListBean caseInfo;
    /**
     * Receives the codes posted by the pager listeners and toggles suggestLayout and bottomLine
     * together; any other code is ignored.
     */
    private IObserver visibilityObserver = new IObserver() {
        @Override
        public void onMessageReceived(IObservable observable, Object object, int messageCode) {
            switch (messageCode) {
                case NotifyConstants.SUGGEST_BOTTOM_VISIBLE_CODE:
                    bottomLine.setVisibility(View.VISIBLE);
                    suggestLayout.setVisibility(View.VISIBLE);
                    break;
                case NotifyConstants.SUGGEST_BOTTOM_GONE_CODE:
                    bottomLine.setVisibility(View.GONE);
                    suggestLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * These three getters return null while caseInfo is null, for example before initView runs or
     * when the extra is absent.
     */
    public String getPhaseId() {
        return caseInfo != null ? caseInfo.getPhaseId() : null;
    }

    public String getCaseId() {
        return caseInfo != null ? caseInfo.getCaseId() : null;
    }

    public String getPatientId() {
        return caseInfo != null ? caseInfo.getPatientId() : null;
    }

    /**
     * Registers visibilityObserver here and onDestroy unregisters it, so the two calls must stay
     * paired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getToolbarTitle().setText("病例详情");

        screenWidth = ScreenUtils.getScreenWidth();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ObserverHolder.getInstance().register(visibilityObserver);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_patient_details;
    }

    /**
     * caseInfo is read and initFragments runs before the adapter is attached, because the
     * adapter's count and titles come from fragments and tabTitles.
     */
    @Override
    public void initView() {
        caseInfo = (CasesDataInfo.DataBean.ListBean) getIntent().getSerializableExtra("caseInfo");

        initFragments();

        tabLayout = (SlidingTabLayout) findViewById(R.id.stl_tab_patient_detail);
        contentPager = (ViewPager) findViewById(R.id.vp_patient_detail_content);
        bottomLine = findViewById(R.id.line_bottom_top);
        suggestLayout = (LinearLayout) findViewById(R.id.ll_bottom_suggest);
        contentEdit = (EditText) findViewById(R.id.et_content);
        submitButton = (TextView) findViewById(R.id.tv_smg_submit);

        portraitView = (GlideImageView) findViewById(R.id.iv_patient_head_portrait);
        nameView = (TextView) findViewById(R.id.tv_patient_name);
        idView = (TextView) findViewById(R.id.tv_patient_id);
        addressView = (TextView) findViewById(R.id.tv_patient_address);

        pagerAdapter = new DetailsPagerAdapter(getSupportFragmentManager());

        // With three pages, a limit of 2 keeps every page alive from any current page.
        contentPager.setOffscreenPageLimit(2);
        contentPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(contentPager);

        fillPatientInfo();

        initListeners();
    }

    /**
     * The address is rendered as HTML; an empty or null address leaves addressView as it was laid
     * out.
     */
    private void fillPatientInfo() {
        if (caseInfo != null) {
            portraitView.loadImage(caseInfo.getPortraitPic(), R.mipmap.ic_default_avatar);
            nameView.setText(caseInfo.getPatientName());
            idView.setText(caseInfo.getCaseNo());

            if (!TextUtils.isEmpty(caseInfo.getAddress())) {
                addressView.setText(Html.fromHtml(caseInfo.getAddress()));
            }
        }
    }

    /**
     * The submit button starts disabled and is then toggled only by the text watcher.
     */
    private void initListeners() {
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);

        // On API 23+ the pager's horizontal scroll offset decides. The bar shows while scrollX is
        // within 0.7 to 1.3 screen widths; with screenWidth 1080 that is 756 to 1404, which is
        // around the second page when pages are as wide as the screen.
        if (Build.VERSION.SDK_INT >= 23) {
            contentPager.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollX <= screenWidth * 1.3 && scrollX >= screenWidth * 0.7) {
                        ObserverHolder.getInstance().notifyObservers("visible", NotifyConstants.SUGGEST_BOTTOM_VISIBLE_CODE);
                    } else {
                        ObserverHolder.getInstance().notifyObservers("gone", NotifyConstants.SUGGEST_BOTTOM_GONE_CODE);
                    }
                }
            });

        } else {
            // Below API 23, onPageScrolled decides by the left page index and the offset. At
            // position 1 the bar hides once the offset passes 0.7 toward the third page. At any
            // other position it shows only past 0.7: position 0 at offset 0.8 shows it, and
            // position 2 at offset 0 hides it.
            contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (position == 1) {
                        if (positionOffset > 0.7) {
                            ObserverHolder.getInstance().notifyObservers("gone", NotifyConstants.SUGGEST_BOTTOM_GONE_CODE);
                        } else {
                            ObserverHolder.getInstance().notifyObservers("visible", NotifyConstants.SUGGEST_BOTTOM_VISIBLE_CODE);
                        }
                    } else {
                        if (positionOffset > 0.7) {
                            ObserverHolder.getInstance().notifyObservers("visible", NotifyConstants.SUGGEST_BOTTOM_VISIBLE_CODE);
                        } else {
                            ObserverHolder.getInstance().notifyObservers("gone", NotifyConstants.SUGGEST_BOTTOM_GONE_CODE);
                        }
                    }
                }

                // Only logs; visibility is driven by onPageScrolled alone.
                @Override
                public void onPageSelected(int position) {
                    LogUtils.d(logTag + "onPageSelected position:=" + position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Whitespace-only input counts as empty, matching the trim that onClick applies before
            // sending.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    submitButton.setBackgroundResource(R.drawable.chat_btn_send_pre_bg);
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setBackgroundResource(R.drawable.chat_btn_send_bg);
                    submitButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * tabTitles is matched to fragments by index, so the two must change together.
     */
    private void initFragments() {
        CorrectFragment correctFragment = new CorrectFragment();
        SuggestFragment suggestFragment = new SuggestFragment();
        ClinicalFragment clinicalFragment = new ClinicalFragment();

        fragments.add(correctFragment);
        fragments.add(suggestFragment);
        fragments.add(clinicalFragment);

        tabTitles = new String[] { "矫治阶段", "病例建议", "临床资料" };
    }

    /**
     * The toolbar's up arrow behaves like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the trimmed text together with caseInfo; the button can only be clicked when the
     * trimmed text is non-empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_smg_submit:
                mPresenter
                        .submitCaseMessage(caseInfo, contentEdit.getText().toString().trim());
                break;
        }
    }

    /**
     * Emptying the text fires the watcher, which disables the submit button again; the keyboard is
     * then hidden for the input's window.
     */
    @Override
    public void clearInput() {
        contentEdit.setText("");
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // CorrectFragment asks through this activity, so the answer is handed on to it.
        fragments.get(0).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Unregisters before super so the observer stops receiving codes once the views are being
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        ObserverHolder.getInstance().unregister(visibilityObserver);
        super.onDestroy();
    }

    /**
     * Hands out the prebuilt fragments rather than creating new ones, and takes each title from
     * tabTitles at the same index.
     */
    private class DetailsPagerAdapter extends FragmentPagerAdapter {

        public DetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
