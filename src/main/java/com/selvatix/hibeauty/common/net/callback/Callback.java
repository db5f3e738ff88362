package com.selvatix.hibeauty.common.net.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Result handler of an OkHttpUtils call. parseNetworkResponse runs on the http worker thread, the
 * other methods on the main thread; id is the one given to the request.
 */
public abstract class Callback {

    /** before the request is sent */
    public void onBefore(Request request, int id) {
    }

    /** download progress: progress 0..1 of total bytes */
    public void inProgress(float progress, long total, int id) {
    }

    /** turns a 2xx response into the object handed to onResponse */
    public abstract Object parseNetworkResponse(Response response, int id) throws Exception;

    /** network failure, a non-2xx status (its code in the message) or a parse failure */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(Object response, int id);
}
