/*
 * Follows StartActivity to LauncherActivity and then to MainActivity with TestSupport.follow.
 * Graphics run in NATIVE mode, so drawing gives real pixels. The text printed is what collect
 * finds under the decor view, followed by each tab's label read from the tab segment.
 */
package com.zalratec.joint.edit;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.zalratec.joint.edit.activity.LauncherActivity;
import com.zalratec.joint.edit.activity.MainActivity;
import com.zalratec.joint.edit.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host (README: "Start the app"): launches StartActivity,
 * taps the consent dialog's agree button, reaches MainActivity, prints the texts it shows and
 * writes target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        // Robolectric gives each test empty shared preferences, so the consent dialog is showing;
        // agreeing stores the flag and lets start-up go on.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        LauncherActivity launcher = TestSupport.follow(start, LauncherActivity.class);
        MainActivity main = TestSupport.follow(launcher, MainActivity.class);
        // Runs pending main-looper work so the main page has finished loading before it is read.
        TestSupport.idle();

        View screen = main.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        TestSupport.collect(screen, text);
        QMUITabSegment tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            text.append(tabs.getTab(i).getText()).append('\n');
        }
        System.out.println(main.getClass().getSimpleName() + " shows:\n" + text);

        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, so the target folder must exist under the working directory or the
        // stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
