/*
 * Lets a signed-in user draw their gesture lock pattern and has the server check it, in one of
 * three modes read from the IS_LOGIN extra: after login, as a lock check, or to confirm the old
 * pattern before a reset. When the gesture view reports a finished pattern, onGestureEvent
 * encrypts it and hands a CheckGesture request to CheckGesturePresenter, which answers through
 * checkGesture(int). That callback either clears the pattern and shows a toast, or moves on to
 * MainActivity or GestureActivity depending on the mode. The mode in mIsLogin also steers back
 * navigation and which buttons are shown.
 */
package com.meltenia.publiclock.activity.checkgesture;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.loginapp.gesture.GestureActivity;
import com.meltenia.publiclock.activity.loginapp.login.LoginActivity;
import com.meltenia.publiclock.activity.loginapp.register.RegisterActivity;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.base.BaseActivity;
import com.meltenia.publiclock.bean.postbean.CheckGesture;
import com.meltenia.publiclock.util.AESUtils;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.SharepreferencesUtils;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.view.gesture.FingerGestureListener;
import com.meltenia.publiclock.view.gesture.GestureLockViewGroup;

public class CheckGestureActivity extends BaseActivity<CheckGesturePresenter> implements
        CheckGestureContract.CheckGestureView, FingerGestureListener.OnGestureEventListener {

    private static final String TAG = "CheckGestureActivity";

    //新建的手势保护的启动，值=0；
    //手势保护的验证校验=1；
    //重置手势保护, 验证旧的手势保护=2；
    public static final String IS_LOGIN = "is_login";

    public static final int LOGIN_SIGN = 0;
    public static final int VERIF_GESTURE = 1;
    public static final int OLD_GESTURE = 2;

    @BindView(R.id.check_gesture_group)
    GestureLockViewGroup mLockViewGroup;

    //头部返回按钮
    @BindView(R.id.title_back)
    Button mBack;

    //重新登陆
    @BindView(R.id.renew_login)
    TextView mReLogin;

    //重置手势
    @BindView(R.id.no_back_title)
    TextView mTitle;

    //重置手势提示
    @BindView(R.id.old_gesture_tips)
    TextView mTips;

    @BindView(R.id.check_gesture_title)
    RelativeLayout titleBar;

    /**
     * Mode from the IS_LOGIN extra, set once in initData and compared against the three constants
     * above.
     */
    private int mIsLogin;

    @Override
    public CheckGesturePresenter createPresenter() {
        return new CheckGesturePresenter(this);
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        setStatusBarUI();
    }

    @Override
    public void onBackPressed() {

        Log.d(TAG, "onBackPressed: " + mIsLogin);

        // In verify mode the back key is refused so the lock check can't be skipped. In login mode
        // leaving drops the stored user and returns to login, while reset mode just closes back to
        // the caller.
        if (mIsLogin == VERIF_GESTURE) {
            ToastUtils.showShortToast("请先验证手势密码");
        } else {
            if (mIsLogin != OLD_GESTURE) {
                SharepreferencesUtils.clearUserInfo();
                toNextActivity(LoginActivity.class, null);
            }
            finish();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Puts the view in checking mode rather than setting a new pattern, and routes finished
        // patterns to onGestureEvent.
        mLockViewGroup.isSetGesturePassword(false);
        mLockViewGroup.setGestureEventListener(this);

        // Requires an extras bundle; a missing IS_LOGIN key reads as 0, so the screen then behaves
        // as LOGIN_SIGN.
        mIsLogin = getIntent().getExtras().getInt(IS_LOGIN);
        if (mIsLogin == OLD_GESTURE) {
            mTitle.setText(R.string.reset_gesture);
        } else {
            mTitle.setText(R.string.input_gesture);
            mTips.setText(R.string.login_gesture);
            if (mIsLogin == VERIF_GESTURE) {
                // Verify mode swaps the back button for the re-login link, matching onBackPressed,
                // which refuses to leave.
                mBack.setVisibility(View.GONE);
                mReLogin.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_check_gesture;
    }

    @OnClick({R.id.forget_gesture, R.id.title_back, R.id.renew_login})
    void onClick(View v) {

        switch (v.getId()) {
            case R.id.forget_gesture: //修改手势密码

                Bundle bundle = new Bundle();
                bundle.putString("bundle", "reset_gesture");

                //验证身份的页面不再要求手势
                mApplication.isRuningFromground = false;
                toNextActivity(RegisterActivity.class, bundle);

                break;
            case R.id.title_back: //头部返回按钮
                if (mIsLogin != OLD_GESTURE) {
                    SharepreferencesUtils.clearUserInfo();
                    toNextActivity(LoginActivity.class, null);
                }
                finish();
                break;
            case R.id.renew_login://重新登陆
                // Closes the running MainActivity through its static instance before clearing the
                // stored user, so no main screen remains behind the login page.
                if (MainActivity.instance != null) {
                    MainActivity.instance.finish();
                }
                SharepreferencesUtils.clearUserInfo();
                toNextActivity(LoginActivity.class, null);
                finish();
                break;
        }

    }

    @Override
    public void checkGesture(int result) {
        Log.v(TAG, "checkGesture mode:" + result);
        // Closes the loading dialog opened in onGestureEvent for every result, including the -1
        // the presenter sends on a request error.
        dismissDialog();
        //错误代码，0:错误，1:正确，2,网络 203:手势比对失败
        switch (result) {
            case ErrorCode.NETWORK_ERROR://网络错误
                ToastUtils.showShortToast("手势验证失败，请确认网络是否连接");
                // Each failure branch clears the drawn pattern so the user can try again.
                mLockViewGroup.resetView();
                break;
            case ErrorCode.GESTURE_ERROR://手势错误
                ToastUtils.showShortToast("手势错误，请重新输入");
                mLockViewGroup.resetView();
                break;
            case ErrorCode.NETWORK_ERROR_CODE://网络错误
                ToastUtils.showShortToast("手势验证失败，请确认网络是否连接");
                mLockViewGroup.resetView();
                break;
            case ErrorCode.REQUEST_FAILED_CODE:
                ToastUtils.showShortToast("手势验证失败，请确认网络是否连接");
                mLockViewGroup.resetView();
                break;

            case ErrorCode.REQUEST_SUCCESS_CODE:
                // The old pattern is confirmed, so GestureActivity opens in reset mode to draw a
                // new one for the stored phone number, with an empty password.
                if (mIsLogin == OLD_GESTURE) {//跳转到手势密码页面
                    Bundle bundle = new Bundle();
                    bundle.putInt("register_reset", GestureActivity.RESET_GESTURE);
                    bundle.putString("REGISTER_PHONE_NUM", mApplication.mPhoneNum);
                    bundle.putString("REGISTER_PASSWORD", "");
                    toNextActivity(GestureActivity.class, bundle);
                    finish();
                    return;

                } else {//进入主页面
                    // Starts MainActivity only when none is running, so a lock check raised over
                    // an existing main screen simply reveals it; the login screen is closed either
                    // way.
                    if (MainActivity.instance == null) {
                        toNextActivity(MainActivity.class, null);
                    }
                    if (LoginActivity.instance != null) {
                        LoginActivity.instance.finish();
                    }
                    finish();
                    mApplication.isRuningFromground = false;
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onGestureEvent(boolean isLengthOk) {

        if (isLengthOk) {

            String phoneNum = mApplication.getPhoneNum(); //获取手机号码
            String password = mLockViewGroup.getPassword(); //获取手势密码

            // The pattern string is AES-encrypted with the fixed CIPHER_KEY before it is sent; the
            // phone number above is only logged.
            String gesture_password = AESUtils.encryptStringWithoutVectors(password, AESUtils.CIPHER_KEY.getBytes());
            Log.v(TAG, "start check:" + phoneNum);
            showDialog();
            CheckGesture checkGesture = new CheckGesture(String.valueOf(mApplication.user_id), gesture_password, mApplication.mDeviceId);
            mPresenter.checkGesture(checkGesture);
        } else {
            Log.d(TAG, "手势长度过低");
            // The too-short pattern stays on screen for 2500 ms before it is cleared, so the user
            // can see what was drawn while the toast shows.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLockViewGroup.resetView();
                }
            }, 2500);//设置延迟时间
            ToastUtils.showShortToast("手势密码长度过低");
        }
    }


}
