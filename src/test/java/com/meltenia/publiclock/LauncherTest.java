/*
 * Resolves the app's launcher activity as a home screen would, using a MAIN/LAUNCHER intent
 * limited to this package. It checks that the result is LoginActivity, then starts it from that
 * intent and confirms that the login layout, phone field and login button are visible.
 */
package com.meltenia.publiclock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.loginapp.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LauncherTest extends AppTestBase {

    @Test
    public void appStartsFromItsLauncherToTheLoginForm() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match, so the assert fails if any other activity of the package resolves
        // first.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(LoginActivity.class.getName(), name);
        // The class is loaded from the resolved name, so the test starts exactly the activity the
        // launcher query found.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.phone_edit).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_btn).getVisibility());
    }
}
