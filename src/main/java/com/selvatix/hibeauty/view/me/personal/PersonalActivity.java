/*
 * Shows a profile passed in the intent's personalInfo extra: portrait, name, sex, birth date,
 * phone, address and work unit. The back button is wired first, so it works even when the extra or
 * its data is missing.
 */
package com.selvatix.hibeauty.view.me.personal;

import android.view.View;
import android.widget.TextView;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.base.BaseActivity;
import com.selvatix.hibeauty.entity.PersonalInfo;
import com.sunfusheng.glideimageview.GlideImageView;

/**
 * 个人信息，显示"personalInfo"（可能为空）
 */
public class PersonalActivity extends BaseActivity<PersonalContract.View, PersonalPresenter> implements PersonalContract.View {

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal;
    }

    @Override
    public void initView() {
        findViewById(R.id.tv_personal_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        PersonalInfo info = (PersonalInfo) getIntent().getSerializableExtra("personalInfo");
        // Returns early when the extra or its data is missing. The fields then keep whatever the
        // layout gave them, since nothing is fetched here.
        if (info == null || info.getData() == null) {
            return;
        }
        PersonalInfo.DataBean data = info.getData();
        ((GlideImageView) findViewById(R.id.iv_personal_portrait)).loadImage(data.getPicFileUrl(), R.mipmap.ic_default_avatar);
        ((TextView) findViewById(R.id.tv_personal_name)).setText(data.getDoctorName());
        ((TextView) findViewById(R.id.tv_personal_sex)).setText(data.getDoctorSex());
        ((TextView) findViewById(R.id.tv_personal_birth)).setText(data.getDoctorBirth());
        ((TextView) findViewById(R.id.tv_personal_phone)).setText(data.getDoctorMobile());
        ((TextView) findViewById(R.id.tv_personal_address)).setText(data.getDoctorAddress());
        ((TextView) findViewById(R.id.tv_personal_unit)).setText(data.getDoctorWorkUnit());
    }
}
