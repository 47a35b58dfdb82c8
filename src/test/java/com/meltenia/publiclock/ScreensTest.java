/*
 * Robolectric tests that put accounts, locks and unlock records on the in-memory backend, open
 * MainActivity and read its views back. Checks that depend on backend replies poll with waitUntil
 * rather than asserting at once. Navigation goes through tab(), which taps a bottom-bar child and
 * waits for its fragment: index 1 shows the lock list, 2 the unlock records and 3 Mine. The
 * private helpers turn screens into plain values, such as battery levels or record rows as
 * strings, or replay touches at computed coordinates.
 */
package com.meltenia.publiclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.bean.ChangLockName;
import com.meltenia.publiclock.bean.LockList;
import com.meltenia.publiclock.activity.snappwd.SnappwdActivity;
import com.meltenia.publiclock.view.calendar.CustomCalendar;
import com.meltenia.publiclock.view.dialog.UpdateAppDialog;
import com.meltenia.publiclock.view.dropmenu.DropDownMenu;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The main screen's tabs: lock list, unlock records, Mine and About (with the app update), and the temporary password. */
public class ScreensTest extends ScreensTestBase {

    @Test
    public void lockListShowsTheBatteryEachLockReported() throws Exception {
        signedIn(PHONE, "abc123", "1235");
        bindLock(MAC, "前门", "12345678");
        bindLock(MAC2, "后门", "12345678");
        backend.reportBattery(MAC, 80);
        backend.reportBattery(MAC2, 20);

        MainActivity main = mainScreen();
        tab(main, 1);
        // battery() gives -1 while a row is not bound yet, so the condition stays false until both
        // rows show the levels reported above.
        waitUntil(() -> battery(main, "前门") == 80 && battery(main, "后门") == 20);
    }

    @Test
    public void theHomeTabShowsTheLocksOnceThereAreSomeAndTheEmptyPageWhenNone() throws Exception {
        signedIn(PHONE, "abc123", "1235");
        // Built through a controller rather than mainScreen() so that the same activity can be
        // paused and resumed below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // With no lock bound yet, the empty home page (mMainFragment) is the one expected on
        // screen.
        waitUntil(() -> main.mFragments != null && main.mMainFragment.isVisible());
        // A lock bound on another phone shows when the list reloads on the next resume.
        bindLock(MAC, "前门", "12345678");
        controller.pause().resume();
        // The empty page must be removed, not just hidden, once the list fragment takes its place.
        waitUntil(() -> main.mOpenLockListFragment.isVisible() && !main.mMainFragment.isAdded());

        // Unbinding the last lock brings the empty page back, and another tab covers it.
        LockList.DataBean unbound = new LockList.DataBean();
        // The event carries only the lock id and add_or_delete 1; the id comes from the activity's
        // own mLockList so it names the lock that was loaded.
        unbound.setLock_id(main.mLockList.get(0).getLock_id());
        unbound.setAdd_or_delete(1);
        EventBus.getDefault().post(unbound);
        waitUntil(() -> main.mMainFragment.isVisible() && !main.mOpenLockListFragment.isVisible());
        tab(main, 1);
        assertFalse(main.mMainFragment.isVisible() || main.mOpenLockListFragment.isVisible());
    }

    @Test
    public void unlockRecordsComeGroupedByDayAndLoadMore() throws Exception {
        MainActivity main = recordsScreen();
        // recordsScreen() reports 13 records and the backend pages by 10, newest first, so page
        // one holds day 2's eight records plus day 1's 20:00 card and 8:03 Bluetooth records; with
        // two day headers that makes 12 rows.
        waitUntil(() -> records(main).size() == 12);
        assertEquals("#" + day(2), records(main).get(0));
        assertEquals("【前门】【我】密码开锁", records(main).get(1));
        // Row 9 is the day 1 header because rows 1 to 6 hold the password records and rows 7 and 8
        // the fingerprint records of day 2.
        assertEquals("#" + day(1), records(main).get(9));
        assertEquals("【后门】蓝牙开锁", records(main).get(11));

        RecyclerView list = main.findViewById(R.id.recycler_message);
        // A load-more that fails leaves the next one asking for the same page.
        backend.failNext("POST nb/unlockRecord");
        list.scrollBy(0, 100000);
        waitUntil(() -> toastIs("请检查网络"));
        // Scrolling back a little and down again asks for the same page a second time, which is
        // now answered.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        // The second page carries on day 1 without a second header.
        waitUntil(() -> records(main).size() == 15);
        assertEquals("【后门】蓝牙开锁", records(main).get(14));
        assertEquals(2, records(main).stream().filter(s -> s.startsWith("#")).count());
    }

    @Test
    public void unlockRecordsFilterByDayLockUserAndMethodAndPullToRefreshClearsTheFilter() throws Exception {
        MainActivity main = recordsScreen();
        waitUntil(() -> records(main).size() == 12);

        openFilter(main, 0);
        tapDay(main, 1);
        // Day 1 holds the card record and the four Bluetooth records, so five rows sit under one
        // header.
        waitUntil(() -> records(main).size() == 6);
        assertEquals(Arrays.asList("#" + day(1), "【前门】【小明】门卡开锁", "【后门】蓝牙开锁", "【后门】蓝牙开锁", "【后门】蓝牙开锁", "【后门】蓝牙开锁"), records(main));
        assertEquals(day(1), filterTab(main, 0).getText().toString());

        openFilter(main, 1);
        pick(main, "后门");
        // Only the four 后门 records of day 1 are left.
        waitUntil(() -> records(main).size() == 5);
        assertEquals(Arrays.asList("#" + day(1), "【后门】蓝牙开锁", "【后门】蓝牙开锁", "【后门】蓝牙开锁", "【后门】蓝牙开锁"), records(main));

        openFilter(main, 2);
        pick(main, "小明");
        // The previous list also had 5 rows, so the size alone cannot tell the new list apart; the
        // first record is checked too.
        waitUntil(() -> records(main).size() == 5 && records(main).get(1).startsWith("【前门】【小明】"));
        // The result spans both days, so picking a user replaced the day and lock filters instead
        // of narrowing them; the backend takes one con_type and condition per request.
        assertEquals(Arrays.asList("#" + day(2), "【前门】【小明】指纹开锁", "【前门】【小明】指纹开锁", "#" + day(1), "【前门】【小明】门卡开锁"), records(main));

        openFilter(main, 3);
        pick(main, "指纹开锁");
        waitUntil(() -> records(main).size() == 3);
        assertEquals(Arrays.asList("#" + day(2), "【前门】【小明】指纹开锁", "【前门】【小明】指纹开锁"), records(main));

        // A day without records empties the list on screen too.
        openFilter(main, 0);
        tapDay(main, 3);
        // recordsScreen() reports nothing on day 3, so both the toast and zero laid-out rows are
        // expected.
        waitUntil(() -> toastIs("没有开锁记录") && ((RecyclerView) main.findViewById(R.id.recycler_message)).getChildCount() == 0);

        pullToRefresh(main);
        // Pulling returns the unfiltered first page of 12 rows, and the method tab shows its
        // default title again.
        waitUntil(() -> records(main).size() == 12);
        assertEquals("开锁方式", filterTab(main, 3).getText().toString());

        // A lock renamed meanwhile shows under its new name when the tab comes back.
        EventBus.getDefault().post(new ChangLockName(main.mLockList.get(1).getLock_id(), "侧门"));
        tab(main, 0);
        // Leaving the records tab and coming back is what the check relies on to refresh the lock
        // filter's options.
        tab(main, 2);
        openFilter(main, 1);
        waitUntil(() -> shown(main.findViewById(R.id.msg_list_drop_down_menu), R.id.text_message_head, "侧门") != null);
    }

    @Test
    public void noUnlockRecordsIsSaid() throws Exception {
        signedIn(PHONE, "abc123", "1235");
        bindLock(MAC, "前门", "12345678");
        MainActivity main = mainScreen();
        tab(main, 2);
        // A lock is bound but reportUnlock is never called, so the first records request comes
        // back empty.
        waitUntil(() -> toastIs("没有开锁记录"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_msg_record).getVisibility());
    }

    @Test
    public void temporaryPasswordIsMadeForThePickedHourAndCopied() throws Exception {
        signedIn(PHONE, "abc123", "1235");
        bindLock(MAC, "前门", "12345678");
        MainActivity main = mainScreen();
        waitUntil(() -> main.findViewById(R.id.pager_lock_snappwd) != null && main.findViewById(R.id.pager_lock_snappwd).isShown());
        tap(main.findViewById(R.id.pager_lock_snappwd));
        SnappwdActivity snap = next(SnappwdActivity.class);

        click(snap, R.id.snap_pwd_usetime);
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> columns = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), NumberPicker.class, columns);
        // Pickers are collected depth-first in layout order, and the fourth one is used as the
        // hour column.
        NumberPicker hourColumn = columns.get(3);
        // One hour later than offered (the picker starts at now and cannot go earlier).
        int hour = Math.min(hourColumn.getValue() + 1, hourColumn.getMaxValue());
        // At the last offered hour the clamp leaves hour equal to the current value, so no step is
        // made.
        if (hour != hourColumn.getValue()) stepUp(hourColumn);
        assertEquals(hour, hourColumn.getValue());
        ArrayList<View> submit = new ArrayList<>();
        // The confirm button is found by the app's ok string rather than by id.
        picker.getWindow().getDecorView().findViewsWithText(submit, snap.getString(R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        tap(submit.get(0));

        click(snap, R.id.generate_snappwd);
        // An eight-digit value in the field marks the generation as finished.
        waitUntil(() -> text(snap, R.id.snap_pwd_edit).matches("\\d{8}"));
        // The validity text runs from the picked hour to the next one; for example, hour 14 must
        // read "14时 ~ 15时".
        assertTrue(text(snap, R.id.canuse_text).contains(hour + "时 ~ " + (hour + 1) + "时"));
        String password = text(snap, R.id.snap_pwd_edit);
        click(snap, R.id.share_copy);
        ClipboardManager clipboard = (ClipboardManager) snap.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(password, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(toastIs("复制成功"));
    }

    @Test
    public void aNewerAppVersionIsOfferedOnMineAndAboutAndDownloaded() throws Exception {
        // Version code 102 is above the 1.0.1 that the About row shows, and isForced 2 is the
        // value mUpdateType is compared with below.
        backend.setLatestVersion(102, "1.0.2", 2, "修复已知问题");
        signedIn(PHONE, "abc123", "1235");
        MainActivity main = mainScreen();
        waitUntil(() -> main.mUpdateType == 2);   // the offer has arrived
        tab(main, 3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.have_new_version).getVisibility());

        click(main, R.id.item_about_us);
        // The offer dialog can open after the tap returns, so the test waits for an
        // UpdateAppDialog that is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题", text(offer.getWindow().getDecorView(), R.id.update_tips));
        tap(offer.findViewById(R.id.download_now));
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric's DownloadManager shadow records enqueued requests, and exactly one is
        // expected.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // setLatestVersion stores a_url as port/apk/publiclock_<verNo>.apk, and upSoftware puts
        // the base URL in front, which gives this address.
        assertEquals(backend.baseUrl() + "port/apk/publiclock_102.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void mineShowsThePhoneAndAboutUsTheAppVersion() throws Exception {
        signedIn(PHONE, "abc123", "1235");
        MainActivity main = mainScreen();
        tab(main, 3);
        assertEquals(PHONE, text(main, R.id.user_phone));
        // The backend's default version record is 101 / 1.0.1, the same as the app's, so the
        // marker stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.have_new_version).getVisibility());
        click(main, R.id.item_about_us);
        waitUntil(() -> shown(main.getWindow().getDecorView(), R.id.item_about_txt_left, "当前版本") != null);
        View row = (View) shown(main.getWindow().getDecorView(), R.id.item_about_txt_left, "当前版本").getParent();
        assertEquals("1.0.1", text(row, R.id.item_about_txt_right));
    }

    // ------------------------------------------------------------------ helpers

    private static int battery(MainActivity main, String lockName) {
        View row = lockRow(main, lockName);
        // -1 stands for a lock with no row, outside the 0 to 100 range that the backend clamps
        // levels to.
        return row == null ? -1 : ((SeekBar) row.findViewById(R.id.sb_battery_power)).getProgress();
    }

    /** Two locks with records on days 1 and 2 of this month (13 in all), then the records tab. */
    private MainActivity recordsScreen() throws Exception {
        signedIn(PHONE, "abc123", "1235");
        // addMember makes 小明 lock user 2 of 前门, the user that the fingerprint and card records
        // below name.
        addMember(bindLock(MAC, "前门", "12345678"), 2, "小明");
        bindLock(MAC2, "后门", "12345678");
        // Six password unlocks (method 1) by lock user 1 on day 2, at 10:00 to 10:05.
        for (int i = 0; i < 6; i++) backend.reportUnlock(MAC, 1, 1, at(2, 10, i));
        // Two fingerprint unlocks (method 2) by 小明 on day 2 at 9:00 and 9:01; the next line adds
        // one card unlock by 小明 on day 1 at 20:00.
        for (int i = 0; i < 2; i++) backend.reportUnlock(MAC, 2, 2, at(2, 9, i));
        backend.reportUnlock(MAC, 2, 3, at(1, 20, 0));
        // Four Bluetooth unlocks (method 0) on 后门 on day 1 at 8:00 to 8:03, so 6 + 2 + 1 + 4 gives
        // the 13 records.
        for (int i = 0; i < 4; i++) backend.reportUnlock(MAC2, 1, 0, at(1, 8, i));
        MainActivity main = mainScreen();
        tab(main, 2);
        return main;
    }

    private static long at(int day, int hour, int minute) {
        // Year and month stay those of now, so days 1 and 2 are always in the current month.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis();
    }

    private static String day(int day) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(at(day, 12, 0)));
    }

    /** The record list as its rows show it: "#day" for a day header, lock, user and method for a record. */
    private static List<String> records(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_message);
        List<String> out = new ArrayList<>();
        if (list == null || list.getAdapter() == null) return out;
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder bound by the adapter, so rows that are off screen
            // are read too, not only the laid-out children.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            // A row with a text_head view counts as a day header; any other row joins the lock,
            // user and method texts, for example "【前门】【我】密码开锁".
            out.add(row.findViewById(R.id.text_head) != null ? "#" + text(row, R.id.text_head)
                    : text(row, R.id.text_unlock_name) + text(row, R.id.text_unlock_user) + text(row, R.id.text_unlock_type));
        }
        return out;
    }

    private static TextView filterTab(MainActivity main, int index) {
        DropDownMenu menu = main.findViewById(R.id.msg_list_drop_down_menu);
        // The menu's first child holds the tab titles in the order used above: 0 day, 1 lock, 2
        // user, 3 method.
        return (TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(index);
    }

    private static void openFilter(MainActivity main, int index) {
        tap(filterTab(main, index));
    }

    /** Taps an option in the open filter panel. */
    private static void pick(MainActivity main, String text) {
        View menu = main.findViewById(R.id.msg_list_drop_down_menu);
        waitUntil(() -> shown(menu, R.id.text_message_head, text) != null);
        tap(shown(menu, R.id.text_message_head, text));
    }

    /** Taps a day of this month on the calendar of the date filter. */
    private static void tapDay(MainActivity main, int day) {
        CustomCalendar calendar = main.findViewById(R.id.custom_calendar);
        // The width is zero until layout, and the coordinates below are computed from it.
        waitUntil(() -> calendar.getWidth() > 0);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cells count from the grid's first position; if the 1st falls on a Wednesday (DAY_OF_WEEK
        // 4), day 1 is cell 3 and day 10 is cell 12.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        float x = calendar.getWidth() / 7f * (cell % 7 + 0.5f);
        // The math assumes 7 equal columns and 8 equal rows, the first two above the days; cell 12
        // lands in column 5 at x = width/7*5.5 and row 1 at y = height/8*3.5.
        float y = calendar.getHeight() / 8f * (2 + cell / 7 + 0.5f);
        touch(calendar, MotionEvent.ACTION_DOWN, x, y);
        touch(calendar, MotionEvent.ACTION_UP, x, y);
    }

    private static void pullToRefresh(MainActivity main) {
        View layout = main.findViewById(R.id.easy_refresh_message);
        // Presses near the top and drags down 390 px in two moves before lifting.
        touch(layout, MotionEvent.ACTION_DOWN, 100, 10);
        touch(layout, MotionEvent.ACTION_MOVE, 100, 60);
        touch(layout, MotionEvent.ACTION_MOVE, 100, 400);
        touch(layout, MotionEvent.ACTION_UP, 100, 400);
    }

    /** Taps below the middle of a picker column and lets its scroll run as drawn frames would. */
    private static void stepUp(NumberPicker column) {
        // A tap on the lower part of a NumberPicker moves it to the next larger value.
        touch(column, MotionEvent.ACTION_DOWN, column.getWidth() / 2f, column.getHeight() - 2);
        touch(column, MotionEvent.ACTION_UP, column.getWidth() / 2f, column.getHeight() - 2);
        // Robolectric draws no frames, so computeScroll is called after each 50 ms step to apply
        // the scroller; ten steps give it 500 ms.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            column.computeScroll();
        }
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        // A view is added before its children, so the list follows layout order.
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }
}
