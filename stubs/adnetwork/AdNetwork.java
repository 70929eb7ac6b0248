package adnetwork;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the ad network, which is not served here: it shows no ad, and a requested
 * full-screen ad is reported closed at once.
 */
public class AdNetwork {

    public static void loadBanner(ViewGroup container) {
        container.removeAllViews();
    }

    public static void showFullScreenAd(Activity activity, Runnable onClose) {
        onClose.run();
    }
}
