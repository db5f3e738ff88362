/*
 * Finishes login after a hospital and office are picked, as a chain of steps.
 * selectHospitalAndOffice stores the choices and writes an "hid" cookie for BASE_VISIT_URL and for
 * HOSPITAL_URL, in both the application's cookie store and the WebView CookieManager. The chain
 * then posts to the ticket URL for a service ticket, sends account, hospital and office to the
 * post-selection info URL with that ticket, and last fetches the login info. SelectionCallback
 * drives the first two steps by request id; onRequestSuccess and the error callbacks handle the
 * last step and tell the view.
 */
package com.selvatix.hibeauty.view.common.department;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.app.TC_RequestId;
import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.net.OkHttpUtils;
import com.selvatix.hibeauty.common.net.TC_Request;
import com.selvatix.hibeauty.common.net.TC_RequestListener;
import com.selvatix.hibeauty.common.net.callback.StringCallback;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.TC_ProgresDialogHelper;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.LoginInfoBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;

public class DepartmentSelectPresenter extends BasePresenterImpl<DepartmentSelectContract.View> implements TC_RequestListener, DepartmentSelectContract.Presenter {

    public String ticket;
    public String accountId;
    private long hospitalId;
    private long officeId;
    public String loginTicket;

    /**
     * Entry point from the view. Every later step reads the fields set here, so they must be
     * assigned before setHospitalCookies starts the chain.
     */
    public void selectHospitalAndOffice(long hospitalIdSelected, long officeIdSelected, String ticket, String accountId) {
        LogUtils.d("hospitalIdSelected = " + hospitalIdSelected + "officeIdSelected:= " + officeIdSelected);
        this.hospitalId = hospitalIdSelected;
        this.officeId = officeIdSelected;
        this.ticket = ticket;
        this.accountId = accountId;
        setHospitalCookies();
    }

    public void setHospitalCookies() {
        // The hospital and office ids are joined by an underscore: hospital 12 and office 34 give
        // "12_34".
        String hid = hospitalId + "_" + officeId;
        Cookie cookie1 = new Cookie.Builder().name("hid").domain(MyApp.BASE_URL_DOMAIN).value(hid).build();
        List<Cookie> cookies = new ArrayList<Cookie>();
        cookies.add(cookie1);
        MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.BASE_VISIT_URL));
        MyApp.getMyApplication().setCookie(HttpUrl.parse(MyApp.BASE_VISIT_URL), cookies);
        CookieSyncManager.createInstance(mView.getContext());
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.setCookie(MyApp.BASE_VISIT_URL, cookie1.toString());
        // Below API 21 the WebView cookies are persisted through CookieSyncManager; from 21 on,
        // CookieManager.flush does it.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            cm.flush();
        }

        int startIndex = MyApp.HOSPITAL_URL.indexOf("//");
        int endIndex = MyApp.HOSPITAL_URL.lastIndexOf("/");
        String domain = MyApp.HOSPITAL_URL.substring(startIndex + 2, endIndex);
        Cookie cookie = new Cookie.Builder().name("hid").domain(domain).value(hid).build();
        List<Cookie> list = new ArrayList<>();
        list.add(cookie);
        MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.HOSPITAL_URL));
        MyApp.getMyApplication().setCookie(HttpUrl.parse(MyApp.HOSPITAL_URL), list);
        cm.setAcceptCookie(true);
        cm.setCookie(MyApp.HOSPITAL_URL, cookie.toString());

        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            cm.flush();
        }
        // The network chain starts only after both hid cookies are written and persisted.
        requestServiceTicket();
    }

    public void requestServiceTicket() {
        // The progress dialog shown here stays up until onRequestSuccess or one of the error
        // handlers dismisses it.
        TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
        // The intent's ticket is appended to the ticket URL. The service posted is the
        // post-selection info URL, which requestHospitalInfo then calls with the ticket returned
        // here.
        final String requestUrl = MyApp.TICKET_URL + "/" + ticket;
        final String content = "service=" + MyApp.INFO_AFTER_SELECT_HOSPITAL_URL;
        OkHttpUtils.postString().url(requestUrl)
                .id(TC_RequestId.REQUEST_SERVICE_TICKET_SET_ZONE)
                .mediaType(MediaType.parse("text/html; charset=utf-8"))
                .content(content).build()
                .execute(mView.getContext(), new SelectionCallback());
    }

    public void requestHospitalInfo() {
        // The whole response body of the service-ticket step is used as the ticket query
        // parameter.
        String infoUrl = MyApp.INFO_AFTER_SELECT_HOSPITAL_URL + "?ticket=" + loginTicket;
        // Account, hospital and office are sent as a form-style body, even though the media type
        // is declared as text/html.
        final String hosContent = "accountId=" + accountId + "&hospitalId=" + hospitalId + "&officeId=" + officeId;
        OkHttpUtils.postString().url(infoUrl)
                .id(TC_RequestId.REQUEST_SET_HOSPITAL)
                .mediaType(MediaType.parse("text/html; charset=utf-8"))
                .content(hosContent).build()
                .execute(mView.getContext(), new SelectionCallback());
    }

    public void requestLoginInfo() {
        // This last step goes through TC_Request instead of OkHttpUtils. Its outcome therefore
        // arrives in this presenter's onRequestSuccess, onRequestFail or onRequestError, with
        // LoginInfoBean as the result type.
        String backkUrl = MyApp.BASE_VISIT_URL + "restful/user/get-login-info.htm";
        TC_Request.Request_Get(mView.getContext(), TC_RequestId.REQUEST_LOGIN_INFO, backkUrl, LoginInfoBean.class, this);
    }

    /**
     * Both OkHttp steps use this callback and tell each other apart only by request id.
     */
    public class SelectionCallback extends StringCallback {

        @Override
        public void onResponse(Object response, int id) {
            onStepResponse((String) response, id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // A network error on either step re-enables submit, closes the progress dialog and
            // shows the connection message.
            mView.onLoginFailed();
            LogUtils.e("onError", e.toString());
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            ToastUtil toastUtil = new ToastUtil(MyApp.getAppContext(), "无法连接服务器，请检查网络");
            toastUtil.show();
        }

        public void onStepResponse(String response, int id) {
            // A service-ticket response leads to the hospital-info request, and a set-hospital
            // response leads to the login-info request.
            if (TC_RequestId.REQUEST_SERVICE_TICKET_SET_ZONE == id) {
                loginTicket = response;
                requestHospitalInfo();
            } else if (TC_RequestId.REQUEST_SET_HOSPITAL == id) {
                requestLoginInfo();
            }
        }
    }

    @Override
    public void onRequestSuccess(int requestWhat, Object response) {
        if (TC_RequestId.REQUEST_LOGIN_INFO == requestWhat) {
            if (response != null) {
                LoginInfoBean data = (LoginInfoBean) response;
                TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                // Only a doctor type HBD2 of exactly 2 is accepted. Any other value, for example
                // 1, shows a permission toast and reports failure without saving anything.
                if (data.getData().getDoctorType().getHBD2() != 2) {
                    ToastUtil toastUtil = new ToastUtil(MyApp.getAppContext(), "登陆失败,请检查用户权限");
                    toastUtil.show();
                    mView.onLoginFailed();
                } else {
                    // On success the temporary username and password become the saved ones that
                    // FreshService reads for re-login. The selected ids and the isLogin flag are
                    // saved with them.
                    MyApp.getSpUtils().put("username", MyApp.getSpUtils().getString("temporaryUsername"));
                    MyApp.getSpUtils().put("password", MyApp.getSpUtils().getString("temporarypassword"));
                    MyApp.getSpUtils().put("hospitalIdSelected", hospitalId);
                    MyApp.getSpUtils().put("officeIdSelected", officeId);
                    MyApp.getSpUtils().put("isLogin", true);
                    mView.onLoginSuccess(data);
                }
            }
        }
    }

    @Override
    public void onRequestFail(Call call, String errorInfo, int requestWhat) {
        mView.onLoginFailed();
        LogUtils.e("onError1", errorInfo);
        TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        // Failures reported by the request layer show the server's error text itself as the toast.
        ToastUtil toastUtil = new ToastUtil(MyApp.getAppContext(), errorInfo);
        toastUtil.show();
    }

    @Override
    public void onRequestError(Call call, final Exception exception, int requestWhat) {
        exception.printStackTrace();
        LogUtils.e("onError2", exception.toString());
        mView.onLoginFailed();
        // "401" anywhere in the exception text is treated as a permission failure; any other
        // exception gets the connection message.
        if (exception.toString().contains("401")) {
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            ToastUtil toastUtil = new ToastUtil(MyApp.getAppContext(), "登陆失败,请检查用户权限");
            toastUtil.show();
        } else {
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
            ToastUtil toastUtil = new ToastUtil(MyApp.getAppContext(), "无法连接服务器，请检查网络");
            toastUtil.show();
        }
    }
}
