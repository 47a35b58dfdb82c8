/*
 * Drives one phone-verification screen for several flows, picked by the "bundle" extra:
 * registering, forgotten or reset password, changing the phone number and resetting the gesture.
 * The user sends a code through RegisterPresenter, which answers in sendCode and starts a
 * 60-second countdown on the send button. The next button then checks the code, and checkCode
 * branches by flow to the phone change request, GestureActivity or the password fragment. The flow
 * key must be read in initData before any click, since the title, the code request type and the
 * success branch all test it.
 */
package com.meltenia.publiclock.activity.loginapp.register;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.loginapp.agreement.AgreementActivity;
import com.meltenia.publiclock.activity.loginapp.gesture.GestureActivity;
import com.meltenia.publiclock.activity.loginapp.login.CountryAreaActivity;
import com.meltenia.publiclock.activity.loginapp.login.LoginActivity;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.base.BaseActivity;
import com.meltenia.publiclock.bean.ResetPhone;
import com.meltenia.publiclock.bean.postbean.VerifyCode;
import com.meltenia.publiclock.fragment.login.RegisterPwdFragment;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.SharepreferencesUtils;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.util.Utils;
import com.meltenia.publiclock.view.ClearEdittext;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RegisterActivity extends BaseActivity<RegisterPresenter> implements
        RegisterContract.IRegisterView {

    private static final String TAG = "RegisterActivity";
    /**
     * Values of the "bundle" intent extra read in initData; each selects a flow for the title, the
     * code request and the step after a correct code.
     */
    public static final String BUNDLE_REGISTER = "register";
    public static final String BUNDLE_FORGET_PWD = "forget_pwd";
    public static final String BUNDLE_RESET_PHONE = "reset_phone";
    public static final String BUNDLE_RESET_PWD = "reset_pwd";
    public static final String BUNDLE_RESET_GESTURE = "reset_gesture";
    /**
     * Key under which the flow value is handed on to RegisterPwdFragment.
     */
    public static final String LOGIN_TO_REGISTER_BUNDLE = "bundle";

    @BindView(R.id.title_back)
    Button mRegisterBack;
    @BindView(R.id.country_code)
    TextView mCountryCode;
    @BindView(R.id.phone_edit)
    ClearEdittext mPhoneEdit;
    @BindView(R.id.register_code_edit)
    ClearEdittext mCodeEdit;
    @BindView(R.id.send_code_btn)
    Button mSendBtn;
    @BindView(R.id.next_stup_btn)
    Button mNextBtn;
    @BindView(R.id.have_account)
    TextView mHaveAccount;
    @BindView(R.id.no_back_title)
    TextView mTitleTxt;

    @BindString(R.string.register)
    String register;
    @BindString(R.string.verify_identidy)
    String verifyIdentidy;
    @BindString(R.string.reset_pwd)
    String reset_pwd;
    @BindString(R.string.send_register_code)
    String sendcode;
    @BindString(R.string.reset_phone)
    String resetPhone;
    @BindString(R.string.reset_now)
    String resetNow;

    @BindString(R.string.reset_gesture)
    String resetGes;

    /**
     * Request code for the country picker. It shares the value 0 with the message below without
     * clashing, because one is matched in onActivityResult and the other in the Handler.
     */
    private static final int GET_COUNTRY_CODE =0;
    private static final int GET_VERFITYCODE_DELAY = 0;

    private String mKeyBundle;
    /**
     * Static handle to the live screen, set in initData and cleared in onDestroy only while it
     * still points to this object.
     */
    public static RegisterActivity instance;
    /**
     * Phone number read from the edit box on each send or next click; getCode, checkCode and
     * resetPhone use this copy rather than re-reading the box.
     */
    public String mPhoneNum;
    private ArrayList<String> mList=new ArrayList<>();

    /**
     * Non-null only while the password fragment opened by toSetPwdFragment is showing; back
     * handling uses it to choose between popping the fragment and closing the screen.
     */
    private RegisterPwdFragment mPwdFragment;
    /**
     * Seconds left before another code may be requested.
     */
    private int sendDelay = 60;

    /**
     * Countdown that ticks once a second by reposting itself. sendCode posts the first tick, which
     * shows 59. The tick that brings sendDelay to 0 re-enables the button, restores its label and
     * resets the count to 60 for the next request.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_VERFITYCODE_DELAY) {
                sendDelay--;
                if (sendDelay <= 0) {
                    mSendBtn.setEnabled(true);
                    mSendBtn.setText(sendcode);
                    sendDelay = 60;
                } else {
                    mSendBtn.setEnabled(false);
                    mSendBtn.setText(String.valueOf(sendDelay));
                    mHandler.sendEmptyMessageDelayed(GET_VERFITYCODE_DELAY, 1000);
                }
            }
        }
    };

    @Override
    public RegisterPresenter createPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed pops the fragment first, so a zero count here means the password
        // step was just left and the next button must come back.
        if(mFragmentManager.getBackStackEntryCount() == 0){
            mNextBtn.setVisibility(View.VISIBLE);
            mPwdFragment = null;
        }
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        setStatusBarUI();
    }

    @OnClick({R.id.title_back,R.id.country_code,R.id.send_code_btn,R.id.next_stup_btn,R.id.have_account})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                // The title back button undoes the password step when it is open, instead of
                // leaving the screen.
                if(mPwdFragment != null){
                    mNextBtn.setVisibility(View.VISIBLE);
                    mFragmentManager.popBackStack();
                    mPwdFragment = null;
                }else{
                    finish();
                }
                break;
            case R.id.country_code:
                Intent intent = new Intent(this,CountryAreaActivity.class);
                startActivityForResult(intent,GET_COUNTRY_CODE);
                break;
            case R.id.send_code_btn:
                mPhoneNum = mPhoneEdit.getText().toString();
                // While logged in, a code may only be sent to the account's own number, except in
                // the phone-change flow, where a different number is expected.
                if(mApplication.access_Token != null && !mKeyBundle.equals(BUNDLE_RESET_PHONE)) {
                    if (!mPhoneNum.equals(mApplication.mPhoneNum)) {
                        ToastUtils.showShortToast("请输入当前登录的手机号");
                        return;
                    }
                }
                // The request is built before the number is checked but is sent only when
                // checkPhoneNum returns 0; 3 is treated as an empty number and 1 or 2 as a bad
                // format.
                VerifyCode code = getCode();
                int checkNum = Utils.checkPhoneNum(mPhoneNum);
                Log.d(TAG,"checkNum:"+checkNum);
                if(checkNum == 0){
                    mPresenter.sendRegisterCode(code);
                }else if(checkNum == 3){
                    ToastUtils.showShortToast("请输入手机号");
                }else if(checkNum == 2){
                    ToastUtils.showShortToast("手机号码格式不正确");
                }else if(checkNum == 1){
                    ToastUtils.showShortToast("手机号码格式不正确");
                }
                break;
            case R.id.next_stup_btn:
                mPhoneNum = mPhoneEdit.getText().toString();
                Log.v(TAG, "PHONE:" + mPhoneNum);
                String verfitycode = mCodeEdit.getText().toString();
                if (mPhoneNum == null || verfitycode == null) {
                    ToastUtils.showShortToast("手机号或验证码不能为空");

                }else{
                    int isCheckPhone = Utils.checkPhoneNum(mPhoneNum);
                    if(isCheckPhone!=0){
                        ToastUtils.showShortToast("请输入正确的手机号");
                        return;
                    }
                    // The code must be exactly six characters long before it is checked with the
                    // server.
                    if(verfitycode.length() != 6){
                        ToastUtils.showShortToast("请输入正确的验证码");
                        return;
                    }
                    // The check uses the "verify" action and the fixed country code "86", as
                    // getCode does.
                    VerifyCode checkCode  = new VerifyCode.Builder(mPhoneNum,
                            "verify",
                            "86")
                            .identifyCode(verfitycode)
                            .build();
                    mPresenter.checkCode(checkCode);
                }
                break;
            case R.id.have_account:
                toNextActivity(AgreementActivity.class,null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result from the country picker that has its own result code and data is shown, as
        // "+ " followed by the returned code.
        if(requestCode == GET_COUNTRY_CODE && resultCode == CountryAreaActivity.COUNTRY_RESULT_CODE){
            if(data != null) {
                String countryCode = data.getStringExtra("return_country_code");
                mCountryCode.setText("+ " + countryCode);
            }
        }
    }

    /**
     * Chooses the isRegister value of the code request: 1 for registering, 3 for changing the
     * phone, and 2 for every other flow, including password and gesture resets.
     */
    private VerifyCode getCode(){
        VerifyCode getCode;
        if(mKeyBundle.equals(RegisterActivity.BUNDLE_REGISTER)){
            getCode = new VerifyCode.Builder(mPhoneNum,"get","86")
                    .isRegister(1)
                    .build();

        }else if(mKeyBundle.equals(BUNDLE_RESET_PHONE)){
            getCode = new VerifyCode.Builder(mPhoneNum,"get","86")
                    .isRegister(3)
                    .build();
        }else{
            // 忘记密码提交
            getCode = new VerifyCode.Builder(mPhoneNum,"get","86")
                    .isRegister(2).build();
        }
        return getCode;
    }

    /**
     * register接口返回值, 发送验证码
     * @param result
     */
    @Override
    public void sendCode(int result) {
        if(mPhoneEdit.getText().toString() == null || mCodeEdit.getText().toString() == null){
            ToastUtils.showShortToast("手机号不能为空");
            return;
        }
        // On success the button is disabled at once and the countdown starts. Each other known
        // code maps to its own message, and any unknown code is shown as a network problem.
        if(result == ErrorCode.REQUEST_SUCCESS_CODE){
            ToastUtils.showShortToast("验证码已发送");
            mSendBtn.setEnabled(false);
            mHandler.sendEmptyMessageDelayed(GET_VERFITYCODE_DELAY, 1000);
        }else if(result == ErrorCode.REQUEST_FAILED_CODE){
            ToastUtils.showShortToast("获取验证码失败");
        }else if (result == ErrorCode.PHONE_EXISTED){
            ToastUtils.showShortToast("手机号已注册");
        }else if(result == ErrorCode.SEND_MSG_TOO_FAST){
            ToastUtils.showShortToast("获取验证码过快，请稍后再试");
        }else if(result == ErrorCode.SEND_MSG_MAX_NUM){
            ToastUtils.showShortToast("获取验证码已达最大数");
        }else if(result == ErrorCode.USER_NOT_FOUND){
            ToastUtils.showShortToast("该用户未注册");
        }else{
            ToastUtils.showShortToast("请检查网络");
        }
    }

    @Override
    public void checkCode(int  result) {
        // A correct code leads to the next step of the current flow; failures only show a message
        // and leave the screen as it is.
        if(result == ErrorCode.REQUEST_SUCCESS_CODE){
            if(mKeyBundle.equals(RegisterActivity.BUNDLE_RESET_PHONE)){
                // The phone change goes to the server with the logged-in user's id and the number
                // just verified; its answer arrives in resetPhone.
                mPresenter.resetPhone(String.valueOf(mApplication.user_id),mPhoneNum);
            }else if(mKeyBundle.equals(BUNDLE_RESET_GESTURE)){
                // The gesture screen gets the verified number, an empty password and the
                // FORGET_GESTURE mode under "register_reset".
                Bundle bundle = new Bundle();
                bundle.putInt("register_reset",GestureActivity.FORGET_GESTURE);
                bundle.putString("REGISTER_PHONE_NUM",mPhoneNum);
                bundle.putString("REGISTER_PASSWORD","");
                toNextActivity(GestureActivity.class,bundle);
            }
            else{
                toSetPwdFragment();
            }
        }else if(result ==ErrorCode.REQUEST_FAILED_CODE){
            ToastUtils.showShortToast("验证失败");
        }else if(result == ErrorCode.VERFITY_CODE_FAILED){
            ToastUtils.showShortToast("验证码错误");
        }else{
            ToastUtils.showShortToast("请检查网络");
        }
    }

    @Override
    public void resetPhone(int result) {
        // Only success is handled; other results leave the screen unchanged and show no message.
        if(result == ErrorCode.REQUEST_SUCCESS_CODE){
            ToastUtils.showShortToast("手机号更换成功");
            // The new number is stored in memory and in SharedPreferences. A ResetPhone event is
            // then posted and the main screen is finished, so the user lands on LoginActivity.
            mApplication.mPhoneNum = mPhoneNum;
            SharepreferencesUtils.savePhone(mPhoneNum);
            //通知mainActivity退出
            ResetPhone resetMessage = new ResetPhone();
            resetMessage.setPhoneNum(mPhoneNum);
            EventBus.getDefault().post(resetMessage);
            if(MainActivity.instance!=null){
                MainActivity.instance.finish();
            }
            toNextActivity(LoginActivity.class,null);
            finish();
        }
    }

    /**
     * Opens the password step with the flow key and hides the next button; both back paths restore
     * the button and clear mPwdFragment.
     */
    private void toSetPwdFragment(){
        Bundle bundle = new Bundle();
        bundle.putString(LOGIN_TO_REGISTER_BUNDLE,mKeyBundle);
        mPwdFragment = new RegisterPwdFragment();
        mPwdFragment.setArguments(bundle);
        openFragment(R.id.fragment_id,null, mPwdFragment);
        mNextBtn.setVisibility(View.INVISIBLE);
    }

    @Subscribe
    public void onEvent(BluetoothDevice bluetoothDevice){
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        instance = this;

        String phoneNum = SharepreferencesUtils.getPhone();
        // getExtras() must be non-null and hold the flow key, because every later equals call on
        // mKeyBundle relies on it.
        mKeyBundle = getIntent().getExtras().getString("bundle");
        mCountryCode.setText("+ 86");
        setTitleBar();
        setAgreeColor();
        // A saved phone number is filled in, and the cursor is moved to its end.
        if (phoneNum != null) {
            mPhoneEdit.setText(phoneNum);
        }
        Selection.setSelection(mPhoneEdit.getText(), mPhoneEdit.getText().length());
    }

    private void setAgreeColor(){
        SpannableStringBuilder style=new SpannableStringBuilder(mHaveAccount.getText().toString());
        // Grays the first five characters of the link text, which must be at least five characters
        // long.
        style.setSpan(new ForegroundColorSpan(Color.GRAY),0,5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHaveAccount.setText(style);

    }

    /**
     * Only the register flow keeps the have-account link. The phone-change flow also relabels the
     * next button, and all other flows show the verify-identity title.
     */
    private void setTitleBar(){
        if(mKeyBundle.equals(BUNDLE_REGISTER)){
            mTitleTxt.setText(register);
        }else if(BUNDLE_RESET_PHONE.equals(mKeyBundle)){
            mTitleTxt.setText(resetPhone);
            mHaveAccount.setVisibility(View.GONE);
            mNextBtn.setText(resetNow);
        }else if (BUNDLE_RESET_GESTURE.equals(mKeyBundle)){
            mTitleTxt.setText(verifyIdentidy);
            mHaveAccount.setVisibility(View.GONE);
        }
        else{
            mTitleTxt.setText(verifyIdentidy);
            mHaveAccount.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideInput();
        // Stops the countdown.
        mHandler.removeMessages(GET_VERFITYCODE_DELAY);
        if (instance == this) instance = null;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_register;
    }

}
