/*
 * Pairs event name strings with integer codes for notifications between parts of the app: case
 * detail and address events, message and list refreshes, case and unread counts, network and
 * clinic selection notices, suggestion button visibility, and APK download and install. Codes are
 * plain ints, not an enum, and are not all distinct.
 */
package com.selvatix.hibeauty.common.constant;

/**
 * 通知常量
 *
 */

public class NotifyConstants {

    /* 详情页面事件 */
    public static final String CASE_BASE_INFO = "caseBaseInfo";
    /**
     * Shares the value 32 with CASE_OPINION_SUBMIT_CODE.
     */
    public static final int CASE_BASE_INFO_CODE = 32;

    //点击地址弹出POP
    public static final String CASE_ADDRESS = "CASE_ADDRESS";
    public static final int CASE_ADDRESS_CODE = 33;


    //留言成功，刷新聊天页面
    public static final String CASE_MESSAGE_REFRASH = "caseMessageRefrash";
    public static final int CASE_MESSAGE_REFRASH_CODE = 34;

    //消息为已读
    public static final String CASE_MESSAGE_VISITED = "caseMessageVisited";
    /**
     * Shares 33 with CASE_ADDRESS_CODE, so the number by itself does not say which of the two
     * events was sent.
     */
    public static final int CASE_MESSAGE_VISITED_CODE = 33;

    //地址刷新
    public static final String CASE_ADDRESS_REFRASH = "caseAddressRefrash";
    public static final int CASE_ADDRESS_REFRASH_CODE = 35;

    //病例列表刷新
    public static final String CASE_CASELIST_REFRASH = "caseCaselistRefrash";
    /**
     * The new-address event that follows has a code only, with no name string.
     */
    public static final int CASE_CASELIST_REFRASH_CODE = 36;

    //新增地址
    public static final int CASE_ADD_ADDRESS_CODE = 37;


    //提交意见
    public static final String CASE_OPINION_SUBMIT = "caseOpinionSubmit";
    public static final int CASE_OPINION_SUBMIT_CODE = 32;

    //提交沟通信息
    public static final String CASE_MESSAGE_SUBMIT = "caseMessageSubmit";
    public static final int CASE_MESSAGE_SUBMIT_CODE = 25;

    /**
     * Count and unread notices use the neighbouring codes 23 and 24.
     */
    public static final String CASE_COUNT = "caseCount";    //各病例分类数量通知
    public static final int CASE_COUNT_CODE = 23;

    public static final String CASE_UNREAD_MESSAGE = "caseUnreadMessage";   //各病例的未读消息数量通知
    public static final int CASE_UNREAD_MESSAGE_CODE = 24;


    /* 其他模块 */
    public static final String NETWORK_NOT_AVAILABLE = "NetworkNotAvailable";  //通知网络错误
    public static final int NETWORK_NOT_AVAILABLE_CODE = 21;

    public static final String HOSPITAL_SELECT_CANCEL = "hospitalSelectCancel";   //通知取消诊所选择
    public static final int HOSPITAL_SELECT_CANCEL_CODE = 22;

    /* 建议修改 */
    public static final String SUGGEST_BOTTOM_VISIBLE = "visible";  //建议修改button显示
    /**
     * The name strings here are just the plain words visible and gone, paired with codes 19 and
     * 20.
     */
    public static final int SUGGEST_BOTTOM_VISIBLE_CODE = 19;

    public static final String SUGGEST_BOTTOM_GONE = "gone";  //建议修改button隐藏
    public static final int SUGGEST_BOTTOM_GONE_CODE = 20;

    //通知下载完成
    public static final String DOWNLOAD_APK_FINISH = "downApkFinish";
    /**
     * Download finished (17) and install start (18) are the lowest codes in this class.
     */
    public static final int DOWNLOAD_APK_FINISH_CODE = 17;

    //通知开始安装APK
    public static final String INSTALL_APK_BEGIN = "installApk";
    public static final int INSTALL_APK_BEGIN_CODE = 18;


}
