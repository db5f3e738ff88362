/*
 * Holds app-wide constants: SharedPreferences keys, chat message type codes, the request
 * environments with their server address tables, and storage folders on external storage.
 * getConfig picks one entry from CONFIG by environment key and slot index, and can send it to a
 * host given by the hibeauty.server system property instead. Static fields are set in declaration
 * order when the class first loads. So CONFIG is filled by the static block before anything reads
 * it, and the folder paths call getSDCardAbsolutePath once, at that moment.
 */
package com.selvatix.hibeauty.common.constant;

import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用常量
 *
 */

public class AppConstants {

    /**
     * Not final, but the folder paths below read it only once at class load, so changing it later
     * does not move those folders.
     */
    public static String APPNAME = "hibeauty";  //应用文件夹名称

    /* SharedPreference */
    public static final String SP_IS_LOGIN = "isLogin";
    /**
     * These strings are SharedPreferences key names, so renaming a value loses access to whatever
     * was already saved under the old key.
     */
    public static final String SP_USERNAME = "username";
    public static final String SP_PASSWORD = "password";
    public static final String SP_TEMPORARY_USERNAME = "temporaryUsername";
    public static final String SP_TEMPORARY_PASSWORD = "temporarypassword";
    public static final String SP_FIRSTOPEN = "firstOpen";

    /* SharedPreferences键值 */
    public static final String SP_HOSPITAL_ID_SELECTED = "hospitalIdSelected";  //选中的诊所Id
    public static final String SP_OFFICE_ID_SELECTED = "officeIdSelected";  //选中的科室Id

    /**
     * Codes 1 and 2 are outgoing text and image, 3 and 4 are incoming text and image, so one int
     * gives both direction and content type.
     */
    public static final int SENDTXT = 1;  // 发送文字消息
    public static final int SENDIMAGE = 2;  // 发送图片消息
    public static final int FROMTXT = 3;  // 接收文本消息
    public static final int FROMIMAGE = 4;  // 接收图片消息

    /*
        BUGLY上注册的appId
     */
    public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";


    /* 请求环境 */
    public static final Integer DEV = 0;  //开发环境
    /**
     * Like DEV, these are boxed Integer keys of CONFIG; getConfig takes a plain int and autoboxes
     * it for the lookup.
     */
    public static final Integer BETA = 1;  //集成测试
    public static final Integer RELEASE = 2;  //正式环境
    public static final Integer BETA_SIMULATION = 3;    //准生产

    /* 4个请求环境的统一配置 */
    public static Map<Integer, String[]> CONFIG = new HashMap<>();

    static {
        //开发环境
        String[] str_dev = {
                "http://ssolocaln.clinic-portal.example/",    //使用的子系统码
                "http://ssolocaln.clinic-portal.example/v1/tickets",    //SSO单点登录接口地址
                "http://clientdev.clinic-portal.example/client/",    //客户端代理接口地址
                "http://clientdev.clinic-portal.example/client/infosBeforSelectHospital.do",    //诊所选择之前客户端关联接口地址
                "http://hisdev.clinic-portal.example/client/infosAfterSelectHospital.do",    //诊所选择之后客户端关联接口地址
                "http://10.1.7.28:8080/case-web/",    //建档测试环境
                "http://hisdev.clinic-portal.example/",    //HIS接口
                "10.1.7.28",    //建档服务需要的host地址
                "http://otest.case-site.example/pt/certification-form.htm#baseinfo",    //高拍地址
                "http://10.1.7.11:8080/hbd-web/"    //hbd请求地址
        };
        // Every environment array has the same ten slots in the same order, so an index means the
        // same kind of address in each environment; slot 7 alone is a bare host name with no
        // scheme.
        CONFIG.put(DEV, str_dev);

        //测试环境
        String[] str_beta = {
                "https://udctest.clinic-portal.example/",    //使用的子系统码
                "https://udctest.clinic-portal.example/v1/tickets",    //SSO单点登录接口地址
                "https://clientproxytest.clinic-portal.example/client/",    //客户端代理接口地址
                "https://clientproxytest.clinic-portal.example/client/infosBeforSelectHospital.do",    //诊所选择之前客户端关联接口地址
                "https://histest.clinic-portal.example/client/infosAfterSelectHospital.do",    //诊所选择之后客户端关联接口地址
                "https://casetest.clinic-portal.example/",    //建档测试环境
                "https://histest.clinic-portal.example/",    //HIS接口
                "casetest.clinic-portal.example",   //建档服务需要的host地址
                "http://otest.case-site.example/pt/certification-form.htm#baseinfo",    //高拍地址
                "https://hbdtest.clinic-portal.example/"   //hbd请求地址
        };
        CONFIG.put(BETA, str_beta);

        //准生产环境
        String[] str_beta_simulation = {
                "https://udcmc.clinic-portal.example/",    //使用的子系统码
                "https://udcmc.clinic-portal.example/v1/tickets",    //SSO单点登录接口地址
                "https://clientproxymc.clinic-portal.example/client/",    //客户端代理接口地址
                "https://clientproxymc.clinic-portal.example/client/infosBeforSelectHospital.do",    //诊所选择之前客户端关联接口地址
                "https://hismc.clinic-portal.example/client/infosAfterSelectHospital.do",    //诊所选择之后客户端关联接口地址
                "https://caseotest.clinic-portal.example/",    //建档测试环境
                "https://hismc.clinic-portal.example/",    //HIS接口
                "casemc.clinic-portal.example",   //建档服务需要的host地址
                "http://otest.case-site.example/pt/certification-form.htm#baseinfo",    //高拍地址
                "https://hbdmc.clinic-portal.example/"   //hbd请求地址
        };
        CONFIG.put(BETA_SIMULATION, str_beta_simulation);

        //正式环境
        String[] str_release = {
                "https://udc.clinic-portal.example/",    //使用的子系统码
                "https://udc.clinic-portal.example/v1/tickets",    //SSO单点登录接口地址
                "https://clientproxy.clinic-portal.example/client/",    //客户端代理接口地址
                "https://clientproxy.clinic-portal.example/client/infosBeforSelectHospital.do",    //诊所选择之前客户端关联接口地址
                "https://his.clinic-portal.example/client/infosAfterSelectHospital.do",    //诊所选择之后客户端关联接口地址
                "https://case.clinic-portal.example/",    //建档地址
                "https://his.clinic-portal.example/",    //HIS接口
                "case.clinic-portal.example",   //建档服务需要的host地址
                "http://www.case-site.example/pt/certification-form.htm#baseinfo",    //高拍地址
                "https://hbd.clinic-portal.example/"   //hbd请求地址
        };
        // Insertion order does not matter, because CONFIG is a HashMap looked up by key.
        CONFIG.put(RELEASE, str_release);
    }

    /**
     * @description: 取出对应的配置地址
     */
    public static String getConfig(int env, int index) {
        // The property is read on every call, so setting or clearing it at runtime takes effect on
        // the next lookup.
        String host = System.getProperty("hibeauty.server");// 设置后指向本机的服务器
        if (host != null) return index == 7 ? host : CONFIG.get(env)[index].replaceFirst("^https?://[^/]+", "http://" + host);
        // An env that is not a CONFIG key yields null here and throws NullPointerException; index
        // must lie from 0 to 9.
        return CONFIG.get(env)[index];
    }


    //apk下载路径
    public static final String APK_DOWNLOAD_FOLDER = getSDCardAbsolutePath() + "data/" + APPNAME + "/apk/";

    /* 视频存储文件夹 */
    public static final String VIDEO_FILE_FOLDER = getSDCardAbsolutePath() + "data/" + APPNAME + "/video/";

    /* 文件存储文件夹 */
    public static final String FILE_FILE_FOLDER = getSDCardAbsolutePath() + "data/" + APPNAME + "/file/";

    /**
     * @description: 取出sdcard的绝对地址
     */
    public static String getSDCardAbsolutePath() {
        //判断SD卡状态是否正常
        String sdRootPath;  //得到存储的绝对路径
        // Only the fully mounted state counts; read-only, removed or absent storage all fall to
        // the else branch.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //外部存储可用
            sdRootPath = Environment.getExternalStorageDirectory().getPath() + "/";
        } else {
            sdRootPath = null;
        }

        // When set, the path ends with a slash so relative folders such as data/ can be appended;
        // it is null when storage is not mounted.
        return sdRootPath;
    }


}
