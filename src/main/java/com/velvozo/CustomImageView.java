/*
 * An abstract image view that makes itself its own touch listener and sends each touch event to
 * one of two detectors by pointer count: one pointer goes to a GestureDetector, more than one to a
 * ScaleGestureDetector. The gesture and scale callbacks here only return false or do nothing, so a
 * subclass must override them to react to touches.
 */
package com.velvozo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public abstract class CustomImageView extends AppCompatImageView implements View.OnTouchListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Field initializers run after the super constructor and before each constructor body, so both
     * detectors exist before setOnTouchListener is called.
     */
    private GestureDetector gesture = new GestureDetector(this.getContext(), this);
    private ScaleGestureDetector scaleGesture = new ScaleGestureDetector(this.getContext(), this);

    public CustomImageView(Context context) {
        super(context);
        this.setOnTouchListener(this);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnTouchListener(this);
    }
    private void init(AttributeSet attrs, int defStyle) {
        gesture = new GestureDetector(this.getContext(), this);
        scaleGesture = new ScaleGestureDetector(this.getContext(), this);
        this.setOnTouchListener(this);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Routing is decided for each event. Example: during a two-finger pinch, events with a
        // count of 2 go to scaleGesture; after one finger lifts, later events go to gesture.
        int count = event.getPointerCount();
        if (count == 1) {
            return gesture.onTouchEvent(event);
        }
        return scaleGesture.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
