/*
 * Drives the lock-details and sharing screens end to end under Robolectric. Each test seeds
 * accounts, locks and contacts through direct backend calls, then taps views and checks both the
 * screens and what the backend reports afterwards. Screens are reached by tapping views and
 * waiting on polled conditions. The helpers find the fragment on top of LockDetailsActivity,
 * search for text only inside that fragment, and read lock or contact state back from the backend.
 * actAs writes an earlier account's session back so that screens it left open act as that account
 * again.
 */
package com.meltenia.publiclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.lockdetails.LockDetailsActivity;
import com.meltenia.publiclock.activity.lockdetails.ResetUserLockNameActivity;
import com.meltenia.publiclock.activity.lockdetails.UserLockActivity;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.activity.qrcode.ScanCodeActivity;
import com.meltenia.publiclock.base.PublicLockApplication;
import com.meltenia.publiclock.fragment.lockdetail.AccredFragment;
import com.meltenia.publiclock.fragment.lockdetail.AddUrgentFragment;
import com.meltenia.publiclock.fragment.lockdetail.AddUserFragment;
import com.meltenia.publiclock.fragment.lockdetail.LockDetailMainFragment;
import com.meltenia.publiclock.fragment.lockdetail.SharelockFragment;
import com.meltenia.publiclock.fragment.lockdetail.UrgentContactFragment;
import com.meltenia.publiclock.stubs.StubLock;
import com.meltenia.publiclock.util.SharepreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/** Lock details and sharing: emergency contacts, the share QR code, accredits and the accredited user's lock screen. */
public class LockScreensTest extends ScreensTestBase {

    @Test
    public void emergencyContactsAreListedAddedAndDeleted() throws Exception {
        signedIn(PHONE, "abc123", "1235");
        int lockId = bindLock(MAC, "前门", "12345678");
        // The contact is added through the API before any screen opens, so the later duplicate
        // attempts have an existing label and phone to collide with.
        call("POST", "app/lock/addLinkman", token(),
                "{\"lock_id\":" + lockId + ",\"linkman_label\":\"妈妈\",\"linkman_phone\":\"13911111111\"}");
        LockDetailsActivity detail = connectedLockDetails();

        click(detail, R.id.title_bar_rightimg);
        waitUntil(() -> shownOn(detail, R.id.set_item_title, "紧急联系人") != null);
        // The tap goes to the title's parent, the list row, rather than to the text view itself.
        tap((View) shownOn(detail, R.id.set_item_title, "紧急联系人").getParent());
        waitUntil(() -> shownOn(detail, R.id.urgent_label, "妈妈") != null);
        // The phone is read from the same row as the label, so the pair is checked together.
        assertEquals("13911111111", text((View) shownOn(detail, R.id.urgent_label, "妈妈").getParent(), R.id.urgent_phone));

        // The title bar image belongs to the contact list fragment now on top, not to the
        // activity's own title bar.
        tap(top(detail).getView().findViewById(R.id.title_bar_rightimg));
        waitUntil(() -> top(detail) instanceof AddUrgentFragment);
        View form = top(detail).getView();
        // The same form is filled three times. The first attempt reuses the seeded label with a
        // new phone and the second reuses the seeded phone with a new label. Only the third, with
        // both values new, is expected to succeed and appear in the list.
        fillContact(form, "妈妈", "13922222222");
        waitUntil(() -> toastIs("标签已存在"));
        fillContact(form, "爸爸", "13911111111");
        waitUntil(() -> toastIs("手机号已存在"));
        fillContact(form, "爸爸", "13922222222");
        waitUntil(() -> toastIs("紧急联系人添加成功") && shownOn(detail, R.id.urgent_label, "爸爸") != null);
        // linkmen returns the data object keyed by label, so the new label must map to its phone
        // on the backend.
        assertEquals("13922222222", linkmen(lockId).get("爸爸").getAsString());

        // Tapping an existing row reopens AddUrgentFragment for that contact. Here its next button
        // brings up a delete confirmation whose confirm button is tapped.
        tap((View) shownOn(detail, R.id.urgent_label, "爸爸").getParent());
        waitUntil(() -> top(detail) instanceof AddUrgentFragment);
        tap(top(detail).getView().findViewById(R.id.add_urgent_next));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok));
        // The test waits for both the return to the list and the row's removal, then checks that
        // the seeded contact remains and the backend holds exactly one entry.
        waitUntil(() -> top(detail) instanceof UrgentContactFragment && shownOn(detail, R.id.urgent_label, "爸爸") == null);
        assertNotNull(shownOn(detail, R.id.urgent_label, "妈妈"));
        assertEquals(1, linkmen(lockId).size());
    }

    @Test
    public void aSharedLockIsScannedByAnotherAccountAndTheAdminRevokesIt() throws Exception {
        // The admin's id and token are kept because signing in the second account changes the
        // session, and actAs needs them later.
        int admin = signedIn(PHONE, "abc123", "1235");
        String adminToken = token();
        addMember(bindLock(MAC, "前门", "12345678"), 2, "小明");
        LockDetailsActivity detail = lockDetails(mainScreen());
        openUser(detail, "小明");
        tap((View) shownOn(detail, R.id.add_mode_text, "授权").getParent());
        // A non-null drawable on the QR image view means the code has been rendered, not just that
        // the fragment is attached.
        waitUntil(() -> top(detail) instanceof SharelockFragment
                && ((ImageView) top(detail).getView().findViewById(R.id.qr_code_img)).getDrawable() != null);
        // The share screen also writes the image into a qrcode directory in external storage.
        // Exactly one file is expected, and its bytes become the picture the second account scans.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "qrcode").listFiles();
        assertEquals(1, saved.length);
        byte[] picture = Files.readAllBytes(saved[0].toPath());

        int other = signedIn(PHONE2, "abc123", "1235");
        String otherToken = token();
        MainActivity main = mainScreen();
        tab(main, 3);
        click(main, R.id.item_scan_code);
        ScanCodeActivity scan = next(ScanCodeActivity.class);
        click(scan, R.id.scan_album);
        // The album button starts a picker for a result. The test registers the saved bytes under
        // a content URI and returns that URI, so ScanCodeActivity reads the admin's QR code from
        // the album path.
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://media/external/images/media/1");
        shadowOf(scan.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        waitUntil(() -> toastIs("门锁添加成功"));
        // A successful scan is expected to switch the main screen back to position 0 and show the
        // lock's name in the pager.
        waitUntil(() -> main.mCurrentPos == 0 && shown(main.getWindow().getDecorView(), R.id.pager_lock_name, "前门") != null);
        assertEquals("user", lockOf(other, otherToken).get("role").getAsString());

        actAs(PHONE, admin, adminToken);
        // detail is still the admin's activity. Two backs step from SharelockFragment to
        // AddUserFragment and then to LockDetailMainFragment, so the user list is rebuilt from the
        // backend.
        tap(top(detail).getView().findViewById(R.id.title_back));
        waitUntil(() -> top(detail) instanceof AddUserFragment);
        tap(top(detail).getView().findViewById(R.id.title_back));
        waitUntil(() -> top(detail) instanceof LockDetailMainFragment);
        openUser(detail, "小明");
        waitUntil(() -> shownOn(detail, R.id.lock_user_name, "授权") != null);
        tap((View) shownOn(detail, R.id.lock_user_name, "授权").getParent());
        // The time check accepts only the shape of four-digit year, two-digit month and day, then
        // hours, minutes and seconds.
        waitUntil(() -> top(detail) instanceof AccredFragment
                && text(top(detail).getView(), R.id.accred_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        tap(top(detail).getView().findViewById(R.id.delete_accred));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok));
        // After revoking, the accredited entry leaves the user list and the sharing mode is
        // offered again.
        waitUntil(() -> top(detail) instanceof AddUserFragment && shownOn(detail, R.id.lock_user_name, "授权") == null
                && shownOn(detail, R.id.add_mode_text, "授权") != null);
        assertNull(lockOf(other, otherToken));
    }

    @Test
    public void theAccreditedUserRenamesTheSharedLockAndGivesItUp() throws Exception {
        signedIn(PHONE, "abc123", "1235");
        int lockId = bindLock(MAC, "前门", "12345678");
        addMember(lockId, 2, "小明");
        // The share code is fetched and redeemed through the API, so this test skips the QR flow
        // covered above.
        String code = call("GET", "app/lock/share?lockId=" + lockId, token(), null).get("data").getAsString();
        int other = signedIn(PHONE2, "abc123", "1235");
        String token = token();
        call("POST", "app/lock/addAccredit", token, "{\"shareCode\":\"" + code + "\",\"userId\":2}");
        MainActivity main = mainScreen();
        tab(main, 1);
        waitUntil(() -> lockRow(main, "前门") != null);
        tap(lockRow(main, "前门"));
        UserLockActivity lock = next(UserLockActivity.class);
        assertEquals("前门", text(lock, R.id.user_lock_name));

        click(lock, R.id.user_lockname_edit);
        ResetUserLockNameActivity rename = next(ResetUserLockNameActivity.class);
        type(rename, R.id.set_name_edit, "我家");
        click(rename, R.id.set_name_save);
        // The test waits for the rename screen to close and the main list to show the new name.
        // Then it checks that the lock screen and the backend agree.
        waitUntil(() -> rename.isFinishing() && lockRow(main, "我家") != null);
        assertEquals("我家", text(lock, R.id.user_lock_name));
        assertEquals("我家", lockOf(other, token).get("lock_name").getAsString());

        click(lock, R.id.cancel_accred);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok));
        // Giving up the lock closes UserLockActivity and removes its row from the still-open main
        // list.
        waitUntil(() -> lock.isFinishing() && lockRow(main, "我家") == null);
        assertNull(lockOf(other, token));
    }

    // ------------------------------------------------------------------ helpers

    /** Switches the phone back to an account signed in earlier, as its stored session would. */
    private static void actAs(String phone, int userId, String token) {
        // Both the preferences and the application fields are written, so code reading either
        // store sees the same account.
        SharepreferencesUtils.savePhone(phone);
        SharepreferencesUtils.saveUserId(userId);
        SharepreferencesUtils.saveAccessToken(token);
        PublicLockApplication app = PublicLockApplication.getInstance();
        app.mPhoneNum = phone;
        app.user_id = userId;
        app.access_Token = token;
    }

    /** The account's (only) lock as the backend lists it for that account, or null. */
    private JsonObject lockOf(int userId, String token) throws Exception {
        JsonArray locks = call("GET", "app/lock/userDeviceList?user_id=" + userId, token, null).getAsJsonArray("data");
        // Only the first listed lock is examined, which is enough when the account holds at most
        // one. An empty list gives null.
        return locks.size() == 0 ? null : locks.get(0).getAsJsonObject();
    }

    private JsonObject linkmen(int lockId) throws Exception {
        // The tests read the data object as a map from label to phone and count its entries.
        return call("POST", "app/lock/linkmanList", token(), "{\"lock_id\":" + lockId + "}").getAsJsonObject("data");
    }

    /** The first lock's details from the lock list tab. */
    private static LockDetailsActivity lockDetails(MainActivity main) {
        tab(main, 1);
        // The list fills after a load, so the test waits for at least one row before tapping the
        // first child.
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.lock_list_recycler)).getChildCount() > 0);
        tap(((RecyclerView) main.findViewById(R.id.lock_list_recycler)).getChildAt(0));
        return next(LockDetailsActivity.class);
    }

    /** The admin's lock details, connected over BLE to the lock (a stand-in bound with KEY). */
    private LockDetailsActivity connectedLockDetails() {
        // The lock is installed and bound before the details open, so the connect dialog shown on
        // entry can reach it. Success is judged by the connection toast.
        StubLock.install(MAC, "QZH_BLE_01", backend).setBound(KEY);
        LockDetailsActivity detail = lockDetails(mainScreen());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.connect_lock));
        waitUntil(() -> toastIs("蓝牙连接成功"));
        return detail;
    }

    /** Opens a lock user's screen from the lock details' user list. */
    private static void openUser(LockDetailsActivity detail, String label) {
        waitUntil(() -> shownOn(detail, R.id.lock_user_name, label) != null);
        tap((View) shownOn(detail, R.id.lock_user_name, label).getParent());
        waitUntil(() -> top(detail) instanceof AddUserFragment && shownOn(detail, R.id.unlock_mode, "授权") != null);
    }

    /**
     * The text is set directly and submitted with the next button. Values left by an earlier call
     * stay in the reused form until overwritten.
     */
    private static void fillContact(View form, String name, String phone) {
        ((TextView) form.findViewById(R.id.add_urgent_name)).setText(name);
        ((TextView) form.findViewById(R.id.add_urgent_phone)).setText(phone);
        tap(form.findViewById(R.id.add_urgent_next));
    }

    /** The screen on top in the lock details. */
    private static Fragment top(LockDetailsActivity detail) {
        // The sub-screen container is checked first. When it holds nothing, the main fragment
        // counts as the top.
        Fragment top = detail.getFragmentManager().findFragmentById(R.id.lock_detail_fragment_id);
        return top != null ? top : detail.getFragmentManager().findFragmentById(R.id.detail_main_fragment);
    }

    private static TextView shownOn(LockDetailsActivity detail, int id, String text) {
        Fragment top = top(detail);
        // Null is returned while there is no fragment or no view yet, so polled conditions can run
        // before layout without throwing.
        return top == null || top.getView() == null ? null : shown(top.getView(), id, text);
    }
}
