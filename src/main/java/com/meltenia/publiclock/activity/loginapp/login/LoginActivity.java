/*
 * Login screen. Text watchers collect the phone number and password; a tap on the login button
 * validates them, encrypts the password, saves it and asks LoginPresenter to log in. The presenter
 * reports back through loginCode. If a saved access token exists, initData hides the form and logs
 * in at once with the saved phone and stored password, and sets mIsReView. On success the screen
 * opens CheckGestureActivity in a mode chosen by mIsReView and finishes itself a second later. On
 * each listed failure it clears saved user data, then shows the form again. It also picks a
 * country code, starts BleHeartBeatService, requests permissions and exits on a double back press.
 */
package com.meltenia.publiclock.activity.loginapp.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.checkgesture.CheckGestureActivity;
import com.meltenia.publiclock.activity.loginapp.login.presenter.LoginContract;
import com.meltenia.publiclock.activity.loginapp.login.presenter.LoginPresenter;
import com.meltenia.publiclock.activity.loginapp.register.RegisterActivity;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.base.BaseActivity;
import com.meltenia.publiclock.bean.postbean.User;
import com.meltenia.publiclock.ble.BleHeartBeatService;
import com.meltenia.publiclock.util.AESUtils;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.SharepreferencesUtils;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.util.Utils;
import com.meltenia.publiclock.view.ClearEdittext;

/*
登录的activity
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.ILoginView {
    private static final String TAG = "LoginActivity";
    @BindView(R.id.country_code) TextView mCountryCode;
    @BindView(R.id.login_btn) Button mLoginBtn;
    @BindView(R.id.register) TextView mRegister;
    @BindView(R.id.forget_pwd) TextView mForgetpwd;
    @BindView(R.id.phone_edit) ClearEdittext mPhoneEdit;
    @BindView(R.id.pwd_edit) ClearEdittext mPwdEdit;
    @BindView(R.id.login_layout) RelativeLayout mLoginLayout;
    /**
     * True only while the current login came from a saved token. loginCode reads it to choose the
     * gesture screen mode.
     */
    private boolean mIsReView=false;
    /**
     * Static handle to the live activity. It is set in setStatusBar and cleared in onDestroy only
     * if it still points at this instance, so an older instance being destroyed never clears a
     * newer one.
     */
    public static LoginActivity instance = null;
    /**
     * Set only by the text watchers, and first loaded from the saved phone. It stays null until
     * one of these happens.
     */
    private String mPhoneNum;//用户输入的手机号码
    /**
     * Set only by its text watcher. It is null until the field is edited, a case the login branch
     * handles.
     */
    private String mPassword;//用户输入的密码
    /**
     * Request code for the country picker, matched in onActivityResult.
     */
    private static final int GET_COUNTRY_CODE=0;
    /**
     * Time in milliseconds of the last back press that did not exit.
     */
    private long firstTime;
    /**
     * Passed to Utils.checkPermissions in initData.
     */
    String[] requestPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.VIBRATE,Manifest.permission.SEND_SMS};

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // Each time the base class calls setStatusBar, this registers the static instance and
        // starts the heartbeat service.
        instance = this;
        setStatusBarUI();
        Intent service = new Intent(this, BleHeartBeatService.class);
        startService(service);
    }
    @Override
    public void onBackPressed() {
        // Example: presses at 0 and 1500 ms finish MainActivity if it is alive and end the
        // process. Presses at 0 and 2500 ms only restart the window and show the toast again.
        if (System.currentTimeMillis() - firstTime < 2000) {
            if (MainActivity.instance != null){
                MainActivity.instance.finish();
            }
            System.exit(0);
        } else {
            firstTime = System.currentTimeMillis();
            ToastUtils.showShortToast("再按一次退出程序");
        }
    }
    @OnClick({R.id.login_btn, R.id.register, R.id.forget_pwd,R.id.country_code})
    void onClick(View view) {
        int type;
        switch (view.getId()) {
            case R.id.country_code:
                Intent intent=new Intent(this,CountryAreaActivity.class);
                startActivityForResult(intent,GET_COUNTRY_CODE);
                break;
            case R.id.register:
                //跳到注册页面
                Bundle bundle = getBundle("register");
                // RegisterActivity serves both registering and resetting a password. The mode
                // string in the bundle tells it which one.
                toNextActivity(RegisterActivity.class,bundle);
                break;
            case R.id.forget_pwd:
                //跳到忘记密码页面
                Bundle bundleForgetPwd = getBundle("forget_pwd");
                toNextActivity(RegisterActivity.class,bundleForgetPwd);
                break;
            case R.id.login_btn:
                //点击后先判断手机号码格式为不为空
                type = Utils.checkPhoneNum(mPhoneNum);
                // Going by the branches below, Utils.checkPhoneNum gives 0 for a usable number, 3
                // for an empty one, and 1 or 2 for a bad format.
                if (type==0) {//type=0说明手机号码格式正确
                    Log.d("login", "login");
                    //判断密码是否为空或者密码位数为多少
                    if (mPassword != null) {
                        // Length 0 gets the empty-password toast, and lengths 1 to 5 get the
                        // minimum-length toast. Only 6 or more characters go on to encryption.
                        if (mPassword.length() < 6) {
                            if (mPassword.length() < 1) {
                                ToastUtils.showShortToast("密码不能为空");
                            } else {
                                ToastUtils.showShortToast("密码至少需要6位");
                            }
                        } else {
                            //加密密码,用于本地保存
                            String LoginPwd= AESUtils.encryptStringWithoutVectors(mPassword,AESUtils.CIPHER_KEY.getBytes());
                            //本地保存经过加密的密码
                            SharepreferencesUtils.savePassword(LoginPwd);
                            //获取当前时间并转换字符串格式
                            String nowDate = Utils.getDateTime(0);
                            // The same encrypted string is both saved locally and sent in User, so
                            // the auto-login in initData can send the stored value as it is. The
                            // date comes from Utils.getDateTime(0).
                            User user = new User(mPhoneNum, "login", LoginPwd, nowDate);
                            //开始请求登录
                            mPresenter.startLogin(user);
                        }
                    } else {
                        ToastUtils.showShortToast("密码不能为空");
                    }
                } else {
                    if (type==3){
                        ToastUtils.showShortToast("请输入手机号");
                    /*** type非0的情况是手机号码格式错误，为了简化工作直接错误提示手机格式不正确*/
                    }else if (type==2){
                        ToastUtils.showShortToast("手机号码格式不正确");
                    }else if (type==1){
                        ToastUtils.showShortToast("手机号码格式不正确");
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Because the result code is 0, the same as a cancelled result, the data null check is
        // what tells a real pick from a back press.
        if (requestCode==GET_COUNTRY_CODE&&resultCode==CountryAreaActivity.COUNTRY_RESULT_CODE){
            if (data!=null){
                //将选择的国家或地区的区号显示
                String country_code=data.getStringExtra(CountryAreaActivity.COUNTRY_CODE);
                // Only the label changes. The chosen code is not kept in a field or put into User.
                mCountryCode.setText("+ "+country_code);
            }
        }
    }

    /**
     * Both watchers act only in afterTextChanged and copy the whole text. The fields therefore
     * follow every edit, including the setText call in initData.
     */
    private TextWatcher mPhoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Replaces the field with the full current text on every change.
            mPhoneNum = s.toString();
        }
    };

    private TextWatcher mPwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mPassword = s.toString();
        }
    };
    /**
     * Puts the mode under the key "bundle". Here the mode is "register" or "forget_pwd".
     */
    private Bundle getBundle(String mode){
        Bundle bundle=new Bundle();
        bundle.putString("bundle",mode);
        return bundle;
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        // Loaded before the token check so the automatic User carries the saved phone.
        mPhoneNum = SharepreferencesUtils.getPhone();
        String token = SharepreferencesUtils.getAccessToken();
        //获取到token后直接自动登录
        if (token != null) {
            // A saved token starts the auto-login. The form stays hidden until loginCode shows it
            // again.
            mIsReView=true;
            //自动登录期间隐藏登录界面
            mLoginLayout.setVisibility(View.INVISIBLE);
            //获取当前时间并转换字符串格式
            String nowDate = Utils.getDateTime(0);
            // This is the encrypted password saved by the manual login path, so it is sent without
            // encrypting it again.
            String passWord = SharepreferencesUtils.getPassword();
            Log.d(TAG, "phoneNum:" + mPhoneNum);
            User user = new User(mPhoneNum, "login", passWord, nowDate);
            //开始请求登录
            mPresenter.startLogin(user);
        }
        //设置默认显示中国的区号
        mCountryCode.setText("+ 86");
        //添加监听
        mPhoneEdit.addTextChangedListener(mPhoneWatcher);
        // The "+ 86" label and the watchers are set up on both paths, since auto-login only hides
        // the form.
        mPwdEdit.addTextChangedListener(mPwdTextWatcher);
        //请求获取权限
        Utils.checkPermissions(LoginActivity.this, requestPermissions);
        // setText fires mPhoneWatcher, which writes the same value back into mPhoneNum. The cursor
        // is then moved to the end of the text.
        if (mPhoneNum!=null){
            mPhoneEdit.setText(mPhoneNum);
            //将输入指针移到文字最后
            Selection.setSelection(mPhoneEdit.getText(),mPhoneEdit.getText().length());
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,grantResults);
        // Only grantResults[0] is checked against PERMISSION_GRANTED.
        if (requestCode == Utils.PERMISSION_REQUEST_CODE && grantResults.length > 0) if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showShortToast("拒绝权限可能会使用些功能无法使用");
        }
    }

    /**
     * Presenter callback carrying an ErrorCode value. Codes not listed below leave the screen as
     * it is.
     */
    @Override
    public void loginCode(int code) {
        Log.d(TAG, "loginCode: " + code);
        switch (code) {
            //成功
            case ErrorCode.REQUEST_SUCCESS_CODE:
                // The phone is stored in the application and in preferences only after a
                // successful login.
                mApplication.setPhoneNum(mPhoneNum);
                //保存成功登录的账号
                SharepreferencesUtils.savePhone(mPhoneNum);
                Bundle bundle = new Bundle();
                // VERIF_GESTURE is used after auto-login and LOGIN_SIGN after a manual login.
                if (mIsReView){
                    bundle.putInt("is_login",CheckGestureActivity.VERIF_GESTURE);
                }else
                    bundle.putInt("is_login",CheckGestureActivity.LOGIN_SIGN);
                toNextActivity(CheckGestureActivity.class,bundle);
                // Opens the next screen first, then after 1000 ms shows the form again, finishes
                // this activity and sets isNeed to false.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLayoutVisible();
                        finish();
                        isNeed=false;
                    }
                },1000);

                break;
            //用户不存在
            case ErrorCode.USER_NOT_FOUND:
                // Every failure branch clears saved user info and the application's phone and
                // token, so the next launch has no token and no auto-login. Only user-not-found
                // and a wrong password show a toast.
                setLayoutVisible();
                SharepreferencesUtils.clearUserInfo();
                mApplication.mPhoneNum = null;
                mApplication.access_Token = null;
                ToastUtils.showShortToast("用户不存在，请先注册");
                break;
            // Request and network failures clear the same state silently.
            case ErrorCode.REQUEST_FAILED_CODE:
            case ErrorCode.NETWORK_ERROR_CODE:
            case ErrorCode.NETWORK_ERROR:
                SharepreferencesUtils.clearUserInfo();
                mApplication.mPhoneNum = null;
                mApplication.access_Token = null;
                setLayoutVisible();
                break;
            //密码错误
            case ErrorCode.PASSWORD_ERROR:
                setLayoutVisible();
                SharepreferencesUtils.clearUserInfo();
                mApplication.mPhoneNum = null;
                mApplication.access_Token = null;
                ToastUtils.showShortToast("密码错误");
                break;
        }
    }

    /**
     * Checks the field for null and only changes visibility when the form is not already visible.
     */
    private void setLayoutVisible() {
        if (mLoginLayout!=null&&mLoginLayout.getVisibility()!= View.VISIBLE){
            mLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle only when it still refers to this instance.
        if (instance == this) instance = null;
    }
}
