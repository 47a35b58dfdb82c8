/*
 * Screen inside LockDetailsActivity that shows when the current lock was authorized to another
 * user and lets the owner revoke that authorization. onCreate reads the lock id from the activity
 * and the user id from the arguments, then asks AccredPresenter for the record. The presenter
 * answers through getAccred, which fills in the time. Tapping delete opens a confirmation dialog
 * whose delete callback starts the removal, and the presenter reports the result through
 * deleteAccred.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.lockdetails.LockDetailsActivity;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.bean.Accred;
import com.meltenia.publiclock.bean.DeletePwd;
import com.meltenia.publiclock.fragment.lockdetail.contract.AccredContract;
import com.meltenia.publiclock.fragment.lockdetail.presenter.AccredPresenter;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.view.dialog.DeleteUrgentDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 授权给别人
 */
public class AccredFragment extends BaseFragment<AccredPresenter> implements AccredContract.AccredView,
        DeleteUrgentDialog.OnDeleteListener {
    /**获取锁绑定用户的id**/
    public static final String GET_USER_ID = "get_user_id";
    @BindColor(R.color.title_bar_blue)
    int blue;
    @BindView(R.id.title_back)
    Button mBack;
    @BindDrawable(R.drawable.previous_icon_bg)
    Drawable mBackBg;
    @BindView(R.id.title_bar_layout)
    RelativeLayout titleBar;
    @BindView(R.id.no_back_title)
    TextView title;
    @BindView(R.id.accred_time)
    TextView time;

    private LockDetailsActivity mDetailsActivity;
    private int lockId;
    private DeleteUrgentDialog mDeleteDialog;
    private int userId;

    /**
     * Attach runs before onCreate, so the cached activity is ready when onCreate reads the lock
     * and builds the presenter and the dialog.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mDetailsActivity = (LockDetailsActivity) activity;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        lockId = mDetailsActivity.mLock.getLock_id();
        // The arguments should carry GET_USER_ID; when the key is absent, getInt yields 0.
        userId = getArguments().getInt(GET_USER_ID);
        mPresenter.getAccred(lockId, userId);
        mDeleteDialog = new DeleteUrgentDialog(mDetailsActivity);
        mDeleteDialog.setOnDeleteListener(this);
    }

    @Override
    public void finishCreateView(Bundle state) {
        mBack.setBackground(mBackBg);
        titleBar.setBackgroundColor(blue);
        title.setTextColor(Color.WHITE);
        title.setText(R.string.accred);
    }


    @OnClick({R.id.title_back, R.id.delete_accred})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                mDetailsActivity.popFragment();
                break;
            case R.id.delete_accred:
                mDeleteDialog.show();
                mDeleteDialog.setTips(R.string.confirm_delete_accred);
                break;
        }
    }

    /**
     * Receives every String posted on the default bus while this fragment is registered, and
     * ignores it.
     */
    @Subscribe
    public void onEvent(String msg) {

    }

    @Override
    public AccredPresenter createPresenter() {
        return new AccredPresenter(mDetailsActivity);
    }


    /**
     * Called with the server result of a revoke. The progress dialog closes for any code; only on
     * success does the screen pop and post DeletePwd(3, 0, false) for other subscribers.
     */
    @Override
    public void deleteAccred(int code) {
        dismissDialog();
        if (code == ErrorCode.REQUEST_SUCCESS_CODE) {
            mDetailsActivity.popFragment();
            DeletePwd deletePwd = new DeletePwd(3,0,false);
            EventBus.getDefault().post(deletePwd);
        }
    }

    @Override
    public void getAccred(Accred accred) {
        // Any other code leaves the time text as the layout has it.
        if (accred.getCode() == ErrorCode.REQUEST_SUCCESS_CODE) {
            time.setText(accred.getData().getAccredit_time());
        }
    }

    /**
     * Confirmation callback from DeleteUrgentDialog, passing 0 as the middle argument; the
     * progress dialog stays up until deleteAccred gets the result.
     */
    @Override
    public void delete() {
        showDialog();
       mPresenter.deleteAccred(lockId,0,userId);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_accred;
    }
}
