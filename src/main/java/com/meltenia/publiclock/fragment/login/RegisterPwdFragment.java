/*
 * Collects a new password twice, validates it, and then either continues registration or resets
 * the password. The "bundle" argument read in finishCreateView picks the mode. "register" passes
 * the phone number and plain password to GestureActivity; any other value encrypts the password
 * with AES and sends an update User through the presenter. The presenter answers through resetPwd,
 * where success clears the stored login and returns the user to LoginActivity. nextBtnClick reads
 * mBundleKey, so finishCreateView must run before the button is used.
 */
package com.meltenia.publiclock.fragment.login;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.loginapp.gesture.GestureActivity;
import com.meltenia.publiclock.activity.loginapp.login.LoginActivity;
import com.meltenia.publiclock.activity.loginapp.register.RegisterActivity;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.base.BaseActivity;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.bean.postbean.User;
import com.meltenia.publiclock.fragment.login.presenter.RegisterPwdContract;
import com.meltenia.publiclock.fragment.login.presenter.RegisterPwdPresenter;
import com.meltenia.publiclock.util.AESUtils;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.SharepreferencesUtils;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.util.Utils;
import com.meltenia.publiclock.view.ClearEdittext;

public class RegisterPwdFragment extends BaseFragment<RegisterPwdPresenter> implements RegisterPwdContract.RegisterPwdIView {
    @BindView(R.id.input_pwd)
    ClearEdittext mInputPwd;
    @BindView(R.id.input_pwd_again)
    ClearEdittext mInputAgain;
    @BindView(R.id.pwd_next_stup_btn)
    Button mNextBtn;
    private BaseActivity mBaseActivity;
    /**
     * Mode string taken from the "bundle" argument in finishCreateView and compared with
     * "register".
     */
    private String mBundleKey;
    private static final String TAG="RegisterPwdFragment";
    @BindString(R.string.complete)
    String complete;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes a BaseActivity host; nextBtnClick casts it further to RegisterActivity
        // in register mode.
        mBaseActivity= (BaseActivity) context;
    }


    @OnClick(R.id.pwd_next_stup_btn)
    void onClick(View view){
        switch (view.getId()){
            case R.id.pwd_next_stup_btn:
                checkPassword(mInputPwd.getText().toString(),mInputAgain.getText().toString());
                break;
                default:
                    break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: first field empty, second field empty,
     * either shorter than 6, the two differ, then Utils.realPwd. For example, "abc123" and
     * "abc124" pass the length check but fail the equality check.
     */
    private void checkPassword(String pwd, String pwdagain) {
        if(pwd==null||pwd.length()==0){
            ToastUtils.showShortToast("请输入密码");
        }else if(pwdagain==null||pwdagain.length()==0){
            ToastUtils.showShortToast("请再次输入密码");
        }else if(pwd.length()<6||pwdagain.length()<6){
            ToastUtils.showShortToast("密码至少需要6位");
        }else if(!pwd.equals(pwdagain)){
            ToastUtils.showShortToast("请确认密码一致");
        }else{
            // Only a password that passes Utils.realPwd reaches nextBtnClick; any other gets a
            // toast and nothing is sent.
            if(Utils.realPwd(pwd)){
                nextBtnClick(pwd);
            }else {
                ToastUtils.showShortToast("请输入6-12位字母数字组合");
            }

        }
    }

    private void nextBtnClick(String Password) {
        // Register mode gives GestureActivity the unencrypted password and REGISTER_GESTURE under
        // "register_reset"; nothing is sent to the server here.
        if(mBundleKey.equals("register")){
            RegisterActivity registerActivity= (RegisterActivity) mBaseActivity;
            Bundle bundle=new Bundle();
            bundle.putInt("register_reset",GestureActivity.REGISTER_GESTURE);
            bundle.putString("REGISTER_PHONE_NUM",registerActivity.mPhoneNum);
            bundle.putString("REGISTER_PASSWORD",Password);
            mBaseActivity.toNextActivity(GestureActivity.class,bundle);
        }else {
            // Reset mode encrypts with AESUtils and the CIPHER_KEY bytes, and stamps the request
            // with Utils.getDateTime(0).
            String pwd= AESUtils.encryptStringWithoutVectors(Password,AESUtils.CIPHER_KEY.getBytes());
            String logTime=Utils.getDateTime(0);
            User user=null;
            // Forgot password resets the phone just verified; ResetPwdActivity the logged-in one.
            if(!(mBaseActivity instanceof RegisterActivity)){
                user=new User(mApplication.mPhoneNum,"update",pwd,logTime);
            }else{
                RegisterActivity registerActivity= (RegisterActivity) mBaseActivity;
                user=new User(registerActivity.mPhoneNum,"update",pwd,logTime);
            }

            // The outcome comes back asynchronously through resetPwd.
            mPresenter.resetPwd(user);
        }
    }
    @Override
    public void finishCreateView(Bundle state) {
        // Arguments must hold a "bundle" string. Any value other than "register" relabels the
        // button with the complete string.
        mBundleKey=getArguments().getString("bundle");
        Log.v(TAG,"mBundleKey:"+mBundleKey);
        if(!mBundleKey.equals("register")){
            mNextBtn.setText(complete);
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_registerpwd;
    }

    @Override
    public RegisterPwdPresenter createPresenter() {
        return new RegisterPwdPresenter(mBaseActivity);
    }

    @Override
    public void resetPwd(int result) {
        // Success clears the saved user info, the in-memory phone number and the token, opens
        // LoginActivity, and finishes this activity and any recorded MainActivity, so no screen
        // keeps the old session. The three failure codes show a failure toast, and any other code
        // does nothing.
        switch (result){
            case ErrorCode.REQUEST_SUCCESS_CODE:
                SharepreferencesUtils.clearUserInfo();
                mApplication.mPhoneNum=null;
                mApplication.access_Token=null;
                ToastUtils.showShortToast("密码修改成功，请重新登录");
                mBaseActivity.toNextActivity(LoginActivity.class,null);
                mBaseActivity.finish();
                // The null check skips finishing when no MainActivity instance is recorded.
                if(MainActivity.instance!=null) MainActivity.instance.finish();
                break;
            case ErrorCode.NETWORK_ERROR:
            case ErrorCode.REQUEST_FAILED_CODE:
            case ErrorCode.NETWORK_ERROR_CODE:
                ToastUtils.showShortToast("密码重置失败");
                break;
        }
    }

}
