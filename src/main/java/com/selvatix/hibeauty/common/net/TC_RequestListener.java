/*
 * Listener contract for request outcomes: exceptions, non-zero status with its message, or success
 * with data.
 */
package com.selvatix.hibeauty.common.net;

import okhttp3.Call;

public interface TC_RequestListener {
    void onRequestError(Call call, Exception e, int id);  //请求或解析时出错

    void onRequestFail(Call call, String msg, int id);  //服务器返回失败状态

    void onRequestSuccess(int id, Object data);  //请求成功
}
