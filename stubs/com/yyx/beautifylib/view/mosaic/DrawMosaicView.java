package com.yyx.beautifylib.view.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for com.yyx.beautifylib's mosaic view (not served here): finger strokes of the brush
 * width uncover the mosaic picture over the background picture.
 */
public class DrawMosaicView extends View {
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path stroke = new Path();
    private Bitmap result;
    private int brushWidth;

    public DrawMosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setMosaicBackgroundResource(String path) {
        result = BitmapFactory.decodeFile(path).copy(Bitmap.Config.ARGB_8888, true);
        invalidate();
    }

    public void setMosaicResource(Bitmap mosaic) {
        brush.setShader(new BitmapShader(mosaic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    /** The width of a stroke, in the view's pixels. */
    public void setMosaicBrushWidth(int width) {
        brushWidth = width;
    }

    public Bitmap getMosaicBitmap() {
        return result;
    }

    private Matrix pictureToView() {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, result.getWidth(), result.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (result != null) {
            canvas.drawBitmap(result, pictureToView(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (result == null) {
            return false;
        }
        Matrix viewToPicture = new Matrix();
        pictureToView().invert(viewToPicture);
        float[] point = {event.getX(), event.getY()};
        viewToPicture.mapPoints(point);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stroke.reset();
            stroke.moveTo(point[0], point[1]);
        } else {
            stroke.lineTo(point[0], point[1]);
        }
        brush.setStrokeWidth(viewToPicture.mapRadius(brushWidth));
        new Canvas(result).drawPath(stroke, brush);
        invalidate();
        return true;
    }
}
