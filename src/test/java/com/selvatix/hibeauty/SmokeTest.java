package com.selvatix.hibeauty;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.selvatix.hibeauty.view.common.guide.GuideActivity;
import com.selvatix.hibeauty.view.common.login.LoginActivity;
import com.selvatix.hibeauty.view.common.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void firstOpenShowsGuideThenLogin() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.guideViewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        guide.findViewById(R.id.btn_start).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
