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

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.main.MainActivity;

import java.util.ArrayList;

/** Set-up and screen helpers shared by ScreensTest and LockScreensTest. */
public abstract class ScreensTestBase extends AppTestBase {
    protected static final String PHONE = "13800000001";
    protected static final String PHONE2 = "13800000002";
    protected static final String MAC = "A1B2C3D4E5F1";
    protected static final String MAC2 = "A1B2C3D4E5F2";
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
