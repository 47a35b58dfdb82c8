/*
 * Shows the settings list for the lock held by the hosting LockDetailsActivity and drives the BLE
 * and server requests behind it. On creation it registers on EventBus, asks the presenter for the
 * push-alarm state and sends a BLE read. Lock replies arrive as byte arrays in initialize(), which
 * matches them against BleCmdCode fields that each sender sets from mApplication.cmdCode just
 * before sending. mVectors is shared: each send overwrites it, and the reply handlers decrypt with
 * whatever was stored last. Unbinding runs from the confirm dialog to a timed BLE initialize
 * command, then a server delete whose callback deleteLock() releases the device and closes the
 * activity.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.meltenia.publiclock.adapter.LockSetAdater;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.bean.LockList;
import com.meltenia.publiclock.bean.PushCode;
import com.meltenia.publiclock.ble.BleService;
import com.meltenia.publiclock.ble.ProtocolUtils;
import com.meltenia.publiclock.fragment.lockdetail.contract.LockSetContract;
import com.meltenia.publiclock.fragment.lockdetail.presenter.LockSetPresenter;
import com.meltenia.publiclock.util.BleAnswerUtils;
import com.meltenia.publiclock.util.BleCmdCode;
import com.meltenia.publiclock.util.BleDataUtils;
import com.meltenia.publiclock.util.BleInstructionsUtils;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.InstructionsConstant;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.view.dialog.DeleteUrgentDialog;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockSetFragment extends BaseFragment<LockSetPresenter> implements LockSetContract.LockSetView, LockSetAdater.OnsetListener, DeleteUrgentDialog.OnDeleteListener {
    private static final String TAG = "LockSetFragment";
    @BindDrawable(R.drawable.previous_icon_bg)
    Drawable mBackBg;
    @BindColor(R.color.title_bar_blue)
    int blue;
    @BindView(R.id.title_back)
    Button mBack;
    @BindView(R.id.lock_set_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_back_title)
    TextView title;
    @BindView(R.id.title_bar_layout)
    RelativeLayout titleBar;
    private LockDetailsActivity mDetailsActivity;
    private int mlockId;
    private LockSetAdater mSetAdater;
    private DeleteUrgentDialog mDeleteDialog;
    /**
     * Requested anti-pry state, kept so the reply toast can say whether the alarm was switched on
     * or off.
     */
    private boolean mOpenShack;
    /**
     * Vectors of the most recent command; initializeLock, getShackle and preShackle each replace
     * them, and initialize() decrypts every reply type with this one value.
     */
    private byte[] mVectors;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host is a LockDetailsActivity; onCreate and every
        // send depend on this reference.
        mDetailsActivity = (LockDetailsActivity) context;
    }

    @OnClick({R.id.title_back, R.id.delete_lock})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                mDetailsActivity.popFragment();
                break;
            case R.id.delete_lock:
                // The listener registered in onCreate is this fragment, so confirming leads to
                // delete() and then initializeLock().
                mDeleteDialog.show();
                mDeleteDialog.setTips("删除门锁？");
                break;
        }
    }

    /**
     * Sends the unbind (initialize) command with a single zero payload byte; if no vectors or no
     * encoded frame come back, nothing is sent and no dialog or timeout is started.
     */
    private void initializeLock() {
        BleCmdCode.CMD_INITIALIZE_LOCK = mApplication.cmdCode;
        mVectors = BleDataUtils.getVectors(mApplication, BleCmdCode.CMD_INITIALIZE_LOCK);
        if (mVectors != null) {
            byte[] data = new byte[]{0};
            byte[] initializeLock = ProtocolUtils.sendOuterCmdData(BleCmdCode.CMD_INITIALIZE_LOCK, (byte) InstructionsConstant.INSTRUCTIONS_CMD_INITIALIZE_LOCK, data, mApplication.mSecretKey, mVectors);
            if (initializeLock != null) {
                showDialog();
                // Arms a 60 s timeout before sending, so even an immediate reply finds message 0
                // queued and can cancel it in initialize().
                mHandler.sendEmptyMessageDelayed(0, 60000);
                BleService.getInstance(mDetailsActivity).sendData(mApplication.mDevice, initializeLock);
            }
        }
    }

    /**
     * Every message is treated as the unbind timeout: the loading dialog closes and an
     * unbind-failed toast appears.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            ToastUtils.showShortToast("门锁解绑失败，请重试！");
        }
    };

    /**
     * Receives every byte[] posted on the bus on the main thread, so it filters by command code;
     * frames matching none of the three codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initialize(byte[] back) {
        int cmdCode = BleAnswerUtils.getCmdCode(back);
        if (cmdCode == BleCmdCode.CMD_INITIALIZE_LOCK) {
            mHandler.removeMessages(0);
            byte[] bytes = BleAnswerUtils.answerDataTransmission(back, mApplication.mSecretKey, mVectors);

            // Byte 4 of the decrypted reply is the status, 0 meaning success; the loading dialog
            // stays open until deleteLock() closes it.
            if (bytes[4] == 0) {
                Log.d(TAG, "initialize success:" + Arrays.toString(bytes));
                mPresenter.deleteLock(mlockId);
            } else {
                dismissDialog();
                ToastUtils.showShortToast("解绑失败！");
            }
        } else if (cmdCode == BleCmdCode.CMD_SET_SHACKLE) {
            byte[] bytes = BleAnswerUtils.answerDataTransmission(back, mApplication.mSecretKey, mVectors);
            // A non-zero status gives no toast, so the switch keeps the state the user chose.
            if (bytes[4] == 0) {
                if (mOpenShack) {
                    ToastUtils.showShortToast("防撬报警成功开启");
                } else {
                    ToastUtils.showShortToast("防撬报警成功关闭");
                }
                Log.d(TAG, "setPreShackle success:" + Arrays.toString(bytes));
            }
        } else if (cmdCode == BleCmdCode.CMD_READ_LOCK_SHACKLE) {
            byte[] bytes = BleAnswerUtils.answerDataTransmission(back, mApplication.mSecretKey, mVectors);
            if (bytes[4] == 0) {
                // Only when byte 5 equals 18, the value getShackle passed to readLock, is byte 24
                // read: 1 turns the switch on, any other value off.
                if (bytes[5] == 18) {
                    mSetAdater.setPreShackle(bytes[24] == 1 ? true : false);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // onAttach has already stored mDetailsActivity, whose lock supplies the id used by every
        // presenter and adapter call here.
        mlockId = mDetailsActivity.mLock.getLock_id();
        // The adapter is built before the view exists so finishCreateView can attach it directly.
        mSetAdater = new LockSetAdater(mDetailsActivity, mlockId, mDetailsActivity.mVersion);
        showDialog();
        mPresenter.getPush(mlockId);
        // Unlike initializeLock, this sends without checking vectors or the encoded frame for null
        // and sets no timeout.
        getShackle();
        mDeleteDialog = new DeleteUrgentDialog(mDetailsActivity);
        mDeleteDialog.setOnDeleteListener(this);
    }

    /**
     * Asks the lock for its anti-pry setting; the reply is handled in initialize() under
     * CMD_READ_LOCK_SHACKLE.
     */
    private void getShackle() {
        BleCmdCode.CMD_READ_LOCK_SHACKLE = mApplication.cmdCode;
        mVectors = BleDataUtils.getVectors(mApplication, BleCmdCode.CMD_READ_LOCK_SHACKLE);
        byte[] shackle = BleInstructionsUtils.readLock(BleCmdCode.CMD_READ_LOCK_SHACKLE, 18, mApplication.mSecretKey, mVectors);
        BleService.getInstance(mDetailsActivity).sendData(mApplication.mDevice, shackle);
    }

    @Override
    public void finishCreateView(Bundle state) {
        mBack.setBackground(mBackBg);
        titleBar.setBackgroundColor(blue);
        title.setText(R.string.lock_set);
        title.setTextColor(Color.WHITE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mDetailsActivity));
        mRecyclerView.setAdapter(mSetAdater);
        // Switch and row events from the adapter come back through onCheck and onItemClick.
        mSetAdater.setOnsetListener(this);
    }

    @Override
    public LockSetPresenter createPresenter() {
        return new LockSetPresenter(mDetailsActivity);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_lock_set;
    }

    //门锁解绑回调
    @Override
    public void deleteLock(int code) {
        dismissDialog();
        // On success the lock is removed everywhere: subscribers get a DataBean with add_or_delete
        // 1, the heartbeat is stopped, and the BLE device is removed before mDevice is cleared,
        // since removeDevice still needs the reference.
        if (code == ErrorCode.REQUEST_SUCCESS_CODE) {
            LockList.DataBean bean = new LockList.DataBean();
            bean.setLock_id(mlockId);
            bean.setAdd_or_delete(1);
            EventBus.getDefault().post(bean);
            mDetailsActivity.sendBroad("lock_stop_heart_beat");
            ToastUtils.showShortToast("解绑成功！");

            BleService.getInstance(mDetailsActivity).removeDevice(mApplication.mDevice);
            mApplication.mDevice = null;
            mDetailsActivity.finish();
        } else {
            ToastUtils.showShortToast("解绑失败！");
        }
    }

    //获取门锁报警通知开启状态回调
    @Override
    public void getPush(PushCode code) {
        if (code.getCode() == ErrorCode.REQUEST_SUCCESS_CODE) {
            // parseInt throws NumberFormatException if the data is not an integer string; "1"
            // enables the switch, any other number disables it.
            int pushState = Integer.parseInt(code.getData());
            mSetAdater.setPushlock(pushState == 1 ? true : false);
        }
    }

    //修改门锁通知开启状态回调
    @Override
    public void setPush(int code) {

    }

    @Override
    public void onItemClick(int position) {
        // Only rows 4 and 6 open sub-screens; clicks on other positions do nothing.
        if (position == 4)
            mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, new UpdateLockFragment());
        else if (position == 6) {
            UrgentContactFragment fragment = new UrgentContactFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("set_or_prevent", UrgentContactFragment.FROM_SET);
            // -1 is passed as the user id, with FROM_SET marking that the contact screen was
            // opened from settings.
            bundle.putInt("get_user_id", -1);
            fragment.setArguments(bundle);
            mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, fragment);
        }
    }

    @Override
    public void onCheck(int position, boolean state) {
        // Row 1 changes the push alarm through the server, with the reply going to the empty
        // setPush(); row 2 changes the anti-pry alarm over BLE.
        if (position == 1) {
            mPresenter.setPush(mlockId, state ? 1 : 0);
        } else if (position == 2) {
            preShackle(state);
        }
    }

    //设置防撬报警
    private void preShackle(boolean state) {
        // Builds a two-byte payload: 13, then 0x01 to enable or 0x02 to disable; the reply is
        // checked in initialize() under CMD_SET_SHACKLE.
        mOpenShack = state;
        BleCmdCode.CMD_SET_SHACKLE = mApplication.cmdCode;
        mVectors = BleDataUtils.getVectors(mApplication, BleCmdCode.CMD_SET_SHACKLE);
        byte[] data = new byte[2];
        data[0] = 13;
        if (state) {
            data[1] = 0x01;
        } else {
            data[1] = 0x02;
        }
        byte[] setShackle = ProtocolUtils.sendOuterCmdData(BleCmdCode.CMD_SET_SHACKLE, (byte) InstructionsConstant.INSTRUCTIONS_CMD_SYSTEM_DATA_SET, data, mApplication.mSecretKey, mVectors);
        // The frame is sent without a null check and with no timeout, so a missing reply leaves no
        // feedback.
        BleService.getInstance(mDetailsActivity).sendData(mApplication.mDevice, setShackle);
    }

    @Override
    public void delete() {
        // Called when the delete dialog is confirmed.
        initializeLock();
    }
}
