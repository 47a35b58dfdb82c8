/*
 * Drives the account screens end to end under Robolectric against the backend replacement that
 * AppTestBase starts for each test. Each test reaches its starting point through the helpers at
 * the bottom: signedIn for a stored session, account for a backend account without a local
 * session, or mine for the Mine tab of the main screen. It then clicks, types and draws on real
 * activities, with next() standing in for the system's activity start. Results are checked three
 * ways: by the toast text, by which activity the app asks to start, and by calling the backend
 * directly to see what it now accepts.
 */
package com.meltenia.publiclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.checkgesture.CheckGestureActivity;
import com.meltenia.publiclock.activity.loginapp.agreement.AgreementActivity;
import com.meltenia.publiclock.activity.loginapp.gesture.GestureActivity;
import com.meltenia.publiclock.activity.loginapp.login.CountryAreaActivity;
import com.meltenia.publiclock.activity.loginapp.login.LoginActivity;
import com.meltenia.publiclock.activity.loginapp.register.RegisterActivity;
import com.meltenia.publiclock.activity.loginapp.resetpwd.ResetPwdActivity;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.base.PublicLockApplication;
import com.meltenia.publiclock.util.SharepreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The account jobs: register, log in, passwords, gestures, phone, sign out, session clash. */
public class AccountTest extends AppTestBase {
    /**
     * Phone and password that signedIn registers for most tests. The gesture cells use the 1-9
     * numbering that draw expects.
     */
    private static final String PHONE = "13800000001";
    private static final String PWD = "abc123";
    private static final String GESTURE = "1235";
    private static final String OTHER_PHONE = "13800000002";

    @Test
    public void registerWithSmsCodePasswordAndGestureReachesMain() throws Exception {
        RegisterActivity register = openFrom(launch(LoginActivity.class), R.id.register, RegisterActivity.class);
        verifyPhone(register, PHONE);
        // The password step ends in GestureActivity, where a new gesture is drawn twice, once to
        // set it and once to confirm it.
        GestureActivity gesture = setPassword(register, "pass88", GestureActivity.class);
        // A register request that fails is tried again with the same password.
        backend.failNext("POST app/user/register");
        // Setting and confirming the gesture sends the register request that the backend fails.
        draw(gesture, R.id.gesture_view_group, "14789");
        draw(gesture, R.id.gesture_view_group, "14789");
        waitUntil(() -> toastIs("请检查网络"));
        // Drawing the same gesture twice again sends the register request a second time, which now
        // succeeds.
        draw(gesture, R.id.gesture_view_group, "14789");
        draw(gesture, R.id.gesture_view_group, "14789");
        next(MainActivity.class);
        assertEquals(PHONE, SharepreferencesUtils.getPhone());
        // Code 1 shows the backend stored the account with the password typed at the password
        // step.
        assertEquals(1, call("POST", "app/user/login", null, login(PHONE, "pass88")).get("code").getAsInt());
    }

    @Test
    public void backFromThePasswordStepLeavesOneTitleBackToClose() throws Exception {
        RegisterActivity register = openFrom(launch(LoginActivity.class), R.id.register, RegisterActivity.class);
        verifyPhone(register, PHONE);
        // Verifying the phone moves the screen to the password step, whose field appears after a
        // looper turn.
        waitUntil(() -> register.findViewById(R.id.input_pwd) != null);
        // One back press leaves the password step. The looper must run before the title bar
        // reflects it.
        register.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        click(register, R.id.title_back);
        // A single title-back click now finishes the screen.
        assertTrue(register.isFinishing());
    }

    @Test
    public void loginAsksForTheGestureThenOpensMain() throws Exception {
        // account() leaves a backend account with no local session, so the login screen shows its
        // form.
        account();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.phone_edit, PHONE);
        type(login, R.id.pwd_edit, PWD);
        click(login, R.id.login_btn);
        // A correct password leads to the gesture check, not straight to the main screen.
        CheckGestureActivity check = next(CheckGestureActivity.class);
        draw(check, R.id.check_gesture_group, GESTURE);
        next(MainActivity.class);
        assertTrue(check.isFinishing());
    }

    @Test
    public void storedSessionLogsInByItselfAndAsksForTheGesture() throws Exception {
        signedIn(PHONE, PWD, GESTURE);
        LoginActivity login = launch(LoginActivity.class);
        // With a session stored by signedIn, the login form stays invisible and the app moves on
        // without input.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.login_layout).getVisibility());
        CheckGestureActivity check = next(CheckGestureActivity.class);
        // The check screen offers renew_login in this case.
        assertEquals(View.VISIBLE, check.findViewById(R.id.renew_login).getVisibility());
        draw(check, R.id.check_gesture_group, GESTURE);
        next(MainActivity.class);
    }

    @Test
    public void wrongPasswordAndUnknownPhoneAreRefused() throws Exception {
        account();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.phone_edit, PHONE);
        type(login, R.id.pwd_edit, "wrong99");
        click(login, R.id.login_btn);
        // The same form refuses first a wrong password, then a phone the backend does not know,
        // each with its own toast.
        waitUntil(() -> toastIs("密码错误"));
        type(login, R.id.phone_edit, "13900000009");
        type(login, R.id.pwd_edit, PWD);
        click(login, R.id.login_btn);
        waitUntil(() -> toastIs("用户不存在，请先注册"));
        // Neither attempt may leave an access token behind.
        assertNull(SharepreferencesUtils.getAccessToken());
    }

    @Test
    public void forgotPasswordSetsANewOneForThePhoneVerifiedBySms() throws Exception {
        account();
        // Another account signed out here before: its phone stays stored and loaded at start.
        signedIn(OTHER_PHONE, "other55", GESTURE);
        // This and the next line end the OTHER_PHONE session locally, as account() does.
        SharepreferencesUtils.clearUserInfo();
        PublicLockApplication.getInstance().access_Token = null;
        RegisterActivity verify = openFrom(launch(LoginActivity.class), R.id.forget_pwd, RegisterActivity.class);
        verifyPhone(verify, PHONE);
        LoginActivity login = setPassword(verify, "new777", LoginActivity.class);
        // The toast is already present when next() returns, so no wait is needed.
        assertTrue(toastIs("密码修改成功，请重新登录"));
        assertLogsIn(login, "new777");
        // Only PHONE's password changed: OTHER_PHONE still logs in with its old password.
        assertEquals(1, call("POST", "app/user/login", null, login(OTHER_PHONE, "other55")).get("code").getAsInt());
    }

    @Test
    public void changePasswordChecksTheOldOneAndSetsTheNew() throws Exception {
        // mine() signs in with PWD, so PWD is the correct old password here.
        ResetPwdActivity reset = openFrom(mine(), R.id.item_set_loginpwd, ResetPwdActivity.class);
        type(reset, R.id.old_pwd_edit, "wrong99");
        click(reset, R.id.reset_next_step);
        // A wrong old password keeps the user on the same screen with a toast, checked straight
        // after the click.
        assertTrue(toastIs("原密码错误"));
        type(reset, R.id.old_pwd_edit, PWD);
        click(reset, R.id.reset_next_step);
        // The new password step is the same password fragment used by registration, so setPassword
        // fits here too.
        LoginActivity login = setPassword(reset, "new777", LoginActivity.class);
        assertTrue(toastIs("密码修改成功，请重新登录"));
        assertLogsIn(login, "new777");
    }

    @Test
    public void forgotGestureAtTheResumeLockSetsANewOneBySms() throws Exception {
        int userId = signedIn(PHONE, PWD, GESTURE);
        // The main activity is driven through its controller so the test can pause, stop, restart
        // and resume it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The lock list loads before the screen goes off: a second load on resume then finds its tab added.
        waitUntil(() -> main.get().mFragments != null);
        // The screen-off broadcast is sent while the activity is stopped, then the looper runs to
        // deliver it. The following resume is what shows the gesture check.
        main.pause().stop();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        main.restart().resume();
        CheckGestureActivity check = next(CheckGestureActivity.class);
        RegisterActivity verify = openFrom(check, R.id.forget_gesture, RegisterActivity.class);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());   // not locked again
        verifyPhone(verify, PHONE);
        // After the SMS check the user draws a new gesture directly, with no old gesture asked.
        GestureActivity gesture = next(GestureActivity.class);
        newGesture(gesture, "3578");
        // The backend now accepts the new cells for this user.
        assertTrue(gestureIs(userId, "3578"));
    }

    @Test
    public void changeGestureChecksTheOldOneFirst() throws Exception {
        // Changing the gesture from the Mine tab first demands the current gesture.
        CheckGestureActivity check = openFrom(mine(), R.id.item_set_gesturepwd, CheckGestureActivity.class);
        draw(check, R.id.check_gesture_group, GESTURE);
        GestureActivity gesture = next(GestureActivity.class);
        newGesture(gesture, "9631");
        // The new gesture is stored for the signed-in user.
        assertTrue(gestureIs(PublicLockApplication.getInstance().user_id, "9631"));
    }

    @Test
    public void changePhoneMovesTheAccountToTheNewNumber() throws Exception {
        RegisterActivity verify = openFrom(mine(), R.id.item_user, RegisterActivity.class);
        // Verifying a new number from the user item changes the account's phone.
        verifyPhone(verify, "13700000002");
        waitUntil(() -> toastIs("手机号更换成功"));
        next(LoginActivity.class);
        // After the change the app returns to the login screen, which with the stored session goes
        // on to the gesture check.
        next(CheckGestureActivity.class);
        assertEquals("13700000002", SharepreferencesUtils.getPhone());
        // The old number no longer logs in: the backend answers 305 instead of 1.
        assertEquals(305, call("POST", "app/user/login", null, login(PHONE, PWD)).get("code").getAsInt());
    }

    @Test
    public void signOutAsksFirstThenClearsTheSession() throws Exception {
        MainActivity main = mine();
        click(main, R.id.sign_out_account);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Signing out takes a confirmation in a dialog before anything is cleared.
        confirm.findViewById(R.id.delete_ok).performClick();
        LoginActivity login = next(LoginActivity.class);
        // The login form is visible, unlike the automatic login that a stored session gets.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_layout).getVisibility());
        assertTrue(main.isFinishing());
        assertNull(SharepreferencesUtils.getAccessToken());
    }

    @Test
    public void loginElsewhereSendsThisOneBackToLogin() throws Exception {
        signedIn(PHONE, PWD, GESTURE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> main.get().mFragments != null);
        // A fresh login for the same phone, sent straight to the backend, stands for another
        // device.
        call("POST", "app/user/login", null, login(PHONE, PWD));
        // The next resume of the main screen sends the user back to login with a toast and removes
        // the stored token.
        main.pause().resume();
        next(LoginActivity.class);
        assertTrue(toastIs("登录超时或另一台设备登录，请重新登录"));
        assertNull(SharepreferencesUtils.getAccessToken());
    }

    @Test
    public void countryPickerReturnsItsCode() {
        LoginActivity login = launch(LoginActivity.class);
        CountryAreaActivity countries = openFrom(login, R.id.country_code, CountryAreaActivity.class);
        RecyclerView list = countries.findViewById(R.id.country_recycler);
        // The list fills after a looper turn, and position 1 exists only once it is bound.
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();   // under header "A": 澳大利亚 +61
        assertTrue(countries.isFinishing());
        // The picker's result is handed back to the login activity by hand, as the system would on
        // return.
        shadowOf(login).receiveResult(countries.getIntent(), shadowOf(countries).getResultCode(),
                shadowOf(countries).getResultIntent());
        // The chosen code appears on the login screen in the form "+ 61".
        assertEquals("+ 61", ((TextView) login.findViewById(R.id.country_code)).getText().toString());
    }

    @Test
    public void agreementOpensFromRegister() {
        RegisterActivity register = openFrom(launch(LoginActivity.class), R.id.register, RegisterActivity.class);
        AgreementActivity agreement = openFrom(register, R.id.have_account, AgreementActivity.class);
        // The agreement screen shows its title from the string resource and loads a page whose URL
        // ends in service-agreement.html.
        assertEquals(agreement.getString(R.string.agreement),
                ((TextView) agreement.findViewById(R.id.no_back_title)).getText().toString());
        assertTrue(shadowOf((android.webkit.WebView) agreement.findViewById(R.id.agreement_webview))
                .getLastLoadedUrl().endsWith("service-agreement.html"));
    }

    // ------------------------------------------------------------------ helpers

    /** An account on the backend, not logged in on this device. */
    private void account() throws Exception {
        // The account stays on the backend while the local session is cleared, both in preferences
        // and in the application's token field.
        signedIn(PHONE, PWD, GESTURE);
        SharepreferencesUtils.clearUserInfo();
        PublicLockApplication.getInstance().access_Token = null;
    }

    /** Logged in, on the main screen's Mine tab. */
    private MainActivity mine() throws Exception {
        // Launches the main screen and clicks the fourth bottom item. It waits for the sign-out
        // button, which exists only once that tab is shown.
        signedIn(PHONE, PWD, GESTURE);
        MainActivity main = launch(MainActivity.class);
        waitUntil(() -> main.mFragments != null);
        ((ViewGroup) main.findViewById(R.id.bottom_item_layout)).getChildAt(3).performClick();
        waitUntil(() -> main.findViewById(R.id.sign_out_account) != null);
        return main;
    }

    /**
     * Clicks a view and returns the activity that the click asks to start. It fails in waitUntil
     * if a different or no activity is started.
     */
    private static <T extends Activity> T openFrom(Activity from, int id, Class<T> cls) {
        click(from, id);
        return next(cls);
    }

    /** Sends an SMS code to the phone on the RegisterActivity screen and types it back. */
    private void verifyPhone(RegisterActivity screen, String phone) {
        // After the code is sent, the send button is expected to be disabled. The code is read
        // from the backend replacement, not from an SMS.
        type(screen, R.id.phone_edit, phone);
        click(screen, R.id.send_code_btn);
        waitUntil(() -> toastIs("验证码已发送"));
        assertFalse(screen.findViewById(R.id.send_code_btn).isEnabled());
        type(screen, R.id.register_code_edit, backend.lastCode(phone));
        click(screen, R.id.next_stup_btn);
    }

    /** Fills RegisterPwdFragment twice with the password and goes on to the next screen. */
    private static <T extends Activity> T setPassword(Activity screen, String password, Class<T> nextScreen) {
        // The password fields belong to a step shown after verification, so the helper waits for
        // them before typing.
        waitUntil(() -> screen.findViewById(R.id.input_pwd) != null);
        type(screen, R.id.input_pwd, password);
        type(screen, R.id.input_pwd_again, password);
        click(screen, R.id.pwd_next_stup_btn);
        return next(nextScreen);
    }

    /** Draws the new gesture twice; the app then wants a fresh login. */
    private static void newGesture(GestureActivity screen, String cells) {
        // Draws the gesture to set it and again to confirm. After the success toast, the app asks
        // for the login screen.
        draw(screen, R.id.gesture_view_group, cells);
        draw(screen, R.id.gesture_view_group, cells);
        waitUntil(() -> toastIs("手势密码更改成功"));
        next(LoginActivity.class);
    }

    /**
     * A login counts as successful when the app moves on to the gesture check.
     */
    private void assertLogsIn(LoginActivity login, String password) {
        type(login, R.id.phone_edit, PHONE);
        type(login, R.id.pwd_edit, password);
        click(login, R.id.login_btn);
        next(CheckGestureActivity.class);
    }

    /**
     * Logs in fresh with PWD to get a token, then asks the backend to verify the cells for the
     * user id. Code 1 means they match.
     */
    private boolean gestureIs(int userId, String cells) throws Exception {
        String token = call("POST", "app/user/login", null, login(PHONE, PWD)).getAsJsonObject("data").get("token").getAsString();
        return call("POST", "app/user/gestureVerify", token, "{\"user_id\":\"" + userId + "\",\"loginGesture\":\""
                + encrypt(cells) + "\"}").get("code").getAsInt() == 1;
    }

    /**
     * Builds the login request body the app sends, with the password encrypted as the app does.
     */
    private static String login(String phone, String password) {
        return "{\"phone\":\"" + phone + "\",\"cmd\":\"login\",\"pwd\":\"" + encrypt(password) + "\"}";
    }
}
