/*
 * Holds process-wide state for the app. onCreate sets up crash reporting, a shared OkHttp client
 * with an in-memory cookie jar, a log switch and preferences, and stores the instance and context
 * in statics so other classes can reach them. Server URLs are static fields chosen by CONFIG
 * through AppConstants. The cookies that OkHttp responses leave in the jar are what syncCookie
 * copies into the WebView cookie manager for three of those URLs, so WebView requests carry the
 * same cookies. initFreshAlarm starts a repeating alarm that runs FreshService until
 * cacelFreshAlarm cancels it. The static getters for the app, context and preferences return null
 * until onCreate has run.
 */
package com.selvatix.hibeauty.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.selvatix.hibeauty.common.constant.AppConstants;
import com.selvatix.hibeauty.common.net.OkHttpUtils;
import com.selvatix.hibeauty.common.net.cookie.CookieJarImpl;
import com.selvatix.hibeauty.common.net.cookie.store.MemoryCookieStore;
import com.selvatix.hibeauty.common.net.https.HttpsUtils;
import com.selvatix.hibeauty.common.net.log.LoggerInterceptor;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.SPUtils;
import com.selvatix.hibeauty.common.utils.Utils;
import com.selvatix.hibeauty.service.FreshService;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class MyApp extends Application {

    public static final int PAGE_SIZE_10 = 10;
    public static final int PAGE_SIZE_20 = 20;

    /**
     * All the URLs below are read once, when the class loads, so changing
     * CONFIG switches every one of them together.
     */
    public final static int CONFIG = EnvType.PRODUCT;
    /**
     * Indexes 0 through 9 choose which entry of the selected environment each field gets. The
     * fields are not final, so code can reassign them after the class loads.
     */
    public static String LOGIN_URL_ONE = AppConstants.getConfig(CONFIG, 0);
    public static String TICKET_URL = AppConstants.getConfig(CONFIG, 1);
    public static String SERVICE_URL = AppConstants.getConfig(CONFIG, 2);
    public static String INFO_BEFORE_SELECT_HOSPITAL_URL = AppConstants.getConfig(CONFIG, 3);
    public static String INFO_AFTER_SELECT_HOSPITAL_URL = AppConstants.getConfig(CONFIG, 4);
    /**接口统一的URL*/
    public static String BASE_URL = AppConstants.getConfig(CONFIG,5);
    public static String HOSPITAL_URL = AppConstants.getConfig(CONFIG,6);
    public static String BASE_URL_DOMAIN = AppConstants.getConfig(CONFIG,7);
    public static String BASE_URL_REGISTER = AppConstants.getConfig(CONFIG,8);
    public static String BASE_VISIT_URL = AppConstants.getConfig(CONFIG,9);

    /**
     * Assigned in onCreate, so it is null before then.
     */
    private static MyApp mApp;
    private static Context mContext;
    /**
     * Created as the last step of onCreate, so getSpUtils returns null while the earlier steps of
     * onCreate run.
     */
    private static SPUtils mSpUtils;
    private boolean isOutFromHospitalSelect = false;
    /**
     * The login and doctor details below live only in memory on this instance, so they are lost
     * when the process ends.
     */
    private String doctorName;
    private String doctorMobile;
    private String WXAPPID;
    private long doctorType;
    private String doctorId;
    private String loginTicket;
    private OkHttpClient okHttpClient;
    /**
     * Public so the static syncCookie can read it through getMyApplication. It is assigned in
     * onCreate.
     */
    public CookieJarImpl cookieJar;
    /**
     * Every caller shares this static map. Its entries are one-shot; see getFromTransfer.
     */
    private static Map<String, Object> transfer = new HashMap<String, Object>();
    public PendingIntent mPendingIntent;//时间间隔的定时器

    public boolean isOutFromHospitalSelect() {
        return isOutFromHospitalSelect;
    }

    public void setOutFromHospitalSelect(boolean outFromHospitalSelect) {
        isOutFromHospitalSelect = outFromHospitalSelect;
    }

    public static SPUtils getSpUtils() {
        return mSpUtils;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorMobile() {
        return doctorMobile;
    }

    public void setDoctorMobile(String doctorMobile) {
        this.doctorMobile = doctorMobile;
    }

    public String getWXAPPID() {
        return WXAPPID;
    }

    public void setWXAPPID(String wxappid) {
        this.WXAPPID = wxappid;
    }

    public long getDoctorType() {
        return doctorType;
    }

    public void setDoctorType(long doctorType) {
        this.doctorType = doctorType;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getLoginTicket() {
        return loginTicket;
    }

    //存储登录的ticket
    public void setLoginTicket(String loginTicket) {
        this.loginTicket = loginTicket;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The statics are set first so anything run later in this method can already reach the app
        // and its context.
        mApp = this;
        mContext = getApplicationContext();
        Utils.init(this);
        CrashHandler.getInstance().init(this);//异常日志

        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(null, null, null);
        // Cookies are held in memory only, so they are gone when the process restarts.
        cookieJar = new CookieJarImpl(new MemoryCookieStore());

        // Both timeouts are 1000 * 20 ms, which is 20 s. The hostname check defers to the
        // platform's default verifier. The built client is then handed to OkHttpUtils for shared
        // use.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1000 * 20, TimeUnit.MILLISECONDS)
                .readTimeout(1000 * 20, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor("TAG"))
                .cookieJar(cookieJar)//方便cookie的管理
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .sslSocketFactory(sslParams.sSLSocketFactory)
                .build();
        OkHttpUtils.initClient(okHttpClient);
        solvePhotograph();
        LogUtils.setLogSwitch(false);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        mSpUtils = new SPUtils("sp_hibeauty");
    }

    /**
     * 解决拍照崩溃的问题
     */
    public void solvePhotograph() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    // 从响应设置cookie，然后将cookie保存到cookieStore
    public void setCookie(HttpUrl httpUrl, List<Cookie> cookies) {
        // Writes into the same jar the OkHttp client uses, so later requests through the shared
        // client can pick these cookies up.
        cookieJar.saveFromResponse(httpUrl, cookies);
    }

    // 根据请求传递返回的cookie，如果在cookieStore里找不到对应的cookie，那么此处会返回null
    public void clearCookie(HttpUrl httpUrl) {
        // Clears the list that loadForRequest returns. Whether the stored cookies go away depends
        // on whether that list is the store's own list.
        if (cookieJar.loadForRequest(httpUrl) != null && cookieJar.loadForRequest(httpUrl).size() > 0) {
            cookieJar.loadForRequest(httpUrl).clear();
        }
    }

    public static MyApp getMyApplication() {
        return mApp;
    }

    /**
     * 获取Context
     */
    public static Context getAppContext() {
        return mContext;
    }

    /**
     * 覆盖一些数据（不需要持久化）
     */
    public static void putToTransfer(String key, Object object) {
        // Replaces any earlier value stored under the same key.
        transfer.put(key, object);
    }

    /**
     * 获取一些数据（不需要持久化）
     */
    public static Object getFromTransfer(String key) {
        // One-shot read: a value that is found is removed, so a second call with the same key
        // returns null. Example: putToTransfer("k", x), then getFromTransfer("k") gives x, and the
        // next call gives null. A key mapped to null stays in the map.
        Object object = transfer.get(key);
        if (object != null) {
            transfer.remove(key);
        }
        return object;
    }

    /** 初始化定时器 **/
    public void initFreshAlarm() {
        Log.w("initFreshAlarm", "initFreshAlarm");
        // 1000 * 60 * 20 = 1,200,000 ms, which is the repeat interval.
        int minute = 1000 * 60 * 20;// 20 min
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent mIntent = new Intent(this, FreshService.class);
        // Kept in the field so cacelFreshAlarm can cancel this same alarm later.
        mPendingIntent = PendingIntent.getService(this, 0, mIntent, 0);
        // The first run comes 5000 ms after now on the elapsed-time clock, then one every 20
        // minutes. ELAPSED_REALTIME does not wake a sleeping device, so a run that falls during
        // sleep waits until the device wakes.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000 * 5, minute, mPendingIntent);
    }
    public void cacelFreshAlarm() {
        Log.w("cacelFreshAlarm", "cacelFreshAlarm");
        // Does nothing if initFreshAlarm has not run on this instance.
        if(mPendingIntent!=null){
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.cancel(mPendingIntent);
        }
    }


    /**
     * webView与服务器同步<br/>
     */
    public static void syncCookie(Context context) {
        // Requires onCreate to have run. Otherwise getMyApplication returns null and this line
        // throws.
        CookieJarImpl cookieJarImpl = MyApp.getMyApplication().cookieJar;
        List<Cookie> cookies = cookieJarImpl.loadForRequest(HttpUrl.parse(LOGIN_URL_ONE));
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // 清除会话cookie
        cookieManager.removeSessionCookie();
        cookieManager.setAcceptCookie(true);
        // 注意分号和等号的问题
        for (Cookie cookie : cookies) {
            // url应该是当前地址，
            cookieManager.setCookie(LOGIN_URL_ONE, cookie.name() + "=" + cookie.value());
        }
        // 再获取一遍送入web端
        cookies = cookieJarImpl.loadForRequest(HttpUrl.parse(BASE_VISIT_URL));
        // Only name=value is copied, so the domain, path, expiry and secure attributes of each
        // OkHttp cookie are dropped. The WebView scopes each cookie to the URL passed in with it.
        for (Cookie cookie : cookies) {
            cookieManager.setCookie(BASE_VISIT_URL, cookie.name() + "=" + cookie.value());
        }

        // The same copy for HOSPITAL_URL. All three URLs come from the values that CONFIG
        // selected.
        cookies = cookieJarImpl.loadForRequest(HttpUrl.parse(HOSPITAL_URL));
        for (Cookie cookie : cookies) {
            cookieManager.setCookie(HOSPITAL_URL, cookie.name() + "=" + cookie.value());
        }

    }

}
