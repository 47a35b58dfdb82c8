package com.meltenia.publiclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.base.PublicLockApplication;
import com.meltenia.publiclock.bean.postbean.SubscribeLock;
import com.meltenia.publiclock.bean.postbean.UserName;

import java.util.ArrayList;

/** Set-up and screen helpers shared by ScreensTest and LockScreensTest. */
public abstract class ScreensTestBase extends AppTestBase {
    protected static final String PHONE = "13800000001";
    protected static final String PHONE2 = "13800000002";
    protected static final String MAC = "A1B2C3D4E5F1";
    protected static final String MAC2 = "A1B2C3D4E5F2";
    /** Session key the locks are bound with (what the backend keeps as lock_skey). */
    protected static final String KEY = "00112233445566778899aabbccddeeff";

    /** Binds a lock to the signed-in account as the app's bind does: subscribeDevice, then lock user 1. */
    protected int bindLock(String mac, String name) throws Exception {
        PublicLockApplication app = PublicLockApplication.getInstance();
        SubscribeLock lock = new SubscribeLock.Builder(mac, name, KEY, encrypt("12345678"), String.valueOf(app.user_id),
                "", "1.0.0").lock_imei("861234567890123").lock_mcu("0102030405060708").build();
        int lockId = call("PUT", "app/lock/subscribeDevice", token(), new Gson().toJson(lock))
                .getAsJsonObject("data").get("lock_id").getAsInt();
        addMember(lockId, 1, "我");
        return lockId;
    }

    protected void addMember(int lockId, int lockUser, String label) throws Exception {
        call("POST", "app/lock/addlockMember", token(),
                new Gson().toJson(new UserName(lockId, lockUser, label, PublicLockApplication.getInstance().mPhoneNum)));
    }

    protected static String token() {
        return PublicLockApplication.getInstance().access_Token;
    }

    protected MainActivity mainScreen() {
        MainActivity main = launch(MainActivity.class);
        waitUntil(() -> main.mFragments != null);
        return main;
    }

    protected static void tab(MainActivity main, int index) {
        tap(((ViewGroup) main.findViewById(R.id.bottom_item_layout)).getChildAt(index));
        waitUntil(() -> main.mFragments[index].isVisible());
    }

    /** The lock list's row for this lock, or null if the lock is not listed. */
    protected static View lockRow(MainActivity main, String lockName) {
        RecyclerView list = main.findViewById(R.id.lock_list_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (lockName.equals(text(list.getChildAt(i), R.id.lock_list_name))) return list.getChildAt(i);
        }
        return null;
    }

    /** A shown view under root with this id and exactly this text, or null. */
    protected static TextView shown(View root, int id, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : views) {
            if (v.getId() == id && v.isShown() && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        }
        return null;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Clicks as a finger would, letting the click's own posted work run (ButterKnife debounces until then). */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
