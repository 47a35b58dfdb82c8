/*
 * Shows the user's locks as ViewPager pages with a row of dots and runs a Bluetooth unlock for the
 * chosen page. An unlock starts in onOpenLock. If the lock is not connected yet, the presenter
 * checks it, then lockExist stores the key and connects. Next, onConnect asks the lock for a
 * random number, and onRead stores it and calls openLock, which sends the unlock command. onRead
 * then handles the lock's reply, while mHandler turns each outcome into a page state, using
 * delayed messages for timeouts and resets. mIsOpen guards the whole sequence so only one attempt
 * runs at a time.
 */
package com.meltenia.publiclock.fragment.openlock;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindDimen;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.activity.snappwd.SnappwdActivity;
import com.meltenia.publiclock.adapter.LocklistPagerAdapter;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.bean.BleConnect;
import com.meltenia.publiclock.bean.CheckLock;
import com.meltenia.publiclock.bean.LockList;
import com.meltenia.publiclock.ble.BleEnum;
import com.meltenia.publiclock.ble.BleInstructionsEnum;
import com.meltenia.publiclock.ble.BleService;
import com.meltenia.publiclock.fragment.openlock.presenter.OpenLockListContract;
import com.meltenia.publiclock.fragment.openlock.presenter.OpenLockListPresenter;
import com.meltenia.publiclock.util.BleAnswerUtils;
import com.meltenia.publiclock.util.BleCmdCode;
import com.meltenia.publiclock.util.BleDataUtils;
import com.meltenia.publiclock.util.BleInstructionsUtils;
import com.meltenia.publiclock.util.DataConvertUtils;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OpenLockListFragment extends BaseFragment<OpenLockListPresenter> implements OpenLockListContract.OpenLockListView, LocklistPagerAdapter.OnPagerClickListener {


    @BindView(R.id.open_lock_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.small_label_layout)
    LinearLayout mDotsLayout;
    private static final String TAG = "OpenLockListFragment";

    /**
     * After onCreate this is the same list object as MainActivity.mLockList, so setting connect or
     * open types here also changes that list.
     */
    private List<LockList.DataBean> mDataList = new ArrayList<>();
    /**
     * True from the start of an unlock until it succeeds, fails, times out or disconnects; a tap
     * while it is true only shows a toast.
     */
    private boolean mIsOpen = false;
    /**
     * Starts as the lock's stored MAC; onOpenLock or lockExist may rewrite it into colon form.
     */
    private String mDeviceMac;
    private LocklistPagerAdapter mPagerAdapter;
    /**
     * Page index of the lock being unlocked; setLockType updates only this entry.
     */
    private int mOpenIndex;
    /**
     * Vectors used to build the unlock command, kept so onRead can decode the matching reply with
     * them.
     */
    private byte[] mVectors;
    private MainActivity mMainActivity;
    public static final int SET_OPEN_NOMAL = 0;
    /**
     * Every message here is sent with what set to SET_OPEN_NOMAL, so
     * removeMessages(SET_OPEN_NOMAL) cancels any pending timeout or reset; arg1 is the connect
     * type and arg2 the open type to show.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int connectType = msg.arg1;
            int open_type = msg.arg2;
            // With Bluetooth off the page shows as disconnected, whatever arg1 says.
            if (!BleService.getInstance(mMainActivity).checkIfOpenBluetooth()) {
                connectType = 0;
            }
            setLockType(connectType, open_type);
            // reset the open state two seconds after a timeout or failure
            if (open_type == 2) {
                mIsOpen = false;
                // The follow-up carries open type 0, so it restores the normal state and schedules
                // nothing further.
                Message message = Message.obtain();
                message.what = SET_OPEN_NOMAL;
                message.arg1 = connectType;
                message.arg2 = 0;
                mHandler.sendMessageDelayed(message, 2000);
            }
        }
    };
    @BindString(R.string.open_success)
    String open_success;
    @BindString(R.string.open_failed)
    String open_failed;
    @BindString(R.string.opening)
    String opening;
    @BindDrawable(R.drawable.small_circle_nomal)
    Drawable mNomalBg;
    @BindDrawable(R.drawable.small_circle_blue)
    Drawable mSelectBg;
    @BindDimen(R.dimen.dp_5)
    int dimen_5;
    @BindDimen(R.dimen.dp_6)
    int dimen_6;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets onConnect and onRead receive Bluetooth events on the main thread.
        EventBus.getDefault().register(this);
        // Relies on mMainActivity having been set in onAttach.
        mDataList = mMainActivity.mLockList;
    }

    @OnPageChange(value = R.id.open_lock_viewpager, callback = OnPageChange.Callback.PAGE_SELECTED)
    void pageSelected(int position) {
        Log.d(TAG, "pageSelected: " + position);
        // Expects one ImageView dot per page, as built by initSmalldots; the dot at position is
        // highlighted and all others are reset.
        int childCount = mDotsLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView childAt = (ImageView) mDotsLayout.getChildAt(i);
            if (i == position) {
                childAt.setImageDrawable(mSelectBg);
            } else {
                childAt.setImageDrawable(mNomalBg);
            }
        }
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        // Dots are built before the adapter is set, so the first dot is already highlighted when
        // the pager first shows.
        initSmalldots();
        mPagerAdapter = new LocklistPagerAdapter(mMainActivity, mDataList);
        mViewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.setPagerClickListener(this);
    }

    /**
     * Copies each lock's connect type into the new list by matching lock_id, so a refresh keeps a
     * live connection state; new entries without a match keep their own value.
     */
    public void setDataList(List<LockList.DataBean> dataList) {
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                LockList.DataBean dataBean = mDataList.get(i);
                for (int j = 0; j < dataList.size(); j++) {
                    LockList.DataBean bean = dataList.get(j);
                    if (dataBean.getLock_id() == bean.getLock_id()) {
                        bean.setConnectType(dataBean.getConnectType());
                    }
                }
            }
        }
        mDataList = dataList;
        // Old dots are removed first, because initSmalldots only appends.
        if (mDotsLayout != null&&mDotsLayout.getChildCount()>0) {
            mDotsLayout.removeAllViews();
        }
        initSmalldots();
        if (mPagerAdapter != null) {
            mPagerAdapter.setDataList(dataList);
        }
    }

    private void initSmalldots() {
        Log.d(TAG, "initSmalldots: " + mDataList.size());
        for (int i = 0; i < mDataList.size(); i++) {
            ImageView dotLabelImg = new ImageView(mMainActivity);
            dotLabelImg.setImageDrawable(mNomalBg);
            // Each dot is dimen_6 square with a dimen_5 gap before it; the first dot has no left
            // margin, so for three locks the margins are 0, dimen_5, dimen_5.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimen_6, dimen_6);
            layoutParams.leftMargin = dimen_5;
            if (i == 0) {
                layoutParams.leftMargin = 0;
            }
            dotLabelImg.setLayoutParams(layoutParams);
            mDotsLayout.addView(dotLabelImg);
        }
        // The first dot starts selected to match the pager's initial page.
        if(mDotsLayout!=null&&mDotsLayout.getChildCount()>0) {
            ImageView dotLabelImg = (ImageView) mDotsLayout.getChildAt(0);
            dotLabelImg.setImageDrawable(mSelectBg);
        }
    }

    /**
     * 连接设备回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnect(BleConnect bleConnect) {
        // Connect state is updated on every event, even when no unlock is running.
        if (mDataList != null && mDataList.size() > 0) {
            setConnect(bleConnect);
        }
        if (mIsOpen) {
            // Reaching CONNECTED during an attempt stores the device and asks the lock for its
            // random number; the reply is handled in onRead.
            if (bleConnect.getState() == BleEnum.BleConnectState.CONNECTED) {
                mApplication.mDevice = bleConnect.getDevice();
                Log.d(TAG, "onevent:蓝牙连接成功");
                byte[] lockRandomNum = BleInstructionsUtils.readLockRandomNum(mApplication);
                Log.d(TAG, "获取设备端随机数:" + Arrays.toString(lockRandomNum) + "\n字符串:" + DataConvertUtils.bytesToHexString(lockRandomNum));
                BleService.getInstance(mMainActivity).sendData(mApplication.mDevice, lockRandomNum);
            } else if (bleConnect.getState() == BleEnum.BleConnectState.DISCONNECTED
                    || bleConnect.getState() == BleEnum.BleConnectState.CONNECTION_FAILED) {
                // A disconnect or failed connection ends the attempt at once: pending messages are
                // dropped, and a message with connect type 0 and open type 2 marks the page as
                // failed, to be reset later.
                mIsOpen = false;
                mHandler.removeMessages(SET_OPEN_NOMAL);
                Message message = Message.obtain();
                message.what = SET_OPEN_NOMAL;
                message.arg1 = 0;
                message.arg2 = 2;
                mHandler.sendMessage(message);
            }
        }

    }

    private void setConnect(BleConnect bleConnect) {
        // The event's address loses its colons and each stored lock_mac is matched by substring.
        // Every entry is first set to 0, so only the matching lock can show as connected; with two
        // locks and a CONNECTED event for the second, the types become 0 and 1.
        String deviceMac = bleConnect.getDevice().getAddress().replace(":", "");
        for (int i = 0; i < mDataList.size(); i++) {
            mDataList.get(i).setConnectType(0);
            if (deviceMac.contains(mDataList.get(i).getLock_mac())) {
                if (bleConnect.getState() == BleEnum.BleConnectState.CONNECTED) {
                    mDataList.get(i).setConnectType(1);
                } else {
                    mDataList.get(i).setConnectType(0);
                }

            }
        }
        mPagerAdapter.setDataList(mDataList);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRead(byte[] bytes) {
        Log.d(TAG, "onRead: " + Arrays.toString(bytes));
        int cmdCode = BleAnswerUtils.getCmdCode(bytes);
        // Byte 5 of the raw frame is read as cmd and compared as a signed byte, next to the parsed
        // command code.
        byte cmd = bytes[5];
        Log.d(TAG, "cmd:" + cmd);
        //接收设备端返回
        if (cmdCode == BleCmdCode.CMD_LOCK_RANDOM_NUMBER) {
            // A random number is used only while an attempt runs and a target MAC is known; it is
            // read as a little-endian int from offset 9, and then the unlock is sent.
            if (mDeviceMac != null && mIsOpen) {
                mApplication.lockRandomNum = DataConvertUtils.bytesToIntLittle(bytes, 9);
                openLock();
            }
        }
        if (cmd == 0x00 && cmdCode == BleCmdCode.CMD_OPEN_LOCK) {
            // CMD_OPEN_LOCK here is the value stored by openLock, and the reply is decoded with
            // the same mVectors used to build the request.
            byte[] decodeData = BleAnswerUtils.answerDataTransmission(bytes, mApplication.mSecretKey, mVectors);
            // Only a decoded frame whose byte 4 is -79 counts as the unlock answer; byte 5 then
            // gives the result, and 0 means success.
            if (decodeData[4] == -79) {
                mIsOpen = false;
                if (decodeData[5] == 0) {
                    // Success cancels the 10-second timeout set in openLock and shows the page as
                    // connected with open type 3.
                    mHandler.removeMessages(SET_OPEN_NOMAL);
                    setLockType(1, 3);
                    ToastUtils.showShortToast("开锁成功");
                } else {
                    // A failure cancels the timeout and sends an immediate failure message, which
                    // the handler resets to normal two seconds later.
                    mHandler.removeMessages(SET_OPEN_NOMAL);
                    Message message = Message.obtain();
                    message.what = SET_OPEN_NOMAL;
                    message.arg1 = 1;
                    message.arg2 = 2;
                    mHandler.sendMessage(message);
                    ToastUtils.showShortToast("开锁失败");
                }
            }

        }
        if (cmd == -111) {
            // Frames with cmd -111 are decoded with vectors derived from their own command code.
            // When byte 5 is 0x13, the page returns to the normal, connected state after two
            // seconds. Frames that fail to decode are logged and ignored.
            byte[] vectors = BleDataUtils.getVectors(mApplication, cmdCode);
            try {
                byte[] decodeData = BleAnswerUtils.answerDataTransmission(bytes, mApplication.mSecretKey, vectors);
                Log.d(TAG, "开锁后状态:" + decodeData[5]);
                if (decodeData[5] == 0x13) {
                    Log.d(TAG, "锁关闭");
                    mHandler.removeMessages(SET_OPEN_NOMAL);
                    Message message = Message.obtain();
                    message.what = SET_OPEN_NOMAL;
                    message.arg1 = 1;
                    message.arg2 = 0;
                    mHandler.sendMessageDelayed(message, 2000);
                }
            } catch (Exception e) {
                Log.d(TAG, "不是关锁数据");
            }
        }
    }


    private void setLockType(int connectType, int open_type) {
        // Updates only the entry at mOpenIndex and refreshes the adapter; an empty list changes
        // nothing.
        if (mDataList != null && mDataList.size() > 0) {
            mDataList.get(mOpenIndex).setConnectType(connectType);
            mDataList.get(mOpenIndex).setOpenType(open_type);
            mPagerAdapter.setDataList(mDataList);
        }
    }

    private void openLock() {
        // Overwrites the shared static CMD_OPEN_LOCK with the application's command code, which
        // onRead later compares against.
        BleCmdCode.CMD_OPEN_LOCK = mApplication.cmdCode;
        mVectors = BleDataUtils.getVectors(mApplication, BleCmdCode.CMD_OPEN_LOCK);
        String secretKey = DataConvertUtils.bytesToHexString(mApplication.mSecretKey);
        // Builds a normal unlock command from the application's key, passed as hex, and freshly
        // derived vectors.
        byte[] bytes = BleInstructionsUtils.switchLock(mApplication.cmdCode, BleInstructionsEnum.SwitchLockAction.NORMAL_UNLOCK, 0, null, secretKey, mVectors);
        BleService.getInstance(mMainActivity).sendData(mApplication.mDevice, bytes);
        // time out the unlock attempt after 10 seconds
        Message message = Message.obtain();
        // Unless a reply removes it first, this message arrives as a failure with open type 2,
        // which clears mIsOpen.
        message.what = SET_OPEN_NOMAL;
        message.arg1 = 1;
        message.arg2 = 2;
        mHandler.sendMessageDelayed(message, 10000);
    }

    @OnClick(R.id.title_add_layout)
    void onClick() {
        // Opens a fresh SearchLockFrgment on each click.
        mMainActivity.openFragment(R.id.main_fragment_id, this, new SearchLockFrgment());
    }

    @Override
    public OpenLockListPresenter createPresenter() {
        // Built with the activity stored in onAttach.
        return new OpenLockListPresenter(mMainActivity);
    }

    /**
     * 单次连接
     */
    @Override
    public void lockExist(CheckLock checkLock) {
        // Only code 1 carries the key, as a hex string. For any other code nothing connects, and
        // the attempt ends as failed, which clears mIsOpen.
        if (checkLock.getCode() == ErrorCode.REQUEST_SUCCESS_CODE) {
            Log.d(TAG, "lockExist:" + checkLock.getData());
            String data = checkLock.getData();
            mApplication.mSecretKey = DataConvertUtils.hexStringToBytes(data);
            // A MAC without colons gets them inserted from the right, so the earlier indices stay
            // valid: abcdefghijkl becomes ab:cd:ef:gh:ij:kl.
            if (!mDeviceMac.contains(":")) {
                StringBuilder stringBuilder = new StringBuilder(mDeviceMac);
                stringBuilder.insert(10, ":");
                stringBuilder.insert(8, ":");
                stringBuilder.insert(6, ":");
                stringBuilder.insert(4, ":");
                stringBuilder.insert(2, ":");
                mDeviceMac = stringBuilder.toString();
            }
            // Falls back to getActivity when onAttach has not set the field.
            if (mMainActivity == null) {
                mMainActivity = (MainActivity) getActivity();
            }
            BleService.getInstance(mMainActivity).singleConnect(mDeviceMac);
        } else {
            // obtainMessage(what, arg1, arg2) gives connect type 0 and open type 2, the same
            // failure path as a dropped connection.
            mHandler.sendMessage(mHandler.obtainMessage(SET_OPEN_NOMAL, 0, 2));
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_openlock_list;
    }


    @Override
    public void onSnapClick(int position) {
        // Passes the lock's id to SnappwdActivity under the key "lock_id".
        int lock_id = mDataList.get(position).getLock_id();
        Bundle bundle = new Bundle();
        bundle.putInt("lock_id",lock_id);
        mMainActivity.toNextActivity(SnappwdActivity.class,bundle);
    }

    @Override
    public void onOpenLock(int position) {
        // Records the target and marks its page with open type 1 before any Bluetooth work starts.
        if (!mIsOpen) {
            mIsOpen = true;
            mOpenIndex = position;
            mDeviceMac = mDataList.get(position).getLock_mac();
            mDataList.get(position).setOpenType(1);
            // When Utils.checkisConnect reports true, the server check and random-number read are
            // skipped: the address from Utils.getRealAddress is stored and the unlock goes out at
            // once with whatever key mApplication holds.
            if (Utils.checkisConnect(mMainActivity, mDeviceMac)) {
                mDeviceMac = Utils.getRealAddress(mDeviceMac);
                openLock();
            } else {
                // Otherwise the presenter checks the lock, and lockExist continues the sequence.
                mPresenter.checkLock(mDeviceMac);
            }
        } else {
            ToastUtils.showShortToast("连接中...请稍后再试！ ");
        }

    }
}
