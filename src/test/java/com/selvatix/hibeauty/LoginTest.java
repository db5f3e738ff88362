/*
 * Drives the app's first screens through the AppTestBase helpers. A first launch goes from splash
 * to guide to login; the demo account reaches the main screen and is prefilled on the next login;
 * a wrong password ends with an enabled login button and a toast.
 */
package com.selvatix.hibeauty;

import android.support.v4.view.ViewPager;

import com.selvatix.hibeauty.view.common.guide.GuideActivity;
import com.selvatix.hibeauty.view.common.login.LoginActivity;
import com.selvatix.hibeauty.view.common.main.MainActivity;
import com.selvatix.hibeauty.view.common.splash.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    @Test
    public void firstOpenShowsGuideThenLogin() {
        launch(SplashActivity.class);
        GuideActivity guide = next(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.guideViewPager);
        // Goes straight to the last guide page, getCount() - 1, e.g. index 2 of 3, before start is
        // tapped.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        guide.findViewById(R.id.btn_start).performClick();
        next(LoginActivity.class);
    }

    @Test
    public void demoAccountReachesMainScreenAndIsRemembered() {
        MainActivity main = loginAsDemo(MainActivity.class);
        assertEquals("待处理", text(main, R.id.tv_main_title));
        // Opening login again after a successful one checks that the account saved by that login
        // fills the field.
        LoginActivity again = launch(LoginActivity.class);
        assertEquals("demo", text(again, R.id.et_account));
    }

    @Test
    public void wrongPasswordShowsMessageAndEnablesButton() {
        LoginActivity login = launch(LoginActivity.class);
        enterAccount(login, "demo", "wrong");
        // The reply is awaited through the button, and the toast is read only after it.
        waitFor("login button enabled", () -> login.findViewById(R.id.bt_login).isEnabled());
        assertTrue(toast().startsWith("账号或密码错误"));
    }
}
