/*
 * Background service that, on each start, logs in again with the username and password saved in
 * preferences and stores the login ticket it gets back as a cookie. requestLoginTicket posts the
 * credentials as a form to the ticket URL. The callback parses the returned HTML for a form
 * action, cuts the ticket out of it, saves it on the application, and sets it as a CASTGC cookie
 * in both the WebView CookieManager and the application's cookie store. The service stops itself
 * when credentials are missing, on error, and after handling a response.
 */
package com.selvatix.hibeauty.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.app.TC_RequestId;
import com.selvatix.hibeauty.common.net.OkHttpUtils;
import com.selvatix.hibeauty.common.net.callback.StringCallback;
import com.selvatix.hibeauty.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;

import org.jsoup.Jsoup;

public class FreshService extends Service {
    /**
     * Binding throws, so callers must start this service rather than bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        requestLoginTicket();
        // Not sticky: if the process is killed, the system does not restart the service on its
        // own. Each re-login needs an explicit start.
        return START_NOT_STICKY;
    }

    public void requestLoginTicket() {
        LogUtils.w("requestTicket","Service success");
        String passwords = MyApp.getSpUtils().getString("password", "");
        String userNames = MyApp.getSpUtils().getString("username", "");
        // Without both stored values there is nothing to send, so the service stops at once and no
        // request is made.
        if (TextUtils.isEmpty(passwords) || TextUtils.isEmpty(userNames)) {
            stopSelf();
            return;
        }
        String requestUrl = MyApp.TICKET_URL;
        // Both values go through Uri.encode, so characters such as '&' or '=' in a password cannot
        // split the form body.
        OkHttpUtils.postString().url(requestUrl)
                .id(TC_RequestId.REQUEST_TICKET)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"))
                .content("password=" + Uri.encode(passwords) + "&username=" + Uri.encode(userNames)).build()
                .execute(FreshService.this, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        stopSelf();
                    }


                    @Override
                    public void onResponse(Object response, int id) {
                        handleTicketResponse((String) response, id);
                        // stopSelf runs after the handler, so the service ends once the cookie
                        // work is done, and also when the id check skips that work.
                        stopSelf();
                    }

                    public void handleTicketResponse(String response, int id) {
                        if (TC_RequestId.REQUEST_TICKET == id) {
                            LogUtils.w("onResponse","Service success");
                            org.jsoup.nodes.Document doc = Jsoup.parse(response);
                            // The ticket comes from the first form that has an action attribute.
                            // Everything after "tickets/" (8 characters) to the end of the action
                            // URL is kept, so an action ending in "/tickets/abc" gives "abc".
                            org.jsoup.select.Elements rows = doc.select("form[action]");
                            String accessUrl = rows.get(0).attr("action");
                            String loginTicket = accessUrl.substring(accessUrl.indexOf("tickets/") + 8, accessUrl.length());
                            MyApp.getMyApplication().setLoginTicket(loginTicket);
                            int startIndex = MyApp.LOGIN_URL_ONE.indexOf("//");
                            int endIndex = MyApp.LOGIN_URL_ONE.lastIndexOf("/");
                            String domain = MyApp.LOGIN_URL_ONE.substring(startIndex + 2, endIndex);
                            Cookie cookie = new Cookie.Builder().name("CASTGC").domain(domain).value(loginTicket).build();
                            List<Cookie> list = new ArrayList<Cookie>();
                            list.add(cookie);
                            // CookieSyncManager has to be created before getInstance is called, or
                            // getInstance throws IllegalStateException.
                            CookieSyncManager.createInstance(getApplicationContext());
                            CookieManager cm = CookieManager.getInstance();
                            cm.setAcceptCookie(true);
                            cm.setCookie(MyApp.LOGIN_URL_ONE, cookie.toString());
                            CookieSyncManager.getInstance().sync();
                            // The same cookie is also put in the application's own cookie store
                            // under the parsed LOGIN_URL_ONE, and then syncCookie runs with this
                            // service as context.
                            MyApp.getMyApplication().setCookie(HttpUrl.parse(MyApp.LOGIN_URL_ONE), list);
                            MyApp.syncCookie(FreshService.this);
                        }
                    }
                });
    }
}
