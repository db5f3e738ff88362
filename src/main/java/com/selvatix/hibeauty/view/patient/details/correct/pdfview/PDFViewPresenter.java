/*
 * Backs PDFViewActivity. loadPdfFile stores the descriptor, opens a 300 MiB disk cache in the
 * external file folder, and looks the PDF up by the file's id and creation time, reporting a hit
 * to the view at once. A miss, unmounted storage or a cache IOException leads to downloadPdf. That
 * method shows a progress dialog and downloads the file with OkHttpUtils into the same folder.
 * saveDownloadedFile then records the file in the cache before calling showPdfPath. The fields
 * fileDto and fileCache carry state from loadPdfFile into the download callback.
 */
package com.selvatix.hibeauty.view.patient.details.correct.pdfview;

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
 * Resolves a PDF to a local path: cache first, otherwise download, store in the cache when there is
 * one, and report the file's path.
 */
public class PDFViewPresenter extends BasePresenterImpl<PdfViewContract.PdfViewViewContract>
        implements PdfViewContract.PdfViewPresenterContract {

    private static final String TAG = PDFViewPresenter.class.getSimpleName();
    /**
     * Written by loadPdfFile before downloadPdf reads it for the URL, the target file name and the
     * cache key.
     */
    private CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.FileDtoBean fileDto;
    /**
     * Null when no cache folder is available or getCache failed; saveDownloadedFile checks it
     * before storing.
     */
    private SimpleFileCache fileCache;

    public void loadPdfFile(CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.FileDtoBean fileDto) {
        LogUtils.w("downloadPdf---"+fileDto.toString());
        this.fileDto = fileDto;
        String pdfFilePath = null;
        File fileFolder = getFileCacheFolder();
        if (fileFolder != null) {
            try {
                // The limit is 300 * 1024 * 1024 = 314,572,800 bytes. PDF_TYPE_INT is 1, while
                // ShowOsPresenter asks the cache with 2.
                fileCache = SimpleFileCache.getCache(fileFolder, 1, 300 * 1024 * 1024, PdfViewContract.PDF_TYPE_INT);
                // Null here means the file is not cached, which falls through to downloadPdf.
                pdfFilePath = fileCache.getFilePath(this.fileDto.getFileId() + this.fileDto.getFileCreateTime(), PdfViewContract.PDF_TYPE_INT);
                LogUtils.w(TAG +"path:=   "+pdfFilePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.d(TAG,"getFileCacheFolder == null");
        }

        // A cached path skips the network and the progress dialog entirely.
        if (pdfFilePath != null) {
            mView.showPdfPath(pdfFilePath);
        } else {
            downloadPdf();

        }
    }

    /**
     * 网络下载 Pdf
     */
    private void downloadPdf() {
        try {
            // The dialog is closed in onError, once the file is shown, or when building or
            // starting the request fails.
            TC_ProgresDialogHelper.getProDialog().showProgresDialog(mView.getContext(), false);
            // The downloaded file lands in AppConstants.FILE_FILE_FOLDER as "hibeauty" followed by
            // the file name; for example, "plan.pdf" is saved as "hibeautyplan.pdf". tag(this)
            // marks the request with this presenter.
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
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Only closes the dialog; the view is not told about the failure.
                            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                        }

                        // The key must stay identical to the lookup in loadPdfFile, or later opens
                        // will download again. With no cache, or when the cache fails, the
                        // downloaded file's own path is shown.
                        public void saveDownloadedFile(File file,int id) {
                            String path = file.getAbsolutePath();
                            if (fileCache != null) {
                                try {
                                    fileCache.setFilePath(fileDto.getFileId() + fileDto.getFileCreateTime(), file);
                                    path = fileCache.getFilePath(fileDto.getFileId() + fileDto.getFileCreateTime(),PdfViewContract.PDF_TYPE_INT);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            mView.showPdfPath(path);
                            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            TC_ProgresDialogHelper.getProDialog().destoryProgresDialog();
        }
    }

    /**
     * 获取pdf缓存的文件夹
     */
    public static File getFileCacheFolder() {
        File fileFolder = null;
        String state = Environment.getExternalStorageState();
        // Without mounted external storage the method returns null and loadPdfFile skips the
        // cache. Otherwise the folder is created along with any missing parents.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            fileFolder = new File(AppConstants.FILE_FILE_FOLDER);
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
        }
        return fileFolder;
    }
}
