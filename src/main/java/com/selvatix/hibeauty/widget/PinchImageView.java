/*
 * Zooms the shown drawable by pinching and drags it while zoomed, by switching the view to the
 * MATRIX scale type and editing one Matrix. Every touch event goes to a ScaleGestureDetector,
 * whose scale steps call zoom(), and to a GestureDetector that turns drags into translations and
 * confirmed single taps into performClick(). Each change to the matrix is followed by keepInside()
 * and then setImageMatrix(). The field scale holds the total zoom and decides whether drags move
 * the picture; when it falls back to 1 the normal scale type is restored.
 */
package com.selvatix.hibeauty.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView that zooms with two fingers (1x to 4x) and pans while zoomed. A single tap is
 * still delivered as a click.
 */
public class PinchImageView extends AppCompatImageView {

    /**
     * Upper bound of scale; the lower bound of 1 is enforced in zoom(), so the picture is never
     * shown smaller than its normal layout.
     */
    private static final float MAX_SCALE = 4f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Only meaningful while scale is above 1, because the first step of each zoom overwrites it
     * with the current image matrix.
     */
    private Matrix matrix = new Matrix();
    /**
     * Total zoom relative to the normal layout, kept between 1 and MAX_SCALE; 1 means not zoomed.
     */
    private float scale = 1f;
    /**
     * Scale type put back when the zoom ends; captured at init and again at the start of each
     * zoom.
     */
    private ScaleType normalScaleType;

    public PinchImageView(Context context) {
        super(context);
        init(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        normalScaleType = getScaleType();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once no double tap can follow, and goes through performClick() so an
                // OnClickListener set on this view still runs.
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are previous minus current finger position, so negating them moves
                // the picture with the finger; at scale 1 drags are left unconsumed.
                if (scale > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInside();
                    setImageMatrix(matrix);
                }
                return scale > 1f;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // while zoomed or pinching, a parent pager must not take the gesture
        getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        // Returning true for every event keeps the whole gesture, including the later moves and
        // the up, coming to this view.
        return true;
    }

    private void zoom(float factor, float focusX, float focusY) {
        // Nothing to size without a drawable, and keepInside() reads the drawable's intrinsic
        // size.
        if (getDrawable() == null) {
            return;
        }
        if (scale == 1f) {
            // start from the matrix the normal scale type shows
            normalScaleType = getScaleType();
            // Copying what the normal scale type currently shows makes the first zoom step start
            // from the on-screen picture, so it does not jump.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // Worked clamp: scale 3.5 and factor 1.5 give 5.25, cut to 4; scale 1.1 and factor 0.8
        // give 0.88, raised to 1, which ends the zoom.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        if (newScale == 1f) {
            resetZoom();
            return;
        }
        // The matrix already holds the old scale, so only the ratio is applied (4 / 3.5 ≈ 1.14 in
        // the clamp example); scaling about the focus keeps the point between the fingers still.
        matrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
        scale = newScale;
        keepInside();
        setImageMatrix(matrix);
    }

    // keeps the zoomed picture covering the view, or centred where it is smaller
    private void keepInside() {
        // Maps the drawable's bounds through the matrix, then shifts each axis. Example: view 1000
        // wide, picture 800 wide at left 50 gives dx = 100 − 50 = 50, centring it at 100..900; a
        // picture 2000 wide at left 30 gives dx = −30, bringing its left edge to the view's edge.
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    /**
     * The matrix field is left as it is; putting the saved scale type back lets ImageView lay the
     * picture out on its own again.
     */
    private void resetZoom() {
        scale = 1f;
        if (normalScaleType != null && normalScaleType != ScaleType.MATRIX) {
            setScaleType(normalScaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // a new picture starts unzoomed (fields are not set yet while the super constructor runs)
        if (scale > 1f) {
            resetZoom();
        }
        super.setImageDrawable(drawable);
    }
}
