/*
 * Robolectric tests of the photo editors, with native graphics so bitmaps hold real pixels. They
 * check that each home tile sends a picked picture to its editor. They then test the filter,
 * beauty, adjust, texture and puzzle editors by reading pixels of what each shows or saves.
 * TestSupport.picture writes the input pictures into a temporary folder, and the checks treat them
 * as red at x=20 and blue at x=150. The Pictures provider feeds the album its rows.
 */
package com.zalratec.joint.edit;

import static com.zalratec.joint.edit.TestSupport.follow;
import static com.zalratec.joint.edit.TestSupport.idle;
import static com.zalratec.joint.edit.TestSupport.near;
import static com.zalratec.joint.edit.TestSupport.saved;
import static com.zalratec.joint.edit.TestSupport.stroke;
import static com.zalratec.joint.edit.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalratec.joint.edit.activity.EnhanceActivity;
import com.zalratec.joint.edit.activity.JqActivity;
import com.zalratec.joint.edit.activity.LjActivity;
import com.zalratec.joint.edit.activity.MainActivity;
import com.zalratec.joint.edit.activity.MosaicActivity;
import com.zalratec.joint.edit.activity.MyActivity;
import com.zalratec.joint.edit.activity.PuzzleActivity;
import com.zalratec.joint.edit.activity.TzActivity;
import com.zalratec.joint.edit.activity.WlActivity;
import com.zalratec.joint.edit.activity.WzActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorMoreTest {
    /**
     * A new folder for each test, removed after it; every input picture lives here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 200 wide and 100 high, named in.png.
     */
    private String picture() throws Exception {
        return TestSupport.picture(folder.getRoot(), "in.png", 200, 100);
    }

    private <T extends Activity> T open(Class<T> type, String extra) throws Exception {
        return open(type, extra, false);
    }

    /** The same, the editor recreated by the system, as after a rotation, when asked. */
    private <T extends Activity> T open(Class<T> type, String extra, boolean recreated) throws Exception {
        // The picture's path goes under the extra key the editor reads; idle then lets its loading
        // finish.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(extra, picture());
        T editor = TestSupport.start(type, intent, recreated);
        idle();
        return editor;
    }

    /**
     * Throws ClassCastException when the view holds anything other than a BitmapDrawable.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void eachHomeTileOpensItsEditorOnThePickedPicture() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        RecyclerView head = main.findViewById(R.id.rv_1);
        RecyclerView foot = main.findViewById(R.id.rv2);
        // Each row gives a list, an adapter position and the editor expected after the pick.
        Object[][] tiles = {{head, 0, LjActivity.class}, {head, 1, MyActivity.class}, {head, 2, EnhanceActivity.class},
                {head, 3, WzActivity.class}, {head, 4, JqActivity.class}, {foot, 0, TzActivity.class},
                {foot, 1, WlActivity.class}, {foot, 2, MosaicActivity.class}};
        String path = picture();
        for (Object[] tile : tiles) {
            RecyclerView row = (RecyclerView) tile[0];
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
            // test scrolls to it and idles first.
            row.scrollToPosition((Integer) tile[1]);
            idle();
            Thread.sleep(900); // the picker ignores a second tap within 800 ms
            row.findViewHolderForAdapterPosition((Integer) tile[1]).itemView.performClick();
            idle();
            // A tap first opens the picture selector, not the editor.
            assertEquals("com.luck.picture.lib.PictureSelectorActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            LocalMedia media = LocalMedia.parseLocalMedia(path, 0, 1);
            // Delivers the picked item through the selector's static result listener, as a
            // finished pick would.
            PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
            Intent editor = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) tile[2]).getName(), editor.getComponent().getClassName());
            // MyActivity reads its own FILE_PATH key; every other editor reads picturePath.
            String extra = tile[2] == MyActivity.class ? MyActivity.FILE_PATH : "picturePath";
            assertEquals(path, editor.getStringExtra(extra));
        }
    }

    @Test
    public void filtersApplyFreeOnesAtOnceOthersThroughTheGateAndSave() throws Exception {
        // The editor is recreated before use, so its filter list must still work after recreation.
        LjActivity editor = open(LjActivity.class, "picturePath", true);
        RecyclerView filters = editor.findViewById(R.id.recycler_filter);
        ImageView image = editor.findViewById(R.id.image);
        filters.getChildAt(1).performClick();
        idle();
        // 76 is about 0.3 × 255, the grey that a 0.3/0.59/0.11 weighting gives pure red.
        assertTrue(near(shown(image).getPixel(20, 50), 76, 76, 76));
        assertEquals(View.VISIBLE, filters.getChildAt(1).findViewById(R.id.iv_filter_check).getVisibility());
        // Only the chosen filter shows its check mark.
        assertFalse(filters.getChildAt(0).findViewById(R.id.iv_filter_check).isShown());

        filters.getChildAt(3).performClick();
        idle();
        // Inverting pure red gives 255 − 255, 255 − 0, 255 − 0, which is cyan.
        assertTrue(near(shown(image).getPixel(20, 50), 0, 255, 255));
        assertTrue(filters.getChildAt(3).findViewById(R.id.iv_filter_check).isShown());
        assertTrue(near(saved(editor).getPixel(20, 50), 0, 255, 255));
    }

    @Test
    public void beautySlidersChangeThePictureThatIsSaved() throws Exception {
        MyActivity editor = open(MyActivity.class, MyActivity.FILE_PATH);
        // Waits for the decoded bitmap before dragging the sliders.
        waitFor(() -> editor.getMainBit() != null);
        for (int slider : new int[]{R.id.sb_smooth, R.id.sb_white}) {
            View bar = editor.findViewById(slider);
            // Each drag starts near the left end, then moves to 60% and 80% of the bar.
            stroke(bar, 1, bar.getHeight() / 2f, bar.getWidth() * 0.6f, bar.getHeight() / 2f, bar.getWidth() * 0.8f, bar.getHeight() / 2f);
        }
        int pixel = saved(editor).getPixel(20, 50);
        assertFalse(near(pixel, 255, 0, 0));
        // Smoothing and whitening lighten the red toward about (255,100,100) rather than leaving
        // it pure red.
        assertTrue(near(pixel, 255, 100, 100));
    }

    @Test
    public void adjustBrightensAndSavesBesideTheOriginal() throws Exception {
        EnhanceActivity editor = open(EnhanceActivity.class, "picturePath");
        View bar = editor.findViewById(R.id.brightness);
        // The drag starts at the middle and moves right, toward more brightness.
        stroke(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() * 0.7f, bar.getHeight() / 2f, bar.getWidth() * 0.9f, bar.getHeight() / 2f);
        editor.findViewById(R.id.top_bar_right_image).performClick();
        assertTrue(editor.isFinishing());
        // The save lands next to the input, at its path with "1" appended.
        Bitmap saved = BitmapFactory.decodeFile(editor.getIntent().getStringExtra("picturePath") + "1");
        assertTrue(near(saved.getPixel(150, 50), 90, 90, 255));
    }

    @Test
    public void aTextureIsDrawnOverThePictureAndSaved() throws Exception {
        WlActivity editor = open(WlActivity.class, "picturePath");
        RecyclerView textures = editor.findViewById(R.id.rv2);
        textures.getChildAt(0).performClick();
        Bitmap overlay = BitmapFactory.decodeResource(editor.getResources(), R.mipmap.wl1);
        // The texture's colour at its centre, alpha included.
        int top = overlay.getPixel(overlay.getWidth() / 2, overlay.getHeight() / 2);
        int pixel = saved(editor).getPixel(150, 50);
        assertFalse(near(pixel, 0, 0, 255));
        // The pixel should be source-over blending of the texture on blue: each channel is top × a
        // + under × (1 − a), and under is (0,0,255). For example, with a 0.5 and top blue 100: 50
        // + 127.5 ≈ 178.
        float a = (top >>> 24) / 255f;
        assertTrue(near(pixel, Math.round(((top >> 16) & 255) * a), Math.round(((top >> 8) & 255) * a), Math.round((top & 255) * a + 255 * (1 - a))));

        // An editor where no texture is tapped saves the picture unchanged.
        WlActivity untouched = open(WlActivity.class, "picturePath");
        assertTrue(near(saved(untouched).getPixel(150, 50), 0, 0, 255));
    }

    @Test
    public void puzzleJoinsTwoPickedPhotosIntoOneSavedPicture() throws Exception {
        String first = picture();
        String second = TestSupport.picture(folder.getRoot(), "second.png", 100, 100);
        // Registered under MediaStore's authority, so the album's queries reach Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        // Each row holds a name and a path. The test must set these rows before the album queries.
        Pictures.rows = new String[][]{{"in.png", first}, {"second.png", second}};

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        idle();
        RecyclerView head = main.findViewById(R.id.rv_1);
        head.scrollToPosition(5);
        idle();
        // Position 5 of the first row opens the album for the puzzle.
        head.findViewHolderForAdapterPosition(5).itemView.performClick();
        EasyPhotosActivity album = follow(main, EasyPhotosActivity.class);
        idle();
        // Finds the album's views by child index, so this depends on the album's layout order: the
        // list is the second child, and each row's second child selects that photo.
        ViewGroup root = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        for (int i = 0; i < 2; i++) {
            ((ViewGroup) list.getChildAt(i)).getChildAt(1).performClick();
        }
        // The first child confirms the two selected photos.
        root.getChildAt(0).performClick();
        PuzzleActivity puzzle = follow(main, PuzzleActivity.class);
        Bitmap joined = saved(puzzle);
        assertEquals(200, joined.getWidth());
        // 300 high is the 100-high first picture plus the 100x100 second one widened to 200, which
        // makes it 200 high.
        assertEquals(300, joined.getHeight());
        assertTrue(near(joined.getPixel(150, 50), 0, 0, 255));
        assertTrue(near(joined.getPixel(50, 250), 255, 0, 0));
        assertTrue(near(joined.getPixel(150, 250), 0, 0, 255));
    }

    /** The device's pictures, as MediaStore lists them. */
    public static class Pictures extends android.content.ContentProvider {
        /**
         * Must be set before the album queries; a null array throws in query.
         */
        static String[][] rows;

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each row's length must equal the number of projection columns, or addRow throws
            // IllegalArgumentException.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
