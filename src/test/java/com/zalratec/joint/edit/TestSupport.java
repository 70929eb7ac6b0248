package com.zalratec.joint.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** What the tests share: a finger, the main looper, the next screen, and a picture on disk. */
public class TestSupport {

    /**
     * One server shared by all tests; null while stopped.
     */
    private static com.sun.net.httpserver.HttpServer server;

    /** Starts the API stand-in server (stubs/apiserver) on the port of the api_url setting. */
    public static void startServer() throws IOException {
        // Calling it again while the server runs does nothing.
        if (server == null) {
            server = apiserver.ApiServer.start(8765, java.nio.file.Paths.get("stubs/apiserver"));
        }
    }

    public static void stopServer() {
        // Only after startServer; with no server, this throws.
        server.stop(0);
        server = null;
    }

    /** The texts of the dialog shown last, joined. */
    public static String dialogText() {
        StringBuilder text = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        return text.toString();
    }

    /** The texts that a view and its children show, joined with new lines. */
    public static void collect(View view, StringBuilder text) {
        // Hidden text views are skipped, so only what the user sees is joined.
        if (view instanceof TextView && view.isShown()) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /** Taps the action of that label in the QMUI dialog shown last. */
    public static void clickDialogAction(String label) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        idle();
    }

    private static boolean clickText(View view, String label) {
        // contentEquals compares characters, so styled text matches its plain label.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            View clickable = view;
            // The label may sit in a view that isn't clickable, so the climb goes to the nearest
            // clickable ancestor.
            while (!clickable.isClickable()) {
                clickable = (View) clickable.getParent();
            }
            // performClick answers false with no listener, and the search then goes on to later
            // views.
            return clickable.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    /** Opens the editor on a picture, taps save and answers the picture it saved. */
    public static Bitmap saved(Activity editor) {
        // Resetting first ensures the path read below was scanned by this save.
        org.robolectric.shadows.ShadowMediaScannerConnection.reset();
        editor.findViewById(com.zalratec.joint.edit.R.id.top_bar_right_image).performClick();
        idle();
        assertEquals(true, editor.isFinishing());
        // The editor must hand the saved file to the media scanner, or next() throws.
        String path = org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        return android.graphics.BitmapFactory.decodeFile(path);
    }

    /** Whether the colour is within 40 of (r, g, b) in each channel. */
    public static boolean near(int color, int r, int g, int b) {
        // Strictly under 40: an error of 39 passes, 40 fails. Alpha is ignored.
        return Math.abs(Color.red(color) - r) < 40 && Math.abs(Color.green(color) - g) < 40 && Math.abs(Color.blue(color) - b) < 40;
    }

    /** Whether the view, drawn alone, shows a pixel near (r, g, b). */
    public static boolean shows(View view, int r, int g, int b) {
        // A view with zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (near(bitmap.getPixel(x, y), r, g, b)) return true;
            }
        }
        return false;
    }

    public static void idle() {
        // Moves the looper clock 600 ms ahead, running everything posted within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Idles the main looper until the condition holds: answers of the server arrive from another thread. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 seconds. It returns quietly if the condition never
        // holds, leaving the caller's next assertion to fail.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A finger stroke through the points (x, y pairs in the view's pixels). */
    public static void stroke(View view, float... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            // The first point is down, the last up, the rest moves. A single point sends only
            // down, and an odd count of floats throws.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share one down time; i steps by 2, so points are 20 ms apart, the third
            // at t + 40.
            MotionEvent event = MotionEvent.obtain(t, t + i * 10L, action, points[i], points[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling afterwards runs clicks and redraws posted by the gesture.
        idle();
    }

    public static void tap(View view) {
        stroke(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Opens the screen that the activity started last, which must be of that type. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the intent; if nothing was started, next is null and this throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Starts the screen, then has the system recreate it, as after a rotation, when asked. */
    public static <T extends Activity> T start(Class<T> type, Intent intent, boolean recreated) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // recreate destroys the activity and builds a new one from its saved state; the new
        // instance is answered.
        return (recreated ? controller.recreate() : controller).get();
    }

    /** A PNG of w x h: its left half red, its right half blue. */
    public static String picture(File dir, String name, int w, int h) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // Red covers x below w / 2. At w = 202, that is columns 0 to 100.
        canvas.drawRect(0, 0, w / 2f, h, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(w / 2f, 0, w, h, paint);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality of 100, so the colours are read back exact.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
