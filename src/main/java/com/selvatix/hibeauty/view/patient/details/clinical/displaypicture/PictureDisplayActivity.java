/*
 * Full-screen photo browser. It takes a photo list and a starting index from the launching Intent
 * and pages through them with PhotoViewPagerAdapter. A caption and an "n/total" counter follow the
 * swipe. Tapping a photo toggles the controls overlay, and the back button leaves the screen.
 */
package com.selvatix.hibeauty.view.patient.details.clinical.displaypicture;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.base.BaseActivity;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.entity.CorrectionBean;
import com.selvatix.hibeauty.view.patient.details.clinical.adapter.PhotoViewPagerAdapter;

import java.util.ArrayList;

/**
 * 展示图片列表
 */

public class PictureDisplayActivity extends BaseActivity<PictureDisplayView, PictureDisplayPresenter> implements View.OnClickListener, PictureDisplayView {
    private ImageView backButton;
    private TextView detailsText;
    private TextView numText;
    private ViewPager viewPager;
    private ArrayList<CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean> photoData;
    private PhotoViewPagerAdapter adapter;
    private RelativeLayout contentView;
    private boolean controlsVisible;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so it is placed ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Remove notification bar
        setImmersion(false);
        // Falls back to the first photo when no index is passed. Both extras are read before
        // super.onCreate, and initView uses them.
        position = getIntent().getIntExtra("position", 0);
        photoData = (ArrayList<CorrectionBean.DataBean.ItemBean.ChildItemsBeanParent.ChildItemsBean>) getIntent().getSerializableExtra("photoData");
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_display;
    }

    @Override
    public void initView() {
        // Controls start visible. The photo tap handler flips this flag together with the
        // overlay's visibility.
        controlsVisible = true;
        // This must come before setAdapter below, which would otherwise receive null.
        setupAdapter();   //初始化图片适配器
        contentView = (RelativeLayout) findViewById(R.id.rl_content_view);
        backButton = (ImageView) findViewById(R.id.iv_photo_back);
        detailsText = (TextView) findViewById(R.id.tv_photo_details);
        numText = (TextView) findViewById(R.id.tv_photo_num);
        viewPager = (ViewPager) findViewById(R.id.vp_photo_clinical);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        bindListeners();
    }

    private void setupAdapter() {
        adapter = new PhotoViewPagerAdapter(this, photoData);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.d("onPageScrolled=  " + position);
                // During a swipe this runs repeatedly with the index of the leftmost page in view.
                // The counter is 1-based: index 2 of 5 photos shows "3/5".
                detailsText.setText(photoData.get(position).getItemName());
                numText.setText((position + 1) + "/" + photoData.size());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        adapter.setOnPhotoClickListener(new PhotoViewPagerAdapter.PhotoClickListener() {
            @Override
            public void onPhotoClick(View view, int index) {
                // The tapped index is ignored. Any tap switches the overlay between GONE and
                // VISIBLE and inverts the flag to match.
                if (controlsVisible) {
                    contentView.setVisibility(View.GONE);
                    controlsVisible = !controlsVisible;
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    controlsVisible = !controlsVisible;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.iv_photo_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
