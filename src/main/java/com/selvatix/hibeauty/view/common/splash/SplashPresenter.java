/*
 * Drives the splash screen: it checks permissions, compares the server's published APK version
 * with the installed one, and either offers an update download through a bound DLService or logs
 * in with saved credentials. Login is a chain of HTTP calls. Each LoginCallback reply, keyed by
 * its TC_RequestId, stores a ticket or id in a field and starts the next request. The chain ends
 * with a user-info request handled in onRequestSuccess. The ticket, account and district fields
 * are shared between steps, so the methods must run in the chain's order. Cookies for the login,
 * visit and hospital URLs go both to the cookie store held by MyApp and to the WebView
 * CookieManager, and outcomes reach the screen through SplashContract.View callbacks.
 */
package com.selvatix.hibeauty.view.common.splash;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.app.TC_RequestId;
import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.constant.AppConstants;
import com.selvatix.hibeauty.common.net.OkHttpUtils;
import com.selvatix.hibeauty.common.net.TC_Request;
import com.selvatix.hibeauty.common.net.TC_RequestListener;
import com.selvatix.hibeauty.common.net.callback.StringCallback;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.TC_ProgresDialogHelper;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.InstallFlieBean;
import com.selvatix.hibeauty.entity.LoginInfoBean;
import com.selvatix.hibeauty.entity.SchoolDistrictDao;
import com.selvatix.hibeauty.view.common.update.DLService;
import com.selvatix.hibeauty.widget.CommonProgressDialog;
import com.selvatix.hibeauty.widget.UpdateCheckDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives TC_Request results through the TC_RequestListener methods, while the login chain's
 * plain-string replies go to the inner LoginCallback instead.
 */
public class SplashPresenter extends BasePresenterImpl<SplashContract.View> implements TC_RequestListener,SplashContract.Presenter {
    private static final String TAG = SplashPresenter.class.getSimpleName();

    /**
     * Ticket cut from the login form's action URL; reused as the path segment of every later
     * ticket POST and as the CASTGC cookie value.
     */
    private String serviceTicket;
    /**
     * Ticket returned by the service-ticket POST, then checked by requestProxyValidate.
     */
    private String proxyTicket;
    /**
     * This and afterSelectTicket hold the tickets issued for the before- and after-selection
     * services; each is sent as the ticket query parameter of its matching request.
     */
    private String beforeSelectTicket;
    private String afterSelectTicket;
    /**
     * Account id taken from the proxyValidate reply and sent to both hospital-selection services.
     */
    private String accountId;
    /**
     * Parsed hospital-selection reply; its workingHospitals count picks the branch taken when the
     * after-select ticket arrives.
     */
    private SchoolDistrictDao districtInfo;
    /**
     * Credentials of the login in progress; they are written to preferences only after the
     * user-info check passes.
     */
    private String username;
    private String password;
    private InstallFlieBean installInfo;
    /**
     * Update target kept so continueDownload can restart with the same URL and version.
     */
    private String downloadUrl;
    private String versionName;
    private UpdateCheckDialog updateDialog;
    DLService downloadService;
    private CommonProgressDialog progressDialog;
    /**
     * Becomes true once setHospitalCookies has run, after which the next after-select ticket goes
     * straight to postAfterSelectHospital; nothing in this class sets it back to false.
     */
    private boolean hidCookieSet = false;

    /**
     * Starts the download as soon as the binding connects, so the bindService call in downloadApk
     * is all that is needed to begin it.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadService = ((DLService.DownloadBinder) service).getService();
            System.out.println("Service连接成功");
            downloadService.downloadApk();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloadService = null;
        }
    };

    /**
     * The reply arrives in onRequestSuccess under REQUEST_INSTALLFLIE, and the progress dialog
     * shown here stays up until the login chain or an error handler destroys it.
     */
    public void checkVersion(){
        //获取服务器apk版本信息
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(),false);
        String url = MyApp.BASE_VISIT_URL+"mobile/installFile.htm?system=HBD2&clientIndex=1";
        TC_Request.Request_Get(mView.getContext(),TC_RequestId.REQUEST_INSTALLFLIE,url, InstallFlieBean.class,this);
    }

    /**
     * Reuses the URL and version saved when the update was offered; downloadApk reads
     * updateDialog, so showUpdateDialog must have run first.
     */
    public void continueDownload(){
        downloadApk(downloadUrl,versionName);
    }

    /**
     * Jumps the bar to 100 and stops the timed ticker before closing; does nothing if the dialog
     * was never created or is no longer showing.
     */
    public void closeDownloadProgress(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(100);
            progressHandler.removeCallbacks(progressTicker);
            progressDialog.dismiss();
        }
    }

    public void dismissLoading(){
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
    }

    /**
     * The version check starts only when both storage-write and camera permissions are held;
     * otherwise they are requested with request code 7 and this method stops there.
     */
    public void checkPermissions(){
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.CAMERA"};
        if (EasyPermissions.hasPermissions(mView.getContext(), perms)) {
            // Clearing firstOpen lets autoLogin proceed, since it does nothing while firstOpen is
            // true.
            MyApp.getSpUtils().put("firstOpen",false);
            checkVersion();
        } else {
            EasyPermissions.requestPermissions((Activity) mView.getContext(), "为使程序正常运行请打开相应权限", 7,perms);
        }
    }

    @Override
    public void onRequestSuccess(int id,Object response) {
        // The response object is cast to the bean class that each TC_Request call was given.
        switch (id){
            case TC_RequestId.REQUEST_LOGIN_INFO:
                TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                if(response!=null){
                    LoginInfoBean result = (LoginInfoBean) response;
                    // Only HBD2 doctor type 2 is accepted; any other value is reported as a rights
                    // failure and nothing is stored.
                    int doctorType = result.getData().getDoctorType().getHBD2();
                    if (doctorType!=2) {
                        new ToastUtil(MyApp.getAppContext(),"登陆失败,请检查用户权限").show();
                        mView.onLoginFailed();
                    } else {
                        MyApp.getMyApplication().setDoctorId(result.getData().getStaffId());
                        MyApp.getMyApplication().setDoctorType(result.getData().getDoctorType().getHBD2());
                        MyApp.getMyApplication().setDoctorName(result.getData().getUserName());
                        // Credentials are persisted only after a successful login, so autoLogin
                        // can reuse them on the next start.
                        MyApp.getSpUtils().put("username",username);
                        MyApp.getSpUtils().put("password",password);
                        MyApp.getSpUtils().put("isLogin",true);
                        mView.onLoginSucceeded();
                    }
                }
                break;
            case TC_RequestId.REQUEST_INSTALLFLIE:
                if(response!=null){
                    PackageInfo info = null;
                    try {
                        // Installed versionName of this app, used as the second argument of
                        // compareVersions.
                        info = mView.getContext().getPackageManager().getPackageInfo(mView.getContext().getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    installInfo = (InstallFlieBean) response;
                    // The result is 1 only when the server version is newer, e.g. server 1.10
                    // against installed 1.9; equal or older goes on to autoLogin.
                    int result = compareVersions(installInfo.getData().getVersionName(),String.valueOf(info.versionName));
                    if (result == 1) {
                        downloadUrl = installInfo.getData().getFileUrl();
                        versionName = installInfo.getData().getVersionName();
                        showUpdateDialog(installInfo.getData().getFileUrl(),installInfo.getData().getVersionName());
                    }else{
                        autoLogin();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestFail(Call call, String error,int id) {
        // A failed version request continues to autoLogin only when AppConstants.DEV equals 2;
        // otherwise the dialog is closed and the server's error text is shown.
        if (id == TC_RequestId.REQUEST_INSTALLFLIE && 2==AppConstants.DEV) {
            autoLogin();
        } else {
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            new ToastUtil(MyApp.getAppContext(),error).show();
        }
    }

    @Override
    public void onRequestError(Call call, Exception e,int id) {
        e.printStackTrace();
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // An error mentioning 401 on the user-info request clears all three site cookies before
        // reporting login failure; any other error only shows a connection toast, with no view
        // callback.
        if (TC_RequestId.REQUEST_LOGIN_INFO==id && e.toString().contains("401")) {
            MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.LOGIN_URL_ONE));
            MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.BASE_VISIT_URL));
            MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.HOSPITAL_URL));
            new ToastUtil(MyApp.getAppContext(),"登陆失败,请检查用户权限").show();
            mView.onLoginFailed();
        } else {
            new ToastUtil(MyApp.getAppContext(),"无法连接服务器，请检查网络").show();
        }
    }

    //比较版本号 -1 代表前面<后面
    public int compareVersions(String version1, String version2) {
        // Walks both strings one segment at a time and returns 1, 0 or -1. Trace 1.2 against
        // 1.2.1: segments 1 and 2 match, leaving index1 at 4, past the end of 1.2, and index2 at
        // 4, inside 1.2.1, so the longer string wins and -1 is returned.
        int result = 0;
        // Null or empty input throws IllegalArgumentException; a non-numeric or empty segment, as
        // in 1..2, throws NumberFormatException from parseVersionSegment.
        if (version1 == null || version1.length() == 0 || version2 == null|| version2.length() == 0)
        {
            throw new IllegalArgumentException("Invalid parameter!");
        }

        int index1 = 0;
        int index2 = 0;
        // Segments are compared as integers, so 1.10 is greater than 1.9 and 1.01 equals 1.1.
        while (index1 < version1.length() && index2 < version2.length())
        {
            int[] number1 = parseVersionSegment(version1, index1);
            LogUtils.d(TAG, " ===== number1 ====" + Arrays.toString(number1));
            int[] number2 = parseVersionSegment(version2, index2);
            LogUtils.d(TAG, " ===== number2 ====" + Arrays.toString(number2));

            if (number1[0] < number2[0])
            {
                LogUtils.d(TAG, " ===== number1[0] ====" + number1[0]);
                LogUtils.d(TAG, " ===== number2[0] ====" + number2[0]);
                return -1;
            }
            else if (number1[0] > number2[0])
            {
                LogUtils.d(TAG, " ===== number1[0] ====" + number1[0]);
                LogUtils.d(TAG, " ===== number2[0] ====" + number2[0]);
                return 1;
            }
            else
            {
                // Adding one skips the dot that ended the segment; at the end of a string it steps
                // one past the length, which ends the loop.
                index1 = number1[1] + 1;
                index2 = number2[1] + 1;
            }
        }
        // Leftover text means one version has more segments, and that one counts as newer even
        // when the extra segments are zero, so 1.0 against 1 gives 1.
        if (index1 < version1.length() || index2 < version2.length())
        {
            result = index1 < version1.length() ? 1 : -1;
        }
        return result;
    }

    /**
     * @return [参数, 位移]
     */
    public int[] parseVersionSegment(String version, int start)
    {
        // Returns the segment's value and the index where reading stopped, which is the dot or the
        // string length; e.g. ("1.10.2", 2) gives [10, 4].
        int[] result = new int[2];

        StringBuilder sb = new StringBuilder();
        int index = start;
        while (index < version.length() && version.charAt(index) != '.')
        {
            sb.append(version.charAt(index));
            index += 1;
        }
        result[0] = Integer.parseInt(sb.toString());
        result[1] = index;

        return result;
    }

    public void autoLogin(){
        // Runs only when firstOpen is false or unset; with firstOpen true nothing happens and the
        // progress dialog is left as it is.
        if (!MyApp.getSpUtils().getBoolean("firstOpen", false)) {
            String username = MyApp.getSpUtils().getString("username","");
            String password = MyApp.getSpUtils().getString("password","");
            // Both saved values must be non-empty; otherwise the progress dialog is closed and the
            // view is told the login failed.
            if (!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(password)) {
                login(username,password);
            } else {
                TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                mView.onLoginFailed();
            }
        }
    }

    /**
     * Confirming needs storage read and write permissions to download; without them the dialog
     * closes and they are requested with code 124. Cancelling is passed to onUpdateCancelled.
     */
    private void showUpdateDialog(String url, String version) {
        updateDialog = new UpdateCheckDialog(mView.getContext(), new UpdateCheckDialog.OnClickListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE"};
                        if (EasyPermissions.hasPermissions(mView.getContext(), perms)) {
                            downloadApk(url,version);
                        } else {
                            updateDialog.dismiss();
                            EasyPermissions.requestPermissions((Activity) mView.getContext(), "下载需要读取本地权限", 124,perms);
                        }
                    } else {
                        mView.onUpdateCancelled();
                    }
                }
        });
        updateDialog.show();
    }

    private void downloadApk(String url, String versionName) {
        if (updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        showDownloadProgress();
        String path = AppConstants.APK_DOWNLOAD_FOLDER;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The file name embeds the server's version string.
        String name = "hibeauty" + versionName + ".apk";
        // With an empty URL only the progress dialog appears; no service is bound and no ticker
        // starts.
        if (!TextUtils.isEmpty(url)) {
            Intent i = new Intent(mView.getContext(), DLService.class);
            i.putExtra("url", url);
            i.putExtra("path", path);
            i.putExtra("name", name);
            // Random id in the range 0 to 1023, sent to the service with the URL, folder and file
            // name.
            i.putExtra("id", (int) (Math.random() * 1024));
            // BIND_AUTO_CREATE creates DLService if needed; serviceConnection then calls
            // downloadApk on it.
            mView.getContext().bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
            progressHandler.post(progressTicker);
        }
    }

    public void showDownloadProgress() {
        progressDialog = new CommonProgressDialog(mView.getContext());
        progressDialog.setMessage("正在下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        progressDialog.setMax(100);
    }

    /**
     * A Handler built without a Looper uses the looper of the thread that constructs the
     * presenter. Each message carries the bar value in arg1 and reschedules the ticker one second
     * later until 90 is reached.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.setProgress(msg.arg1);
            if (msg.arg1 < 90) progressHandler.postDelayed(progressTicker, 1000);
        }
    };

    /**
     * The bar value is time-based, not read from the download: it rises by 5 per tick (5, 10, up
     * to 90), about 17 seconds in all, then waits for closeDownloadProgress to set 100. The
     * counter belongs to this instance, so it keeps its value between downloads.
     */
    Runnable progressTicker = new Runnable() {
        int progress = 0;
        @Override
        public void run() {
            progress = progress + 5;
            Message msg = progressHandler.obtainMessage();
            msg.arg1 = progress;
            progressHandler.sendMessage(msg);
            // Removes any pending tick once 90 has been sent; the handler also skips reposting at
            // 90, so both checks stop at the same value.
            if (progress == 90) {
                progressHandler.removeCallbacks(progressTicker);
            }
        }
    };

    /**
     * Entry point of the login chain. The three site cookies are cleared first so no earlier
     * session is sent, then the credentials are posted form-encoded; the reply goes to
     * LoginCallback under REQUEST_TICKET.
     */
    public void login(String username,String password){

        MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.LOGIN_URL_ONE));
        MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.BASE_VISIT_URL));
        MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.HOSPITAL_URL));

        String url = MyApp.TICKET_URL;
        this.username = username;
        this.password = password;
        // Uri.encode keeps characters such as & or = in the credentials from splitting the form
        // fields.
        String content = "password=" + Uri.encode(this.password)+"&username="+ Uri.encode(this.username);
        OkHttpUtils.postString()
                .url(url)
                .id(TC_RequestId.REQUEST_TICKET)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"))
                .content(content)
                .build()
                .execute(mView.getContext(), new LoginCallback());
    }

    /**
     * Trades serviceTicket for a ticket valid for SERVICE_URL; the reply body itself is that
     * ticket.
     */
    public void requestServiceTicket() {
        String url = MyApp.TICKET_URL + "/" + serviceTicket;
        String content = "service=" + MyApp.SERVICE_URL;
        OkHttpUtils.postString()
                .url(url)
                .id(TC_RequestId.REQUEST_SERVICE_TICKET)
                .mediaType(MediaType.parse("text/html; charset=utf-8"))
                .content(content)
                .build()
                .execute(mView.getContext(), new LoginCallback());
    }

    /**
     * Checks proxyTicket against SERVICE_URL; the XML reply carries the account id in a <cas:user>
     * element.
     */
    public void requestProxyValidate() {
        String url = MyApp.LOGIN_URL_ONE+ "proxyValidate" + "?ticket=" + proxyTicket + "&service="+ MyApp.SERVICE_URL;
        OkHttpUtils.get()
                .url(url)
                .id(TC_RequestId.REQUEST_ACCOUNT_ID)
                .build()
                .execute(mView.getContext(), new LoginCallback());
    }

    /**
     * Asks for a ticket for the before-selection service with the account id inside the service
     * URL; fetchBeforeSelectInfo then presents that ticket together with the same accountId.
     */
    public void requestBeforeSelectHospital(String accountId) {
        String url = MyApp.TICKET_URL + "/" + serviceTicket;
        String content = "service=" + MyApp.INFO_BEFORE_SELECT_HOSPITAL_URL + "?accountId=" + accountId;
        OkHttpUtils.postString()
                .url(url)
                .id(TC_RequestId.REQUEST_SERVICE_TICKET_ZONE)
                .mediaType(MediaType.parse("text/html; charset=utf-8"))
                .content(content)
                .build()
                .execute(mView.getContext(), new LoginCallback());
    }

    /**
     * Fetches the account's hospitals and offices as JSON, which the callback parses into
     * districtInfo.
     */
    public void fetchBeforeSelectInfo() {
        String url = MyApp.INFO_BEFORE_SELECT_HOSPITAL_URL + "?ticket=" + beforeSelectTicket + "&accountId=" + accountId;
        OkHttpUtils.get()
                .url(url)
                .id(TC_RequestId.REQUEST_ZONE_LIST)
                .build()
                .execute(mView.getContext(), new LoginCallback());
    }

    /**
     * Runs twice when the account has several hospitals: once from setLoginCookies, and again from
     * setHospitalCookies after the hid cookies are written.
     */
    public void sendAfterSelectTicket() {
        String url = MyApp.TICKET_URL + "/" + serviceTicket;
        String content = "service=" + MyApp.INFO_AFTER_SELECT_HOSPITAL_URL;
        OkHttpUtils.postString()
                .url(url)
                .id(TC_RequestId.REQUEST_SERVICE_TICKET_SET_ZONE)
                .mediaType(MediaType.parse("text/html; charset=utf-8"))
                .content(content)
                .build()
                .execute(mView.getContext(), new LoginCallback());
    }

    /**
     * Posts the first hospital and office in districtInfo, so both lists must be non-empty for
     * get(0).
     */
    public void postAfterSelectHospital() {
        String url = MyApp.INFO_AFTER_SELECT_HOSPITAL_URL + "?ticket=" + afterSelectTicket;
        long hospitalId = districtInfo.workingHospitals.get(0).hospitalId;
        long officeId = districtInfo.workingOffices.get(0).officeId;
        String content = "accountId=" + accountId + "&hospitalId=" + hospitalId + "&officeId=" + officeId;
        OkHttpUtils.postString()
                .url(url)
                .id(TC_RequestId.REQUEST_SET_HOSPITAL)
                .mediaType(MediaType.parse("text/html; charset=utf-8"))
                .content(content)
                .build()
                .execute(mView.getContext(), new LoginCallback());
    }

    /**
     * Last step of the chain; the result goes to onRequestSuccess or onRequestError under
     * REQUEST_LOGIN_INFO.
     */
    public void fetchLoginInfo() {
        //获取用户信息
        String url = MyApp.BASE_VISIT_URL + "restful/user/get-login-info.htm";
        TC_Request.Request_Get(mView.getContext(),TC_RequestId.REQUEST_LOGIN_INFO,url, LoginInfoBean.class,this);
    }

    /**
     * Stores serviceTicket as the CASTGC cookie for the login host in both cookie stores, then
     * requests the after-selection ticket.
     */
    public void setLoginCookies() {

        MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.LOGIN_URL_ONE));

        int firstTag = MyApp.LOGIN_URL_ONE.indexOf("//");
        int secondTag = MyApp.LOGIN_URL_ONE.lastIndexOf("/");
        String loginDomain = MyApp.LOGIN_URL_ONE.substring(firstTag + 2, secondTag);
        Cookie cookie = new Cookie.Builder()
                .name("CASTGC")
                .domain(loginDomain)
                .value(serviceTicket)
                .build();
        List<Cookie> cookies = new ArrayList<>();
        cookies.add(cookie);
        MyApp.getMyApplication().setCookie(HttpUrl.parse(MyApp.LOGIN_URL_ONE),cookies);

        CookieSyncManager.createInstance(mView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // Every WebView cookie is removed before CASTGC is set, so at this point the WebView holds
        // only CASTGC.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(MyApp.LOGIN_URL_ONE, cookie.toString());
        // Before API 21, CookieSyncManager.sync writes the cookies out; from 21 on,
        // CookieManager.flush does.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
        sendAfterSelectTicket();
    }

    /**
     * Writes a hid cookie valued hospitalId_officeId (12 and 34 give 12_34) for the visit site and
     * the hospital site in both stores. The WebView store is not emptied here, so the CASTGC
     * cookie set earlier stays.
     */
    public void setHospitalCookies(long hospitalId, long officeId) {

        String value = hospitalId + "_" + officeId;

        Cookie cookie1 = new Cookie.Builder()
                .name("hid")
                .domain(MyApp.BASE_URL_DOMAIN)
                .value(value)
                .build();
        List<Cookie> cookies1 = new ArrayList<>();
        cookies1.add(cookie1);
        MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.BASE_VISIT_URL));
        MyApp.getMyApplication().setCookie(HttpUrl.parse(MyApp.BASE_VISIT_URL),cookies1);

        CookieSyncManager.createInstance(mView.getContext());
        CookieManager cookieManager1 = CookieManager.getInstance();
        cookieManager1.setAcceptCookie(true);
        cookieManager1.setCookie(MyApp.BASE_VISIT_URL, cookie1.toString());
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager1.flush();
        }

        // Same host extraction as in setLoginCookies, applied to HOSPITAL_URL.
        int fTag = MyApp.HOSPITAL_URL.indexOf("//");
        int sTag = MyApp.HOSPITAL_URL.lastIndexOf("/");
        String hospitalDomain = MyApp.HOSPITAL_URL.substring(fTag + 2, sTag);
        Cookie cookie2 = new Cookie.Builder()
                .name("hid")
                .domain(hospitalDomain)
                .value(value)
                .build();
        List<Cookie> cookies2 = new ArrayList<>();
        cookies2.add(cookie2);
        MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.HOSPITAL_URL));
        MyApp.getMyApplication().setCookie(HttpUrl.parse(MyApp.HOSPITAL_URL),cookies2);

        cookieManager1.setAcceptCookie(true);
        cookieManager1.setCookie(MyApp.HOSPITAL_URL, cookie2.toString());
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager1.flush();
        }

        // The flag must be set before the second ticket request, so that reply takes the
        // postAfterSelectHospital branch instead of setting the cookies again.
        hidCookieSet = true;
        sendAfterSelectTicket();
    }

    /**
     * Handles the chain's plain-string replies; each id's branch saves what later steps need into
     * the presenter's fields and fires the next request.
     */
    public class LoginCallback extends StringCallback {

        @Override
        public void onResponse(Object response, int id) {
            handleResponse((String) response, id);
        }

        @Override
        public void onError(Call call, Exception e,int id) {
            e.printStackTrace();
            mView.dismissLoading();
            // A 400 on the first credentials post is read as a wrong username or password; every
            // other failure, including a reply without <cas:user>, takes the network-error path.
            if (TC_RequestId.REQUEST_TICKET == id && e.toString().contains("400")) {
                new ToastUtil(MyApp.getAppContext(),"账号或密码错误,请重新登录").show();
                mView.onLoginFailed();
            } else {
                new ToastUtil(MyApp.getAppContext(),"无法连接服务器，请检查网络").show();
                mView.onNetworkError();
            }
        }

        public void handleResponse(String response, int id) {
            LogUtils.e("onResponse", String.valueOf(id));
            if (TC_RequestId.REQUEST_TICKET == id) {
                Document doc = Jsoup.parse(response);
                // Takes the first form that has an action attribute; the ticket follows tickets/
                // in that URL, and the 8 characters of tickets/ are skipped.
                Element element = doc.select("form[action]").get(0);
                String attribute = element.attr("action");
                int tag = attribute.indexOf("tickets/");
                serviceTicket = attribute.substring(tag+8, attribute.length());
                MyApp.getMyApplication().setLoginTicket(serviceTicket);
                requestServiceTicket();
            } else if (TC_RequestId.REQUEST_SERVICE_TICKET == id) {
                proxyTicket = response;
                requestProxyValidate();
            } else if (TC_RequestId.REQUEST_ACCOUNT_ID == id) {
                // The account id is the text between the tags; adding 10 skips <cas:user>, so
                // <cas:user>abc</cas:user> yields abc.
                int firstTag = response.indexOf("<cas:user>");
                int secondTag = response.indexOf("</cas:user>");
                if (firstTag < 0 || secondTag < 0) {
                    // Missing tags are sent to onError with the reply as the message, which lands
                    // in the network-error branch.
                    onError(null, new Exception(response), id);
                    return;
                }
                accountId = response.substring(firstTag + 10, secondTag);
                requestBeforeSelectHospital(accountId);
            } else if (TC_RequestId.REQUEST_SERVICE_TICKET_ZONE == id) {
                beforeSelectTicket = response;
                fetchBeforeSelectInfo();
            } else if (TC_RequestId.REQUEST_ZONE_LIST == id) {
                Gson gson = new Gson();
                districtInfo = gson.fromJson(response, SchoolDistrictDao.class);
                setLoginCookies();
            } else if (TC_RequestId.REQUEST_SERVICE_TICKET_SET_ZONE == id) {
                afterSelectTicket = response;
                // Branch order matters: once hidCookieSet is true, the hospital count is no longer
                // checked.
                if (hidCookieSet) {
                    //cookie保存完毕，发送afterSelect
                    postAfterSelectHospital();
                } else if (districtInfo.workingHospitals==null || districtInfo.workingHospitals.isEmpty()) {
                    TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                    new ToastUtil(MyApp.getAppContext(),"缺少病区选择").show();
                    mView.dismissLoading();
                } else if (districtInfo.workingHospitals.size() > 1) {
                    // With several hospitals, the ids come from the hospitalIdSelected and
                    // officeIdSelected preferences rather than from districtInfo.
                    long hospitalId = MyApp.getSpUtils().getLong("hospitalIdSelected");
                    long officeId = MyApp.getSpUtils().getLong("officeIdSelected");
                    setHospitalCookies(hospitalId, officeId);
                } else if (districtInfo.workingHospitals.size() == 1) {
                    //cookie保存完毕，发送afterSelect
                    postAfterSelectHospital();
                }
            } else if (TC_RequestId.REQUEST_SET_HOSPITAL == id) {
                // Hospital selection is accepted, so the chain moves on to the user-info request.
                fetchLoginInfo();
            }
        }
    }
}
