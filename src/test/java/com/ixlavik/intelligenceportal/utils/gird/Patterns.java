/*
 * Turns a digit string into a finger's touches on a LocusPassWordView. Each digit 0-8 picks a cell
 * of a 3x3 grid centred in the largest square that fits the view. The first point is pressed down,
 * the rest are moved through, and the last is also lifted, with one down time for all events.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.os.SystemClock;
import android.view.MotionEvent;

/** Draws a pattern ("0125": points 0-8, row by row) on a pattern view with a finger's touches. */
final class Patterns {

    private Patterns() {
    }

    static void draw(LocusPassWordView view, String pattern) {
        float w = view.getWidth();
        float h = view.getHeight();
        // A view that is not laid out has no grid to aim at, so drawing stops with an exception
        // rather than touching at 0,0.
        if (w == 0 || h == 0) {
            throw new IllegalStateException("pattern view not laid out");
        }
        float size = Math.min(w, h);
        float cell = size / 3f;
        // The square is centred in the view: a 400x300 view gives size 300, left 50 and top 0.
        float left = (w - size) / 2f;
        float top = (h - size) / 2f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            int p = pattern.charAt(i) - '0';
            // Point 5 sits in column 5 % 3 = 2 and row 5 / 3 = 1, so in a 300x300 view its centre
            // is x 250, y 150.
            float x = left + cell * (p % 3) + cell / 2f;
            float y = top + cell * (p / 3) + cell / 2f;
            touch(view, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            if (i == pattern.length() - 1) {
                touch(view, time, MotionEvent.ACTION_UP, x, y);
            }
        }
    }

    private static void touch(LocusPassWordView view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Each event is recycled as soon as it has been dispatched.
        event.recycle();
    }
}
