/*
 * Works in the parent's coordinates: each event is copied and transformed by the view's matrix. A
 * one-finger drag adds the finger's movement to the view's translation. A pinch scales from the
 * scale the view had when the second finger landed, by the ratio of the current finger distance to
 * the starting one. lastX, lastY, startSpan and startScale carry state from one event to the next,
 * so one instance follows one gesture at a time.
 */
package com.norronix.cricketphotosuit.utils;

import android.view.MotionEvent;
import android.view.View;

/** Lets the user place a view: one finger drags it, two fingers pinch-zoom it. */
public class ImageTouchListener implements View.OnTouchListener {
    public float lastX, lastY, startSpan, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // In the parent's coordinates, which the view's own move and zoom leave unchanged.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(view.getMatrix());
        int action = event.getActionMasked();
        if (parentEvent.getPointerCount() > 1) {
            float span = (float) Math.hypot(parentEvent.getX(0) - parentEvent.getX(1), parentEvent.getY(0) - parentEvent.getY(1));
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                startSpan = span;
                startScale = view.getScaleX();
            } else if (action == MotionEvent.ACTION_MOVE && startSpan > 0) {
                // Example: fingers 100 px apart at a start scale of 1.5 that are now 150 apart
                // give 1.5 × 150 / 100 = 2.25. Requiring startSpan > 0 avoids dividing by zero
                // when both fingers landed on one point.
                view.setScaleX(startScale * span / startSpan);
                view.setScaleY(startScale * span / startSpan);
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // The shift since the last event is added to the translation, so the view follows the
            // finger; ACTION_DOWN only records the point below.
            view.setTranslationX(view.getTranslationX() + parentEvent.getX() - lastX);
            view.setTranslationY(view.getTranslationY() + parentEvent.getY() - lastY);
        }
        // When a finger of two lifts, the drag goes on from the one that stays.
        int stays = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = parentEvent.getX(stays);
        lastY = parentEvent.getY(stays);
        // The copy came from obtain, so it is handed back after its last read.
        parentEvent.recycle();
        return true;
    }
}
