/*
 * Drives the app's lock flows end to end under Robolectric. Each test uses a signed-in account, a
 * StubLock installed for one Bluetooth address, and the backend from AppTestBase, and reaches the
 * UI through clicks and waitUntil polling. Tests cover search and bind with a name and a six-digit
 * admin password, opening from the home pager, the open button returning to its ready text, the
 * details screen fetching the firmware URL, and the heartbeat's time send. They also cover a bind
 * without an NB module, an open after the server dropped the lock, and a failed search. Helpers
 * read MainActivity's pager, draw the OpenLockView to read its text, send touches to it, and
 * advance the main looper in 50 ms steps.
 */
package com.meltenia.publiclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.lockdetails.LockDetailsActivity;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.base.PublicLockApplication;
import com.meltenia.publiclock.ble.BleHeartBeatService;
import com.meltenia.publiclock.stubs.StubLock;
import com.meltenia.publiclock.view.OpenLockView;
import com.meltenia.publiclock.view.dialog.ChangeNameDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Binding a lock, opening it, its details screen and the heartbeat, against StubBackend and StubLock. */
public class LockBindTest extends AppTestBase {
    private static final String PHONE = "13800000051";
    /**
     * The same account and address are used by every test here. The address without colons is the
     * form that bindLock and the backend queries take.
     */
    private static final String MAC = "C8:FD:19:00:00:51";

    @Test
    public void searchAndBindANewLockAsAdminThenItIsRefusedAsBound() throws Exception {
        // The third argument, 1235, is the same value LockManageTest draws on the gesture check.
        signedIn(PHONE, "abc123", "1235");
        StubLock lock = StubLock.install(MAC, "QZH_BLE_0051", backend).setAdminPassword("135790");
        MainActivity main = home();
        Thrown thrown = new Thrown();
        // Registered before the flow starts, so any exception an app subscriber throws during the
        // bind is collected and checked further down.
        EventBus.getDefault().register(thrown);
        click(main, R.id.main_search_lock);
        tapFoundLock(main);

        // Both checks are needed because the latest dialog may be an older one that is already
        // dismissed.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ChangeNameDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog name = ShadowDialog.getLatestDialog();
        // An empty name is refused with a toast and the dialog stays up, so its edit field can
        // still be filled and submitted.
        tap(name.findViewById(R.id.change_name_ok));
        assertTrue(toastIs("锁名不能为空"));
        ((TextView) name.findViewById(R.id.change_name_edit)).setText("前门");
        tap(name.findViewById(R.id.change_name_ok));

        // The null check lets the wait poll before the admin password field exists.
        waitUntil(() -> main.findViewById(R.id.input_adamin_edit) != null && main.findViewById(R.id.input_adamin_edit).isShown());
        // Five digits are refused with a toast. Only the six-digit retry moves on.
        type(main, R.id.input_adamin_edit, "13579");
        click(main, R.id.input_adamin_pwd_next);
        assertTrue(toastIs("请输入6位数管理密码"));
        type(main, R.id.input_adamin_edit, "135790");
        click(main, R.id.input_adamin_pwd_next);

        // The bind counts as finished when the first fragment slot holds the lock pager, that
        // pager is visible, and its page shows the name just entered.
        waitUntil(() -> main.mFragments[0] == main.mOpenLockListFragment && main.mOpenLockListFragment.isVisible()
                && "前门".equals(pageText(main, R.id.pager_lock_name)));
        // Comparing the list's text puts any collected throwable into the failure message.
        assertEquals("[]", thrown.list.toString());
        assertTrue(lock.isBound());
        // Key 1 is the first lock user, labelled for the signed-in account.
        assertEquals("我", lock.users().get(1));
        // The backend keeps the lock's name and session key, and user 1 as a member.
        String token = PublicLockApplication.getInstance().access_Token;
        // The account has only this lock, so entry 0 of the device list is the lock just bound.
        JsonObject stored = call("GET", "app/lock/userDeviceList?user_id=" + PublicLockApplication.getInstance().user_id,
                token, null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("前门", stored.get("lock_name").getAsString());
        // The backend returns the session key as hex. Upper-casing it makes the comparison
        // independent of the letter case the backend uses.
        assertEquals(lock.sessionKeyHex(), call("GET", "app/lock/verifyLockExistence?mac=C8FD19000051", token, null)
                .get("data").getAsString().toUpperCase());
        // The member list is queried by the numeric lock_id read from the stored device entry.
        assertEquals("我", call("GET", "app/lock/lock_members?lockId=" + stored.get("lock_id").getAsInt(), token, null)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("user_label").getAsString());

        // The same lock found again from the home pager's "+" is refused.
        tap(main.mOpenLockListFragment.getView().findViewById(R.id.title_add_layout));
        tapFoundLock(main);
        waitUntil(() -> toastIs("门锁已被绑定"));
    }

    @Test
    public void openFromTheHomePagerThenReadyAgainWhenTheLockRelocks() throws Exception {
        StubLock lock = boundLock();
        MainActivity main = home();
        tapOpen(main);
        waitUntil(() -> toastIs("开锁成功"));
        // isOpen confirms the command reached the lock, not only that the app showed success.
        assertTrue(lock.isOpen());
        assertEquals("开锁成功", openText(main));

        // The lock relocks by itself after its relock delay. The test waits for that, then gives
        // the button 2.1 s to return to the ready text.
        waitUntil(() -> !lock.isOpen());
        idle(2100);
        assertEquals("开锁", openText(main));
        // Another 10 s of idling checks that the ready text holds and that no late timeout changes
        // it.
        idle(10000);
        assertEquals("开锁", openText(main));

        // Held open past the 10 s timeout, a done open still shows as done.
        lock.setRelockDelayMs(12000);
        // Clears the first open's toasts, so the wait below needs a new success toast.
        ShadowToast.reset();
        tapOpen(main);
        waitUntil(() -> toastIs("开锁成功"));
        // The lock relocks only after 12 s, so at 10.5 s it is still open. The 10 s timeout has
        // passed, yet the success text must remain.
        idle(10500);
        assertEquals("开锁成功", openText(main));
    }

    @Test
    public void lockDetailsConnectReadsTheVersionAndGetsTheFirmwareUrl() throws Exception {
        StubLock lock = boundLock().setVersion("1.0.3");
        // The backend offers 1.1.0 while the lock reports 1.0.3.
        backend.setFirmware("1.1.0", null);
        MainActivity main = home();
        // Child 1 of the bottom bar opens the lock list.
        tap(((ViewGroup) main.findViewById(R.id.bottom_item_layout)).getChildAt(1));
        waitUntil(() -> main.findViewById(R.id.lock_list_recycler) != null
                && ((RecyclerView) main.findViewById(R.id.lock_list_recycler)).getChildCount() == 1);
        tap(((RecyclerView) main.findViewById(R.id.lock_list_recycler)).getChildAt(0));
        LockDetailsActivity detail = next(LockDetailsActivity.class);

        // The details screen opens with a dialog holding the connect button. The version and the
        // URL only arrive after connecting.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.connect_lock));
        // A non-null mLoadUrl marks the end of the version and firmware lookup.
        waitUntil(() -> detail.mLoadUrl != null);
        assertTrue(lock.isConnected());
        assertEquals("1.0.3", detail.mVersion);
        // A non-null servedFile means the URL points at a file the backend really serves.
        assertNotNull(backend.servedFile(detail.mLoadUrl));
        assertTrue(detail.mLoadUrl.contains("1.1.0"));
    }

    @Test
    public void heartbeatSendsTheTime15SecondsAfterTheLastSend() throws Exception {
        StubLock lock = boundLock();
        MainActivity main = home();
        // Robolectric records startService calls but does not run the service, so the test takes
        // the recorded intent and creates and starts the service itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BleHeartBeatService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(BleHeartBeatService.class, started).create().startCommand(0, 1);

        // The open is the last send that the heartbeat times from.
        tapOpen(main);
        waitUntil(() -> toastIs("开锁成功"));
        // Traced: 14 s after the open, the lock has no time set. 1.5 s later, at 15.5 s, it has
        // one.
        idle(14000);
        assertNull(lock.clock());
        idle(1500);
        assertNotNull(lock.clock());
    }

    @Test
    public void bindsALockWithoutAnNbModule() throws Exception {
        signedIn(PHONE, "abc123", "1235");
        // setNb(false) is the only difference from the first bind test. The flow must still reach
        // the pager and label user 1.
        StubLock lock = StubLock.install(MAC, "QZH_BLE_0051", backend).setAdminPassword("135790").setNb(false);
        MainActivity main = home();
        click(main, R.id.main_search_lock);
        tapFoundLock(main);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ChangeNameDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.change_name_edit)).setText("后门");
        tap(name.findViewById(R.id.change_name_ok));
        waitUntil(() -> main.findViewById(R.id.input_adamin_edit) != null && main.findViewById(R.id.input_adamin_edit).isShown());
        type(main, R.id.input_adamin_edit, "135790");
        click(main, R.id.input_adamin_pwd_next);

        waitUntil(() -> main.mOpenLockListFragment.isVisible() && "后门".equals(pageText(main, R.id.pager_lock_name)));
        assertTrue(lock.isBound());
        assertEquals("我", lock.users().get(1));
    }

    @Test
    public void openEndsAsFailedWhenTheServerNoLongerKnowsTheLock() throws Exception {
        signedIn(PHONE, "abc123", "1235");
        // The lock keeps KEY while the PUT below removes the binding on the backend only. The open
        // therefore meets a lock that answers and a server that no longer lists it.
        int lockId = bindLock(MAC.replace(":", ""), "前门", "135790");
        StubLock.install(MAC, "QZH_BLE_0051", backend).setBound(KEY);
        MainActivity main = home();
        call("PUT", "app/lock/userUnbindDevice", token(), "{\"lockId\":" + lockId + "}");
        tapOpen(main);
        // The failure shows on the button itself. 2.1 s later the button is back to the ready
        // text, as after a success.
        waitUntil(() -> "开锁失败".equals(openText(main)));
        idle(2100);
        assertEquals("开锁", openText(main));
    }

    @Test
    public void searchFailsOnADeviceWithoutTheLockServiceAndEndsItsScanWithBluetoothOff() throws Exception {
        signedIn(PHONE, "abc123", "1235");
        // With setLockService(false), the scan still lists the lock, but connecting ends in the
        // connection-failed toast.
        StubLock.install(MAC, "QZH_BLE_0051", backend).setLockService(false);
        MainActivity main = home();
        click(main, R.id.main_search_lock);
        tapFoundLock(main);
        waitUntil(() -> toastIs("蓝牙连接失败，请重试"));

        // Bluetooth is off when the 10 s scan ends: the screen leaves searching and offers refresh.
        BluetoothAdapter adapter = ((BluetoothManager) main.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Both flags are cleared, so neither the adapter nor always-available BLE scanning counts
        // as on.
        shadowOf(adapter).setBleScanAlwaysAvailable(false);
        shadowOf(adapter).setEnabled(false);
        // Idling 10 s carries the screen past the end of the scan.
        idle(10000);
        assertTrue(main.findViewById(R.id.title_bar_tips).isShown());
        assertTrue(!main.findViewById(R.id.search_progress).isShown());
    }

    // ------------------------------------------------------------------ helpers

    /** What the app's subscribers threw; EventBus itself only logs it. */
    public static class Thrown {
        final List<Throwable> list = new ArrayList<>();

        @Subscribe
        public void on(SubscriberExceptionEvent event) {
            // event.throwable is the exception the failing subscriber threw.
            list.add(event.throwable);
        }
    }

    /** The stand-in lock, already bound to this account's lock on the backend with KEY. */
    private StubLock boundLock() throws Exception {
        signedIn(PHONE, "abc123", "1235");
        // The backend binding and the lock's setBound use the same KEY, so commands from the app
        // decrypt on the lock.
        bindLock(MAC.replace(":", ""), "前门", "135790");
        return StubLock.install(MAC, "QZH_BLE_0051", backend).setBound(KEY);
    }

    private static MainActivity home() {
        MainActivity main = launch(MainActivity.class);
        // mFragments is null until MainActivity builds its fragments. The wait checks it before
        // reading slot 0.
        waitUntil(() -> main.mFragments != null && main.mFragments[0].isVisible());
        return main;
    }

    /** Waits for the scan on the search screen to list the lock, then taps it. */
    private static void tapFoundLock(MainActivity main) {
        waitUntil(() -> {
            RecyclerView found = main.findViewById(R.id.search_lock_recycler);
            // Exactly one row is required, so a second listed device never satisfies the wait.
            return found != null && found.isShown() && found.getChildCount() == 1;
        });
        RecyclerView found = main.findViewById(R.id.search_lock_recycler);
        // startsWith allows text shown after the advertised name in the row.
        assertTrue(((TextView) found.getChildAt(0).findViewById(R.id.search_lock_name)).getText().toString()
                .startsWith("QZH_BLE_0051"));
        tap(found.getChildAt(0));
    }

    private static void tap(View view) {
        // performClick returns true only when a click listener ran, so a view without one fails at
        // once. Idling then runs whatever the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String pageText(MainActivity main, int id) {
        View page = main.mOpenLockListFragment.getView();
        // Returns null while the fragment has no view or the text is missing, so waitUntil can
        // poll early.
        TextView text = page == null ? null : page.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    private static OpenLockView openButton(MainActivity main) {
        return main.mOpenLockListFragment.getView().findViewById(R.id.pager_lock_openlock);
    }

    /** The text the open button draws. */
    private static String openText(MainActivity main) {
        OpenLockView button = openButton(main);
        // OpenLockView draws its text directly onto the canvas, so the text is read back from
        // Robolectric's record of draw calls. Bitmap.createBitmap needs a non-zero width and
        // height, which tapOpen waits for.
        Canvas canvas = new Canvas(Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888));
        button.draw(canvas);
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        // Takes the last text drawn during this single draw pass.
        return shadow.getDrawnTextEvent(shadow.getTextHistoryCount() - 1).text;
    }

    /** Taps the middle of the home pager's open button once it is shown. */
    private static void tapOpen(MainActivity main) {
        waitUntil(() -> openButton(main) != null && openButton(main).getWidth() > 0);
        assertEquals("开锁", openText(main));
        OpenLockView button = openButton(main);
        // A DOWN and then an UP at the centre, both with down time 0, make one tap through the
        // view's touch handling.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                    button.getWidth() / 2f, button.getHeight() / 2f, 0);
            button.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static void idle(long ms) {
        // Advances 50 ms per step and rounds up: idle(2100) is 42 steps, and idle(30) is still one
        // step. Each step runs the looper tasks due by then before time moves on.
        for (long t = 0; t < ms; t += 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
