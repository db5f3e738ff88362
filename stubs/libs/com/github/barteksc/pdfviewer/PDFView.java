// A small stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer), written for this
// project; not the library's code. Pages are drawn once with the platform's PdfRenderer
// (Android 5 and later) into a scrolling column; when that is not possible it shows the file name.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.IOException;

public class PDFView extends FrameLayout {

    private final ScrollView scrollView;
    private final LinearLayout pagesLayout;
    private Configurator config;
    private int pageCount;
    private int currentPage = -1;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagesLayout = new LinearLayout(context);
        pagesLayout.setOrientation(LinearLayout.VERTICAL);
        // Pages only scroll vertically in this stub; the library's pinch and double-tap zoom is
        // absent here.
        scrollView = new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                showPage(pageAt(t));
            }
        };
        scrollView.addView(pagesLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File file;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private ScrollHandle scrollHandle;
        private int spacing;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        /** The platform renderer draws what it can; there is nothing to switch. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        /** Space between pages, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }

    /**
     * This stub renders every page at once on the calling thread and calls loadComplete before
     * returning, unlike the library, which decodes the document in the background and reports the
     * load later.
     */
    private void load(Configurator config) {
        this.config = config;
        currentPage = -1;
        pagesLayout.removeAllViews();
        pageCount = renderPages(config.file, (int) (config.spacing * getResources().getDisplayMetrics().density));
        // A missing or unreadable file shows its name as one page and still reports
        // loadComplete(1) in this stub; the library instead calls its error listener and reports
        // no load.
        if (pageCount == 0) {
            pagesLayout.removeAllViews();
            TextView nameView = new TextView(getContext());
            nameView.setText(config.file == null ? "" : config.file.getName());
            pagesLayout.addView(nameView);
            pageCount = 1;
        }
        if (config.scrollHandle != null) {
            config.scrollHandle.setupLayout(this);
        }
        if (config.onLoadCompleteListener != null) {
            config.onLoadCompleteListener.loadComplete(pageCount);
        }
        final int page = Math.max(0, Math.min(config.defaultPage, pageCount - 1));
        showPage(page);
        if (page > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, pagesLayout.getChildAt(page).getTop());
                }
            });
        }
    }

    /** Draws every page as an image, the width of the screen; returns the count, or 0 on failure. */
    private int renderPages(File file, int spacingPx) {
        if (file == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return 0;
        }
        try {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            int width = getResources().getDisplayMetrics().widthPixels;
            int count = renderer.getPageCount();
            for (int i = 0; i < count; i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView imageView = new ImageView(getContext());
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(bitmap);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = i > 0 ? spacingPx : 0;
                pagesLayout.addView(imageView, params);
            }
            renderer.close();
            return count;
        } catch (IOException | RuntimeException | LinkageError e) {
            // A broken file, or a platform without a working renderer.
            return 0;
        }
    }

    /** The page whose top is the last one at or above the scroll position. */
    private int pageAt(int scrollY) {
        int page = 0;
        for (int i = 1; i < pagesLayout.getChildCount(); i++) {
            if (pagesLayout.getChildAt(i).getTop() <= scrollY) {
                page = i;
            }
        }
        return Math.min(page, pageCount - 1);
    }

    private void showPage(int page) {
        if (config == null || page == currentPage) {
            return;
        }
        currentPage = page;
        if (config.scrollHandle != null) {
            config.scrollHandle.setPageNum(page + 1);
        }
        if (config.onPageChangeListener != null) {
            config.onPageChangeListener.onPageChanged(page, pageCount);
        }
    }
}
