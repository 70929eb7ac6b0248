package com.zalratec.joint.edit;

import static com.zalratec.joint.edit.TestSupport.shows;
import static org.junit.Assert.assertTrue;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zalratec.joint.edit.activity.FeedbackActivity;
import com.zalratec.joint.edit.loginAndVip.UserManager;
import com.zalratec.joint.edit.loginAndVip.model.User;
import com.zalratec.joint.edit.loginAndVip.ui.VipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopBarTest {

    @Test
    public void theBackArrowShowsDarkOnTheWhiteTopBar() {
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        assertTrue(shows(feedback.findViewById(R.id.qmui_topbar_item_left_back), 0x35, 0x3C, 0x46));
    }

    @Test
    public void vipCentreTopBarIsWhiteOnTheDarkHeader() {
        User user = new User();
        user.loginType = "1";
        UserManager.getInstance().saveUser(user);
        try {
            VipActivity vip = Robolectric.setupActivity(VipActivity.class);
            QMUITopBarLayout topBar = vip.findViewById(R.id.topBar);
            assertTrue(shows(topBar, 0x31, 0x1B, 0x92));
            assertTrue(shows(topBar.getTitleView(), 255, 255, 255));
            assertTrue(shows(vip.findViewById(R.id.qmui_topbar_item_left_back), 255, 255, 255));
        } finally {
            UserManager.getInstance().logOut();
        }
    }
}
