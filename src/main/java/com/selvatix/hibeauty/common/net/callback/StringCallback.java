package com.selvatix.hibeauty.common.net.callback;

import okhttp3.Response;

/**
 * Hands the response body as a String to onResponse.
 */
public abstract class StringCallback extends Callback {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
