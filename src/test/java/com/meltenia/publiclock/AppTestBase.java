/*
 * Base class for the Robolectric tests: each test gets its own backend replacement, and afterwards
 * the app's static state is put back as a new process would have it. The protected helpers launch
 * activities, follow the intents the app starts, click, type and draw gestures, and wait on the
 * main looper with a real-time limit. Other helpers speak to the backend directly, through call,
 * signedIn, bindLock and addMember, to set up accounts and locks without going through the UI.
 * encrypt uses the app's own cipher, so payloads built here match what the app sends.
 */
package com.meltenia.publiclock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltenia.publiclock.base.PublicLockApplication;
import com.meltenia.publiclock.bean.postbean.SubscribeLock;
import com.meltenia.publiclock.bean.postbean.UserName;
import com.meltenia.publiclock.ble.BleService;
import com.meltenia.publiclock.activity.loginapp.login.LoginActivity;
import com.meltenia.publiclock.activity.loginapp.register.RegisterActivity;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.stubs.StubBackend;
import com.meltenia.publiclock.stubs.StubLock;
import com.meltenia.publiclock.util.BleCmdCode;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.util.AESUtils;
import com.meltenia.publiclock.util.RetrofitUtil;
import com.meltenia.publiclock.util.SharepreferencesUtils;
import com.meltenia.publiclock.view.gesture.GestureLockViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Runs the app under Robolectric against a fresh backend replacement on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        // A new backend per test, so accounts and codes from one test are never seen by the next.
        backend = StubBackend.start(0);
    }

    /** The app's statics outlive a test in Robolectric's shared class loader: leave them as a new process has them. */
    @After
    public void freshProcess() throws Exception {
        // An answer still on its way would otherwise reach the main looper during the next test.
        Field client = RetrofitUtil.class.getDeclaredField("sClient");
        client.setAccessible(true);
        OkHttpClient http = (OkHttpClient) client.get(null);
        // Waits for the app's requests in flight before the backend stops.
        waitUntil(() -> http.dispatcher().runningCallsCount() == 0);
        backend.stop();
        StubLock.reset();
        // Each public field of BleCmdCode must be an int: CMD_LOCK_RANDOM_NUMBER is set to 0 and
        // every other field to -1.
        for (Field f : BleCmdCode.class.getFields()) f.setInt(null, f.getName().equals("CMD_LOCK_RANDOM_NUMBER") ? 0 : -1);
        MainActivity.instance = null;
        LoginActivity.instance = null;
        RegisterActivity.instance = null;
        // Singletons and cached instances are set to null, so the next test builds them again.
        clear(BleService.class, "sBleService");
        clear(SharepreferencesUtils.class, "sUtils");
        clear(SharepreferencesUtils.class, "sp");
        clear(ToastUtils.class, "sToast");
        clear(EventBus.class, "defaultInstance");
        // ButterKnife ignores clicks until the main looper runs a post that a test may end before.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
    }

    /**
     * Sets a static field to null by name. It throws if the field is missing, or if it is of a
     * primitive type.
     */
    private static void clear(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Lets the main looper and the clock run until the condition holds (10 s of real time at most). */
    protected static void waitUntil(Callable<Boolean> condition) {
        // The limit is 10 s of real time. Each loop advances the looper clock by 50 ms, so several
        // minutes of app time can pass within it.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // The condition is checked after the looper runs. An exception from the condition
                // becomes an AssertionError and fails the test at once.
                if (Boolean.TRUE.equals(condition.call())) return;
                // A short real sleep lets threads outside the looper, such as HTTP calls, make
                // progress.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        // setup() takes the activity through create, start and resume, so it is ready for clicks
        // on return.
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Starts the activity that the app asked to start last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> cls) {
        // Only the head of the started-intent queue is checked, so an earlier start of another
        // activity makes this wait time out.
        waitUntil(() -> peekStarted(cls));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static boolean peekStarted(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // An intent with no component never matches.
        return intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(cls.getName());
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        // The looper runs straight after the click, so work posted by the click handler is done on
        // return.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A request to the backend replacement, as the app would send it. */
    protected JsonObject call(String method, String path, String token, String json) throws Exception {
        // Uses its own OkHttpClient, separate from the app's, so teardown's wait does not count
        // these calls. A null json sends no body.
        Request.Builder request = new Request.Builder().url(backend.baseUrl() + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) request.header("Access-Token", token);
        // A synchronous call whose body must be a JSON object; any other reply throws while
        // parsing.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Registers an account through the backend's endpoints and keeps its session as a login does. */
    protected int signedIn(String phone, String password, String gesture) throws Exception {
        // Gets a code for the phone and verifies it, which the backend wants before register.
        call("POST", "app/user/verifyCode", null, "{\"cmd\":\"get\",\"phone\":\"" + phone + "\",\"isRegister\":1}");
        call("POST", "app/user/verifyCode", null, "{\"cmd\":\"verify\",\"phone\":\"" + phone
                + "\",\"identifyCode\":\"" + backend.lastCode(phone) + "\"}");
        String pwd = encrypt(password);
        JsonObject data = call("POST", "app/user/register", null, "{\"phone\":\"" + phone + "\",\"pwd\":\"" + pwd
                + "\",\"gesture\":\"" + encrypt(gesture) + "\"}").getAsJsonObject("data");
        int userId = data.get("user_id").getAsInt();
        String token = data.get("token").getAsString();
        SharepreferencesUtils.savePhone(phone);
        SharepreferencesUtils.saveUserId(userId);
        SharepreferencesUtils.saveAccessToken(token);
        // The password is stored encrypted, as sent to the backend. The same values are set on the
        // application object, which the app reads at run time.
        SharepreferencesUtils.savePassword(pwd);
        PublicLockApplication app = PublicLockApplication.getInstance();
        app.mPhoneNum = phone;
        app.user_id = userId;
        app.access_Token = token;
        return userId;
    }

    /** Session key the test locks are bound with (what the backend keeps as lock_skey). */
    protected static final String KEY = "00112233445566778899aabbccddeeff";

    /**
     * The session token signedIn left on the application, sent as Access-Token.
     */
    protected static String token() {
        return PublicLockApplication.getInstance().access_Token;
    }

    /** Binds a lock to the signed-in account as the app's bind does: subscribeDevice, then lock user 1. */
    protected int bindLock(String mac, String name, String adminPwd) throws Exception {
        PublicLockApplication app = PublicLockApplication.getInstance();
        // Builds the subscribe request with the account's user id and the shared KEY. The
        // remaining fields are fixed values.
        SubscribeLock lock = new SubscribeLock.Builder(mac, name, KEY, encrypt(adminPwd), String.valueOf(app.user_id),
                "", "1.0.0").lock_imei("861234567890123").lock_mcu("0102030405060708").build();
        int lockId = call("PUT", "app/lock/subscribeDevice", token(), new Gson().toJson(lock))
                .getAsJsonObject("data").get("lock_id").getAsInt();
        // Lock user 1 is added as a member right after binding.
        addMember(lockId, 1, "我");
        return lockId;
    }

    /**
     * The member request is sent with the signed-in phone taken from the application object.
     */
    protected void addMember(int lockId, int lockUser, String label) throws Exception {
        call("POST", "app/lock/addlockMember", token(),
                new Gson().toJson(new UserName(lockId, lockUser, label, PublicLockApplication.getInstance().mPhoneNum)));
    }

    protected static String encrypt(String secret) {
        // The key bytes come from getBytes with the platform default charset.
        return AESUtils.encryptStringWithoutVectors(secret, AESUtils.CIPHER_KEY.getBytes());
    }

    /**
     * Sets the text directly, with no key events or focus changes.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Draws a gesture through the cell centres (cells 1-9, row by row) as a finger would. */
    protected static void draw(Activity activity, int padId, String cells) {
        GestureLockViewGroup pad = activity.findViewById(padId);
        // Cell centres depend on the pad's size, so the draw waits until the pad has been laid
        // out.
        waitUntil(() -> pad.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        // One DOWN on the first cell, one MOVE to each later cell, and an UP on the last, all 20
        // ms apart. For "1235" that is DOWN at 1, MOVE at 2, 3, 5, then UP at 5.
        for (int i = 0; i <= cells.length(); i++) {
            // Cell '5' gives index 4, so column 4 % 3 = 1 and row 4 / 3 = 1, and the point is
            // (width/3 × 1.5, height/3 × 1.5), the pad's centre.
            int cell = cells.charAt(Math.min(i, cells.length() - 1)) - '1';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action,
                    pad.getWidth() / 3f * (cell % 3 + 0.5f), pad.getHeight() / 3f * (cell / 3 + 0.5f), 0);
            pad.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static boolean toastIs(String text) {
        // Only the most recent toast counts. If no toast was shown, text.equals(null) is false.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }
}
