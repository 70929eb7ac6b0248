/*
 * Paints a horizontal bar as a gradient through eight fixed colours and reports the colour under
 * the finger. onSizeChanged rebuilds the shader for the new width, and onDraw fills the view with
 * it. colorAt works the same evenly spaced blend out in arithmetic, so the colour it reports
 * matches the one drawn. For each gesture the listener hears start on down, a colour for every
 * event, and stop on up.
 */
package com.zalratec.joint.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colours; touching it picks the colour under the finger.
 */
public class ColorPickerView extends View {
    /**
     * The gradient gets null positions, so these stops are spread evenly; colorAt relies on the
     * same even spacing.
     */
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE};

    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPickerView picker, int color);

        void onStartTrackingTouch(ColorPickerView picker);

        void onStopTrackingTouch(ColorPickerView picker);
    }

    private final Paint paint = new Paint();
    private OnColorPickerChangeListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The gradient runs along x only, so the height has no effect on colour. CLAMP holds the
        // end colours past the edges.
        paint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    /** The colour of the bar at x, blended between its two nearest stops. */
    public int colorAt(float x) {
        // x is clamped to the view's width and then scaled to stop units. With width 700 and x
        // 350: 0.5 × 7 = 3.5, so index 3 (GREEN), f 0.5, blending toward CYAN gives
        // rgb(0,255,128).
        float position = Math.max(0, Math.min(1, x / getWidth())) * (COLORS.length - 1);
        // At the right edge position is 7. Capping index at 6 keeps index + 1 inside the array,
        // and f becomes 1, which gives exactly WHITE.
        int index = Math.min((int) position, COLORS.length - 2);
        float f = position - index;
        int from = COLORS[index];
        int to = COLORS[index + 1];
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, touches are not consumed, so the rest of the gesture is not
        // delivered to this view.
        if (listener == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            listener.onStartTrackingTouch(this);
        }
        // Sent on down, move and up alike, so the last colour arrives before the stop call.
        listener.onColorChanged(this, colorAt(event.getX()));
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            listener.onStopTrackingTouch(this);
        }
        return true;
    }
}
