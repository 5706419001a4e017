package com.telnozo.intellicloudschool.test.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch zoom (1x to 3x) and drag for an image page of the album browser.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    private final ScaleGestureDetector mScaleDetector;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mMatrix = new Matrix();
    private float mScale = 1f;
    private float mLastX, mLastY;

    public PhotoViewAttacher(ImageView imageView, boolean zoomable, Context context) {
        mImageView = imageView;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / mScale, Math.min(detector.getScaleFactor(), MAX_SCALE / mScale));
                mScale *= factor;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        if (zoomable) imageView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mImageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            // The first touch keeps the fitted picture as the 1x state.
            mBaseMatrix.set(mImageView.getImageMatrix());
            mMatrix.set(mBaseMatrix);
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        mScaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mScaleDetector.isInProgress() && mScale > 1f) {
            mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            apply();
        }
        mLastX = event.getX();
        mLastY = event.getY();
        // At 1x the pager keeps its swipes.
        v.getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
        return true;
    }

    private void apply() {
        if (mScale <= 1f) mMatrix.set(mBaseMatrix);
        mImageView.setImageMatrix(mMatrix);
    }
}
