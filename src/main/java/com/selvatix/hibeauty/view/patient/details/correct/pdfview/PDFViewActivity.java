/*
 * Screen that reads a PDF file descriptor from the intent's "pdfData" extra and asks
 * PDFViewPresenter to resolve it to a local path. Once showPdfPath is called back, it renders the
 * file at that path with a PDFView. The back icon leaves the screen.
 */
package com.selvatix.hibeauty.view.patient.details.correct.pdfview;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.selvatix.hibeauty.R;
import com.selvatix.hibeauty.base.BaseActivity;
import com.selvatix.hibeauty.common.utils.FileUtils;
import com.selvatix.hibeauty.common.utils.LogUtils;
import com.selvatix.hibeauty.entity.CorrectBean;

/**
 * @Description: 矫正pdf文件展示界面
 */
public class PDFViewActivity extends BaseActivity<PdfViewContract.PdfViewViewContract,PDFViewPresenter>
        implements View.OnClickListener, PdfViewContract.PdfViewViewContract {
    private static final String TAG = PDFViewActivity.class.getSimpleName();

    private ImageView backButton;
    private CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.FileDtoBean fileDto;

    private PDFView pdfView;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdfview;
    }

    @Override
    public void initView() {
        fileDto = (CorrectBean.DataBean.PhaseLogListsBean.CaseLogListDtosBean.FileDtoBean) getIntent()
                .getSerializableExtra("pdfData");
        // pdfView must be found before loadPdfFile runs, because a cache hit calls showPdfPath,
        // and so showPdf, directly inside that call.
        pdfView = (PDFView) findViewById(R.id.pdf_content);

        backButton = (ImageView) findViewById(R.id.iv_pdf_back);
        backButton.setOnClickListener(this);
        // Without the extra nothing is loaded and the viewer stays empty.
        if(fileDto != null){
            mPresenter.loadPdfFile(fileDto);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_pdf_back:   //返回
                // The back icon behaves like the system back key.
                onBackPressed();
                break;
        }
    }

    /**
     * Receives a local path, either straight from the cache or after a download.
     */
    @Override
    public void showPdfPath(String  pdfPath) {
        LogUtils.w("pdf pdfPath:="+pdfPath+"---end");
        showPdf(pdfPath);
    }

    private void showPdf(String pdfPath){
        // Builds the PDFView configuration from the file at the path. It opens on the first page
        // (index 0), renders annotations, adds a draggable scroll handle and puts 10 dp of spacing
        // between pages. The page-change and load-complete listeners do nothing.
        pdfView.fromFile(FileUtils.getFileByPath(pdfPath))
                .defaultPage(0)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                    }
                })
                .enableAnnotationRendering(true)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int page) {
                    }

                })
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10)
                .load();
    }
}
