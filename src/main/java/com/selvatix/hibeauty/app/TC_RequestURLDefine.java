/*
 * Endpoint paths for the server API, grouped by feature. Each is a path only, without scheme or
 * host, and some are shared by several constants.
 */
package com.selvatix.hibeauty.app;

/**
 * @Description: 请求Url地址定义
 */
public class TC_RequestURLDefine {
    /**
     * A bare name, with no directory and no ".htm" suffix, unlike the other entries.
     */
    public static final String Request_ProxyValidate = "proxyValidate";
    /**
     * Carries its own fixed query string, so any further parameter has to be added with '&' rather
     * than '?'.
     */
    public static final String REQUEST_INSTALLFLIE = "mobile/installFile.htm?system=HBD2&clientIndex=1";

    public static final String REQUEST_LOGININFO = "restful/user/get-login-info.htm";//Get个人信息
    public static final String REQUEST_DOCTORINFO = "diagnosis/restful/doctor/v3/get-doctor-Info.htm";
    public static final String REQUEST_GET_PERSONALINFO = "restful/get-doctor-info.htm";// Get个人信息
    public static final String REQUEST_POST_UPDATE_CASE_STATUS = "restful/update-case-status.htm";// Post 根据病例caseDataId和status更新病例状态

    //case
    public static final String REQUEST_GET_CASE = "restful/get-case-list.htm";//GET 获取病例列表
    /**
     * Begins with '/', unlike most paths here; apart from that it matches REQUEST_GET_CASE_PHOTO.
     */
    public static final String REQUEST_JSON_GET_CASE_PHASE = "/restful/get-case-data.htm";  //Get    获取笑容基本列表信息

    public static final String REQUEST_JSON_SAVE_CASE_PHASE = "restful/add-case-phase-data.htm";

    /**
     * REQUEST_GET_DOCTOR_PLAN and REQUEST_GET_MODEL_SUBMIT_PLAN use this same get-case-data path,
     * so the path alone does not tell these requests apart.
     */
    public static final String REQUEST_GET_CASE_PHOTO = "restful/get-case-data.htm";//Get请求病例照片number
    public static final String REQUEST_POST_ADD_CASE_PHOTO = "restful/upload-file.htm";//   Post提交病例照片number
    /**
     * Begins with '/' and has no "restful/" prefix, unlike the other photo paths.
     */
    public static final String REQUEST_POST_DELETE_CASE_PHOTO = "/delete-file.htm";//Post删除病例照片number
    public static final String REQUEST_SUBMIT_CASE_PHOTO = "restful/add-case-data-all.htm";

    //地址管理
    public static final String REQUEST_GET_ADDRESS = "restful/get-doctor-addr.htm";         // 获取地址列表
    public static final String REQUEST_POST_ADD_ADDRESS = "restful/change-doctor-address.htm";// 上传地址
    public static final String REQUEST_POST_DELETE_ADDRESS = "restful/delete-doctor-address.htm";//  删除地址

    //增加&修改病例
    public static final String REQUEST_POST_ADD_CASE_INFO = "restful/add-patient.htm";// Post添加病人信息
    public static final String REQUEST_POST_UPDATE_CASE_INFO = "restful/modify-patient.htm";// Post修改病人信息
    public static final String REQUEST_GET_BASE_IFNO = "restful/get-patient-info.htm";// Get获取病人列表信息

    //治疗计划，及照片方案存储
    public static final String REQUEST_GET_DOCTOR_PLAN = "restful/get-case-data.htm";
    public static final String REQUEST_GET_MODEL_SUBMIT_PLAN = "restful/get-case-data.htm";
    public static final String REQUEST_SAVE_DOCTOR_PLAN = "restful/add-case-plan-data.htm";          //上传方案

    //个人中心回访
    public static final String REQUEST_GET_CASEMESSAGE = "restful/get-case-advice-unread-count.htm";// Get获取病例留言信息数目
    public static final String REQUEST_GET_CASEADVICES = "restful/show-case-message.htm";//Get 获取留言信息
    public static final String REQUEST_POST_CASE_MESSAGE_SUBMIT = "restful/submit-case-message.htm";//Post提交留言或通知处理

    //添加患者页面回访记录
    public static final String REQUEST_GET_VISIT_RECORD = "restful/add-visit-record.htm";
    //医生上传照片
    public static final String REQUEST_SAVE_HEADER_PHOTO = "restful/add-patient-pic.htm";//Post上传头像图片

    public static final String REQUEST_ADD_TREAT_PlAN = "restful/submit-case.htm";      //提交病例计划
    //获取生理计量数据
    public static final String REQUEST_GET_CLINICAL_DATA = "restful/get-clinical-data.htm";
    //获取保持器分期
    public static final String REQUEST_GET_CORRECTION_STAGE = "restful/get-correction-stage.htm";
}
