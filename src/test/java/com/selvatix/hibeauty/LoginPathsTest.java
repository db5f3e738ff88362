/*
 * Robolectric tests of the start-up and sign-in paths against the stub server. They cover the
 * splash screen's later start (permission request, version check, auto-login with saved
 * credentials), manual login through the hospital and office pickers, and error toasts for missing
 * rights, missing hospitals or offices and server failures. They also cover the update download,
 * alarm-driven ticket renewal, logout and the double-back exit. Data variants come from editing a
 * parsed copy of stubs/server/demo.json and loading it into the server, and single failures are
 * injected just before the step they should hit. The tests then read back preferences, cookies and
 * the login ticket to see what each path left behind.
 */
package com.selvatix.hibeauty;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.webkit.CookieManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.common.constant.AppConstants;
import com.selvatix.hibeauty.service.FreshService;
import com.selvatix.hibeauty.view.common.department.DepartmentSelectActivity;
import com.selvatix.hibeauty.view.common.hospital.HospitalSelectActivity;
import com.selvatix.hibeauty.view.common.login.LoginActivity;
import com.selvatix.hibeauty.view.common.main.MainActivity;
import com.selvatix.hibeauty.view.common.splash.SplashActivity;
import com.selvatix.hibeauty.view.common.update.DLService;
import com.selvatix.hibeauty.view.me.setting.SettingActivity;
import com.selvatix.hibeauty.widget.CommonProgressDialog;
import com.selvatix.hibeauty.widget.UpdateCheckDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginPathsTest extends AppTestBase {

    /**
     * Path of the login-info endpoint, used when injecting failures into it.
     */
    private static final String LOGIN_INFO = "/restful/user/get-login-info.htm";

    @After
    public void unbindRealServices() {
        // Some tests set this property and one test writes the APK; both are undone after every
        // test so they do not carry over into later tests.
        System.clearProperty("robolectric.bindRealServices");
        new File(AppConstants.APK_DOWNLOAD_FOLDER, "hibeauty1.2.0.apk").delete();
    }

    // ------------------------------------------------------------------ helpers

    /** The demo data with a change, loaded into the server. */
    private void loadChanged(java.util.function.Consumer<JsonObject> change) throws Exception {
        // The relative path is resolved against the test's working directory. The bytes are
        // decoded as UTF-8 before parsing.
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/demo.json")), "UTF-8"))
                .getAsJsonObject();
        // The consumer edits the parsed tree in place, and the edited tree is then loaded as the
        // server's whole data set.
        change.accept(data);
        server.load(data.toString());
    }

    /** A later start: the guide was seen, so the splash screen checks the version and logs in. */
    private static SplashActivity laterStart() {
        // The flag is written before the launch because the splash screen reads it on start.
        MyApp.getSpUtils().put(AppConstants.SP_FIRSTOPEN, false);
        // Returns the launched splash so a test can later deliver permission results to it.
        return launch(SplashActivity.class);
    }

    private static void tapRow(android.app.Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // findViewHolderForAdapterPosition finds only holders that are laid out, so the list is
        // first measured and laid out into a 1080 by 1920 box. A position outside the laid-out
        // rows gives null and a NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String cookie(String url, String name) {
        // Returns the value of the first cookie with that name that the app's jar would send to
        // the URL, or null if there is none.
        for (Cookie c : myApp().cookieJar.loadForRequest(HttpUrl.parse(url))) {
            if (c.name().equals(name)) return c.value();
        }
        return null;
    }

    /** The app's own client (its cookies) asks the server who is logged in where. */
    private static String serverLoginInfo() throws Exception {
        // Using the app's shared client means the request carries the app's session cookies, so
        // the reply describes the app's own session.
        OkHttpClient client = com.selvatix.hibeauty.common.net.OkHttpUtils.getInstance().getOkHttpClient();
        // try-with-resources closes the response after its body has been read as a string.
        try (Response r = client.newCall(new Request.Builder().url(MyApp.BASE_VISIT_URL + "restful/user/get-login-info.htm").build()).execute()) {
            return r.body().string();
        }
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void pressBack(LoginActivity login) {
        // Sends a full press, down then up, so a handler reacting to either event sees it.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    // ------------------------------------------------------------------ auto-login

    @Test
    public void laterStartLogsInWithTheSavedAccount() {
        loginAsDemo(MainActivity.class);
        String firstTicket = myApp().getLoginTicket();
        // Clearing the name shows the later assertion is served by a new sign-in rather than by a
        // value left in memory.
        myApp().setDoctorName(null);// a later start is a new process
        laterStart();
        waitForNext(MainActivity.class);
        assertEquals("李明", myApp().getDoctorName());
        // A different ticket shows the later start signed in again instead of reusing the first
        // ticket.
        assertFalse(firstTicket.equals(myApp().getLoginTicket()));
    }

    @Test
    public void laterStartWithoutUsableAccountOpensLogin() {
        // With no saved account, the splash screen goes straight to the login screen.
        laterStart();
        waitForNext(LoginActivity.class);

        MyApp.getSpUtils().put("username", "demo");
        // A saved account with a wrong password also ends on the login screen, this time with the
        // bad-credentials toast.
        MyApp.getSpUtils().put("password", "changed");
        laterStart();
        waitForNext(LoginActivity.class);
        assertTrue(toast().startsWith("账号或密码错误"));
    }

    @Test
    public void permissionsAreAskedFirstThenTheStartGoesOn() {
        // With camera permission denied, the splash screen asks before anything else. Robolectric
        // records the request with the expected request code 7 and as an activity started with the
        // REQUEST_PERMISSIONS action.
        shadowOf(app()).denyPermissions("android.permission.CAMERA");
        SplashActivity splash = laterStart();
        assertEquals(7, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app()).getNextStartedActivity().getAction());
        shadowOf(app()).grantPermissions("android.permission.CAMERA");
        // Robolectric does not answer the request by itself, so the permissions are granted and
        // the result is delivered by hand. With no saved account the start then goes on to login.
        splash.onRequestPermissionsResult(7, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"}, new int[]{0, 0});
        waitForNext(LoginActivity.class);
    }

    // ------------------------------------------------------------------ several hospitals

    @Test
    public void twoHospitalsChooseHospitalAndOfficeAndAreUsedAgain() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        enterAccount(login, "multi", "multi123");
        HospitalSelectActivity hospitals = waitForNext(HospitalSelectActivity.class);
        // Picks the first hospital and then the second office.
        tapRow(hospitals, R.id.rcv_hospital_content, 0);
        DepartmentSelectActivity offices = next(DepartmentSelectActivity.class);
        assertEquals("华东口腔医院", text(offices, R.id.tv_hospital_name));
        assertEquals(2, ((RecyclerView) offices.findViewById(R.id.rcv_department_content)).getAdapter().getItemCount());
        tapRow(offices, R.id.rcv_department_content, 1);
        offices.findViewById(R.id.tv_department_submit).performClick();
        waitForNext(MainActivity.class);
        assertEquals("王芳", myApp().getDoctorName());
        // The chosen ids are saved in preferences, and the server's login info names the chosen
        // office.
        assertEquals(201, MyApp.getSpUtils().getLong("hospitalIdSelected"));
        assertEquals(2012, MyApp.getSpUtils().getLong("officeIdSelected"));
        assertTrue(serverLoginInfo().contains("\"officeName\":\"儿童口腔科\""));

        // Empties the list the jar returns for the base URL, so the later start cannot rely on
        // what that list held.
        myApp().cookieJar.loadForRequest(HttpUrl.parse(MyApp.BASE_VISIT_URL)).clear();
        laterStart();
        waitForNext(MainActivity.class);
        // After the later start, the hid cookie carries the saved hospital and office ids joined
        // by an underscore (201 and 2012 give 201_2012).
        assertEquals("201_2012", cookie(MyApp.BASE_VISIT_URL, "hid"));
        assertTrue(serverLoginInfo().contains("\"officeName\":\"儿童口腔科\""));
    }

    @Test
    public void cancelReturnsToLoginWithButtonEnabled() {
        // A controller is used so the test can move the login screen through its lifecycle while
        // the pickers are open.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        enterAccount(login, "multi", "multi123");
        HospitalSelectActivity hospitals = waitForNext(HospitalSelectActivity.class);
        controller.pause().stop();
        // The login button stays disabled while a sign-in is in progress behind the pickers.
        assertFalse(login.findViewById(R.id.bt_login).isEnabled());

        tapRow(hospitals, R.id.rcv_hospital_content, 1);
        DepartmentSelectActivity offices = next(DepartmentSelectActivity.class);
        assertEquals("华东口腔医院浦西分院", text(offices, R.id.tv_hospital_name));
        offices.findViewById(R.id.tv_department_cancel).performClick();
        assertTrue(offices.isFinishing());
        hospitals.findViewById(R.id.tv_hospital_cancel).performClick();
        assertTrue(hospitals.isFinishing());

        // Bringing the login screen back after both pickers were cancelled enables the button
        // again, and no further screen is queued.
        controller.restart().start().resume();
        assertTrue(login.findViewById(R.id.bt_login).isEnabled());
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void hospitalsWithoutOfficesShowToastAndCloseDepartmentScreen() throws Exception {
        loadChanged(d -> {
            // Removes the offices of every hospital of the second account in the data.
            for (com.google.gson.JsonElement h : d.getAsJsonArray("accounts").get(1).getAsJsonObject().getAsJsonArray("hospitals")) {
                h.getAsJsonObject().remove("offices");
            }
        });
        LoginActivity login = launch(LoginActivity.class);
        enterAccount(login, "multi", "multi123");
        HospitalSelectActivity hospitals = waitForNext(HospitalSelectActivity.class);
        tapRow(hospitals, R.id.rcv_hospital_content, 0);
        DepartmentSelectActivity offices = next(DepartmentSelectActivity.class);
        // The office screen shows the toast and finishes at once when the chosen hospital has no
        // offices.
        assertEquals("缺少对应科室,请重新选择院区", toast());
        assertTrue(offices.isFinishing());

        ShadowToast.reset();
        // Launched directly, with no hospital chosen, the office screen takes the same path.
        assertTrue(launch(DepartmentSelectActivity.class).isFinishing());// no hospital chosen
        assertEquals("缺少对应科室,请重新选择院区", toast());
    }

    @Test
    public void accountWithoutHospitalsShowsMessageOnLoginAndAutoLogin() throws Exception {
        // Gives the first account an empty hospital list. Both manual login and auto-login must
        // report it with the same toast.
        loadChanged(d -> d.getAsJsonArray("accounts").get(0).getAsJsonObject().add("hospitals", new com.google.gson.JsonArray()));
        LoginActivity login = launch(LoginActivity.class);
        enterAccount(login, "demo", "demo123");
        waitForToast("缺少病区选择");
        waitFor("login button enabled", () -> login.findViewById(R.id.bt_login).isEnabled());

        ShadowToast.reset();
        MyApp.getSpUtils().put("username", "demo");
        MyApp.getSpUtils().put("password", "demo123");
        laterStart();
        waitForToast("缺少病区选择");
    }

    // ------------------------------------------------------------------ no rights, no server

    @Test
    public void noRightsShowsMessageAndNoMainScreen() {
        LoginActivity login = launch(LoginActivity.class);
        enterAccount(login, "norights", "norights123");
        waitForToast("登陆失败,请检查用户权限");
        waitFor("login button enabled", () -> login.findViewById(R.id.bt_login).isEnabled());
        assertNull(shadowOf(app()).peekNextStartedActivity());
        // The password is not saved after a login refused for missing rights; the empty default
        // comes back.
        assertEquals("", MyApp.getSpUtils().getString("password", ""));

        ShadowToast.reset();
        // A 401 from login info on a retry gives the same rights message and opens no screen.
        server.failNext(LOGIN_INFO, 401);
        login.findViewById(R.id.bt_login).performClick();
        waitForToast("登陆失败,请检查用户权限");
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void loginInfo401OnAutoLoginOpensLogin() {
        loginAsDemo(MainActivity.class);
        ShadowToast.reset();
        // On auto-login the same 401 sends the user to the login screen with the rights toast.
        server.failNext(LOGIN_INFO, 401);
        laterStart();
        waitForNext(LoginActivity.class);
        assertEquals("登陆失败,请检查用户权限", toast());
    }

    @Test
    public void signInFailureDuringAutoLoginOpensLoginWithNetworkMessage() {
        loginAsDemo(MainActivity.class);
        // A failing ticket-granting request during auto-login is reported as a network problem.
        server.failNext("/v1/tickets", 500);
        laterStart();
        waitForNext(LoginActivity.class);
        assertEquals("无法连接服务器，请检查网络", toast());
    }

    @Test
    public void ticketValidationFailureShowsNetworkMessage() {
        loginAsDemo(MainActivity.class);
        // Validation is made to fail through the reply's content rather than an HTTP status. It
        // counts as a network problem on both auto-login and manual login.
        server.failNextWith("/proxyValidate", "ticket not recognized");
        laterStart();
        LoginActivity login = waitForNext(LoginActivity.class);
        assertEquals("无法连接服务器，请检查网络", toast());

        ShadowToast.reset();
        server.failNextWith("/proxyValidate", "ticket not recognized");
        enterAccount(login, "demo", "demo123");
        waitForToast("无法连接服务器，请检查网络");
        waitFor("login button enabled", () -> login.findViewById(R.id.bt_login).isEnabled());
    }

    @Test
    public void noServerShowsNetworkMessage() {
        // With the server stopped, both manual login and the later start end with the network
        // toast.
        server.stop();
        LoginActivity login = launch(LoginActivity.class);
        enterAccount(login, "demo", "demo123");
        waitForToast("无法连接服务器，请检查网络");
        waitFor("login button enabled", () -> login.findViewById(R.id.bt_login).isEnabled());

        ShadowToast.reset();
        SplashActivity splash = laterStart();
        waitForToast("无法连接服务器，请检查网络");
        assertNull(shadowOf(app()).peekNextStartedActivity());
        // The splash screen stays open and starts nothing when it cannot reach the server.
        assertFalse(splash.isFinishing());
    }

    // ------------------------------------------------------------------ update

    private void newerVersionOnServer() throws Exception {
        // Raising the server's versionName makes the version check offer an update, whose file is
        // named after that version.
        loadChanged(d -> d.getAsJsonObject("version").addProperty("versionName", "1.2.0"));
    }

    private static UpdateCheckDialog updateDialog() {
        // Waits until the newest dialog is the update dialog and showing, because other dialogs
        // may come first.
        waitFor("update dialog", () -> latestDialog() instanceof UpdateCheckDialog && latestDialog().isShowing());
        return (UpdateCheckDialog) latestDialog();
    }

    @Test
    public void newerVersionDownloadsWithProgressThatClosesAtTheEnd() throws Exception {
        newerVersionOnServer();
        // Set so the download service really runs in this test; the @After hook clears it.
        System.setProperty("robolectric.bindRealServices", "true");
        laterStart();
        updateDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        CommonProgressDialog progress = (CommonProgressDialog) latestDialog();
        assertTrue(progress.isShowing());
        waitFor("download finished", () -> !progress.isShowing());
        File apk = new File(AppConstants.APK_DOWNLOAD_FOLDER, "hibeauty1.2.0.apk");
        // The downloaded file's size is checked against the 65536 bytes the test expects the
        // server to serve.
        assertEquals(65536, apk.length());
        // At the end the app starts a VIEW intent on the downloaded file to install it.
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void storagePermissionIsAskedThenTheDownloadRuns() throws Exception {
        newerVersionOnServer();
        System.setProperty("robolectric.bindRealServices", "true");
        String[] storage = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        // With read-storage denied, confirming the update asks for both storage permissions under
        // request code 124. The download starts only after the result is delivered.
        shadowOf(app()).denyPermissions("android.permission.READ_EXTERNAL_STORAGE");
        SplashActivity splash = laterStart();
        updateDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals(124, shadowOf(splash).getLastRequestedPermission().requestCode);
        shadowOf(app()).grantPermissions(storage);
        splash.onRequestPermissionsResult(124, storage, new int[]{0, 0});
        waitFor("apk", () -> new File(AppConstants.APK_DOWNLOAD_FOLDER, "hibeauty1.2.0.apk").length() == 65536);
    }

    @Test
    public void downloadTickerStopsAt90() throws Exception {
        newerVersionOnServer();
        // Because the download service cannot bind here, no real download runs, and progress comes
        // only from a ticker on the main looper.
        shadowOf(app()).declareComponentUnbindable(new android.content.ComponentName(app(), DLService.class));
        laterStart();
        updateDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        CommonProgressDialog progress = (CommonProgressDialog) latestDialog();
        // After 10 simulated seconds the ticker has advanced but is below 90. After a further 60
        // seconds it holds at 90 and goes no further without the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(progress.getProgress() > 0 && progress.getProgress() < 90);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(90, progress.getProgress());
    }

    @Test
    public void cancelledUpdateGoesOnToAutoLogin() throws Exception {
        loginAsDemo(MainActivity.class);
        newerVersionOnServer();
        laterStart();
        // Declining the update lets the start continue into auto-login with the saved account.
        updateDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        waitForNext(MainActivity.class);
    }

    // ------------------------------------------------------------------ session refresh, logout

    @Test
    public void alarmRunsFreshServiceWhichRenewsTheTicket() throws Exception {
        loginAsDemo(MainActivity.class);
        String before = myApp().getLoginTicket();
        // Login schedules a repeating alarm every 20 × 60 × 1000 = 1,200,000 ms.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(20 * 60 * 1000, alarm.getIntervalMs());
        // Firing the alarm sends its PendingIntent, which Robolectric records as a started
        // service; it must be FreshService.
        alarms.fireAlarm(alarm);
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(FreshService.class.getName(), started.getComponent().getClassName());

        // The recorded intent is used to build and start the service, with flags 0 and start id 1.
        Robolectric.buildService(FreshService.class, started).create().startCommand(0, 1);
        waitFor("renewed ticket", () -> !before.equals(myApp().getLoginTicket()));
        String ticket = myApp().getLoginTicket();
        // The renewed ticket is stored as the CASTGC cookie both in the OkHttp jar and in the
        // WebView CookieManager.
        assertEquals(ticket, cookie(MyApp.LOGIN_URL_ONE, "CASTGC"));
        assertTrue(CookieManager.getInstance().getCookie(MyApp.LOGIN_URL_ONE).contains("CASTGC=" + ticket));
        // the server knows the renewed ticket as the saved account's: a service ticket for it validates to demo
        OkHttpClient plain = new OkHttpClient();
        String st;
        try (Response r = plain.newCall(new Request.Builder().url(MyApp.TICKET_URL + "/" + ticket)
                .post(RequestBody.create(MediaType.parse("text/plain"), "service=" + MyApp.SERVICE_URL)).build()).execute()) {
            st = r.body().string();
        }
        try (Response r = plain.newCall(new Request.Builder()
                .url(MyApp.LOGIN_URL_ONE + "proxyValidate?ticket=" + st + "&service=" + MyApp.SERVICE_URL).build()).execute()) {
            assertTrue(r.body().string().contains("<cas:user>50001</cas:user>"));
        }
    }

    @Test
    public void passwordWithFormCharactersLogsInRenewsAndLogsInAgain() throws Exception {
        // The password contains characters that have meaning in form bodies. Sign-in, renewal and
        // a later auto-login must all succeed with it for the main screen to open again.
        loadChanged(d -> d.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("password", "a+b&c=d"));
        LoginActivity login = launch(LoginActivity.class);
        enterAccount(login, "demo", "a+b&c=d");
        waitForNext(MainActivity.class);
        String before = myApp().getLoginTicket();
        // Starting the service directly, without an intent, also renews the ticket.
        Robolectric.buildService(FreshService.class).create().startCommand(0, 1);
        waitFor("renewed ticket", () -> !before.equals(myApp().getLoginTicket()));
        laterStart();
        waitForNext(MainActivity.class);
    }

    @Test
    public void logoutFromSettingsForgetsPasswordAndSession() {
        MainActivity main = loginAsDemo(MainActivity.class);
        main.findViewById(R.id.tv_tab_me).performClick();
        main.findViewById(R.id.rl_setting).performClick();
        SettingActivity setting = next(SettingActivity.class);
        setting.findViewById(R.id.tv_logout).performClick();
        latestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        LoginActivity login = next(LoginActivity.class);
        // Logout keeps the account name in the login field but forgets the saved password.
        assertEquals("demo", text(login, R.id.et_account));
        assertEquals("", MyApp.getSpUtils().getString("password"));
        // The default true is passed so the assertion passes only if false was stored.
        assertFalse(MyApp.getSpUtils().getBoolean("isLogin", true));
        // Logout cancels the renewal alarm and removes the ticket and session cookies.
        assertTrue(shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        assertNull(cookie(MyApp.LOGIN_URL_ONE, "CASTGC"));
        assertNull(cookie(MyApp.BASE_VISIT_URL, "HBDSESSION"));

        // With the password gone, a later start ends on the login screen.
        laterStart();
        waitForNext(LoginActivity.class);
    }

    // ------------------------------------------------------------------ job 17

    @Test
    public void backTwiceWithinTwoSecondsLeavesLogin() {
        LoginActivity login = launch(LoginActivity.class);
        pressBack(login);
        // The first back press shows the exit hint instead of leaving.
        assertEquals("再按一次退出程序", toast());
        // After 2.1 simulated seconds the two-second window has passed, so the next press counts
        // as a first press again and does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        pressBack(login);
        assertFalse(login.isFinishing());
        // A press within two seconds of the previous one finishes the login screen.
        pressBack(login);
        assertTrue(login.isFinishing());
    }
}
