/*
 * Checks the me tab of the main screen and the screens it opens, against the doctor info the test
 * server returns for the demo account. Most tests start from meTab(), which logs in, switches tabs
 * and waits until the name has loaded, so later assertions do not read views before the info
 * reply. One test makes the server fail the info request once through the shared server field,
 * then expects its message as a toast, an empty name and an empty personal screen. Screens with a
 * toolbar are closed with tapUp, which finds the up arrow by type and requires the activity to
 * finish.
 */
package com.selvatix.hibeauty;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.selvatix.hibeauty.view.common.main.MainActivity;
import com.selvatix.hibeauty.view.me.aboutHibeauty.AboutHibeautyActivity;
import com.selvatix.hibeauty.view.me.contactUs.ContactUsActivity;
import com.selvatix.hibeauty.view.me.helpCenter.HelpCenterActivity;
import com.selvatix.hibeauty.view.me.personal.PersonalActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MeTest extends AppTestBase {

    /**
     * Path of the doctor-info request, passed to the server to make that request fail.
     */
    private static final String INFO = "/restful/get-doctor-info.htm";

    /** Logs in with the demo account, opens the me tab and waits for the doctor's name. */
    private static MainActivity meTab() {
        MainActivity main = loginAsDemo(MainActivity.class);
        main.findViewById(R.id.tv_tab_me).performClick();
        assertEquals("我的", text(main, R.id.tv_main_title));
        // The name comes from the doctor-info reply after login, so it is blank until then;
        // waiting here keeps the caller's text checks from seeing the blank view.
        waitFor("doctor name", () -> !text(main, R.id.tv_username).isEmpty());
        return main;
    }

    /** Taps the toolbar's up arrow as a person would. */
    private static void tapUp(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        View up = null;
        // Toolbar's navigation (up) button is an ImageButton child; the loop keeps the last
        // ImageButton it meets, so with several, the last is tapped.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                up = child;
            }
        }
        // With no ImageButton child, up is still null and performClick throws, failing the test.
        up.performClick();
        // Checked right after the click, so the up handler must finish the activity before it
        // returns.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void meTabShowsDoctorNameAndSavedAccount() {
        MainActivity main = meTab();
        assertEquals("李明", text(main, R.id.tv_username));
        assertEquals("demo", text(main, R.id.tv_account));
    }

    @Test
    public void failedDoctorInfoShowsItsMessageAndHeaderOpensEmptyPersonal() {
        // Set before login so that the info request made after login is the one that fails.
        server.failNextWith(INFO, "登录已过期");
        MainActivity main = loginAsDemo(MainActivity.class);
        waitForToast("登录已过期");
        assertEquals("", text(main, R.id.tv_username));
        // no info arrived, so the personal screen gets a null "personalInfo"
        main.findViewById(R.id.rl_head_content).performClick();
        PersonalActivity personal = next(PersonalActivity.class);
        assertEquals("", text(personal, R.id.tv_personal_name));
    }

    @Test
    public void headerOpensPersonalInfo() {
        MainActivity main = meTab();
        main.findViewById(R.id.rl_head_content).performClick();
        PersonalActivity personal = next(PersonalActivity.class);
        assertEquals("李明", text(personal, R.id.tv_personal_name));
        assertEquals("男", text(personal, R.id.tv_personal_sex));
        assertEquals("1980-05-12", text(personal, R.id.tv_personal_birth));
        assertEquals("13800000001", text(personal, R.id.tv_personal_phone));
        assertEquals("北京市朝阳区建国路88号", text(personal, R.id.tv_personal_address));
        assertEquals("阳光口腔医院", text(personal, R.id.tv_personal_unit));
        // The personal screen is closed with its own back view, not with the toolbar arrow tapUp
        // uses.
        personal.findViewById(R.id.tv_personal_back).performClick();
        assertTrue(personal.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndUpReturns() {
        MainActivity main = meTab();
        main.findViewById(R.id.rl_about_hibeauty).performClick();
        AboutHibeautyActivity about = next(AboutHibeautyActivity.class);
        assertEquals("关于隐秀", about.getToolbarTitle().getText().toString());
        assertEquals("v1.0.0", text(about, R.id.tv_app_version));
        tapUp(about);
    }

    @Test
    public void helpCentreAndContactUsOpenWithTitles() {
        MainActivity main = meTab();
        main.findViewById(R.id.rl_help_center).performClick();
        HelpCenterActivity help = next(HelpCenterActivity.class);
        assertEquals("帮助中心", help.getToolbarTitle().getText().toString());
        tapUp(help);
        // tapUp only finished the help screen, so main's views are still there for the next click.
        main.findViewById(R.id.rl_contact_us).performClick();
        ContactUsActivity contact = next(ContactUsActivity.class);
        assertEquals("联系我们", contact.getToolbarTitle().getText().toString());
        tapUp(contact);
    }
}
