/*
 * A View that draws a two-stroke tick from a single progress value between 0 and 1. startTickAnim
 * runs a 750 ms animation that writes that value on each frame and invalidates the view. onDraw
 * splits the value so that the first third grows the short stroke and the rest grows the long one.
 */
package com.ec.union.ecdialog.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Draws a tick: the short stroke over the first third of its growth, then the long one.
 */
public class SuccessTickView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starting at 1 means a view drawn before startTickAnim shows the whole tick.
     */
    private float progress = 1;

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.parseColor("#A5DC86"));
    }

    /**
     * Draws the tick anew, growing from nothing.
     */
    public void startTickAnim() {
        // Set to 0 first, so the first frame of the animation draws nothing.
        progress = 0;
        Animation grow = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                progress = interpolatedTime;
                invalidate();
            }
        };
        // Over 750 ms the short stroke takes the first 250 ms and the long stroke the remaining
        // 500 ms.
        grow.setDuration(750);
        startAnimation(grow);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // The three corners are fractions of the view's size, so the tick scales with the view:
        // (x1, y1) is the left end, (x2, y2) the bottom joint and (x3, y3) the right tip.
        float x1 = w * 0.25f, y1 = h * 0.5f, x2 = w * 0.42f, y2 = h * 0.68f, x3 = w * 0.78f, y3 = h * 0.3f;
        // Scaling by 3 turns the first third into a full stroke: progress 0.2 gives 0.6 of the
        // short stroke, and from 1/3 onward it stays at 1.
        float shortPart = Math.min(progress * 3, 1);
        canvas.drawLine(x1, y1, x1 + (x2 - x1) * shortPart, y1 + (y2 - y1) * shortPart, paint);
        if (progress > 1 / 3f) {
            // The factor 1.5 maps the last two thirds onto 0 to 1: progress 0.5 gives (0.5 −
            // 0.333) × 1.5 ≈ 0.25, and progress 1 gives 1.
            float longPart = (progress - 1 / 3f) * 1.5f;
            canvas.drawLine(x2, y2, x2 + (x3 - x2) * longPart, y2 + (y3 - y2) * longPart, paint);
        }
    }
}
