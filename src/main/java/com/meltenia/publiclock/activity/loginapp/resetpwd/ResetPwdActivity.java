package com.meltenia.publiclock.activity.loginapp.resetpwd;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.loginapp.register.RegisterActivity;
import com.meltenia.publiclock.base.BaseActivity;
import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.fragment.login.RegisterPwdFragment;
import com.meltenia.publiclock.util.AESUtils;
import com.meltenia.publiclock.util.SharepreferencesUtils;
import com.meltenia.publiclock.util.ToastUtils;

/**
 * Changes the login password while logged in. The old password is checked locally against the
 * encrypted copy saved at login; then RegisterPwdFragment ("reset_pwd" mode) takes the new one
 * and sends it. "Forgot password" goes the SMS route through RegisterActivity.
 */
public class ResetPwdActivity extends BaseActivity {

    @BindView(R.id.no_back_title)
    TextView mTitle;
    private String mOldPwd;

    @Override
    public BasePresenter createPresenter() {
        // The old password is checked locally; the new one is sent by RegisterPwdFragment.
        return null;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        setStatusBarUI();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitle.setText(R.string.resetpwd_title);
    }

    @OnTextChanged(value = R.id.old_pwd_edit, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChange(Editable s) {
        mOldPwd = s.toString();
    }

    @OnClick({R.id.reset_next_step, R.id.title_back, R.id.reset_forget_pwd})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.reset_next_step:
                checkOldPwd();
                break;
            case R.id.reset_forget_pwd:
                Bundle bundle = new Bundle();
                bundle.putString(RegisterActivity.LOGIN_TO_REGISTER_BUNDLE, RegisterActivity.BUNDLE_FORGET_PWD);
                toNextActivity(RegisterActivity.class, bundle);
                // A successful reset ends at the login screen, so this screen must not stay behind it.
                finish();
                break;
            default:
                break;
        }
    }

    private void checkOldPwd() {
        if (mOldPwd == null || mOldPwd.length() == 0) {
            ToastUtils.showShortToast("请输入原密码");
            return;
        }
        String encrypted = AESUtils.encryptStringWithoutVectors(mOldPwd, AESUtils.CIPHER_KEY.getBytes());
        String saved = SharepreferencesUtils.getPassword();
        if (encrypted == null || !encrypted.equals(saved)) {
            ToastUtils.showShortToast("原密码错误");
            return;
        }
        // RegisterPwdFragment sends the new password for mApplication.mPhoneNum; without it the
        // fragment would take this screen for RegisterActivity.
        if (mApplication.mPhoneNum == null) {
            mApplication.mPhoneNum = SharepreferencesUtils.getPhone();
            if (mApplication.mPhoneNum == null) {
                ToastUtils.showShortToast("登录信息已失效，请重新登录");
                return;
            }
        }
        hideInput();
        Bundle args = new Bundle();
        args.putString(RegisterActivity.LOGIN_TO_REGISTER_BUNDLE, RegisterActivity.BUNDLE_RESET_PWD);
        RegisterPwdFragment fragment = new RegisterPwdFragment();
        fragment.setArguments(args);
        findViewById(R.id.resetpwd_form).setVisibility(View.GONE);
        openFragment(R.id.resetpwd_fragment_container, null, fragment);
    }

    @Override
    public void onBackPressed() {
        if (getFragmentCount() > 0) {
            // Back from the new-password step returns to the old-password form.
            popFragment();
            findViewById(R.id.resetpwd_form).setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }
}
