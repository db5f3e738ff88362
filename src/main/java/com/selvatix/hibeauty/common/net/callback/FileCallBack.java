/*
 * Downloads a response body into a file on the http worker thread and returns that File for
 * onResponse. Progress is reported only when the whole percentage changes, each report posted to
 * the main thread.
 */
package com.selvatix.hibeauty.common.net.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes the response body to destFileDir/destFileName (making the folder), reports the progress
 * and hands the File to onResponse.
 */
public abstract class FileCallBack extends Callback {

    private final String destFileDir;
    private final String destFileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public Object parseNetworkResponse(Response response, final int id) throws Exception {
        ResponseBody body = response.body();
        // contentLength is -1 when the server sends no length; progress then stays 0.
        final long total = body.contentLength();
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        byte[] buf = new byte[8192];
        long sum = 0;
        int lastPercent = -1;
        InputStream in = body.byteStream();
        // An existing file of that name is overwritten.
        OutputStream out = new FileOutputStream(file);
        try {
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                // E.g. total 1,000,000: after the first 8192 bytes progress is 0.008192, percent
                // 0, which differs from the initial -1, so it is reported.
                final float progress = total > 0 ? sum * 1.0f / total : 0;
                // Skips chunks inside the same percent, so a known length gives at most 101
                // reports, an unknown one just a single 0.
                if ((int) (progress * 100) == lastPercent) {
                    continue;
                }
                lastPercent = (int) (progress * 100);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
