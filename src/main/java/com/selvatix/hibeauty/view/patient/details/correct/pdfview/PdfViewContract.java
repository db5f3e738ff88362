/*
 * Declares the PDF screen's view callback and presenter interfaces, and the cache type value, 1,
 * that PDFViewPresenter passes to SimpleFileCache.
 */
package com.selvatix.hibeauty.view.patient.details.correct.pdfview;

import com.selvatix.hibeauty.base.BasePresenter;
import com.selvatix.hibeauty.base.BaseView;

/**
 * @Description: Pdf展示协议接口
 */
public class PdfViewContract {
    //Pdf存储类型
    static final int PDF_TYPE_INT =1;
    interface PdfViewViewContract extends BaseView {
        void showPdfPath(String pdfPath);
    }
    interface PdfViewPresenterContract extends BasePresenter {

    }
}
