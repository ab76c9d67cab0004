/*
 * Keeps two matrices and draws their product. The base matrix places the drawable in the padded
 * view, and the supplementary matrix holds the user's zoom and pan in view pixels. The scale
 * detector and gesture detector, fed by onTouch, change only the supplementary matrix. Every
 * change then goes through checkAndDisplayMatrix, which pulls the image back against the view's
 * edges, records which horizontal edge it touches, and pushes base × supplementary to the
 * ImageView. onScroll reads that recorded edge to decide whether to hand the drag back to the
 * parent. update() and layout changes rebuild the base matrix.
 */
package com.zaltetro.ycx.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Pinch zoom and drag for an ImageView. The image is first placed by the scale type given to
 * setScaleType (CENTER: unscaled in the middle; any other: fitted in the middle); the user's zoom,
 * from getMinimumScale() to getMaximumScale(), and drag go on top of that, and the image is kept
 * against the view's edges. A tap on the image reports where, as fractions of the image's width
 * and height; a tap beside it reports onOutsidePhotoTap. While the image can't move further
 * sideways, a drag is left to the parent (a ViewPager). Call update() after the drawable changes.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * Zoom limits on the supplementary matrix's own scale, so 1 means the base placement exactly
     * and 3 means three times it.
     */
    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;

    /**
     * Which horizontal edges of the image sit on the view's edges after the last clamp; onScroll
     * compares the drag direction against this.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private ImageView mImageView;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Scratch array refilled by getScale on each call, so getScale allocates nothing.
     */
    private final float[] mMatrixValues = new float[9];
    /**
     * Starts at EDGE_BOTH so that before any clamp every sideways drag may go to the parent.
     */
    private int mScrollEdge = EDGE_BOTH;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private OnPhotoTapListener mPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Skips the gesture only when it pushes further past a limit it has already
                // reached, so a pinch at 3.0 can still shrink and a pinch at 1.0 can still grow.
                if ((scale < DEFAULT_MAX_SCALE || factor < 1f) && (scale > DEFAULT_MIN_SCALE || factor > 1f)) {
                    // Clamps the step so the result lands inside the limits: at scale 2.5 a factor
                    // of 1.5 becomes min(3/2.5, 1.5) = 1.2, giving exactly 3.0.
                    factor = Math.max(DEFAULT_MIN_SCALE / scale, Math.min(DEFAULT_MAX_SCALE / scale, factor));
                    // Scales about the fingers' focus point so the spot under the fingers stays
                    // put.
                    mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    checkAndDisplayMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Ignores drags while pinching so two-finger movement does not also pan.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // The detector's distances are the previous position minus the current one, so
                // they are negated to move the image with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                ViewParent parent = mImageView.getParent();
                // Gives the drag back to the parent only when the image can't follow it. At
                // EDGE_LEFT, a drag to the right (distanceX < 0) would pull the left edge inward,
                // and at EDGE_RIGHT a drag to the left would pull the right edge inward. At
                // EDGE_BOTH the image is no wider than the view, so the parent may always take it.
                if (parent != null && (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && distanceX < 0)
                        || (mScrollEdge == EDGE_RIGHT && distanceX > 0))) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPhotoTapListener == null) {
                    return false;
                }
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    // Converts the tap to fractions of the shown image: with the image shown from
                    // x = 100 at a width of 200, a tap at x = 150 gives 0.25.
                    mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                } else {
                    mPhotoTapListener.onOutsidePhotoTap();
                }
                return true;
            }
        });
    }

    /**
     * Rebuilds the placement at once through update(), which also drops the current zoom and pan.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public float getMinimumScale() {
        return DEFAULT_MIN_SCALE;
    }

    public float getMaximumScale() {
        return DEFAULT_MAX_SCALE;
    }

    /**
     * Reads only the supplementary matrix, so the value is the user's zoom on top of the base fit,
     * not the image's total scale on screen.
     */
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * Zooms to scale about the middle of the view.
     */
    public void setScale(float scale) {
        // setScale replaces the whole supplementary matrix, so any pan is lost and is then
        // re-centred or clamped. Unlike pinching, the value is not held to the zoom limits.
        mSuppMatrix.setScale(scale, scale, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
        checkAndDisplayMatrix();
    }

    /**
     * Places the current drawable afresh and drops the user's zoom and drag.
     */
    public void update() {
        // The base matrix has to be rebuilt before the supplementary matrix is reset and the clamp
        // runs, because the clamp measures the image through both matrices.
        updateBaseMatrix();
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of size rebuilds the base matrix, and the user's zoom and pan are kept,
        // unlike in update().
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            updateBaseMatrix();
            checkAndDisplayMatrix();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            // Claims the gesture from the parent at its start. onScroll later releases it when the
            // image reaches an edge.
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture's events coming to this listener.
        return true;
    }

    private void updateBaseMatrix() {
        // Reset first, so that with no drawable or no size yet the base matrix is the identity.
        mBaseMatrix.reset();
        Drawable drawable = mImageView.getDrawable();
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (mScaleType == ImageView.ScaleType.CENTER) {
            // CENTER only shifts the image: a 200×100 drawable in a 400×300 area moves by (100,
            // 100).
            mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
        } else {
            // Any other scale type fits the whole drawable, keeping its aspect: 800×400 into
            // 400×300 scales by 0.5 to 400×200, placed 50 down.
            mBaseMatrix.setRectToRect(new RectF(0, 0, drawableWidth, drawableHeight),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
    }

    /**
     * The supplementary matrix is applied after the base matrix, so it works in view pixels,
     * matching the detectors' focus and drag coordinates. The returned matrix is one shared
     * instance, overwritten on the next call.
     */
    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * Maps the drawable's bounds through the current draw matrix into view coordinates. Returns a
     * new RectF each call, or null while there is no drawable.
     */
    private RectF getDisplayRect() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    /**
     * Moves the image so that it is centred on an axis where it is smaller than the view, and
     * leaves no gap at an edge where it is larger.
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        // Before the view has a width nothing is clamped, but the matrix is still applied.
        if (rect != null && mImageView.getWidth() > 0) {
            int viewWidth = mImageView.getWidth();
            int viewHeight = mImageView.getHeight();
            float dx = 0;
            float dy = 0;
            // Vertically the image is centred when it fits, else moved so neither top nor bottom
            // leaves a gap. This axis does not affect mScrollEdge.
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            if (rect.width() <= viewWidth) {
                // An image no wider than the view is centred: with a view 400 wide, a 300-wide
                // image at left 20 moves by 30.
                dx = (viewWidth - rect.width()) / 2 - rect.left;
                mScrollEdge = EDGE_BOTH;
            } else if (rect.left >= 0) {
                dx = -rect.left;
                mScrollEdge = EDGE_LEFT;
            } else if (rect.right <= viewWidth) {
                dx = viewWidth - rect.right;
                mScrollEdge = EDGE_RIGHT;
            } else {
                // Both edges lie outside the view, so the image can pan either way and every drag
                // stays with this view.
                mScrollEdge = EDGE_NONE;
            }
            mSuppMatrix.postTranslate(dx, dy);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * x and y are fractions of the shown image's width and height, from 0 to 1 inside it.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }
}
