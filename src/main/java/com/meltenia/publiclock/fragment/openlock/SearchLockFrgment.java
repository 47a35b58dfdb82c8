/*
 * Lists nearby Bluetooth locks and takes the user from picking one, through naming it, to reading
 * its random number. Scan state, found devices, connection changes and raw reply bytes arrive as
 * EventBus events and are routed to scanState, the device list, connectState and getLockRandomNum.
 * Tapping a device asks the presenter whether its MAC is already bound, and lockExisted then
 * either connects or opens the naming dialog through mHandler. Naming sends a read request and
 * arms a 2 s fallback message; toInputFragment runs when the reply arrives or when that message
 * fires. onAttach must run before onCreate, which builds the adapter and the dialog from
 * mMainActivity.
 */
package com.meltenia.publiclock.fragment.openlock;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.adapter.SearchBluetoothAdapter;
import com.meltenia.publiclock.base.BaseAdapter;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.bean.BleConnect;
import com.meltenia.publiclock.ble.BleEnum;
import com.meltenia.publiclock.ble.BleInstructionsEnum;
import com.meltenia.publiclock.ble.BleService;
import com.meltenia.publiclock.fragment.openlock.presenter.SearchLockContract;
import com.meltenia.publiclock.fragment.openlock.presenter.SearchLockPresenter;
import com.meltenia.publiclock.util.BleAnswerUtils;
import com.meltenia.publiclock.util.BleCmdCode;
import com.meltenia.publiclock.util.BleInstructionsUtils;
import com.meltenia.publiclock.util.DataConvertUtils;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.view.dialog.ChangeNameDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchLockFrgment extends BaseFragment<SearchLockPresenter> implements SearchLockContract.SearchLockView,BaseAdapter.OnItemClickListener, ChangeNameDialog.OnDialogBtnClickListener, DialogInterface.OnDismissListener {

    private static final String TAG = "SearchLockFrgment";
    @BindView(R.id.search_lock_recycler)
    RecyclerView mRecyclerView;
    @BindDrawable(R.drawable.previous_icon_bg)
    Drawable backBg;
    @BindColor(R.color.title_bar_blue)
    int titleBarColor;
    @BindView(R.id.title_bar_layout)
    RelativeLayout mTitleBar;
    @BindView(R.id.no_back_title)
    TextView mTitle;
    @BindView(R.id.title_back)
    Button mBack;
    @BindString(R.string.search_lock)
    String title;
    @BindView(R.id.search_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.title_bar_tips)
    TextView mTitleBarTips;
    @BindString(R.string.refresh)
    String refresh;
    @BindString(R.string.set_lock_name)
    String setlockName;
    @BindView(R.id.search_tips)
    TextView mSearchTips;
    /**
     * mAdapter shares this list. It is changed in place and handed back through setDevices after
     * each change.
     */
    private ArrayList<BluetoothDevice> mLockList;
    private SearchBluetoothAdapter mAdapter;
    private BleService mBleService;
    private ChangeNameDialog mNameDialog;
    private MainActivity mMainActivity;
    /**
     * This flag is true from an item click until the naming dialog is dismissed. While it is
     * false, connectState ignores connection events, so a connection this screen did not start
     * shows no dialog or toast.
     */
    private boolean mIsConnect;
    /**
     * This is the device chosen by the last item click. lockExisted, changName and the read
     * request all act on it.
     */
    private BluetoothDevice mDevice;

    private static final int DEVICE_CONNECT = 0;
    private static final int LOCKNUM_LONG_TIME = 1;

    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment. Messages
     * sent to it therefore run there, after the sender's callback returns.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEVICE_CONNECT:
                    // The dialog is shown only if it is not already showing, so a repeated
                    // DEVICE_CONNECT still yields one dialog.
                    if (mNameDialog != null && !mNameDialog.isShowing()) {
                        mNameDialog.show();
                        Window dialogWindow = mNameDialog.getWindow();
                        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's text field take the
                        // soft keyboard. The input mode keeps the keyboard hidden at first and
                        // pans the window instead of resizing it.
                        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        mNameDialog.setTitle(setlockName);
                    }
                    break;
                case LOCKNUM_LONG_TIME:
                    // This fires when no random-number reply cancelled it within 2 s of the read
                    // request.
                    toInputFragment();
                    break;
                default:
                    break;
            }
        }
    };
    private String mLockName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mLockList = new ArrayList<>();
        // mMainActivity is already set here because onAttach runs before onCreate.
        mAdapter = new SearchBluetoothAdapter(mMainActivity, mLockList);
        mNameDialog = new ChangeNameDialog(mMainActivity);
        mNameDialog.setClickListener(this);
        mNameDialog.setOnDismissListener(this);
    }

    @Override
    public void finishCreateView(Bundle state) {
        mTitleBar.setBackgroundColor(titleBarColor);
        mTitle.setText(title);
        mTitle.setTextColor(Color.WHITE);
        mBack.setBackground(backBg);
        mTitleBarTips.setText(refresh);

        mBleService = BleService.getInstance(mMainActivity);
        //扫描蓝牙
        boolean scanStarted = mBleService.startScanTime(10);
        // If the scan does not start, the screen switches straight to the finished state so that
        // the refresh tip is visible.
        if (!scanStarted) {
            scanState(BleEnum.BleScanState.SCAN_COMPLETE);
        }
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(mMainActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
    }

    @Subscribe
    public void event(BleEnum.BleScanState scanStateCode) {
        scanState(scanStateCode);
    }

    @Subscribe
    public void event(BluetoothDevice event) {
        // Only devices with a name containing QZH_BLE are listed. BluetoothDevice.equals compares
        // addresses, so repeated scan results for the same lock are added once; setDevices is
        // called even when nothing was added.
        if (event.getName() != null)
            if (event.getName().contains("QZH_BLE") && !mLockList.contains(event)) {
                mLockList.add(event);
            }
        mAdapter.setDevices(mLockList);
    }

    @Subscribe
    public void event(BleConnect event) {
        connectState(event.getDevice(), event.getState());
    }

    /**
     * Only this subscriber is forced onto the main thread. The other three use EventBus's default
     * POSTING mode and run on whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(byte[] bytes) {
        int cmd = BleAnswerUtils.getCmdCode(bytes);
        Log.v(TAG, "cmd:" + cmd + "\ncmdCode:" + BleCmdCode.CMD_LOCK_RANDOM_NUMBER);
        // Only random-number replies with byte 5 equal to zero are handled. The number is read
        // little-endian starting at byte 9 and is used only when byte 8 matches
        // DEVICE_RANDOM_NUMBER.
        if (cmd == BleCmdCode.CMD_LOCK_RANDOM_NUMBER && bytes[5] == 0) {
            Log.d(TAG, "onEvent:" + Arrays.toString(bytes));
            int lockRandomNum = DataConvertUtils.bytesToIntLittle(bytes, 9);
            boolean isRandomNumber = bytes[8] == BleInstructionsEnum.ReadDataType.DEVICE_RANDOM_NUMBER.getValue();
            if (isRandomNumber) {
                getLockRandomNum(lockRandomNum);
            }
        }
    }

    @OnClick({R.id.title_back, R.id.title_bar_tips})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                mMainActivity.popFragment();
                break;
            // Refresh restarts the scan and empties the list, so devices reappear as they are
            // found again.
            case R.id.title_bar_tips:
                mBleService.startScanTime(10);
                mLockList.clear();
                mAdapter.setDevices(mLockList);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMainActivity = (MainActivity) activity;
    }

    @Override
    public SearchLockPresenter createPresenter() {
        return new SearchLockPresenter(mMainActivity);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_search_lock;
    }

    @Override
    public void scanState(BleEnum.BleScanState code) {
        // Any other scan state leaves the views as they are.
        if (code == BleEnum.BleScanState.SCAN_COMPLETE) {
            mProgressBar.setVisibility(View.INVISIBLE);
            mSearchTips.setVisibility(View.INVISIBLE);
            mTitleBarTips.setVisibility(View.VISIBLE);
        } else if (code == BleEnum.BleScanState.SCAN_IN) {
            mProgressBar.setVisibility(View.VISIBLE);
            mSearchTips.setVisibility(View.VISIBLE);
            mTitleBarTips.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void lockExisted(int code) {
        // DATA_NOT_FOUND means no binding exists. The code connects if needed; otherwise it goes
        // straight to naming. A connection started here finishes in connectState.
        if (code == ErrorCode.DATA_NOT_FOUND) {
            if (!mBleService.isConnected(mDevice)) {
                mBleService.singleConnect(mDevice);
            } else {
                dismissDialog();
                mApplication.mDevice = mDevice;
                mHandler.sendEmptyMessage(DEVICE_CONNECT);
            }
        } else if (code == ErrorCode.REQUEST_SUCCESS_CODE) {
            dismissDialog();
            ToastUtils.showShortToast("门锁已被绑定");
        }else{
            dismissDialog();
            ToastUtils.showShortToast("请检查网络");
        }
    }

    @Override
    public void connectState(BluetoothDevice device, BleEnum.BleConnectState code) {
        Log.d(TAG, "connectState: " + code.name());
        if (mIsConnect) {
            switch (code) {
                case CONNECTED:
                    dismissDialog();
                    mApplication.mDevice = device;
                    // Posting through mHandler moves the dialog show onto the handler's thread,
                    // because this subscriber may run on the posting thread.
                    mHandler.sendEmptyMessage(DEVICE_CONNECT);
                    break;
                case DISCONNECTED:
                // A dropped connection and a failed attempt are handled the same way.
                case CONNECTION_FAILED:
                    dismissDialog();
                    ToastUtils.showShortToast("蓝牙连接失败，请重试");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void getLockRandomNum(int lockNum) {
        // The number is stored before the check, so it is kept even when the fallback has already
        // left this screen.
        mApplication.lockRandomNum = lockNum;
        // Once the 2 s fallback has opened the input screen, a late reply opens no second one.
        if (mHandler.hasMessages(LOCKNUM_LONG_TIME)) {
            toInputFragment();
        }
    }

    /**
     * Both the reply and the timeout call this method. Removing LOCKNUM_LONG_TIME at the end
     * cancels a pending fallback.
     */
    private void toInputFragment() {
        dismissDialog();

        InputAdaminPwdFragment fragment = new InputAdaminPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("get_lock_name", mLockName);
        fragment.setArguments(bundle);

        // this is passed as the fragment being left, and the new fragment goes into
        // main_fragment_id.
        mMainActivity.openFragment(R.id.main_fragment_id, this, fragment);
        mHandler.removeMessages(LOCKNUM_LONG_TIME);
    }

    /**
     * item点击监听
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        Log.v(TAG, "click position:" + position);
        mIsConnect = true;
        showDialog();

        // position indexes mLockList, the same list the adapter shows, so rows and entries share
        // their order.
        mDevice = mLockList.get(position);
        // Colons are stripped, for example 12:34:56:78:9A:BC becomes 123456789ABC, and that string
        // is what the presenter checks.
        String macAdd = mDevice.getAddress().replace(":", "");
        mPresenter.checkLockExit(macAdd);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the pending fallback stops toInputFragment from running after the fragment is
        // destroyed.
        mHandler.removeMessages(LOCKNUM_LONG_TIME);
    }

    /**
     * dialog命名
     *
     * @param lockName
     */
    @Override
    public void changName(String lockName) {

        if (TextUtils.isEmpty(lockName) || lockName.equals("")) {
            ToastUtils.showShortToast("锁名不能为空");
        } else {
            Log.v(TAG, "connect success");
            // Dismissing triggers onDismiss, which clears mIsConnect, so connection events after
            // this point are ignored.
            mNameDialog.dismiss();
            mLockName = lockName;

            showDialog();
            byte[] bytes = BleInstructionsUtils.readLockRandomNum(mApplication);
            mBleService.sendData(mDevice, bytes);
            // The 2 * 1000 ms delay means that if no reply removes this message by then, the
            // handler opens the input screen anyway.
            mHandler.sendEmptyMessageDelayed(LOCKNUM_LONG_TIME, 2 * 1000);
        }
    }

    @Override
    public void cancel() {
        mNameDialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs for both cancel and a successful name, because both dismiss the dialog.
        mIsConnect = false;
    }

}
