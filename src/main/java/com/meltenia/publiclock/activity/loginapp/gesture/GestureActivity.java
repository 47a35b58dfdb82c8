/*
 * Collects a new gesture password twice and, once both entries match, sends it to the server
 * through GesturePresenter. The gesture goes either into a new registration or replaces the
 * logged-in user's gesture. The launching Intent supplies the mode, phone number and password. The
 * gesture view reports through onFirstInputComplete, onSuccess and onFail, and the presenter
 * answers through register or reset. A success in either one ends this screen and moves on.
 */
package com.meltenia.publiclock.activity.loginapp.gesture;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.loginapp.login.LoginActivity;
import com.meltenia.publiclock.activity.loginapp.register.RegisterActivity;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.base.BaseActivity;
import com.meltenia.publiclock.bean.RegisterCode;
import com.meltenia.publiclock.bean.postbean.Register;
import com.meltenia.publiclock.util.AESUtils;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.SharepreferencesUtils;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.util.Utils;
import com.meltenia.publiclock.view.gesture.FingerGestureListener;
import com.meltenia.publiclock.view.gesture.GestureLockViewGroup;

import java.io.UnsupportedEncodingException;

/**
 * @Class: 设置手势密码界面
 */
public class GestureActivity extends BaseActivity<GesturePresenter>
        implements GestureContract.GestureIView, FingerGestureListener.OnGesturePasswordSettingListener {

    private static final String TAG = "GestureActivity";

    /**
     * Values for the REGISTER_RESET_GESTURE extra: register a new account, change the gesture, or
     * set it after it was forgotten. initData reads the value into mGestureCode.
     */
    public static final int REGISTER_GESTURE = 0;
    public static final int RESET_GESTURE =1;
    public static final int FORGET_GESTURE = 2;
    public static final String REGISTER_RESET_GESTURE = "register_reset";

    public static final String REGISTER_PHONE_NUM = "REGISTER_PHONE_NUM";
    public static final String REGISTER_PASSWORD = "REGISTER_PASSWORD";

    /**
     * Message ids for mHandler: the first triggers mLockViewGroup.resetView and the second
     * triggers resetGesture.
     */
    private static final int GESTURE_FIRST_COMPLETED = 0;
    private static final int GESTURE_FIRST_FAILED = 1;

    @BindString(R.string.gesture_tips)
    String gesture_tips;
    @BindString(R.string.gesture_again)
    String gesture_again;
    @BindString(R.string.gesture_failed)
    String gesture_failed;
    @BindString(R.string.gesture_title)
    String gesture_title;
    @BindString(R.string.reset_gesture)
    String reset_gesture;

    @BindView(R.id.no_back_title)
    TextView mGestureTxt;
    @BindView(R.id.gesture_tips)
    TextView mGestureTips;
    @BindView(R.id.gesture_view_group)
    GestureLockViewGroup mLockViewGroup;
    @BindView(R.id.title_back)
    Button mGestureBack;

    /**
     * Phone number and plain login password handed over by the previous screen, kept until
     * onSuccess and register use them.
     */
    private String mPhoneNum, mPassword;  //暂存注册的用户信息
    /**
     * Mode taken from the launching Intent; 0 matches REGISTER_GESTURE.
     */
    private int mGestureCode = 0;

    /**
     * Runs the delayed view resets. The default Handler constructor binds it to the thread that
     * creates the activity, so messages run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GESTURE_FIRST_COMPLETED:
                    mLockViewGroup.resetView();
                    break;

                case GESTURE_FIRST_FAILED:
                    mLockViewGroup.resetGesture();
                    break;
            }
        }
    };


    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        setStatusBarUI();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_gesture;
    }

    @Override
    public GesturePresenter createPresenter() {
        return new GesturePresenter(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mGestureTxt.setText(gesture_title);
        mGestureTips.setText(gesture_tips);

        Bundle bundle = getIntent().getExtras();
        // getInt yields 0 (REGISTER_GESTURE) when the key is absent; the Intent must carry extras,
        // because getExtras otherwise returns null.
        mGestureCode = bundle.getInt(REGISTER_RESET_GESTURE);
        mPhoneNum =  bundle.getString(REGISTER_PHONE_NUM);
        mPassword = bundle.getString(REGISTER_PASSWORD);
        Log.v(TAG, "phoneNum:" + mPhoneNum);

        // Puts the gesture view into password-setting mode and registers this activity for its
        // first-entry, match and mismatch callbacks.
        mLockViewGroup.isSetGesturePassword(true);
        mLockViewGroup.setGesturePasswordSettingListener(this);

        if(mGestureCode == RESET_GESTURE){
            mGestureTxt.setText(reset_gesture);
        }
    }

    @OnClick(R.id.title_back)
    void onClick(View view){
        switch (view.getId()){
            case R.id.title_back:
                finish();
            default:
                break;
        }
    }

    /**
     * 获得一次手势密码时,使用监听回调;连接点少于4个时,需要删除手势密码;连接点大于4个显示重复提交
     * 手势密码成功.
     * @param count
     * @return 返回true，不需要清除手势状态；返回false，需要清除手势状态
     */
    @Override
    public boolean onFirstInputComplete(int count) {
        Log.v(TAG, "firstInput:" + count);
        // Four points is the minimum: a 5-point pattern passes and prompts for the repeat, while a
        // 3-point one shows the toast and is cleared after 500 ms.
        if (count >= 4) {
            mGestureTips.setText(gesture_again);
            // 此处延迟是为了提示用户,提示可以动态变成
            mHandler.sendEmptyMessageDelayed(GESTURE_FIRST_COMPLETED, 500);
            return true;
        } else {
            ToastUtils.showShortToast("请至少连接4个点");
            mHandler.sendEmptyMessageDelayed(GESTURE_FIRST_FAILED, 500);
            return false;
        }
    }

    /**
     * 已获得两次手势密码相同
     */
    @Override
    public void onSuccess() {
        //如果两次输入的手势密码一样,发送请求注册
        Log.v(TAG, "onSuccess");
        // The pattern read from the view is replaced by its AES-encrypted form before it is sent.
        String gesturePassword = mLockViewGroup.getPassword();
        String startDateTime = Utils.getDateTime(0);
        try {
            byte[] bytesKey = AESUtils.CIPHER_KEY.getBytes("utf-8");
            String password = AESUtils.encryptStringWithoutVectors(mPassword, bytesKey);
            gesturePassword = AESUtils.encryptStringWithoutVectors(gesturePassword,bytesKey);
            // The progress dialog is shown only after encryption succeeds; register or reset
            // dismisses it when the reply arrives.
            showDialog();
            // REGISTER_GESTURE sends a full registration with phone, encrypted password, encrypted
            // gesture, start time and device id. The other modes send only the new gesture for the
            // current user id.
            if(mGestureCode == REGISTER_GESTURE) {
                Register register = new Register(mPhoneNum, password, gesturePassword, startDateTime,
                        mApplication.mDeviceId);
                mPresenter.register(register);
            } else {
                mPresenter.resetGesture(String.valueOf(mApplication.user_id), gesturePassword);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得两次手势密码不同
     */
    @Override
    public void onFail() {
        Log.v(TAG, "onFail");
        //清除手势
        mGestureTips.setText(gesture_failed);
        mLockViewGroup.removePassword();
        mHandler.sendEmptyMessageDelayed(GESTURE_FIRST_COMPLETED, 500);
    }

    /**
     * 注册请求完成
     * @param registerCode 注册请求后返回的状态码
     */
    @Override
    public void register(RegisterCode registerCode) {
        dismissDialog();
        // Only the listed codes are handled; any other code just closes the dialog and leaves the
        // screen open.
        switch (registerCode.getCode()){
            case ErrorCode.NETWORK_ERROR:
            case ErrorCode.REQUEST_FAILED_CODE:
            case ErrorCode.NETWORK_ERROR_CODE:
                ToastUtils.showShortToast("注册失败，请确认网络是否连接");
                break;

            case ErrorCode.REQUEST_SUCCESS_CODE:
                // On success the phone, token and user id are stored in the application object and
                // in SharedPreferences, and the password is saved encrypted. MainActivity then
                // opens, and both the register screen and this one close.
                mApplication.mPhoneNum = mPhoneNum;
                mApplication.access_Token = registerCode.getData().getToken();
                mApplication.user_id = registerCode.getData().getUser_id();
                SharepreferencesUtils.savePhone(mPhoneNum);
                SharepreferencesUtils.savePassword(AESUtils.encryptStringWithoutVectors(mPassword, AESUtils.CIPHER_KEY.getBytes()));
                SharepreferencesUtils.saveUserId(registerCode.getData().getUser_id());
                SharepreferencesUtils.saveAccessToken(registerCode.getData().getToken());

                toNextActivity(MainActivity.class,null);
                RegisterActivity.instance.finish();
                finish();
                break;
        }
    }

    /**
     * 重设手势密码请求完成
     * @param code 请求返回状态码
     */
    @Override
    public void reset(int code) {
        dismissDialog();
        switch (code){
            case ErrorCode.NETWORK_ERROR:
            case ErrorCode.REQUEST_FAILED_CODE:
            case ErrorCode.NETWORK_ERROR_CODE:
                ToastUtils.showShortToast("手势更改失败，请确认网络连接");
                break;
            case ErrorCode.REQUEST_SUCCESS_CODE:
                //返回登陆界面
                SharepreferencesUtils.clearUserInfo();
                mApplication.mPhoneNum = null;
                mApplication.access_Token = null;
                ToastUtils.showShortToast("手势密码更改成功");
                // Forget mode also finishes the register screen and finishes MainActivity only
                // when an instance exists; reset mode finishes MainActivity directly.
                if(mGestureCode == FORGET_GESTURE){      //忘记手势密码
                    toNextActivity(LoginActivity.class,null);
                    if (MainActivity.instance != null){
                        MainActivity.instance.finish();
                    }
                    RegisterActivity.instance.finish();
                    finish();
                } else {                    //重置手势密码
                    toNextActivity(LoginActivity.class,null);
                    finish();
                    MainActivity.instance.finish();

                }
                break;
        }
    }
}
