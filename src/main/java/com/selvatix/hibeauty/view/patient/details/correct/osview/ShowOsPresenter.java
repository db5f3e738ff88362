/*
 * Resolves an OS file to a local path for ShowOsActivity. loadOsFile first asks a disk cache in
 * the external file folder for an entry keyed by the file's id and creation time, and a hit goes
 * straight to the view. A miss, unmounted storage or a cache IOException starts downloadOs
 * instead. The download writes into the same folder, registers the file in the cache under the
 * same key and reports the resulting path. fileDto and fileCache are shared between the lookup and
 * the download callback, so loadOsFile must run before downloadOs.
 */
package com.selvatix.hibeauty.view.patient.details.correct.osview;

import android.os.Environment;

import com.selvatix.hibeauty.base.BasePresenterImpl;
import com.selvatix.hibeauty.common.constant.AppConstants;
import com.selvatix.hibeauty.common.net.OkHttpUtils;
import com.selvatix.hibeauty.common.net.callback.FileCallBack;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.common.utils.TC_ProgresDialogHelper;
import com.selvatix.hibeauty.common.utils.disklrucache.SimpleFileCache;
import com.selvatix.hibeauty.entity.CorrectBean;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;

/**
 * @Description: os文件相关
 */
public class ShowOsPresenter extends BasePresenterImpl<ShowOsContract.ShowOsViewContract> implements ShowOsContract.ShowOsPresenterContract {

    private static final String TAG = ShowOsPresenter.class.getSimpleName();
    /**
     * Set by loadOsFile and read later by the download and its callback for the URL, the file name
     * and the cache key.
     */
    private CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.FileDtoBean fileDto;
    /**
     * Stays null when external storage is not mounted or getCache throws; saveDownloadedFile then
     * skips the cache step.
     */
    private SimpleFileCache fileCache;

    public void loadOsFile(CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.FileDtoBean fileDto) {
        LogUtils.w("ShowOsPresenter---"+fileDto.toString());
        this.fileDto = fileDto;
        String osFilePath = null;
        File fileFolder = getFileCacheFolder();
        if (fileFolder != null) {
            try {
                // The capacity is 300 * 1024 * 1024 = 314,572,800 bytes. OS_TYPE_INT (2) is passed
                // both here and on lookup, while the PDF presenter uses 1.
                fileCache = SimpleFileCache.getCache(fileFolder, 1, 300 * 1024 * 1024, ShowOsContract.OS_TYPE_INT);
                // A null result means there is no cached entry, and it leads to a download below.
                osFilePath = fileCache.getFilePath(this.fileDto.getFileId() + this.fileDto.getFileCreateTime(), ShowOsContract.OS_TYPE_INT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.d(TAG,"getFileCacheFolder == null");
        }

        if (osFilePath != null) {
            mView.showOsPath(osFilePath);
        } else {
            // Reached on a cache miss, on an IOException from the cache, or when no cache folder
            // exists.
            downloadOs();

        }
    }

    /**
     * 网络下载 os文件
     */
    private void downloadOs() {
        try {
            TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
            // The file is saved in AppConstants.FILE_FILE_FOLDER with "hibeauty" prefixed to its
            // name; for example, fileName "a.os" becomes "hibeautya.os". tag(this) marks the
            // request with this presenter.
            OkHttpUtils.get()
                    .url(fileDto.getRealUrl())
                    .tag(this)
                    .build()
                    .execute(mView.getContext(),new FileCallBack(AppConstants.FILE_FILE_FOLDER,"hibeauty"+fileDto.getFileName()){
                        @Override
                        public void onResponse(Object response, int id) {
                            saveDownloadedFile((File)response,id);
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            LogUtils.w(TAG + progress);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a failed download the dialog is dismissed and the view receives
                            // no path.
                            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                        }

                        // Registers the download under the same key and reads the path back; with
                        // no cache, or when the cache fails, the view gets the downloaded file's path.
                        public void saveDownloadedFile(File file,int id) {
                            LogUtils.w("---网络加载123321---" + file);
                            String path = file.getAbsolutePath();
                            if (fileCache != null) {
                                try {
                                    fileCache.setFilePath(fileDto.getFileId() + fileDto.getFileCreateTime(), file);
                                    path = fileCache.getFilePath(fileDto.getFileId() + fileDto.getFileCreateTime(),ShowOsContract.OS_TYPE_INT);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            mView.showOsPath(path);
                            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown while building or starting the request close the dialog opened
            // above.
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        }
    }

    /**
     * 获取文档缓存的文件夹
     */
    public static File getFileCacheFolder() {
        File fileFolder = null;
        String state = Environment.getExternalStorageState();
        // Returns null unless external storage is mounted; otherwise mkdirs creates the folder and
        // any missing parent folders.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            fileFolder = new File(AppConstants.FILE_FILE_FOLDER);
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
        }
        return fileFolder;
    }


}
