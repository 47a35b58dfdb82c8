/*
 * Shows the account screen inside the main activity: the current phone number, a settings menu
 * whose rows open other activities or the about screen, and a sign-out action behind a
 * confirmation dialog. The host MainActivity is captured in onAttach and used for every navigation
 * step. finishCreateView registers with EventBus so that getPhone can update the number when a
 * ResetPhone event is posted. The dialog calls back into delete, which clears the stored
 * credentials and returns to login.
 */
package com.meltenia.publiclock.fragment.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.checkgesture.CheckGestureActivity;
import com.meltenia.publiclock.activity.loginapp.login.LoginActivity;
import com.meltenia.publiclock.activity.loginapp.register.RegisterActivity;
import com.meltenia.publiclock.activity.loginapp.resetpwd.ResetPwdActivity;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.activity.qrcode.ScanCodeActivity;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.ResetPhone;
import com.meltenia.publiclock.util.SharepreferencesUtils;
import com.meltenia.publiclock.view.dialog.DeleteUrgentDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：主界面后，里面的Ui界面
 */
public class MineMainFragment extends BaseFragment implements IView, DeleteUrgentDialog.OnDeleteListener {

    @BindView(R.id.user_phone)
    TextView mPhone;
    @BindView(R.id.title_text)
    TextView mTitle;
    @BindView(R.id.title_add_layout)
    RelativeLayout mAddLayout;
    @BindView(R.id.have_new_version)
    LinearLayout haveVersion;
    @BindString(R.string.bottom_mine)
    String mine;

    private MainActivity mMainActivity;
    /**
     * Created in finishCreateView, so the sign-out click depends on that method having run first.
     */
    private DeleteUrgentDialog mDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMainActivity = (MainActivity) activity;
    }

    @OnClick({R.id.item_user, R.id.item_set_loginpwd, R.id.item_set_gesturepwd, R.id.item_scan_code, R.id.item_about_us, R.id.sign_out_account})
    void onClick(View v) {
        // A fresh bundle is made on each click. Only the user row and the gesture row put extras
        // into it, and the password and scan screens get null.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.item_user:
                bundle.putString("bundle", "reset_phone");
                mMainActivity.toNextActivity(RegisterActivity.class,bundle);
                break;
            case R.id.item_set_loginpwd:
                mMainActivity.toNextActivity(ResetPwdActivity.class, null);
                break;
            case R.id.item_set_gesturepwd:
                // OLD_GESTURE under the key is_login tells CheckGestureActivity which mode to open
                // in.
                bundle.putInt("is_login", CheckGestureActivity.OLD_GESTURE);
                mMainActivity.toNextActivity(CheckGestureActivity.class, bundle);
                break;
            case R.id.item_scan_code:
                mMainActivity.toNextActivity(ScanCodeActivity.class, null);
                break;
            case R.id.item_about_us:
                AboutUsFragment fragment = new AboutUsFragment();
                // The about screen opens as a fragment in main_fragment_id rather than as an
                // activity, and AboutUsFragment's back button pops it again.
                mMainActivity.openFragment(R.id.main_fragment_id, this, fragment);
                break;
            case R.id.sign_out_account:
                // The dialog is shown before its tips text is set. Signing out happens only later,
                // when the dialog calls delete.
                mDialog.show();
                mDialog.setTips(R.string.confirm_sign_out);
                break;
            default:
                break;
        }
    }

    private void signOut() {
        // The stored user info and the phone number and token copies on the application object are
        // all cleared before leaving.
        SharepreferencesUtils.clearUserInfo();
        mApplication.mPhoneNum = null;
        mApplication.access_Token = null;
        mMainActivity.toNextActivity(LoginActivity.class, null);
        // Finishing the host after starting LoginActivity removes the main screen from the back
        // stack, so pressing back on the login screen does not return here.
        mMainActivity.finish();
    }

    // 接收注册返回的手机号更改
    @Subscribe
    public void getPhone(ResetPhone resetPhone) {
        mPhone.setText(resetPhone.getPhoneNum());
    }

    @Override
    public BasePresenter createPresenter() {
        // This screen has no presenter. It only navigates and reads application state.
        return null;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Registers this fragment so that getPhone starts receiving ResetPhone events.
        EventBus.getDefault().register(this);

        // The first number comes from the application, and later changes arrive through getPhone.
        String phoneNum = mApplication.getPhoneNum();
        mPhone.setText(phoneNum);
        mTitle.setText(mine);
        mDialog = new DeleteUrgentDialog(mMainActivity);
        mDialog.setOnDeleteListener(this);
        // Hides the title bar's add layout, which this screen does not use.
        mAddLayout.setVisibility(View.INVISIBLE);

        // 有新版本的小点
        if (mMainActivity.mUpdateType == 2) {
            haveVersion.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getLayoutId(Bundle state) {
        return R.layout.fragment_mine;
    }

    @Override
    public void delete() {
        // Callback registered on mDialog in finishCreateView. It leads straight to signOut.
        signOut();
    }
}
