package com.yyx.beautifylib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yyx.beautifylib.sticker.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the picture view of com.yyx.beautifylib (not served here): shows a picture fitted
 * to the view, cuts it to a crop frame of the chosen ratio, carries stickers that a finger moves,
 * and saves the picture with its stickers as a JPEG.
 */
public class CropImageView extends View {

    public enum CropMode {
        RATIO_FREE(0, 0), RATIO_1_1(1, 1), RATIO_4_3(4, 3), RATIO_3_4(3, 4), RATIO_16_9(16, 9), RATIO_9_16(9, 16);

        final int width;
        final int height;

        CropMode(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** A sticker, placed by its centre in the picture's pixels. */
    private static class Sticker {
        final Bitmap bitmap;
        float x;
        float y;

        Sticker(Bitmap bitmap, float x, float y) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }

        RectF bounds() {
            return new RectF(x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f,
                    x + bitmap.getWidth() / 2f, y + bitmap.getHeight() / 2f);
        }
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.RATIO_FREE;
    private boolean crop;
    private boolean locked;
    private Sticker dragged;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3);
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setImage(String path) {
        setImage(BitmapFactory.decodeFile(path));
    }

    /** Painting is not offered by this stand-in; the app only turns it off. */
    public void isPaint(boolean paint) {
    }

    public void isCrop(boolean crop) {
        this.crop = crop;
        invalidate();
    }

    public CropMode getCropMode() {
        return cropMode;
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
        invalidate();
    }

    /** The largest centred frame of the crop ratio, in the picture's pixels. */
    private RectF cropFrame() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (cropMode.width == 0) {
            return new RectF(0, 0, w, h);
        }
        float frameW = Math.min(w, h * cropMode.width / cropMode.height);
        float frameH = frameW * cropMode.height / cropMode.width;
        return new RectF((w - frameW) / 2, (h - frameH) / 2, (w + frameW) / 2, (h + frameH) / 2);
    }

    /** Cuts the picture to the crop frame; stickers keep their place on the picture. */
    public void crop() {
        if (bitmap == null || !crop) {
            return;
        }
        RectF frame = cropFrame();
        bitmap = Bitmap.createBitmap(bitmap, Math.round(frame.left), Math.round(frame.top),
                Math.round(frame.width()), Math.round(frame.height()));
        for (Sticker sticker : stickers) {
            sticker.x -= frame.left;
            sticker.y -= frame.top;
        }
        crop = false;
        invalidate();
    }

    /** Places the drawable in the middle of the picture, a third of its width wide. */
    public void addSticker(int drawableRes) {
        Bitmap source = BitmapFactory.decodeResource(getResources(), drawableRes);
        int width = Math.max(1, bitmap.getWidth() / 3);
        int height = Math.max(1, width * source.getHeight() / source.getWidth());
        addSticker(Bitmap.createScaledBitmap(source, width, height, true));
    }

    public void addSticker(TextSticker sticker) {
        addSticker(sticker.getBitmap());
    }

    private void addSticker(Bitmap sticker) {
        stickers.add(new Sticker(sticker, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f));
        invalidate();
    }

    public void stickerLocked(boolean locked) {
        this.locked = locked;
    }

    /** The picture with its stickers, as drawn on it. */
    private Bitmap compose() {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawPicture(new Canvas(result));
        return result;
    }

    /** Draws the picture and its stickers in the picture's pixels. */
    private void drawPicture(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (Sticker sticker : stickers) {
            canvas.drawBitmap(sticker.bitmap, null, sticker.bounds(), null);
        }
    }

    /** Writes the picture with its stickers to a JPEG file and returns its path. */
    public String save() {
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "beautify_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            compose().compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /** Maps the picture's pixels to the view, fitted and centred. */
    private Matrix pictureToView() {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = pictureToView();
        canvas.save();
        canvas.concat(matrix);
        drawPicture(canvas);
        canvas.restore();
        if (crop) {
            RectF frame = cropFrame();
            matrix.mapRect(frame);
            canvas.drawRect(frame, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || locked) {
            return false;
        }
        Matrix viewToPicture = new Matrix();
        pictureToView().invert(viewToPicture);
        float[] point = {event.getX(), event.getY()};
        viewToPicture.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                for (Sticker sticker : stickers) {
                    if (sticker.bounds().contains(point[0], point[1])) {
                        dragged = sticker;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.x += point[0] - lastX;
                    dragged.y += point[1] - lastY;
                    invalidate();
                }
                break;
            default:
                dragged = null;
        }
        lastX = point[0];
        lastY = point[1];
        return dragged != null;
    }
}
