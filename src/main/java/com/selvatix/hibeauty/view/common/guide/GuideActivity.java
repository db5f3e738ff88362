/*
 * Runs a three-page full-screen image guide in a ViewPager. addDots builds the page views and a
 * row of gray dots, and setupPager serves those prebuilt views. After the first layout,
 * bindListeners measures the gap between dots and uses it to slide a separate indicator view as
 * the pages scroll. The start button appears only on the last page. Tapping it saves firstOpen as
 * false, opens the login screen and closes the guide.
 */
package com.selvatix.hibeauty.view.common.guide;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.base.BaseActivity;
import com.selvatix.hibeauty.common.utils.ConvertUtils;
import com.selvatix.hibeauty.view.common.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity<GuideView, GuidePresenter> implements GuideView {


    private static final String TAG = GuideActivity.class.getSimpleName();

    /**
     * 引导图片资源
     */
    private int[] guideImages = {R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3};

    /**
     * 引导页面list
     */
    private List<ImageView> pageViews = new ArrayList<>();

    /**
     * 随页面移动的指示点
     */
    private View dotIndicator;

    /**
     * 滑动图片
     */
    private ViewPager guidePager;

    /**
     * 指示点容器
     */
    private LinearLayout dotContainer;

    /**
     * 开始
     */
    private TextView startButton;

    /**
     * 相邻指示点间距
     */
    private int dotOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flags come before super.onCreate because
        // requestWindowFeature has to run before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setImmersion(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        guidePager = (ViewPager) this.findViewById(R.id.guideViewPager);
        dotContainer = (LinearLayout) this.findViewById(R.id.ll_dot);
        dotIndicator = this.findViewById(R.id.view_dot);
        startButton = (TextView) this.findViewById(R.id.btn_start);
        // 动态添加指示点
        addDots();
        // 设置pageAdapter
        setupPager();
        bindListeners();
    }

    /**
     * 动态添加指示点
     */
    private void addDots() {
        // 指示点宽高及间距
        int dotWidth = ConvertUtils.dp2px(8.0f);
        int dotHeight = ConvertUtils.dp2px(8.0f);
        // 遍历图片资源，添加页面及指示点
        for (int i = 0; i < guideImages.length; i++) {
            // Each image adds one page and one dot, so the dot count always equals the page count.
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(guideImages[i]);
            pageViews.add(imageView);

            ImageView dotView = new ImageView(this);
            dotView.setImageResource(R.drawable.shape_gray_dot);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotWidth, dotHeight);
            // Only dots after the first get a left margin equal to one dot width. With 8dp dots
            // the spacing is 16dp from one dot's left edge to the next.
            if (i > 0) {
                layoutParams.leftMargin = dotWidth;
            }
            dotContainer.addView(dotView, layoutParams);
        }
    }

    /**
     * 设置PageAdapter
     */
    private void setupPager() {
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // The view built earlier is both added to the container and returned as the page key.
            // isViewFromObject can then match them by identity.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        guidePager.setAdapter(pagerAdapter);
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        // 获取相邻指示点之间的距离
        dotContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                // The listener removes itself so the spacing is measured only once. The
                // measurement needs at least two dots, because getChildAt(1) is read.
                dotContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                dotOffset = dotContainer.getChildAt(1).getLeft() - dotContainer.getChildAt(0).getLeft();
            }
        });

        guidePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator's left margin is the whole pages passed plus the fraction of the
                // current swipe. For example, with dotOffset 48px, position 1 and positionOffset
                // 0.5, it is 48 + 24 = 72px. Before the first layout dotOffset is 0, so the
                // indicator stays at the left.
                float scrollOffset = dotOffset * positionOffset;
                float leftMargin = dotOffset * position + scrollOffset;
                // The cast requires the indicator's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dotIndicator.getLayoutParams();
                params.leftMargin = (int) leftMargin;
                dotIndicator.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int i) {
                // The start button is visible only on the last page and hidden on every other
                // page.
                if (i == pageViews.size() - 1) {
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    startButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The firstOpen flag is stored before leaving. finish keeps the guide out of the
                // back stack.
                MyApp.getSpUtils().put("firstOpen", false);
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                GuideActivity.this.finish();
            }
        });
    }
}
