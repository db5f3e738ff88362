/*
 * Shows a profile header filled from a server fetch, plus a menu of rows that each open another
 * screen. After the view is inflated, onViewCreated binds the widgets, asks the presenter to fetch
 * the profile, then attaches click listeners. The presenter later calls showPersonalInfo, which
 * fills the header and keeps the PersonalInfo so the profile row can pass it on. All five rows
 * share one click handler that picks the target screen by view id.
 */
package com.selvatix.hibeauty.view.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sunfusheng.glideimageview.GlideImageView;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.base.BaseFragment;
import com.selvatix.hibeauty.entity.PersonalInfo;
import com.selvatix.hibeauty.view.me.aboutHibeauty.AboutHibeautyActivity;
import com.selvatix.hibeauty.view.me.contactUs.ContactUsActivity;
import com.selvatix.hibeauty.view.me.helpCenter.HelpCenterActivity;
import com.selvatix.hibeauty.view.me.personal.PersonalActivity;
import com.selvatix.hibeauty.view.me.setting.SettingActivity;

public class MeFragment extends BaseFragment<MeContract.MeView,MePresenter> implements View.OnClickListener,MeContract.MeView {

    /**
     * findViews looks up every widget through this field, so it has to be set in onCreateView
     * before onViewCreated runs.
     */
    private View rootView;// 缓存Fragment view

    // views
    private GlideImageView headPortraitView;
    private TextView usernameView;
    private TextView accountView;
    private RelativeLayout headContentLayout;
    private RelativeLayout helpCenterLayout;
    private RelativeLayout contactUsLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout settingLayout;

    /**
     * Stays null until a successful fetch reaches showPersonalInfo; a tap on the profile row
     * before then sends null as the extra.
     */
    private PersonalInfo personalInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_me, container,false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViews runs first so the widget fields exist both for setListeners and for
        // showPersonalInfo when the presenter responds.
        findViews();
        loadData();
        setListeners();
    }

    private void loadData() {
        // Starts the fetch. A result comes back through showPersonalInfo, while a failure only
        // shows a toast from the presenter.
        mPresenter.requestDoctorInfo();
    }

    private void findViews() {
        headPortraitView = (GlideImageView) rootView.findViewById(R.id.iv_head_portrait);
        usernameView = (TextView) rootView.findViewById(R.id.tv_username);
        accountView = (TextView) rootView.findViewById(R.id.tv_account);
        headContentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_head_content);
        helpCenterLayout = (RelativeLayout) rootView.findViewById(R.id.rl_help_center);
        contactUsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_contact_us);
        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.rl_about_hibeauty);
        settingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_setting);
    }

    private void setListeners() {
        headContentLayout.setOnClickListener(this);
        helpCenterLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onClick(View v) {
        // Each of the five registered rows maps to exactly one screen; any other id falls through
        // and does nothing.
        switch (v.getId()) {
            case R.id.rl_head_content:
                startPersonalActivity();
                break;
            case R.id.rl_help_center:
                startHelpCenterActivity();
                break;
            case R.id.rl_contact_us:
                startContactUsActivity();
                break;
            case R.id.rl_about_hibeauty:
                startAboutActivity();
                break;
            case R.id.rl_setting:
                startSettingActivity();
                break;
        }
    }

    private void startSettingActivity() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        getActivity().startActivity(intent);
    }

    private void startHelpCenterActivity() {
        Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
        getActivity().startActivity(intent);
    }

    private void startContactUsActivity() {
        Intent intent = new Intent(getActivity(), ContactUsActivity.class);
        getActivity().startActivity(intent);
    }

    private void startAboutActivity() {
        Intent intent = new Intent(getActivity(), AboutHibeautyActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * The other rows open their screens with no extras. Only this one hands over the cached
     * profile under the key "personalInfo", and the receiving screen has to read it back with that
     * same key.
     */
    private void startPersonalActivity() {
        Intent intent = new Intent(getActivity(), PersonalActivity.class);

        // 传递个人信息过去
        intent.putExtra("personalInfo", personalInfo);
        getActivity().startActivity(intent);
    }


    /**
     * Expects a PersonalInfo whose getData() is non-null, because its picture URL and name are
     * read without a check.
     */
    @Override
    public void showPersonalInfo(PersonalInfo personalInfo) {
        this.personalInfo = personalInfo;

        // The default avatar resource is passed so the image view has something to show while the
        // URL loads or if it is missing.
        headPortraitView.loadImage(personalInfo.getData().getPicFileUrl(), R.mipmap.ic_default_avatar);
        usernameView.setText(personalInfo.getData().getDoctorName());
        // The account line comes from the locally stored "username" preference, not from the
        // fetched response.
        accountView.setText(MyApp.getSpUtils().getString("username"));
    }
}
