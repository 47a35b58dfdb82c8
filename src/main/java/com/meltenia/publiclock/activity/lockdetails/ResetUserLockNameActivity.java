/*
 * Lets the user rename a lock. Each edit is mirrored into mLockName, and save sends that name with
 * the lock id from the intent through the presenter. resetBack turns the result code into either
 * closing the screen or a toast. On success a ChangLockName event carries the lock id and new name
 * to other EventBus subscribers.
 */
package com.meltenia.publiclock.activity.lockdetails;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.lockdetails.contract.ResetUserLockNameContract;
import com.meltenia.publiclock.activity.lockdetails.presenter.ResetUserLockNamePresenter;
import com.meltenia.publiclock.base.BaseActivity;
import com.meltenia.publiclock.bean.ChangLockName;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ResetUserLockNameActivity extends BaseActivity<ResetUserLockNamePresenter> implements ResetUserLockNameContract.ResetLockNameView {

    @BindView(R.id.no_back_title)
    TextView mTitle;
    private String mLockId;
    private String mLockName;
    /**
     * Intent extra holding the lock id. It must be a decimal integer string, because resetBack
     * parses it on success.
     */
    public static final String RESET_LOCK_ID = "reset_lock_id";

    @Override
    public ResetUserLockNamePresenter createPresenter() {
        return new ResetUserLockNamePresenter(this);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_set_name;
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        setStatusBarUI();
    }

    @OnTextChanged(value = R.id.set_name_edit, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterChanged(Editable s) {
        // Holds the latest text after each change. It stays null until the first edit, which the
        // save check treats as empty.
        mLockName = s.toString();
    }

    @OnClick({R.id.set_name_save, R.id.title_back})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.set_name_save:
                // Null, empty or whitespace-only names are rejected before any request is sent.
                if (mLockName == null || mLockName.trim().equals("")) {
                    ToastUtils.showShortToast("标签不能为空！");
                    break;
                }
                showDialog();
                // The progress dialog goes up before the request, and the result code comes back
                // in resetBack.
                mPresenter.resetName(mLockId, mLockName, "0", String.valueOf(mApplication.user_id));
                break;

        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitle.setText(R.string.set_name);
        Bundle bundle = getIntent().getExtras();
        mLockId = bundle.getString(RESET_LOCK_ID);
    }

    @Override
    public void resetBack(int result) {
        if (result == ErrorCode.REQUEST_SUCCESS_CODE) {
            // Integer.parseInt throws NumberFormatException if mLockId is not a decimal integer.
            ChangLockName changLockName = new ChangLockName(Integer.parseInt(mLockId), mLockName);
            EventBus.getDefault().post(changLockName);
            finish();
        } else if (result == ErrorCode.LABEL_EXISTED) {
            ToastUtils.showShortToast("标签已存在！");
        } else {
            ToastUtils.showShortToast("修改锁名失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
