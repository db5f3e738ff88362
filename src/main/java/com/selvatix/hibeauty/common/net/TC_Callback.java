/*
 * Callback that parses an HTTP response body as generic JSON with Gson; its error and response
 * handlers do nothing.
 */
package com.selvatix.hibeauty.common.net;

import com.google.gson.Gson;
import com.selvatix.hibeauty.common.net.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class TC_Callback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the whole body into a string.
        String string = response.body().string();
        Gson gson = new Gson();
        // With Object.class, Gson returns maps, lists, strings, Double numbers or booleans rather
        // than a typed model.
        return gson.fromJson(string, Object.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {

    }

    @Override
    public void onResponse(Object response, int id) {

    }
}
