/*
 * A bound service that downloads an apk using the url, id, path and name extras of the intent that
 * bound it. On success it notifies observers that the download finished, opens the system
 * installer on the file, then sends an install-begin notice. On failure it shows a toast and sends
 * the finish notice with null data. A client binds, gets the service from DownloadBinder, and only
 * then calls downloadApk.
 */
package com.selvatix.hibeauty.view.common.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.selvatix.hibeauty.common.constant.NotifyConstants;
import com.selvatix.hibeauty.common.net.OkHttpUtils;
import com.selvatix.hibeauty.common.net.callback.FileCallBack;
import com.selvatix.hibeauty.common.observer.ObserverHolder;
import com.selvatix.hibeauty.common.utils.ToastUtil;

import java.io.File;

import okhttp3.Call;

/**
 * 下载新版本apk，完成后通知启动页并打开安装界面
 */
public class DLService extends Service {

    /**
     * Stored in onBind and read by downloadApk, so downloadApk may only run after a bind has
     * happened.
     */
    private Intent bindIntent;

    public class DownloadBinder extends Binder {
        public DLService getService() {
            return DLService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        bindIntent = intent;
        return new DownloadBinder();
    }

    public void downloadApk() {
        OkHttpUtils.get()
                .url(bindIntent.getStringExtra("url"))
                .id(bindIntent.getIntExtra("id", 0))
                .build()
                .execute(this, new FileCallBack(bindIntent.getStringExtra("path"), bindIntent.getStringExtra("name")) {
                    @Override
                    public void onResponse(Object response, int id) {
                        File apk = (File) response;
                        ObserverHolder.getInstance().notifyObservers(apk, NotifyConstants.DOWNLOAD_APK_FINISH_CODE);
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                        // A service has no task of its own, so starting an activity from it needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(install);
                        ObserverHolder.getInstance().notifyObservers(apk, NotifyConstants.INSTALL_APK_BEGIN_CODE);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        new ToastUtil(DLService.this, "下载失败").show();
                        ObserverHolder.getInstance().notifyObservers(null, NotifyConstants.DOWNLOAD_APK_FINISH_CODE);
                    }
                });
    }
}
