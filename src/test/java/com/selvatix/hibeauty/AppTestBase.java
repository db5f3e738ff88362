package com.selvatix.hibeauty;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.common.net.OkHttpUtils;
import com.selvatix.hibeauty.common.observer.ObserverHolder;
import com.selvatix.hibeauty.view.common.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the real screens against the local server (stubs/server) that the hibeauty.server setting
 * points the app at; the server's data is reset from stubs/server/demo.json before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected LocalServer server;
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void resetServer() throws Exception {
        server = LocalServer.start(System.getProperty("hibeauty.server"),
                new String(Files.readAllBytes(Paths.get("stubs/server/demo.json")), "UTF-8"));
        shadowOf(app()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    /**
     * Leaves every screen the test opened, newest first, as the doctor would; screens that stay
     * registered with the app-wide observer list are dropped from it too.
     */
    @After
    public void forgetScreens() throws Exception {
        while (!opened.isEmpty()) {
            closeLast();
        }
        Field observers = ObserverHolder.class.getDeclaredField("observers");
        observers.setAccessible(true);
        ((List<?>) observers.get(ObserverHolder.getInstance())).clear();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app(), type));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Leaves the screen opened last, once the app's requests have ended and their answers arrived. */
    protected static void closeLast() {
        Dispatcher requests = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor("the app's requests to end", () -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        opened.remove(opened.size() - 1).pause().stop().destroy();
    }

    /** The next Activity the app started, which must be of the given type, brought up. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** Runs the main looper until the condition holds (the app's network calls run on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the app starts an Activity and brings it up. */
    protected static <T extends Activity> T waitForNext(Class<T> type) {
        waitFor(type.getSimpleName(), () -> shadowOf(app()).peekNextStartedActivity() != null);
        return next(type);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types the account on the login screen and taps the button, as a doctor would. */
    protected static void enterAccount(LoginActivity login, String user, String password) {
        ((TextView) login.findViewById(R.id.et_account)).setText(user);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
    }

    /** Logs in with the demo account (one hospital) and returns the main screen. */
    protected static <T extends Activity> T loginAsDemo(Class<T> mainType) {
        LoginActivity login = launch(LoginActivity.class);
        enterAccount(login, "demo", "demo123");
        return waitForNext(mainType);
    }

    protected static MyApp myApp() {
        return MyApp.getMyApplication();
    }
}
