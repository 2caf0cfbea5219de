/*
 * A View that draws a 90-degree stroked arc and, while spinning, moves the arc's start angle by
 * the uptime elapsed since the last frame. Each onDraw then invalidates the view again, so drawing
 * repeats for as long as the flag stays set. spin() is the only method here that sets the flag.
 */
package com.ec.union.ecdialog.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a quarter arc that turns round, once a second, while it spins.
 */
public class ProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Set by spin(); no method here clears it.
     */
    private boolean spinning;
    private float angle;
    private long lastTime;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.parseColor("#97CEEC"));
    }

    public void spin() {
        spinning = true;
        // Resetting the clock stops the first frame from jumping by all the time since
        // construction.
        lastTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public boolean isSpinning() {
        return spinning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the arc's path, so insetting the bounds by the stroke width
        // keeps the stroke inside the view.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 90, false, paint);
        if (spinning) {
            long now = SystemClock.uptimeMillis();
            // 0.36 degrees per millisecond is 360 per second: 50 ms since the last frame adds 18
            // degrees, and % 360 keeps the angle below 360.
            angle = (angle + (now - lastTime) * 0.36f) % 360;
            lastTime = now;
            // Asking for the next frame from inside onDraw keeps the wheel animating.
            invalidate();
        }
    }
}
