package com.zalratec.joint.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalratec.joint.edit.TestSupport.follow;
import static com.zalratec.joint.edit.TestSupport.tap;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.zalratec.joint.edit.activity.LauncherActivity;
import com.zalratec.joint.edit.activity.MainActivity;
import com.zalratec.joint.edit.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void agreeLeadsToMainActivityAndTheMinePage() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        // The first start shows the consent dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_agree).performClick();
        assertTrue(start.isFinishing());

        LauncherActivity launcher = follow(start, LauncherActivity.class);
        // The launcher finishes as soon as it opens the main screen.
        assertTrue(launcher.isFinishing());
        MainActivity main = follow(launcher, MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        QMUITabSegment tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("首页", tabs.getTab(0).getText());
        assertEquals("我的", tabs.getTab(1).getText());
        // The tab segment's first child holds the tab views; its second child is the second tab.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        assertEquals(1, tabs.getSelectedIndex());
        assertTrue(main.findViewById(R.id.tv_personal).isShown());

        StartActivity second = Robolectric.setupActivity(StartActivity.class);
        // No new dialog passes: the latest one is then still the first, which maps to null.
        assertNull(ShadowDialog.getLatestDialog() == dialog ? null : ShadowDialog.getLatestDialog());
        follow(second, LauncherActivity.class);
    }

    @Test
    public void disagreeClosesWithoutMainActivity() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
