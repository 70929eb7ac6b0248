/*
 * Robolectric tests of the account screens against ApiServer: the register form's checks, login,
 * password change, logout, account deletion, the VIP centre's prices and purchase, and WeChat
 * login. They drive the real activities by typing into fields and clicking views. waitFor waits
 * out the asynchronous server replies, and results are read from the latest dialog, toast or
 * UserManager. Every test begins from the server started, orders unpaid and ads on, and tearDown
 * logs out so no user carries over into the next test.
 */
package com.zalratec.joint.edit;

import static com.zalratec.joint.edit.TestSupport.dialogText;
import static com.zalratec.joint.edit.TestSupport.follow;
import static com.zalratec.joint.edit.TestSupport.idle;
import static com.zalratec.joint.edit.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.zalratec.joint.edit.activity.MainActivity;
import com.zalratec.joint.edit.ad.AdConfig;
import com.zalratec.joint.edit.loginAndVip.MD5Util;
import com.zalratec.joint.edit.loginAndVip.UserManager;
import com.zalratec.joint.edit.loginAndVip.model.User;
import com.zalratec.joint.edit.loginAndVip.ui.ChangePasswordActivity;
import com.zalratec.joint.edit.loginAndVip.ui.LoginActivity;
import com.zalratec.joint.edit.loginAndVip.ui.MiddleActivity;
import com.zalratec.joint.edit.loginAndVip.ui.RegisterActivity;
import com.zalratec.joint.edit.loginAndVip.ui.UserActivity;
import com.zalratec.joint.edit.loginAndVip.ui.VipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Appended to every generated name, so two calls that get the same nanoTime remainder still
     * differ.
     */
    private static int serial;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Orders start unpaid, so a purchase fails until a test calls setPaid(true).
        ApiServer.setPaid(false);
        // Ads start on, so the VIP test can see the purchase turn them off.
        AdConfig.isShowAd = true;
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logOut();
    }

    /**
     * "user" plus at least one digit of the remainder plus at least one digit of serial makes at
     * least 6 characters, enough for the account length rule. For example, remainder 123456 and
     * serial 0 give user1234560. Fresh names keep a name registered by an earlier test from
     * getting the "already exists" reply.
     */
    private static String newName() {
        return "user" + System.nanoTime() % 1000000 + (serial++);
    }

    /**
     * Sets the field's text directly; no key events are sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills the register form and taps register; agree ticks the agreement first. */
    private static void register(RegisterActivity screen, String name, String pwd, String pwd1, boolean agree) {
        type(screen, R.id.et_account, name);
        type(screen, R.id.et_password, pwd);
        type(screen, R.id.et_password1, pwd1);
        // The agreement is clicked only while it is unticked, so a box ticked earlier stays
        // ticked. With agree false the box is not touched at all.
        if (agree && !screen.findViewById(R.id.agree).isSelected()) {
            screen.findViewById(R.id.agreeLayout).performClick();
        }
        screen.findViewById(R.id.register).performClick();
    }

    /**
     * Registers through a new RegisterActivity and returns the user UserManager then holds.
     * Success is detected by the screen finishing.
     */
    private static User registered(String name, String pwd) throws Exception {
        RegisterActivity screen = Robolectric.setupActivity(RegisterActivity.class);
        register(screen, name, pwd, pwd, true);
        waitFor(screen::isFinishing);
        return UserManager.getInstance().getCurUser();
    }

    @Test
    public void registerChecksItsFormThenSavesTheUserShownOnTheMinePage() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TextView personal = main.findViewById(R.id.tv_personal);
        // Logged out, the mine page shows the login/register label. After registration the same
        // view is expected to show the new name.
        assertEquals("登录/注册", personal.getText().toString());
        personal.performClick();
        MiddleActivity middle = follow(main, MiddleActivity.class);
        middle.findViewById(R.id.register).performClick();
        RegisterActivity screen = follow(middle, RegisterActivity.class);

        // Each row holds account, password, repeat and the expected message, and breaks only one
        // rule: empty account, short account, empty password, short password, then a mismatch.
        String[][] cases = {{"", "secret1", "secret1", "请输入账号"}, {"abc", "secret1", "secret1", "账号的长度不能少于6个字符"},
                {"abcdef", "", "", "请输入密码"}, {"abcdef", "abc", "abc", "密码的长度不能少于6个字符"},
                {"abcdef", "secret1", "secret2", "密码不一致"}};
        for (String[] c : cases) {
            register(screen, c[0], c[1], c[2], false);
            assertTrue(c[3], dialogText().contains(c[3]));
        }
        // The form is valid, but the box was never ticked because every earlier call passed agree
        // false.
        register(screen, "abcdef", "secret1", "secret1", false);
        assertTrue(dialogText().contains("请阅读并勾选用户协议"));

        String name = newName();
        register(screen, name, "secret1", "secret1", true);
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(name, UserManager.getInstance().getCurUser().username);
        // The stored password is the MD5 of the typed one, not the plain text.
        assertEquals(MD5Util.md5("secret1"), UserManager.getInstance().getCurUser().password);
        // Runs pending main-looper work so the main page has refreshed its label before it is
        // read.
        idle();
        assertEquals(name, personal.getText().toString());

        UserManager.getInstance().logOut();
        // The same name again after logout must get the "already exists" reply and leave no one
        // logged in.
        RegisterActivity again = Robolectric.setupActivity(RegisterActivity.class);
        register(again, name, "secret1", "secret1", true);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("账号已存在"));
        assertTrue(dialogText().contains("账号已存在"));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void loginShowsTheServersMessageOrSavesTheUser() throws Exception {
        String name = newName();
        registered(name, "secret1");
        UserManager.getInstance().logOut();

        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        type(screen, R.id.et_account, name);
        type(screen, R.id.et_password, "wrong-password");
        // Ticked once here; the box stays ticked for the second attempt on the same screen.
        screen.findViewById(R.id.agreeLayout).performClick();
        screen.findViewById(R.id.login).performClick();
        waitFor(() -> dialogText().contains("账号或密码错误"));
        assertTrue(dialogText().contains("账号或密码错误"));
        assertFalse(UserManager.getInstance().isLogin());

        type(screen, R.id.et_password, "secret1");
        screen.findViewById(R.id.login).performClick();
        waitFor(screen::isFinishing);
        assertEquals(name, UserManager.getInstance().getCurUser().username);
    }

    @Test
    public void changePasswordThenLogOut() throws Exception {
        String name = newName();
        registered(name, "secret1");
        ChangePasswordActivity screen = Robolectric.setupActivity(ChangePasswordActivity.class);
        type(screen, R.id.et_password, "bad-old");
        type(screen, R.id.et_password1, "secret2");
        type(screen, R.id.et_password2, "secret2");
        screen.findViewById(R.id.updatePassword).performClick();
        waitFor(() -> dialogText().contains("旧密码错误"));
        assertTrue(dialogText().contains("旧密码错误"));

        // Only the old password is corrected; the new pair typed earlier is still in the fields.
        type(screen, R.id.et_password, "secret1");
        screen.findViewById(R.id.updatePassword).performClick();
        waitFor(screen::isFinishing);
        assertEquals(MD5Util.md5("secret2"), UserManager.getInstance().getCurUser().password);

        UserActivity user = Robolectric.setupActivity(UserActivity.class);
        assertEquals(name, ((TextView) user.findViewById(R.id.username)).getText().toString());
        // Logging out clears the session and closes the user page.
        user.findViewById(R.id.loginOut).performClick();
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(user.isFinishing());
    }

    @Test
    public void deleteAccountLogsOutAndTheNameIsFreeAgain() throws Exception {
        String name = newName();
        registered(name, "secret1");
        UserActivity user = Robolectric.setupActivity(UserActivity.class);
        user.findViewById(R.id.delAccount).performClick();
        // Confirms the dialog by its button's text.
        TestSupport.clickDialogAction("注销");
        waitFor(user::isFinishing);
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        // Registering the deleted name again succeeds, so the server has freed it.
        assertEquals(name, registered(name, "secret3").username);
    }

    @Test
    public void vipCentreShowsPricesAndBuysOnlyWhenPaid() throws Exception {
        String name = newName();
        registered(name, "secret1");
        VipActivity vip = Robolectric.setupActivity(VipActivity.class);
        // Prices arrive asynchronously, so the test waits until the second price has text.
        waitFor(() -> ((TextView) vip.findViewById(R.id.price2)).length() > 0);
        assertEquals("¥68", ((TextView) vip.findViewById(R.id.price2)).getText().toString());
        // 0.19 is 68 / 365 = 0.186… rounded half up to two places.
        assertEquals("0.19/天", ((TextView) vip.findViewById(R.id.priceDesc2)).getText().toString());
        assertEquals("0.6/天", ((TextView) vip.findViewById(R.id.priceDesc3)).getText().toString());
        // The pay total shows ¥98 before any plan is tapped.
        assertEquals("¥98", ((TextView) vip.findViewById(R.id.payPrice)).getText().toString());

        vip.findViewById(R.id.vipLayout2).performClick();
        // While orders are unpaid, the submit reports an unpaid order and the user stays non-VIP.
        vip.findViewById(R.id.submit).performClick();
        waitFor(() -> dialogText().contains("订单未支付"));
        assertTrue(dialogText().contains("订单未支付"));
        assertFalse(UserManager.getInstance().isVip());

        // Now the server reports the order paid, so the same submit goes through.
        ApiServer.setPaid(true);
        vip.findViewById(R.id.submit).performClick();
        waitFor(vip::isFinishing);
        User user = UserManager.getInstance().getCurUser();
        assertTrue(UserManager.getInstance().isVip());
        // The second plan gives vipType "1" and an expiry one year from today; buying also turns
        // ads off.
        assertEquals("1", user.vipType);
        assertEquals(java.time.LocalDate.now().plusYears(1).toString(), user.vipDay);
        assertFalse(AdConfig.isShowAd);

        VipActivity again = Robolectric.setupActivity(VipActivity.class);
        waitFor(() -> ((TextView) again.findViewById(R.id.price1)).length() > 0);
        // The refusal is checked right after the click, without waiting for the server.
        again.findViewById(R.id.submit).performClick();
        assertTrue(dialogText().contains("您已经是会员了"));
    }

    @Test
    public void vipCentreOffersRetryWhenTheServerIsDown() throws Exception {
        registered(newName(), "secret1");
        // The server is stopped before the screen opens so its load fails; finally restarts it for
        // later tests even when the assertion fails.
        TestSupport.stopServer();
        try {
            Robolectric.setupActivity(VipActivity.class);
            waitFor(() -> dialogText().contains("会员数据加载失败"));
            assertTrue(dialogText().contains("会员数据加载失败"));
        } finally {
            TestSupport.startServer();
        }
    }

    @Test
    public void wechatLoginWithoutWechatFails() {
        // No WeChat app is installed in the Robolectric environment, so the attempt ends in the
        // failure toast.
        MiddleActivity middle = Robolectric.setupActivity(MiddleActivity.class);
        middle.findViewById(R.id.agreeLayout).performClick();
        middle.findViewById(R.id.wechatLogin).performClick();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }
}
