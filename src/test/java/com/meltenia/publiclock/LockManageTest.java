/*
 * Runs each detail-screen action through LockDetailsActivity and checks its effect in three
 * places: the fragment on screen, the StubLock's users and credentials, and the backend records
 * read through call(). connected() prepares every test. It binds the lock in the backend, installs
 * the StubLock with the same KEY, optionally adds user 2, opens the details with the account's
 * lock list, and connects. It also sets the lock and lockId fields that members(), seed(),
 * details() and enrolCard() read, so it must run first. Navigation helpers act on the fragment in
 * the lock_detail_fragment_id container, or on the main detail fragment when that is empty, and
 * after each step they wait for a different fragment to be resumed. Every controller built is kept
 * in opened and destroyed after the test.
 */
package com.meltenia.publiclock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.checkgesture.CheckGestureActivity;
import com.meltenia.publiclock.activity.lockdetails.LockDetailsActivity;
import com.meltenia.publiclock.activity.loginapp.login.LoginActivity;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.base.PublicLockApplication;
import com.meltenia.publiclock.bean.LockList;
import com.meltenia.publiclock.bean.postbean.AddPwd;
import com.meltenia.publiclock.bean.postbean.LockCard;
import com.meltenia.publiclock.bean.postbean.LockFinger;
import com.meltenia.publiclock.fragment.lockdetail.AddCardFragment;
import com.meltenia.publiclock.fragment.lockdetail.AddFingerFragment;
import com.meltenia.publiclock.fragment.lockdetail.AddUserFragment;
import com.meltenia.publiclock.stubs.StubLock;
import com.meltenia.publiclock.util.AESUtils;
import com.meltenia.publiclock.view.dialog.EntryDialog;
import com.meltenia.publiclock.view.dialog.NotificationDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Managing a lock from its detail screen: its name, users, passwords, cards, fingerprints, settings, firmware. */
public class LockManageTest extends AppTestBase {
    private static final String PHONE = "13800000007";
    /**
     * A bare twelve-digit address, the form bindLock and the backend take.
     */
    private static final String MAC = "C8FD19123456";
    /**
     * The enrolment time stored with seeded cards and fingerprints. Their detail screens show it
     * in add_urgent_phone.
     */
    private static final String ENROLLED = "2026-12-01 08:30";

    /**
     * Set by connected(), and null until it runs.
     */
    private StubLock lock;
    /**
     * The backend id of the bound lock, set by connected() from bindLock.
     */
    private int lockId;
    /**
     * Holds every ActivityController a test builds, so closeScreens can wind each one down.
     */
    private final ArrayList<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Runs after every test, including failed ones, so no activity stays resumed into the next
        // test. The calls follow the lifecycle order.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    @Test
    public void renamesTheLock() throws Exception {
        // connected(null) leaves only user 1 on the lock.
        LockDetailsActivity d = connected(null);
        tap(d, R.id.lock_detail_nameedit);
        enter(d, R.id.set_name_edit, "后门");
        tap(d, R.id.set_name_save);
        // top(d) == null means the name editor has closed and the main detail fragment shows
        // again.
        waitUntil(() -> toastIs("门锁标签更新成功") && top(d) == null);
        assertEquals("后门", ((TextView) d.findViewById(R.id.lock_detail_name)).getText().toString());
        // The backend's device list carries the new name too.
        assertEquals("后门", locks().get(0).getAsJsonObject().get("lock_name").getAsString());
    }

    @Test
    public void addsAUser() throws Exception {
        LockDetailsActivity d = connected(null);
        tap(d, R.id.add_lock_user);
        // Adding a user opens that user's screen straight away.
        waitUntil(() -> toastIs("添加用户成功") && top(d) instanceof AddUserFragment);
        // The new user takes id 2, the next after user 1, with a default label on both the lock
        // and the backend.
        assertEquals("用户1", lock.users().get(2));
        assertEquals("用户1", members().get("2"));
        tap(d, R.id.title_back);
        // After going back, the main detail list must show the new user.
        waitUntil(() -> shown(d, "用户1") != null);
    }

    @Test
    public void namesTheUserJustAdded() throws Exception {
        LockDetailsActivity d = connected(null);
        tap(d, R.id.add_lock_user);
        waitUntil(() -> toastIs("添加用户成功") && top(d) instanceof AddUserFragment);
        tap(d, R.id.add_user_name_edit);
        enter(d, R.id.set_name_edit, "阿明");
        int messages = ShadowToast.shownToastCount();
        tap(d, R.id.set_name_save);
        // One message: the user list under it must not take the rename reply for its own.
        waitUntil(() -> toastIs("用户标签更新成功") && top(d) instanceof AddUserFragment);
        waitUntil(() -> members().get("2").equals("阿明"));
        assertEquals(messages + 1, ShadowToast.shownToastCount());
        // The user screen's name field and the lock's record both carry the new label.
        assertEquals("阿明", text(d, R.id.add_user_name));
        assertEquals("阿明", lock.users().get(2));
    }

    @Test
    public void deletesAUser() throws Exception {
        // A label argument gives the lock a user 2, which the test then opens from the main list
        // by that label.
        LockDetailsActivity d = connected("小明");
        open(d, "小明");
        // The lock refuses the first delete: the failure shows and the delete can be tried again.
        lock.refuseNext(0x1B, 0x01);
        tap(d, R.id.title_bar_rightimg);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
        waitUntil(() -> toastIs("删除用户失败！") && !ShadowDialog.getLatestDialog().isShowing());
        // After the refusal, user 2 is still on the lock, so the retry deletes a real user.
        assertTrue(lock.users().containsKey(2));
        tap(d, R.id.title_bar_rightimg);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
        // Success closes the user screen and returns to the main detail list.
        waitUntil(() -> toastIs("用户删除成功") && top(d) == null);
        assertNull(shown(d, "小明"));
        // User 1 stays listed after user 2 is removed.
        assertNotNull(shown(d, "我"));
        assertFalse(lock.users().containsKey(2));
        assertFalse(members().containsKey("2"));
    }

    @Test
    public void showsAUsersCredentials() throws Exception {
        LockDetailsActivity d = connected("小明");
        seed(StubLock.FINGERPRINT, "右手拇指");
        seed(StubLock.PASSWORD, "家门密码");
        seed(StubLock.CARD, "工卡");
        open(d, "小明");
        // All three seeded credentials belong to user 2 and are listed in the order they were
        // seeded.
        waitUntil(() -> labels(d).size() == 3);
        assertEquals(Arrays.asList("右手拇指", "家门密码", "工卡"), labels(d));
    }

    @Test
    public void addsANormalPassword() throws Exception {
        LockDetailsActivity d = connected("小明");
        open(d, "小明");
        open(d, "添加密码");
        // choose_next confirms the preselected password type.
        open(d, R.id.choose_next);
        enter(d, R.id.add_pwd_edit, "246810");
        tap(d, R.id.add_pwd_baocun);
        // The new password gets a numbered default label and is the only credential listed.
        waitUntil(() -> toastIs("添加密码成功") && top(d) instanceof AddUserFragment && labels(d).equals(Arrays.asList("密码1")));
        StubLock.Credential pwd = lock.credentials(StubLock.PASSWORD).get(0);
        assertEquals("246810", pwd.secret);
        // The backend keeps the label and the AES-encrypted secret. Decrypting the secret gives
        // back the typed digits.
        JsonObject stored = details("pwdDetails", pwd.index);
        assertEquals("密码1", stored.get("pwd_label").getAsString());
        assertEquals("246810", AESUtils.decryptString(stored.get("pwd_value").getAsString()));
    }

    @Test
    public void addsAnAntiHijackPassword() throws Exception {
        LockDetailsActivity d = connected("小明");
        open(d, "小明");
        open(d, "添加密码");
        // type_two_img selects the second password type before continuing. That type gets a fixed
        // label rather than a numbered one.
        tap(d, R.id.type_two_img);
        open(d, R.id.choose_next);
        enter(d, R.id.add_pwd_edit, "975310");
        tap(d, R.id.add_pwd_baocun);
        waitUntil(() -> toastIs("添加密码成功") && top(d) instanceof AddUserFragment && labels(d).equals(Arrays.asList("防尾随/挟持密码")));
        StubLock.Credential pwd = lock.credentials(StubLock.PASSWORD).get(0);
        assertEquals("975310", pwd.secret);
        assertEquals("防尾随/挟持密码", details("pwdDetails", pwd.index).get("pwd_label").getAsString());
    }

    @Test
    public void showsAndRenamesAPassword() throws Exception {
        LockDetailsActivity d = connected("小明");
        int index = seed(StubLock.PASSWORD, "家门密码");
        open(d, "小明");
        open(d, "家门密码");
        // The seeded secret appears in the edit field once the details have loaded.
        waitUntil(() -> text(d, R.id.add_pwd_edit).equals("135790"));
        enter(d, R.id.add_pwd_name, "后门密码");
        // title_bar_tips saves the changed label.
        tap(d, R.id.title_bar_tips);
        waitUntil(() -> toastIs("密码标签更新成功") && top(d) instanceof AddUserFragment && labels(d).equals(Arrays.asList("后门密码")));
        assertEquals("后门密码", details("pwdDetails", index).get("pwd_label").getAsString());
    }

    @Test
    public void deletesAPassword() throws Exception {
        LockDetailsActivity d = connected("小明");
        int index = seed(StubLock.PASSWORD, "家门密码");
        open(d, "小明");
        open(d, "家门密码");
        // On an existing password, add_pwd_baocun opens the delete confirmation rather than
        // saving.
        tap(d, R.id.add_pwd_baocun);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
        waitUntil(() -> toastIs("删除密码成功") && top(d) instanceof AddUserFragment && labels(d).isEmpty());
        // No credential of any type is left on the lock.
        assertTrue(lock.credentials().isEmpty());
        assertNull(details("pwdDetails", index));
    }

    @Test
    public void enrolsACard() throws Exception {
        LockDetailsActivity d = connected("小明");
        open(d, "小明");
        // enrolCard returns the index the lock gave the card, and the backend record must carry
        // the same index.
        int index = enrolCard(d, "工卡");
        assertEquals(Arrays.asList("工卡"), labels(d));
        // The card belongs to the open user, id 2.
        assertEquals(2, lock.credentials(StubLock.CARD).get(0).userId);
        assertEquals("工卡", details("cardDetails", index).get("card_label").getAsString());
    }

    @Test
    public void deletesTheOpenedOneOfTwoEnrolledCards() throws Exception {
        LockDetailsActivity d = connected("小明");
        open(d, "小明");
        int first = enrolCard(d, "门禁卡");
        int second = enrolCard(d, "电梯卡");
        // The first card is opened, so the delete targets it rather than the card enrolled last.
        open(d, "门禁卡");
        // The lock refuses the first delete: the failure shows and the delete can be tried again.
        lock.refuseNext(0x1C, 0x01);
        // On an enrolled card's screen, add_urgent_next starts the delete. On a freshly read card,
        // enrolCard uses the same button to save.
        tap(d, R.id.add_urgent_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
        waitUntil(() -> toastIs("删除失败") && !ShadowDialog.getLatestDialog().isShowing());
        tap(d, R.id.add_urgent_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
        waitUntil(() -> toastIs("删除成功") && top(d) instanceof AddUserFragment && labels(d).equals(Arrays.asList("电梯卡")));
        assertEquals(1, lock.credentials().size());
        // The remaining card keeps its own index, and only the opened card's backend record is
        // gone.
        assertEquals(second, lock.credentials(StubLock.CARD).get(0).index);
        assertNull(details("cardDetails", first));
        assertEquals("电梯卡", details("cardDetails", second).get("card_label").getAsString());
    }

    @Test
    public void aCardEnrolledAfterViewingAnotherIsSavedUnderItsOwnIndex() throws Exception {
        LockDetailsActivity d = connected("小明");
        int viewed = seed(StubLock.CARD, "工卡");
        open(d, "小明");
        // Viewing the seeded card and going back must leave nothing behind that the next enrolment
        // would reuse.
        open(d, "工卡");
        tap(d, R.id.title_back);
        int index = enrolCard(d, "饭卡");
        assertEquals("饭卡", details("cardDetails", index).get("card_label").getAsString());
        // The viewed card's record still has its original label.
        assertEquals("工卡", details("cardDetails", viewed).get("card_label").getAsString());
    }

    @Test
    public void showsAndRenamesACard() throws Exception {
        LockDetailsActivity d = connected("小明");
        int index = seed(StubLock.CARD, "工卡");
        open(d, "小明");
        open(d, "工卡");
        // add_urgent_phone shows the stored enrolment time, which signals that the details have
        // loaded.
        waitUntil(() -> text(d, R.id.add_urgent_phone).equals(ENROLLED));
        enter(d, R.id.add_urgent_name, "饭卡");
        tap(d, R.id.title_bar_tips);
        waitUntil(() -> toastIs("更新成功") && top(d) instanceof AddUserFragment && labels(d).equals(Arrays.asList("饭卡")));
        assertEquals("饭卡", details("cardDetails", index).get("card_label").getAsString());
    }

    @Test
    public void enrolsAFingerprint() throws Exception {
        LockDetailsActivity d = connected("小明");
        open(d, "小明");
        open(d, "添加指纹");
        open(d, R.id.choose_next);
        // The test waits until the lock is enrolling before it finishes the enrolment by hand.
        tap(d, R.id.start_read);
        waitUntil(() -> lock.isEnrolling());
        // completeEnrolment returns the lock's index for the new fingerprint.
        int index = lock.completeEnrolment();
        // The naming screen must be resumed before text is entered into it.
        waitUntil(() -> top(d) instanceof AddFingerFragment && top(d).isResumed());
        enter(d, R.id.add_urgent_name, "右手拇指");
        tap(d, R.id.add_urgent_next);
        waitUntil(() -> toastIs("添加指纹成功") && top(d) instanceof AddUserFragment && labels(d).equals(Arrays.asList("右手拇指")));
        assertEquals(2, lock.credentials(StubLock.FINGERPRINT).get(0).userId);
        assertEquals("右手拇指", details("fingerprintDetails", index).get("fingerprint_label").getAsString());
    }

    @Test
    public void showsAndRenamesAFingerprint() throws Exception {
        LockDetailsActivity d = connected("小明");
        int index = seed(StubLock.FINGERPRINT, "右手拇指");
        open(d, "小明");
        open(d, "右手拇指");
        waitUntil(() -> text(d, R.id.add_urgent_phone).equals(ENROLLED));
        enter(d, R.id.add_urgent_name, "左手食指");
        tap(d, R.id.title_bar_tips);
        waitUntil(() -> toastIs("指纹标签更改成功") && top(d) instanceof AddUserFragment && labels(d).equals(Arrays.asList("左手食指")));
        assertEquals("左手食指", details("fingerprintDetails", index).get("fingerprint_label").getAsString());
    }

    @Test
    public void deletesAFingerprint() throws Exception {
        LockDetailsActivity d = connected("小明");
        int index = seed(StubLock.FINGERPRINT, "右手拇指");
        open(d, "小明");
        open(d, "右手拇指");
        // On a fingerprint's screen, add_urgent_next deletes, as it does on a card's screen.
        tap(d, R.id.add_urgent_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
        waitUntil(() -> toastIs("删除指纹成功") && top(d) instanceof AddUserFragment && labels(d).isEmpty());
        assertTrue(lock.credentials().isEmpty());
        assertNull(details("fingerprintDetails", index));
    }

    @Test
    public void retriesACardReadTheLockRefused() throws Exception {
        LockDetailsActivity d = connected("小明");
        open(d, "小明");
        open(d, "添加门卡");
        lock.refuseNext(0x27, 0x03);
        tap(d, R.id.start_read);
        waitUntil(() -> toastIs("添加失败，请重试！"));
        // Retried 50 s later: the retry still waits for the card after the refused read's 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        tap(d, R.id.start_read);
        waitUntil(() -> lock.isEnrolling());
        // Traced: 50 s plus 11 s puts the clock 61 s after the refused read, past its 60 s, yet
        // the retry's entry dialog must still be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(ShadowDialog.getLatestDialog() instanceof EntryDialog && ShadowDialog.getLatestDialog().isShowing());
        lock.completeEnrolment();
        // Completing the retried read still reaches the card naming screen.
        waitUntil(() -> top(d) instanceof AddCardFragment && top(d).isResumed());
    }

    @Test
    public void reportsAUserDeleteTheBackendRefuses() throws Exception {
        LockDetailsActivity d = connected("小明");
        open(d, "小明");
        // Another phone removed the member from the backend meanwhile.
        call("DELETE", "app/lock/deleteLockUser/" + lockId + "/2", token(), null);
        tap(d, R.id.title_bar_rightimg);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
        waitUntil(() -> toastIs("删除用户失败！") && !ShadowDialog.getLatestDialog().isShowing());
        // The refused delete leaves the user's screen on top rather than returning to the list.
        assertTrue(top(d) instanceof AddUserFragment);
    }

    @Test
    public void anOpenIsPushedUntilThePushSwitchIsTurnedOff() throws Exception {
        LockDetailsActivity d = connected(null);
        // The app starts again on the stored session; its gesture check hands the backend this install's push id.
        launch(LoginActivity.class);
        // 1235 is the gesture that connected() passed to signedIn.
        draw(next(CheckGestureActivity.class), R.id.check_gesture_group, "1235");
        next(MainActivity.class);
        backend.reportUnlock(MAC, 1, 1, System.currentTimeMillis());
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NotificationDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice title is the lock's name, and the text carries user 1's label.
        assertEquals("前门", ((TextView) notice.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("【我】密码开锁", ((TextView) notice.findViewById(R.id.notification_tips)).getText().toString());

        open(d, R.id.title_bar_rightimg);
        // Push starts switched on for the lock.
        waitUntil(() -> setting(d, "消息推送").isChecked());
        setting(d, "消息推送").performClick();
        // The backend status is polled until it reads 0, so the second report only happens after
        // the off state is stored.
        waitUntil(() -> call("GET", "nb/getSwitchStatus?lockId=" + lockId, token(), null).get("data").getAsString().equals("0"));
        backend.reportUnlock(MAC, 1, 1, System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        // getShownDialogs keeps every dialog shown so far, so a count of one means the second
        // report raised no notice.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof NotificationDialog).count());
    }

    @Test
    public void switchesAntiPryOffAndOn() throws Exception {
        LockDetailsActivity d = connected(null);
        // Anti-pry starts on in the lock, so its switch is checked when the settings open.
        lock.setAntiPry(true);
        open(d, R.id.title_bar_rightimg);
        waitUntil(() -> setting(d, "防撬报警").isChecked());
        setting(d, "防撬报警").performClick();
        waitUntil(() -> toastIs("防撬报警成功关闭"));
        // Each toggle is confirmed on the lock itself, not only by the toast.
        assertFalse(lock.antiPry());
        setting(d, "防撬报警").performClick();
        waitUntil(() -> toastIs("防撬报警成功开启"));
        assertTrue(lock.antiPry());
    }

    @Test
    public void unbindsTheLock() throws Exception {
        LockDetailsActivity d = connected(null);
        // A MainActivity kept alive next to the details screen shows whether the unbind also
        // reaches its lock list.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        MainActivity main = controller.get();
        // Before the unbind, its list holds the one bound lock.
        waitUntil(() -> main.mLockList.size() == 1);
        open(d, R.id.title_bar_rightimg);
        tap(d, R.id.delete_lock);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
        // The details screen finishes after a successful unbind.
        waitUntil(() -> toastIs("解绑成功！") && d.isFinishing());
        assertTrue(main.mLockList.isEmpty());
        assertEquals(0, locks().size());
        assertFalse(lock.isBound());
    }

    @Test
    public void updatesTheFirmware() throws Exception {
        byte[] image = new byte[3 * 128 + 44];   // three whole blocks and a partial one
        // 3 × 128 + 44 = 428 bytes. The fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(image);
        backend.setFirmware("9.9.9", image);
        LockDetailsActivity d = connected(null);
        open(d, R.id.title_bar_rightimg);
        waitUntil(() -> shown(d, "固件版本") != null);
        open(d, "固件版本");
        // The screen reports a newer version than the lock's.
        assertEquals("有新版本", text(d, R.id.lock_version));
        tap(d, R.id.start_update);
        waitUntil(() -> toastIs("正在升级中"));
        // The image the lock assembled equals the served file, including the 44-byte tail.
        assertArrayEquals(backend.servedFile(d.mLoadUrl), lock.firmwareImage());
        assertEquals(1, lock.upgradeStarts());
    }

    @Test
    public void tappingUpdateWithTheNewestFirmwareSendsNothing() throws Exception {
        // With 1.0.0 offered, the screen reports the lock as current.
        backend.setFirmware("1.0.0", null);
        LockDetailsActivity d = connected(null);
        open(d, R.id.title_bar_rightimg);
        open(d, "固件版本");
        assertEquals("已是最新版本", text(d, R.id.lock_version));
        tap(d, R.id.start_update);
        // Tapping update sends no image bytes to the lock.
        assertEquals(0, lock.firmwareImage().length);
    }

    @Test
    public void aFailedFirmwareDownloadShowsTheButtonToRetry() throws Exception {
        LockDetailsActivity d = connected(null);
        open(d, R.id.title_bar_rightimg);
        open(d, "固件版本");
        backend.setFirmware("9.9.10", null);   // the file the screen was given is gone
        tap(d, R.id.start_update);
        // The button's own text turns into the retry message, and the button stays visible for
        // another tap.
        waitUntil(() -> text(d, R.id.start_update).equals("升级失败，请重试！"));
        assertTrue(screen(d).findViewById(R.id.start_update).isShown());
    }

    @Test
    public void savesAUsersLongNameUnchangedCutToFourCharacters() throws Exception {
        // User 2 gets a five-character label.
        LockDetailsActivity d = connected("王小明同学");
        open(d, "王小明同学");
        open(d, R.id.add_user_name_edit);
        // Saving without editing still trims the name.
        tap(d, R.id.set_name_save);
        waitUntil(() -> toastIs("用户标签更新成功") && top(d) instanceof AddUserFragment);
        // The first four characters are kept on the lock and in the backend.
        assertEquals("王小明同", lock.users().get(2));
        assertEquals("王小明同", members().get("2"));
    }

    @Test
    public void addsAUserWhenTheLockListsNone() throws Exception {
        connected(null);
        // The backend lists no users for the lock when the screen is made again (e.g. turned).
        call("DELETE", "app/lock/deleteLockUser/" + lockId + "/1", token(), null);
        // recreate() rebuilds the details activity held by the first controller, so it reads the
        // now-empty member list.
        LockDetailsActivity d = (LockDetailsActivity) opened.get(0).recreate().get();
        // The rebuilt screen's dialog must be closed before the add.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        tap(d, R.id.add_lock_user);
        waitUntil(() -> toastIs("添加用户成功") && top(d) instanceof AddUserFragment);
        // The new user still takes id 2 on the lock and in the backend.
        assertEquals("用户1", lock.users().get(2));
        assertEquals("用户1", members().get("2"));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The signed-in admin's lock details, connected to the lock: the lock is bound in the backend
     * and in the stand-in with the same session key and has user 1 "我" (and user 2 when a label is
     * given).
     */
    private LockDetailsActivity connected(String user2) throws Exception {
        signedIn(PHONE, "abc123", "1235");
        PublicLockApplication app = PublicLockApplication.getInstance();
        lockId = bindLock(MAC, "前门", "135790");
        // The lock is given the same KEY as the backend binding, so the app's commands decrypt on
        // it.
        lock = StubLock.install(MAC, "QZH_BLE_3456", backend).setBound(KEY).setAdminPassword("135790").setEnrolDelayMs(-1);
        // User 2 goes into both the lock and the backend so the two agree.
        if (user2 != null) {
            lock.putUser(2, user2);
            addMember(lockId, 2, user2);
        }
        // The details activity takes the whole device list plus an index into it, here 0 for the
        // only lock.
        LockList list = new Gson().fromJson(call("GET", "app/lock/userDeviceList?user_id=" + app.user_id, token(), null), LockList.class);
        Intent intent = new Intent(app, LockDetailsActivity.class)
                .putExtra(LockDetailsActivity.GET_LOCK_LIST, list.getData()).putExtra(LockDetailsActivity.GET_LOCK_INDEX, 0);
        ActivityController<LockDetailsActivity> controller = Robolectric.buildActivity(LockDetailsActivity.class, intent).setup();
        opened.add(controller);
        LockDetailsActivity d = controller.get();
        // The connect dialog opens together with the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.connect_lock).performClick();
        // A connection counts as done only with both the success toast and a firmware URL, so
        // every test starts after the version lookup.
        waitUntil(() -> toastIs("蓝牙连接成功") && d.mLoadUrl != null);
        return d;
    }

    /** Lock user id to label, as the backend lists the lock's members. */
    private Map<String, String> members() throws Exception {
        Map<String, String> out = new HashMap<>();
        // user_id becomes a string key, so callers look up "2", not 2.
        for (JsonElement e : call("GET", "app/lock/lock_members?lockId=" + lockId, token(), null).getAsJsonArray("data"))
            out.put(e.getAsJsonObject().get("user_id").getAsString(), e.getAsJsonObject().get("user_label").getAsString());
        return out;
    }

    /** A credential of user 2 stored in the lock and recorded in the backend; returns its index. */
    private int seed(int type, String label) throws Exception {
        // Only passwords get a secret. Cards and fingerprints pass null, and the lock returns the
        // index in every case.
        int index = lock.putCredential(type, 2, type == StubLock.PASSWORD ? "135790" : null);
        Object bean = type == StubLock.PASSWORD ? new AddPwd(lockId, 2, index, 2, encrypt("135790"), label)
                : type == StubLock.CARD ? new LockCard(lockId, 2, index, label, ENROLLED)
                : new LockFinger(lockId, 2, index, label, ENROLLED);
        String path = type == StubLock.PASSWORD ? "addPassword" : type == StubLock.CARD ? "addCard" : "addFingerprint";
        // The backend answers code 1 on success, so the assert stops the test if seeding failed.
        assertEquals(1, call("POST", "app/lock/" + path, token(), new Gson().toJson(bean)).get("code").getAsInt());
        return index;
    }

    /** Enrols a card for the open user through the card reader and names it; returns the lock's index for it. */
    private int enrolCard(LockDetailsActivity d, String label) {
        open(d, "添加门卡");
        tap(d, R.id.start_read);
        waitUntil(() -> lock.isEnrolling());
        // The entry dialog is up while the lock waits for the card.
        assertTrue(ShadowDialog.getLatestDialog() instanceof EntryDialog && ShadowDialog.getLatestDialog().isShowing());
        int index = lock.completeEnrolment();
        waitUntil(() -> top(d) instanceof AddCardFragment && top(d).isResumed());
        // The entry dialog has closed once the card has been read.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        enter(d, R.id.add_urgent_name, label);
        tap(d, R.id.add_urgent_next);
        // contains rather than equals, so enrolCard also works when the user already has
        // credentials.
        waitUntil(() -> toastIs("添加成功") && top(d) instanceof AddUserFragment && labels(d).contains(label));
        return index;
    }

    /** Taps a row or section header of the screen on top by its text and waits for the screen it opens. */
    private static void open(LockDetailsActivity d, String label) {
        waitUntil(() -> shown(d, label) != null);
        Fragment before = top(d);
        ((View) shown(d, label).getParent()).performClick();
        // before is captured first, so the wait needs a different fragment on top and resumed. The
        // idle then runs what its resume posted.
        waitUntil(() -> top(d) != before && top(d).isResumed());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A credential as the backend details it, or null if it keeps none. */
    private JsonObject details(String what, int index) throws Exception {
        JsonObject r = call("GET", "app/lock/" + what + "/" + lockId + "/2/" + index, token(), null);
        // Code 1 means the backend found the record, and any other code gives null.
        return r.get("code").getAsInt() == 1 ? r.getAsJsonObject("data") : null;
    }

    /** The switch of a settings row. */
    private static Switch setting(LockDetailsActivity d, String title) {
        // The switch is looked up inside the title's parent row, so each setting finds its own
        // switch.
        return ((View) shown(d, title).getParent()).findViewById(R.id.set_item_switch);
    }

    /** Clicks a view of the screen on top and waits for the screen it opens. */
    private static void open(LockDetailsActivity d, int id) {
        Fragment before = top(d);
        tap(d, id);
        waitUntil(() -> top(d) != before && top(d).isResumed());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A shown text of the screen on top, or null. */
    private static TextView shown(LockDetailsActivity d, String text) {
        ArrayList<View> views = new ArrayList<>();
        screen(d).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches case-insensitive substrings, so the exact text and visibility
        // are checked here, and the first match wins.
        for (View v : views) if (v.isShown() && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        return null;
    }

    /** The credential labels the user screen lists, in order. */
    private static List<String> labels(LockDetailsActivity d) {
        List<String> out = new ArrayList<>();
        RecyclerView list = screen(d).findViewById(R.id.add_user_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a lock_user_name view are skipped, and only rows the RecyclerView has
            // attached are counted.
            TextView label = list.getChildAt(i).findViewById(R.id.lock_user_name);
            if (label != null) out.add(label.getText().toString());
        }
        return out;
    }

    private static String text(LockDetailsActivity d, int id) {
        return ((TextView) screen(d).findViewById(id)).getText().toString();
    }


    /**
     * The account's device list from the backend, used to check lock names and the unbind.
     */
    private JsonArray locks() throws Exception {
        return call("GET", "app/lock/userDeviceList?user_id=" + PublicLockApplication.getInstance().user_id, token(), null)
                .getAsJsonArray("data");
    }

    /** The screen on top of the lock details (null when only the main one shows). */
    private static Fragment top(LockDetailsActivity d) {
        // The container holds a pushed fragment and is empty while only the main detail fragment
        // shows.
        return d.getFragmentManager().findFragmentById(R.id.lock_detail_fragment_id);
    }

    private static View screen(LockDetailsActivity d) {
        Fragment top = top(d);
        // Falls back to detail_main_fragment's view when nothing is pushed.
        return top != null ? top.getView() : d.getFragmentManager().findFragmentById(R.id.detail_main_fragment).getView();
    }

    /** Clicks a view of the screen on top. */
    private static void tap(LockDetailsActivity d, int id) {
        View view = screen(d).findViewById(id);
        // A missing id fails here, before any click is attempted.
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text only, with no click or idle; the following tap submits it.
     */
    private static void enter(LockDetailsActivity d, int id, String text) {
        ((TextView) screen(d).findViewById(id)).setText(text);
    }
}
