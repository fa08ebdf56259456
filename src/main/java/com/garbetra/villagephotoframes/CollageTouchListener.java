/*
 * Turns touch gestures into changes to the view's translation, scale and rotation. One pointer
 * drags the view. Two or more pointers scale it by the ratio of their spread and rotate it by the
 * angle that spread has turned. onTouch keeps the previous point and span between events.
 * ACTION_DOWN and ACTION_POINTER_DOWN set them, ACTION_POINTER_UP clears them, and ACTION_MOVE
 * applies only the change since the previous event.
 */
package com.garbetra.villagephotoframes;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the photo with one finger, and scales and rotates it with two. Touch points are mapped
 * through the view's own matrix into its parent's coordinates, so the view's moves don't feed back.
 */
public class CollageTouchListener implements View.OnTouchListener {
    /**
     * Null before the first finger lands and again after any pointer lifts, so the first
     * one-finger move after that only records the point and does not jump.
     */
    private Vector2D lastPoint;
    private Vector2D lastSpan;
    /**
     * Stored beside lastSpan, so each move divides by the previous spread without recomputing it.
     */
    private float lastLength;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastPoint = point(view, event, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(view, event);
                lastLength = lastSpan.length();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the fingers left on the view start afresh at the next move
                lastPoint = null;
                lastSpan = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // With more than two fingers, only pointers 0 and 1 are read, and any others are
                // ignored.
                if (event.getPointerCount() == 1) {
                    Vector2D point = point(view, event, 0);
                    if (lastPoint != null) {
                        view.setTranslationX(view.getTranslationX() + point.x - lastPoint.x);
                        view.setTranslationY(view.getTranslationY() + point.y - lastPoint.y);
                    }
                    lastPoint = point;
                } else {
                    Vector2D span = span(view, event);
                    float length = span.length();
                    if (lastSpan != null) {
                        // The scale is multiplied by new spread over old spread, so a spread going
                        // from 100 to 200 doubles it. If lastLength is 0 because both fingers
                        // share a point, float division gives Infinity or NaN.
                        view.setScaleX(view.getScaleX() * length / lastLength);
                        view.setScaleY(view.getScaleY() * length / lastLength);
                        // Rotation grows by whatever angleBetween reports from the previous span
                        // to the current one, so the turn accumulates move by move.
                        view.setRotation(view.getRotation() + Vector2D.angleBetween(lastSpan, span));
                    }
                    lastSpan = span;
                    lastLength = length;
                }
                break;
        }
        return true;
    }

    private static Vector2D point(View view, MotionEvent event, int index) {
        float[] point = {event.getX(index), event.getY(index)};
        // Mapping through the view's matrix gives coordinates that don't shift as the view itself
        // moves. Without it, each translation would move the local origin, and the next delta
        // would partly cancel the drag.
        view.getMatrix().mapPoints(point);
        return new Vector2D(point[0], point[1]);
    }

    private static Vector2D span(View view, MotionEvent event) {
        Vector2D first = point(view, event, 0);
        Vector2D second = point(view, event, 1);
        // A vector from pointer 0 to pointer 1. Its length is the finger spread and its direction
        // gives the angle.
        return new Vector2D(second.x - first.x, second.y - first.y);
    }
}
