/*
 * Shows a lock the user holds an authorization for, with options to rename it or cancel the
 * authorization. initData reads the lock from the intent extras, registers this screen on
 * EventBus, styles the title bar and builds the confirm dialog, so it must run before any click.
 * Rename opens ResetUserLockNameActivity with the lock id, and its ChangLockName post comes back
 * through getLockName. Cancel goes through the confirm dialog, whose delete callback asks the
 * presenter to cancel the authorization; cancelAccred then broadcasts the deletion and closes the
 * screen.
 */
package com.meltenia.publiclock.activity.lockdetails;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.lockdetails.contract.UserLockContract;
import com.meltenia.publiclock.activity.lockdetails.presenter.UserLockPresenter;
import com.meltenia.publiclock.base.BaseActivity;
import com.meltenia.publiclock.bean.ChangLockName;
import com.meltenia.publiclock.bean.LockList;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.view.dialog.DeleteUrgentDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Details of a lock the user holds an authorization for. It allows renaming the lock and
 * cancelling that authorization.
 */
public class UserLockActivity extends BaseActivity<UserLockPresenter> implements UserLockContract.UserLockView, DeleteUrgentDialog.OnDeleteListener {

    @BindView(R.id.title_back)
    Button mBack;
    @BindView(R.id.no_back_title)
    TextView mTitle;
    @BindView(R.id.title_bar_layout)
    RelativeLayout mTitleBar;
    @BindView(R.id.user_lock_name)
    TextView mName;
    @BindView(R.id.user_lockname_edit)
    ImageView mSetName;
    @BindColor(R.color.title_bar_blue)
    int blue;
    @BindDrawable(R.drawable.previous_icon_bg)
    Drawable mBackBg;
    @BindString(R.string.lock_detail)
    String lockDetail;
    /**
     * 获得锁的对象
     */
    public static final String GET_LOCK_INFO = "get_lock_info";
    /**
     * Set once in initData and renamed in place by getLockName, so a later rename or cancel
     * request uses the current copy.
     */
    private LockList.DataBean mLock;
    private DeleteUrgentDialog mDeleteDialog;

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // Uses the same blue that initData applies to the title bar, so the status bar and title
        // bar match.
        StatusBarUtil.setColorNoTranslucent(this, blue);
    }

    @OnClick({R.id.user_lockname_edit, R.id.cancel_accred, R.id.title_back})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.cancel_accred:
                // The dialog only asks for confirmation; the cancel request is sent from delete()
                // once the user confirms.
                mDeleteDialog.show();
                mDeleteDialog.setTips(R.string.confirm_delete_accred);
                break;
            case R.id.user_lockname_edit:
                toSetNameActivity();
                break;
        }
    }

    @Override
    public UserLockPresenter createPresenter() {
        return new UserLockPresenter(this);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activty_userlock;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registered here so getLockName receives renames posted by ResetUserLockNameActivity
        // while this screen is open.
        EventBus.getDefault().register(this);
        mBack.setBackground(mBackBg);
        mTitle.setText(lockDetail);
        mTitle.setTextColor(Color.WHITE);
        mTitleBar.setBackgroundColor(blue);
        Bundle bundle = getIntent().getExtras();
        // The lock extra is required; a missing bundle or lock throws below.
        mLock = (LockList.DataBean) bundle.getSerializable(GET_LOCK_INFO);
        mName.setText(mLock.getLock_name());
        // Created once here and reused on every cancel tap, with this activity as its delete
        // listener.
        mDeleteDialog = new DeleteUrgentDialog(UserLockActivity.this);
        mDeleteDialog.setOnDeleteListener(this);
    }

    @Subscribe
    public void getLockName(ChangLockName changLockName) {
        // Only a rename for this lock's id updates the local copy and the label.
        if (changLockName.getLockId() == mLock.getLock_id()) {
            mLock.setLock_name(changLockName.getNewName());
            mName.setText(changLockName.getNewName());
        }
    }

    private void toSetNameActivity() {
        Bundle bundle = new Bundle();
        // The id travels as a decimal string, e.g. 15 becomes "15". ResetUserLockNameActivity
        // parses it back with Integer.parseInt, and getLockName matches the result against this
        // lock's id.
        bundle.putString(ResetUserLockNameActivity.RESET_LOCK_ID, String.valueOf(mLock.getLock_id()));
        toNextActivity(ResetUserLockNameActivity.class, bundle);
    }

    @Override
    public void cancelAccred(int result) {
        if (result == ErrorCode.REQUEST_SUCCESS_CODE) {
            // The posted bean carries only the id and add_or_delete 1 for listeners to act on. Any
            // result other than 1 keeps the screen open.
            LockList.DataBean lock = new LockList.DataBean();
            lock.setAdd_or_delete(LockList.DataBean.DELETE_LOCK);
            lock.setLock_id(mLock.getLock_id());
            EventBus.getDefault().post(lock);
            finish();
        }
    }

    @Override
    public void delete() {
        // The progress dialog opens before the request is sent. The user id is sent as a string,
        // like the rename request does.
        showDialog();
        mPresenter.cancelAccred(mLock.getLock_id(), String.valueOf(mApplication.user_id));
    }
}
