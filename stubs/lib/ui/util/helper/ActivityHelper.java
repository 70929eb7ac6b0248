package lib.ui.util.helper;

import android.app.Activity;

/**
 * Stand-in for lib.ui.util.helper, which is not served here. Nothing in the project shows what
 * setup does, so it does nothing.
 */
public class ActivityHelper {
    public static void setup(Activity activity) {
    }
}
