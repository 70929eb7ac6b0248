package com.zalratec.joint.edit;

import static com.zalratec.joint.edit.TestSupport.clickDialogAction;
import static com.zalratec.joint.edit.TestSupport.dialogText;
import static com.zalratec.joint.edit.TestSupport.idle;
import static com.zalratec.joint.edit.TestSupport.near;
import static com.zalratec.joint.edit.TestSupport.saved;
import static com.zalratec.joint.edit.TestSupport.stroke;
import static com.zalratec.joint.edit.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.joint.edit.activity.JqActivity;
import com.zalratec.joint.edit.activity.MosaicActivity;
import com.zalratec.joint.edit.activity.TzActivity;
import com.zalratec.joint.edit.activity.WzActivity;
import com.yyx.beautifylib.view.mosaic.DrawMosaicView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens the editor on a 200 x 100 picture and waits until it shows it. */
    private <T extends Activity> T open(Class<T> type) throws Exception {
        return open(type, false);
    }

    /** The same, the editor recreated by the system, as after a rotation, when asked. */
    private <T extends Activity> T open(Class<T> type, boolean recreated) throws Exception {
        // Each open rewrites in.png, so editors opened in one test share one path.
        String path = TestSupport.picture(folder.getRoot(), "in.png", 200, 100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("picturePath", path);
        T editor = TestSupport.start(type, intent, recreated);
        // Editors without the frame pass at once; the others get about 5 seconds to show it.
        waitFor(() -> editor.findViewById(R.id.fl_picture_edit) == null || editor.findViewById(R.id.fl_picture_edit).isShown());
        idle();
        return editor;
    }

    @Test
    public void cropAndRotateTurnsFlipsAndCutsToTheFrame() throws Exception {
        JqActivity turned = open(JqActivity.class, true);
        // A quarter turn clockwise makes the 200 × 100 picture 100 × 200, with red on top and blue
        // below.
        turned.findViewById(R.id.rightxz).performClick();
        Bitmap picture = saved(turned);
        // The editor shows this toast on a successful save.
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(100, picture.getWidth());
        assertEquals(200, picture.getHeight());
        assertTrue(near(picture.getPixel(50, 20), 255, 0, 0));
        assertTrue(near(picture.getPixel(50, 180), 0, 0, 255));

        JqActivity flipped = open(JqActivity.class);
        flipped.findViewById(R.id.dufz).performClick();
        // After the flip, blue is on the left. The centred 1:1 frame keeps columns 50 to 149, so
        // each colour keeps 50 columns.
        flipped.findViewById(R.id.rb_crop2).performClick();
        picture = saved(flipped);
        assertEquals(100, picture.getWidth());
        assertEquals(100, picture.getHeight());
        assertTrue(near(picture.getPixel(10, 50), 0, 0, 255));
        assertTrue(near(picture.getPixel(90, 50), 255, 0, 0));
    }

    @Test
    public void aStickerIsSavedWithThePicture() throws Exception {
        TzActivity editor = open(TzActivity.class, true);
        RecyclerView stickers = editor.findViewById(R.id.recycler_stickers);
        idle();
        stickers.getChildAt(0).performClick();
        Bitmap sticker = BitmapFactory.decodeResource(editor.getResources(), R.mipmap.tz1);
        int color = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
        // (100, 50) is the centre of the picture, so the first sticker is placed centred. Only
        // red, green and blue are compared, so its centre pixel must be opaque.
        int center = saved(editor).getPixel(100, 50);
        assertTrue(near(center, Color.red(color), Color.green(color), Color.blue(color)));
    }

    @Test
    public void textNeedsAnEntryThenIsSavedInThePickedColourAndStyle() throws Exception {
        int bold = greenText(R.id.ivjc, false);
        int italic = greenText(R.id.ivxt, true);
        // Italic must draw more than 20 green pixels for the comparison to mean something.
        assertTrue("green pixels: " + italic, italic > 20);
        // Bold text must cover at least 20% more pixels than italic.
        assertTrue("bold " + bold + ", italic " + italic, bold > italic * 1.2);
    }

    /** Writes HH in green with that style ticked, an empty entry first, and counts the saved green pixels. */
    private int greenText(int style, boolean recreated) throws Exception {
        WzActivity editor = open(WzActivity.class, recreated);
        View picker = editor.findViewById(R.id.colorPickerView3);
        // The colour at 3/7 of the picker's width, 5 px from the top, is the green the saved
        // pixels are counted against.
        float green = picker.getWidth() * 3f / 7;
        stroke(picker, green, 5, green, 5);
        editor.findViewById(style).performClick();
        editor.findViewById(R.id.iv_input).performClick();
        idle();
        // An empty entry only shows a toast; the dialog stays open for the entry.
        clickDialogAction("确定");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The first EditText found in the dialog, depth first, is taken as the entry.
        EditText entry = findEdit(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        entry.setText("HH");
        clickDialogAction("确定");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Bitmap picture = saved(editor);
        int greens = 0;
        // The box is x 60 to 139 and y 20 to 79, 4800 pixels around the centre. The picture has no
        // green, so every green pixel is text.
        for (int x = 60; x < 140; x++) {
            for (int y = 20; y < 80; y++) {
                if (near(picture.getPixel(x, y), 0, 255, 0)) greens++;
            }
        }
        return greens;
    }

    /**
     * Depth first, answers the first EditText, or null if none.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void mosaicStrokesTurnTheirPathIntoBlocksOfTheSliderWidth() throws Exception {
        // At 202 wide, red covers columns 0 to 100 and blue 101 to 201. The block from 100 to 104
        // averages to 255 / 5 = 51 red and 4 × 255 / 5 = 204 blue.
        String path = TestSupport.picture(folder.getRoot(), "in.png", 202, 100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MosaicActivity.class).putExtra("picturePath", path);
        MosaicActivity editor = Robolectric.buildActivity(MosaicActivity.class, intent).setup().get();
        idle();
        DrawMosaicView mosaic = editor.findViewById(R.id.mosaic);
        float middle = mosaic.getHeight() / 2f;
        stroke(mosaic, 0, middle, mosaic.getWidth() / 2f, middle, mosaic.getWidth(), middle);
        Bitmap result = mosaic.getMosaicBitmap();
        // The block of columns 100 to 104 holds one red and four blue columns.
        assertTrue(near(result.getPixel(102, 50), 51, 0, 204));
        // Row 38 lies outside the first stroke's blocks and keeps its blue.
        assertTrue(near(result.getPixel(102, 38), 0, 0, 255));
        // A block wholly in the red half stays red.
        assertTrue(near(result.getPixel(40, 50), 255, 0, 0));

        ((SeekBar) editor.findViewById(R.id.brightness)).setProgress(60);
        stroke(mosaic, 0, middle, mosaic.getWidth(), middle);
        // result is not fetched again, so this expects the view to keep drawing into that same
        // bitmap.
        assertTrue(near(result.getPixel(102, 38), 51, 0, 204));
        assertTrue(near(result.getPixel(102, 5), 0, 0, 255));
        assertTrue(near(saved(editor).getPixel(102, 38), 51, 0, 204));
    }

    @Test
    public void backOnAnEditorAsksFirst() throws Exception {
        // Each editor must ask before leaving: cancel keeps it open, confirm finishes it.
        for (Class<? extends Activity> type : new Class[]{JqActivity.class, TzActivity.class, WzActivity.class, MosaicActivity.class}) {
            Activity editor = open(type);
            editor.onBackPressed();
            assertTrue(dialogText().contains("确认退出图片编辑？"));
            clickDialogAction("取消");
            assertFalse(editor.isFinishing());
            editor.onBackPressed();
            clickDialogAction("确定");
            assertTrue(editor.isFinishing());
        }
    }
}
