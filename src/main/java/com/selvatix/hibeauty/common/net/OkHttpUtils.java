/*
 * Builds GET, form POST or raw-body POST requests and sends them asynchronously on one shared
 * OkHttpClient. A call goes get()/post()/postString(), then Builder setters, then build() into a
 * RequestCall, then execute(context, callback). execute posts onBefore to the main thread, checks
 * connectivity and enqueues the call; the response is parsed on the OkHttp worker thread, and
 * onResponse or onError is posted back through the main-thread delivery handler. The static
 * instance is read at send time, so initClient must run before requests that need its client.
 */
package com.selvatix.hibeauty.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selvatix.hibeauty.common.constant.NotifyConstants;
import com.selvatix.hibeauty.common.net.callback.Callback;
import com.selvatix.hibeauty.common.net.utils.TC_NetWorkUtil;
import com.selvatix.hibeauty.common.observer.ObserverHolder;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests on the one client given by initClient (its cookie jar holds the session). Callbacks
 * run on the main thread, except parseNetworkResponse on the http worker thread.
 */
public class OkHttpUtils {

    private static OkHttpUtils instance;
    private final OkHttpClient okHttpClient;
    private final Handler delivery = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        // A null client falls back to a plain OkHttpClient with the library defaults.
        okHttpClient = client != null ? client : new OkHttpClient();
    }

    public static synchronized OkHttpUtils initClient(OkHttpClient client) {
        // Replaces any earlier instance; calls enqueued before keep the old client.
        instance = new OkHttpUtils(client);
        return instance;
    }

    public static synchronized OkHttpUtils getInstance() {
        // Lazy fallback for when initClient was never called.
        if (instance == null) {
            instance = new OkHttpUtils(null);
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** GET; params become the query */
    public static Builder get() {
        return new Builder("GET");
    }

    /** POST of params as a form */
    public static Builder post() {
        return new Builder("POST");
    }

    /** POST of content as the raw body of type mediaType */
    public static Builder postString() {
        return new Builder("STRING");
    }

    /**
     * Collects request parts; kind is fixed by the factory that made it and picks the branch in
     * build().
     */
    public static class Builder {
        private final String kind;
        private String url;
        private int id;
        private Object tag;
        private Map<String, String> params;
        private MediaType mediaType;
        private String content;

        Builder(String kind) {
            this.kind = kind;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            Request.Builder rb = new Request.Builder().tag(tag);
            if ("GET".equals(kind)) {
                // HttpUrl.get throws from build() when url is not an absolute http or https
                // address.
                HttpUrl.Builder ub = HttpUrl.get(url).newBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        // Values are percent-encoded in map iteration order, e.g. {q: "a b"} gives
                        // ?q=a%20b.
                        ub.addQueryParameter(e.getKey(), e.getValue());
                    }
                }
                rb.url(ub.build()).get();
            } else if ("POST".equals(kind)) {
                FormBody.Builder fb = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        fb.add(e.getKey(), e.getValue());
                    }
                }
                rb.url(url).post(fb.build());
            } else {
                // Reached only by postString(); the charset in mediaType, if any, decides how
                // content is encoded.
                rb.url(url).post(RequestBody.create(mediaType, content));
            }
            // id travels to every callback so one Callback can tell several requests apart.
            return new RequestCall(rb.build(), id);
        }
    }

    public static class RequestCall {
        private final Request request;
        private final int id;

        RequestCall(Request request, int id) {
            this.request = request;
            this.id = id;
        }

        /**
         * Sends the request. Without a network it notifies NETWORK_NOT_AVAILABLE_CODE and reports
         * onError instead.
         */
        public void execute(Context context, final Callback callback) {
            // Read at send time, so the client from the latest initClient is used.
            final OkHttpUtils utils = getInstance();
            // Posted first on the same main-thread queue as the results, so onBefore runs before
            // onError or onResponse.
            utils.delivery.post(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(request, id);
                }
            });
            if (!TC_NetWorkUtil.isNetworkAvailable(context)) {
                // The bus notifies its observers on this calling thread before onError is posted.
                ObserverHolder.getInstance().notifyObservers(NotifyConstants.NETWORK_NOT_AVAILABLE, NotifyConstants.NETWORK_NOT_AVAILABLE_CODE);
                // call is null on this path, so onError must accept a null Call.
                utils.sendError(callback, null, new IOException("network not available"), id);
                return;
            }
            utils.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    utils.sendError(callback, call, e, id);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // A non-2xx status skips parsing, e.g. 404 gives the message "request
                        // failed, response code is : 404".
                        if (!response.isSuccessful()) {
                            utils.sendError(callback, call, new IOException("request failed, response code is : " + response.code()), id);
                            return;
                        }
                        // Runs on the worker thread, so long parsing such as a file download stays
                        // off the UI thread.
                        final Object result = callback.parseNetworkResponse(response, id);
                        utils.delivery.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, id);
                            }
                        });
                    } catch (Exception e) {
                        // Catches failures of parseNetworkResponse; onResponse runs later on the
                        // main thread, so its exceptions do not come here.
                        utils.sendError(callback, call, e, id);
                    } finally {
                        // Runs on every path, including the early return, so parseNetworkResponse
                        // must read the body completely before it returns.
                        response.close();
                    }
                }
            });
        }
    }

    private void sendError(final Callback callback, final Call call, final Exception e, final int id) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
