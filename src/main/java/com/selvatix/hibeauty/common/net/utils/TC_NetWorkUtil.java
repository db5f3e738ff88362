/*
 * Reports network state from the system ConnectivityManager, reached either through a passed
 * Context or through MyApp.getAppContext(). getNetWorkType sorts the active connection into the
 * NETWORKTYPE_* constants. For mobile links it checks the proxy settings and asks
 * isFastMobileNetwork about the radio technology. Its answer is also stored in the static
 * mNetWorkType, which carries over between calls.
 */
package com.selvatix.hibeauty.common.net.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selvatix.hibeauty.app.MyApp;

/**
 * 网络相关工具类
 */
public class TC_NetWorkUtil {

    public final static String NETWORKTYPE_INVALID = "";
    public final static String NETWORKTYPE_WAP = "wap";
    public final static String NETWORKTYPE_2G = "2g";
    public final static String NETWORKTYPE_3G = "3g&4g";
    public final static String NETWORKTYPE_WIFI = "wifi";
    /**
     * Last result of getNetWorkType; null until the first call sets it.
     */
    private static String mNetWorkType;

    private TC_NetWorkUtil() {
        throw new AssertionError();
    }

    /**
     * 判断当前是否有网络
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context, or no active network (getActiveNetworkInfo returns null), gives false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断当前是否有网络
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) MyApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks for the active network twice: once to check it for null and once to read
        // isAvailable.
        return (cm != null && cm.getActiveNetworkInfo() != null) ? cm.getActiveNetworkInfo().isAvailable() : false;
    }

    /**
     * 获取当前网络的附加信息
     *
     * @return 当前网络的附加信息，没有网络时返回null
     */
    public static String getNetworkType() {
        // Returns the active network's extra info string rather than one of the NETWORKTYPE_*
        // constants, or null when there is no active network.
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApp.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            return info.getExtraInfo();
        }
        return null;
    }

    /**
     * 获取网络类型
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        // Only a connected network is classified; in every other case the result is
        // NETWORKTYPE_INVALID.
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();

            // A connected type other than WIFI or MOBILE leaves mNetWorkType as it was, so the
            // value from the previous call is returned, or null on the first call.
            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = NETWORKTYPE_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                // A mobile link with a default proxy host counts as WAP; without one, LTE gives
                // NETWORKTYPE_3G and GPRS gives NETWORKTYPE_2G through isFastMobileNetwork.
                String proxyHost = Proxy.getDefaultHost();
                mNetWorkType = TextUtils.isEmpty(proxyHost)
                        ? (isFastMobileNetwork(context) ? NETWORKTYPE_3G : NETWORKTYPE_2G)
                        : NETWORKTYPE_WAP;
            }
        } else {
            mNetWorkType = NETWORKTYPE_INVALID;
        }
        return mNetWorkType;
    }

    // 判断是否为高速移动网络(3G/4G)
    private static Boolean isFastMobileNetwork(Context context) {
        // The radio technology decides the result: EVDO, the HSPA family, UMTS, EHRPD and LTE
        // count as fast; 1xRTT, CDMA, EDGE, GPRS, IDEN, unknown and any type not listed count as
        // slow.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return false;
        }
    }
}
