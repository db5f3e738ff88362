/*
 * Integer ids that tell network requests apart. Values 0 through 17 name request kinds, and values
 * from 100 up name operations such as add, get, delete and upload.
 */
package com.selvatix.hibeauty.app;

/**
 * @Description: 请求REQUESTID
 */

public class TC_RequestId {
    public static final int REQUEST_INSTALLFLIE = 0;
    public static final int REQUEST_TICKET = 1;
    public static final int REQUEST_SERVICE_TICKET = 2;
    public static final int REQUEST_ACCOUNT_ID = 3;
    public static final int REQUEST_SERVICE_TICKET_ZONE = 4;
    public static final int REQUEST_ZONE_LIST = 5;
    public static final int REQUEST_SERVICE_TICKET_SET_ZONE = 6;
    public static final int REQUEST_SET_HOSPITAL = 7;
    public static final int REQUEST_LOGIN_INFO = 8;

    /**获取校验信息*/
    public static final int REQUEST_GET_CASEMESSAGE = 9;
    /**搜索全部病例*/
    public static final int REQUEST_CASES_ALL = 10;

    /**个人中心*/
    public static final int REQUEST_GET_PERSONALINFO = 11;
    /**个人中心回访弹框内容*/
    public static final int REQUEST_GET_CASEADVICES = 12;
    /**个人中心回访弹框提交*/
    public static final int REQUEST_POST_CASE_MESSAGE_SUBMIT = 13;

    /**添加患者页面回访记录*/
    public static final int REQUEST_GET_VISIT_RECORD = 14;

    /**获取生理计量数据*/
    public static final int REQUEST_GET_CLINICAL_DATA = 15;
    /**保持器模型*/
    public static final int REQUEST_GET_CORRECTION_STAGE = 16;
    /**更新病例状态*/
    public static final int REQUEST_POST_UPDATE_CASE_STATUS = 17;

    //status
    public static final int REQUEST_Add = 100;
    /**
     * The operation codes start at 100, which keeps them apart from the 0 to 17 request ids above.
     */
    public static final int REQUEST_GET = 101;
    public static final int REQUEST_DELTE = 102;
    public static final int REQUEST_UPLOAD = 103;
}
