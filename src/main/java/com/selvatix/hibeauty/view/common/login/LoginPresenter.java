/*
 * Runs the login as a chain of HTTP requests. Each request is started from the response handler of
 * the one before and tagged with a TC_RequestId, which ResponseCallback.handleResponse uses to
 * route the response. The steps are: post the credentials for a ticket, trade it for a service
 * ticket, validate that for the account id, take a second service ticket to read the working
 * hospitals, install the ticket as a cookie, and take a third service ticket. The chain then opens
 * HospitalSelectActivity when there are several hospitals, or submits the single hospital and
 * fetches login info. The fields carry tickets, credentials and hospital data between steps, so
 * each method relies on earlier steps having filled them.
 */
package com.selvatix.hibeauty.view.common.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.selvatix.hibeauty.app.MyApp;
import com.selvatix.hibeauty.app.TC_RequestId;
import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.net.OkHttpUtils;
import com.selvatix.hibeauty.common.net.TC_Request;
import com.selvatix.hibeauty.common.net.TC_RequestListener;
import com.selvatix.hibeauty.common.net.callback.StringCallback;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.ToastUtil;
import com.selvatix.hibeauty.entity.LoginInfoBean;
import com.selvatix.hibeauty.entity.SchoolDistrictDao;
import com.selvatix.hibeauty.view.common.hospital.HospitalSelectActivity;
import com.selvatix.hibeauty.view.common.splash.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * login相关的Business逻辑
 */

public class LoginPresenter extends BasePresenterImpl<LoginContract.View> implements TC_RequestListener,LoginContract.Presenter{

    /**
     * Kept from login() so later steps can save them or hand them to hospital selection.
     */
    private String password;
    private String username;
    /**
     * Parsed from the first response's form action. It becomes the path of every service-ticket
     * request and the value of the CASTGC cookie.
     */
    private String ticket;
    /**
     * The raw body of the first service-ticket response, used whole.
     */
    private String proxyTicket;
    /**
     * Ticket for the hospital-list request, taken from the body of the second service-ticket
     * response.
     */
    private String hospitalTicket;
    /**
     * Ticket for submitting the hospital, taken from the body of the third service-ticket
     * response.
     */
    private String hospitalSelectTicket;
    /**
     * Text between the cas:user tags of the validation response.
     */
    private String accountId;
    /**
     * Parsed from the hospital-list JSON; it decides whether the flow goes to the selection screen
     * or submits directly.
     */
    private SchoolDistrictDao schoolDistrict;


    public LoginPresenter(){

    }

    /**
     * 登陆方法
     * @param username  用户名
     * @param password  密码
     */
    public void login(String username, String password) {
        // Clears the cookies for all three hosts, so a previous session does not carry into this
        // attempt.
        MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.LOGIN_URL_ONE));
        MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.BASE_VISIT_URL));
        MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.HOSPITAL_URL));
        String url =  MyApp.TICKET_URL;
        this.username = username;
        this.password = password;
        mView.showLoading(true);
        int id = TC_RequestId.REQUEST_TICKET;
        // The body is form-encoded and both values pass through Uri.encode, so a password like
        // "a&b" is sent as "a%26b" and cannot split into another field.
        OkHttpUtils
                .postString()
                .url(url)
                .id(id)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"))
                .content("password="+Uri.encode(password)+"&username="+Uri.encode(username))
                .build()
                .execute(mView.getContext(),new ResponseCallback());

    }

    /**
     * 请求服务tiket
     */

    public void requestServiceTicket(){
        // Posting a service to the ticket's own URL returns a service ticket as the plain response
        // body.
        String url = MyApp.TICKET_URL + "/" + ticket;
        int id = TC_RequestId.REQUEST_SERVICE_TICKET;
        OkHttpUtils
                .postString()
                .url(url)
                .id(id)
                .mediaType(MediaType.parse("text/html; charset=utf-8"))
                .content("service="+MyApp.SERVICE_URL)
                .build()
                .execute(mView.getContext(),new ResponseCallback());

    }

    /**
     * 服务tiket检验
     */
    public void validateTicket(){
        // The response is CAS XML, which the REQUEST_ACCOUNT_ID branch searches for the user tag.
        String url =  MyApp.LOGIN_URL_ONE + "proxyValidate?ticket="+proxyTicket+"&service="+MyApp.SERVICE_URL;
        int id = TC_RequestId.REQUEST_ACCOUNT_ID;
        OkHttpUtils.get().url(url).id(id).build().execute(mView.getContext(),new ResponseCallback());
    }

    /**
     * 请求AccountInfo
     */

    public void requestAccountInfo(String accountId){
        String url = MyApp.TICKET_URL + "/" + ticket;
        int id = TC_RequestId.REQUEST_SERVICE_TICKET_ZONE;
        // The service is the pre-selection URL with the account id appended, so the returned
        // ticket is bound to that exact URL.
        String content = "service="+ MyApp.INFO_BEFORE_SELECT_HOSPITAL_URL+"?accountId="+accountId;
        OkHttpUtils
                .postString()
                .url(url)
                .id(id)
                .mediaType(MediaType.parse("text/html; charset=utf-8"))
                .content(content)
                .build()
                .execute(mView.getContext(),new ResponseCallback());

    }

    /**
     * 查询选择医院前inf
     */

    public void fetchHospitalsBeforeSelect(){
        String url = MyApp.INFO_BEFORE_SELECT_HOSPITAL_URL+"?ticket="+hospitalTicket+"&accountId="+accountId;
        int id = TC_RequestId.REQUEST_ZONE_LIST;
        OkHttpUtils.get().url(url).id(id).build().execute(mView.getContext(),new ResponseCallback());


    }

    /**
     * 请求选择医院后Tiket
     */
    public void requestAfterSelectService(){
        String url = MyApp.TICKET_URL + "/" + ticket;
        int id = TC_RequestId.REQUEST_SERVICE_TICKET_SET_ZONE;
        String content = "service="+ MyApp.INFO_AFTER_SELECT_HOSPITAL_URL;
        OkHttpUtils
                .postString()
                .url(url)
                .id(id)
                .mediaType(MediaType.parse("text/html; charset=utf-8"))
                .content(content)
                .build()
                .execute(mView.getContext(),new ResponseCallback());
    }

    /**
     * 提交医院选择
     */

    public void submitHospitalSelection() {
        // Always submits the first hospital and the first office. It is only reached when there is
        // exactly one hospital, and workingOffices must hold at least one entry.
        String url = MyApp.INFO_AFTER_SELECT_HOSPITAL_URL + "?ticket=" + hospitalSelectTicket;
        int id = TC_RequestId.REQUEST_SET_HOSPITAL;
        long hospitalId = schoolDistrict.workingHospitals.get(0).hospitalId;
        long officeId = schoolDistrict.workingOffices.get(0).officeId;
        String content = "accountId=" + accountId + "&hospitalId=" + hospitalId + "&officeId=" + officeId;
        OkHttpUtils
                .postString()
                .url(url)
                .id(id)
                .mediaType(MediaType.parse("text/html; charset=utf-8"))
                .content(content)
                .build()
                .execute(mView.getContext(), new ResponseCallback());
    }



    /**
     * 获取登陆信息
     */
    public void fetchLoginInfo(){
        // Goes through TC_Request instead of ResponseCallback, so its result arrives in
        // onRequestSuccess, onRequestFail or onRequestError.
        String url = MyApp.BASE_VISIT_URL+"restful/user/get-login-info.htm";
        int id = TC_RequestId.REQUEST_LOGIN_INFO;
        TC_Request.Request_Get(mView.getContext(),id,url,LoginInfoBean.class,this);
    }


    /**
     * 设置Cookie
     */
    public void setLoginCookies() {
        MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.LOGIN_URL_ONE));
        // Keeps the text between the first "//" and the last "/". A URL made of a scheme, a host
        // and a trailing slash yields just the host.
        int start = MyApp.LOGIN_URL_ONE.indexOf("//");
        int end = MyApp.LOGIN_URL_ONE.lastIndexOf("/");
        String domain = MyApp.LOGIN_URL_ONE.substring(start+2,end);
        // The same CASTGC cookie goes into the OkHttp jar for this URL and into the WebView
        // CookieManager, so HTTP calls and web pages share the session.
        Cookie cookies = new Cookie.Builder()
                .name("CASTGC")  //名字
                .domain(domain)
                .value(ticket)
                .build();
        List<Cookie> lists = new ArrayList<>();
        lists.add(cookies);
        MyApp.getMyApplication().setCookie(HttpUrl.parse(MyApp.LOGIN_URL_ONE), lists);
        CookieSyncManager.createInstance(mView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        // WebView cookies are wiped before the new one is set, which leaves only this cookie
        // there.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(MyApp.LOGIN_URL_ONE, cookies.toString());
        // CookieSyncManager.sync is the mechanism before API 21; from 21 on, CookieManager.flush
        // persists the cookie.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
        requestAfterSelectService();

    }

    @Override
    public void onRequestSuccess(int requestID, Object returnObj) {
         if(TC_RequestId.REQUEST_LOGIN_INFO ==requestID){
            if(null != returnObj){
                LoginInfoBean loginInfoBean = (LoginInfoBean)returnObj;
                mView.showLoading(false);
                // Only doctor type 2 is accepted. Any other type clears all three hosts' cookies
                // and re-enables the button with a permission message.
                if(2 != loginInfoBean.getData().getDoctorType().getHBD2()){
                    MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.LOGIN_URL_ONE));
                    MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.BASE_VISIT_URL));
                    MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.HOSPITAL_URL));
                    mView.enableLoginButton(); //设置登陆可点
                    new ToastUtil(MyApp.getAppContext(),"登陆失败,请检查用户权限").show();
                }else{
                    MyApp.getMyApplication().setDoctorId(loginInfoBean.getData().getStaffId());
                    MyApp.getMyApplication().setDoctorType(loginInfoBean.getData().getDoctorType().getHBD2());
                    MyApp.getMyApplication().setDoctorName(loginInfoBean.getData().getUserName());

                    // Finishes whichever activity hosts the view, login or splash, before the
                    // credentials are saved and the main screen opens.
                    if(	mView.getContext() instanceof LoginActivity){
                        ((LoginActivity)mView.getContext()).finish();
                    }else if(mView.getContext()  instanceof SplashActivity){
                        ((SplashActivity)mView.getContext()).finish();
                    }
                    // The saved username pre-fills the field next time, and isLogin marks the
                    // stored session.
                    MyApp.getSpUtils().put("username",username);
                    MyApp.getSpUtils().put("password",password);
                    MyApp.getSpUtils().put("isLogin",true);
                    mView.navigateToMain();
                }
            }
        }

    }

    @Override
    public void onRequestFail(Call call, String msg, int requestID) {
        // A failure reported by TC_Request only resets the screen and shows the server's message;
        // it does not clear cookies.
        mView.showLoading(false);
        mView.enableLoginButton();
        new ToastUtil(MyApp.getAppContext(),msg).show();


    }

    @Override
    public void onRequestError(Call call, Exception e, int requestID) {
        e.printStackTrace();
        LogUtils.e("onError",e.toString());
        mView.showLoading(false);
        mView.enableLoginButton();
         // A 401 is detected from the exception text, and only on the login-info request. That
         // case clears cookies; every other error gets the network message.
         if(TC_RequestId.REQUEST_LOGIN_INFO == requestID && e.toString().contains("401")){
             MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.LOGIN_URL_ONE));
             MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.BASE_VISIT_URL));
             MyApp.getMyApplication().clearCookie(HttpUrl.parse(MyApp.HOSPITAL_URL));
             new ToastUtil(MyApp.getAppContext(),"登陆失败,请检查用户权限").show();
         }else{
            new ToastUtil(MyApp.getAppContext(),"无法连接服务器，请检查网络").show();
         }

    }



    /**
     * Receives every request in the chain except login info, and turns each response into the next
     * call.
     */
    public class ResponseCallback extends StringCallback{

        @Override
        public void onResponse(Object response, int id) {
            String res = (String) response;
            handleResponse(res, id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mView.showLoading(false);
            mView.enableLoginButton();
            // A 400 on the first request is taken as wrong credentials; any other error gets the
            // network message.
            if(TC_RequestId.REQUEST_TICKET == id && e.toString().contains("400")){
                new ToastUtil(MyApp.getAppContext(),"账号或密码错误,请重新输入").show();
            }else {
                new ToastUtil(MyApp.getAppContext(),"无法连接服务器，请检查网络").show();
            }

        }

        public void handleResponse(String res,int id){
            // responses carry CAS tickets, so only the request id is logged
            LogUtils.e("onResponse",String.valueOf(id));
            if( TC_RequestId.REQUEST_TICKET == id){
                // The first response is HTML. The ticket is everything after "tickets/" in the
                // first form's action, with 8 being the length of that marker, so an action ending
                // in "tickets/TGT-1" gives "TGT-1".
                Document doc = Jsoup.parse(res);
                Elements form = doc.select("form[action]");
                String action = form.get(0).attr("action");
                int start = action.indexOf("tickets/");
                //ticket1
                ticket =action.substring(start+8, action.length());
                MyApp.getMyApplication().setLoginTicket(ticket);
                requestServiceTicket(); //get proxyTicket
            }else  if(TC_RequestId.REQUEST_SERVICE_TICKET == id){
                proxyTicket = res;
                validateTicket(); //get AccountId,
            }else if(TC_RequestId.REQUEST_ACCOUNT_ID == id){
                // The offset 10 is the length of the opening tag. If either tag is missing, the
                // body goes to onError as the exception text, which shows the network toast and
                // re-enables the button.
                int start = res.indexOf("<cas:user>");
                int end = res.indexOf("</cas:user>");
                if (start < 0 || end < 0) {
                    onError(null, new Exception(res), id);
                    return;
                }
                accountId = res.substring(start+10, end);
                requestAccountInfo(accountId);
            }else if(TC_RequestId.REQUEST_SERVICE_TICKET_ZONE == id){
                hospitalTicket = res;
                //查询选择医院前inf
                fetchHospitalsBeforeSelect();
            }else if(TC_RequestId.REQUEST_ZONE_LIST == id){
                // Gson maps the body onto SchoolDistrictDao, and the hospital count there picks
                // the branch after the next ticket.
                schoolDistrict = new Gson().fromJson(res, SchoolDistrictDao.class);
                //设置Cookie
                setLoginCookies();
            }else if(TC_RequestId.REQUEST_SERVICE_TICKET_SET_ZONE == id){
                hospitalSelectTicket = res;
                // A null or empty hospital list ends the chain with a message and restores the
                // button.
                if(schoolDistrict.workingHospitals == null || schoolDistrict.workingHospitals.isEmpty()) {
                    new ToastUtil(MyApp.getAppContext(), "缺少病区选择").show();
                    mView.showLoading(false);
                    mView.enableLoginButton();
                    return;
                }
                //跳转到选择医院页面
                if(schoolDistrict.workingHospitals.size()> 1){
                    mView.showLoading(false);
                    //存储当前用户名和密码
                    MyApp.getSpUtils().put("temporaryUsername",username);
                    MyApp.getSpUtils().put("temporarypassword",password);
                    //存储正在工作的医院信息
                    MyApp.putToTransfer("hospital_select", schoolDistrict);
                    Intent intent = new Intent(mView.getContext(), HospitalSelectActivity.class);
                    intent.putExtra("ticket1", ticket);
                    intent.putExtra("accountId", accountId);
                    mView.getContext().startActivity(intent);
                }else if(schoolDistrict.workingHospitals.size() == 1){
                    submitHospitalSelection();
                }
            }else if(TC_RequestId.REQUEST_SET_HOSPITAL ==id){
                // The last step. Its result decides in onRequestSuccess whether the login
                // completes.
                fetchLoginInfo();
                //进入登陆信息查询
            }
        }
    }



}
