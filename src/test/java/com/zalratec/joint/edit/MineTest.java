package com.zalratec.joint.edit;

import static com.zalratec.joint.edit.TestSupport.follow;
import static com.zalratec.joint.edit.TestSupport.idle;
import static com.zalratec.joint.edit.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.zalratec.joint.edit.activity.AboutUsActivity;
import com.zalratec.joint.edit.activity.FeedbackActivity;
import com.zalratec.joint.edit.activity.MainActivity;
import com.zalratec.joint.edit.activity.PrivacyActivity;
import com.zalratec.joint.edit.ad.TTAdManagerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Nothing here reads pixels, so the default graphics mode is enough.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private static RecyclerView rows(MainActivity main) {
        RecyclerView rows = main.findViewById(R.id.recycler_mine);
        // Idling lays out the list, so its children exist when read.
        idle();
        return rows;
    }

    private static PrivacyActivity rule(int type) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(PrivacyActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView));
    }

    @Test
    public void eachRowOpensItsScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView rows = rows(main);
        rows.getChildAt(0).performClick();
        FeedbackActivity feedback = follow(main, FeedbackActivity.class);
        // Submitting with nothing entered still thanks and closes.
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        rows.getChildAt(1).performClick();
        AboutUsActivity about = follow(main, AboutUsActivity.class);
        assertEquals("V1.6", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.tv_customer_service)).getText().toString().startsWith("客服QQ: "));

        // Both rules open PrivacyActivity, told apart only by "type". A missing extra answers -1
        // and fails.
        rows.getChildAt(2).performClick();
        assertEquals(PrivacyActivity.ShowPolicy, shadowOf(main).getNextStartedActivity().getIntExtra("type", -1));
        rows.getChildAt(3).performClick();
        assertEquals(PrivacyActivity.ShowUserAgreement, shadowOf(main).getNextStartedActivity().getIntExtra("type", -1));
    }

    @Test
    public void policyComesFromTheServerOrTheBundledPage() throws Exception {
        TestSupport.startServer();
        PrivacyActivity page = rule(PrivacyActivity.ShowPolicy);
        waitFor(() -> web(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(web(page).getLastLoadDataWithBaseURL().data.startsWith("<h3>隐私政策</h3>"));

        // With the server stopped, the bundled page is loaded instead.
        TestSupport.stopServer();
        PrivacyActivity offline = rule(PrivacyActivity.ShowPolicy);
        waitFor(() -> web(offline).getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/privacy_policy.html", web(offline).getLastLoadedUrl());

        // This takes the same port 8765 and answers HTTP 200 with code 500 in the body. The
        // bundled page must still load, so the body's code decides, not only the HTTP status.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        other.createContext("/", exchange -> {
            byte[] body = "{\"code\":500,\"msg\":\"busy\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        try {
            PrivacyActivity refused = rule(PrivacyActivity.ShowPolicy);
            waitFor(() -> web(refused).getLastLoadedUrl() != null);
            assertEquals("file:///android_asset/privacy_policy.html", web(refused).getLastLoadedUrl());
        } finally {
            other.stop(0);
            // The shared server is started again even on failure, so later tests find it.
            TestSupport.startServer();
        }
    }

    @Test
    public void agreementAndVipRulesLoadTheirPages() {
        assertEquals("file:///android_asset/user_agreement.html", web(rule(PrivacyActivity.ShowUserAgreement)).getLastLoadedUrl());
        assertEquals("file:///android_asset/vip.html", web(rule(PrivacyActivity.VIPRULE)).getLastLoadedUrl());
    }

    @Test
    public void theSwitchRowFlipsTheStoredStateAndItsIcon() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView rows = rows(main);
        rows.scrollToPosition(4);
        idle();
        // The state starts on. The first tap must show the closed icon and the second the open
        // one.
        assertTrue(TTAdManagerHolder.getNoticeState());
        int[] icons = {R.mipmap.icon_set_notice_close, R.mipmap.icon_set_notice_open};
        for (int icon : icons) {
            rows.findViewHolderForAdapterPosition(4).itemView.performClick();
            idle();
            // The holder is looked up again after each tap, since rebinding may have replaced it.
            ImageView row = rows.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_item);
            assertEquals(icon, shadowOf(row.getDrawable()).getCreatedFromResId());
            assertEquals(icon == R.mipmap.icon_set_notice_open, TTAdManagerHolder.getNoticeState());
        }
    }
}
