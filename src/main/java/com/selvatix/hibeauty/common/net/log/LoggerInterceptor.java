package com.selvatix.hibeauty.common.net.log;

import com.selvatix.hibeauty.common.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each call's method, address without query and status. Queries and bodies are left out:
 * they carry passwords and tickets.
 */
public class LoggerInterceptor implements Interceptor {

    private final String tag;

    public LoggerInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String target = request.method() + " " + request.url().scheme() + "://" + request.url().host() + request.url().encodedPath();
        LogUtils.d(tag, target);
        Response response = chain.proceed(request);
        LogUtils.d(tag, target + " -> " + response.code());
        return response;
    }
}
