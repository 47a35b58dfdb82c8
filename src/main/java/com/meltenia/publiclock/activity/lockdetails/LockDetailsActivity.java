/*
 * Opens the details screen for one lock picked from a list passed in the intent, and runs the
 * Bluetooth handshake that ends with reading the lock's firmware version. Control goes from
 * initData to the connect dialog. okClick then asks the presenter for a session key, getSessionKey
 * stores it and starts a connection, and onEvent answers the connected event by requesting the
 * lock's random number. onRead handles that reply and then the version reply, whose result goes
 * back to the presenter and returns in getLockVersion. The application's secret key and mVectors
 * must be set before a reply is decrypted.
 */
package com.meltenia.publiclock.activity.lockdetails;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;

import butterknife.BindColor;

import com.jaeger.library.StatusBarUtil;
import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.lockdetails.contract.LockDetailContract;
import com.meltenia.publiclock.activity.lockdetails.presenter.LockDetailPresenter;
import com.meltenia.publiclock.base.BaseActivity;
import com.meltenia.publiclock.bean.BleConnect;
import com.meltenia.publiclock.bean.CheckLock;
import com.meltenia.publiclock.bean.LockList;
import com.meltenia.publiclock.bean.PushCode;
import com.meltenia.publiclock.ble.BleEnum;
import com.meltenia.publiclock.ble.BleService;
import com.meltenia.publiclock.ble.ProtocolUtils;
import com.meltenia.publiclock.fragment.lockdetail.AddCardFragment;
import com.meltenia.publiclock.fragment.lockdetail.AddFingerFragment;
import com.meltenia.publiclock.fragment.lockdetail.LockDetailMainFragment;
import com.meltenia.publiclock.util.BleAnswerUtils;
import com.meltenia.publiclock.util.BleCmdCode;
import com.meltenia.publiclock.util.BleDataUtils;
import com.meltenia.publiclock.util.BleInstructionsUtils;
import com.meltenia.publiclock.util.DataConvertUtils;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.InstructionsConstant;
import com.meltenia.publiclock.util.ReadLockMark;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.util.Utils;
import com.meltenia.publiclock.view.dialog.ConnectLockDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LockDetailsActivity extends BaseActivity<LockDetailPresenter> implements LockDetailContract.LockDetailView, ConnectLockDialog.OnBtnClickListener {

    /**
     * 传入数据的key
     */
    public static final String GET_LOCK_LIST = "get_lock_list";
    /**
     * Index into the list stored under GET_LOCK_LIST that picks mLock. Bundle.getInt gives 0 when
     * it is absent, and an index outside the list makes initData throw.
     */
    public static final String GET_LOCK_INDEX = "get_lock_index";
    private static final String TAG = "LockDetailsActivity";
    /**
     * ---锁控的固件升级使用---
     */
    public String mVersion = "";
    /**
     * 锁版本对应的推送列表
     */
    public String mLoadUrl;
    @BindColor(R.color.title_bar_blue)
    int blue;
    private LockDetailMainFragment mMainFragment;
    /**
     * 锁列表
     */
    public ArrayList<LockList.DataBean> mLockList;
    /**
     * 要打开的详情
     */
    public LockList.DataBean mLock;
    /**
     * 连接蓝牙状态
     */
    public boolean mConnected;
    /**
     * 连接蓝牙dialog
     */
    private ConnectLockDialog mConnectDialog;
    /**
     * 锁的密码列表长度
     */
    public int mPwdLen;
    /**
     * 锁的卡列表长度
     */
    public int mCardLen;
    /**
     * 指纹长度
     */
    public int mFingerLen;
    /**
     * 授权长度
     */
    public int mAccredLen;
    /**
     * 当前蓝牙mac地址
     */
    private String mAddress;
    /**
     * 紧急按键数量
     */
    public int urgentSize = 0;
    /**
     * Filled by getVersion and reused by onRead to decrypt the version reply, so each reply is
     * decoded with the vectors of the last request sent.
     */
    private byte[] mVectors;

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColorNoTranslucent(this, blue);
        // The check keeps setStatusBar from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public LockDetailPresenter createPresenter() {
        return new LockDetailPresenter(this);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_lock_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The fragment may not be in the layout, in which case this is null, hence the check
        // before setlock.
        mMainFragment = (LockDetailMainFragment) mFragmentManager.findFragmentById(R.id.detail_main_fragment);

        Bundle bundle = getIntent().getExtras();
        mLockList = (ArrayList<LockList.DataBean>) bundle.getSerializable(GET_LOCK_LIST);
        int lockIndex = bundle.getInt(GET_LOCK_INDEX);

        mLock = mLockList.get(lockIndex);

        if (mMainFragment != null)
            mMainFragment.setlock(mLock);

        mConnectDialog = new ConnectLockDialog(this);
        mConnectDialog.setOnBtnClickListener(this);

        mAddress = mLock.getLock_mac();
        // The connection check uses the MAC as stored on the lock. mAddress is then replaced by
        // the getRealAddress form, which onEvent compares with device addresses and okClick sends
        // to the presenter.
        mConnected = Utils.checkisConnect(this, mAddress);
        mAddress = Utils.getRealAddress(mAddress);

        // Without a connection the user is asked to connect first. When already connected, the
        // version is read at once, relying on mApplication.mDevice and mSecretKey still holding
        // values from that connection.
        if (!mConnected)
            mConnectDialog.show();
        else {
            //版本比对升级
            getVersion();
        }
    }

    /**
     * 版本比对升级
     */
    private void getVersion() {
        /**初始化密钥向量**/
        BleCmdCode.CMD_READ_LOCK_VERSION = mApplication.cmdCode;
        // The static was just set from mApplication.cmdCode, so the comparison in onRead matches
        // the code this request carries. The vectors derived for it are kept to decrypt the reply.
        mVectors = BleDataUtils.getVectors(mApplication, BleCmdCode.CMD_READ_LOCK_VERSION);

        /**加密数据*/
        byte[] buffer = new byte[1];
        // One-byte payload naming which item the lock should return.
        buffer[0] = (byte) ReadLockMark.LOCK_SYSTEM_VERSION;

        /**组装数据*/
        byte[] cmd = ProtocolUtils.sendOuterCmdData(BleCmdCode.CMD_READ_LOCK_VERSION, (byte) InstructionsConstant.INSTRUCTIONS_CMD_READ_DATA,
                buffer, mApplication.mSecretKey, mVectors);
        BleService.getInstance(this).sendData(mApplication.mDevice, cmd);
    }

    @Override
    public void onBackPressed() {
        try {
            // If the container holds no fragment, toString throws, the catch swallows it and back
            // proceeds normally. While AddCardFragment or AddFingerFragment is shown, back is
            // ignored.
            Fragment fragment = mFragmentManager.findFragmentById(R.id.lock_detail_fragment_id);
            Log.d(TAG, "onBackPressed: " + fragment.toString());
            if (fragment instanceof AddCardFragment)
                return;
            else if (fragment instanceof AddFingerFragment) {
                return;
            }
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    @Subscribe
    public void onEvent(BleConnect bleConnect) {
        if (bleConnect.getState() == BleEnum.BleConnectState.CONNECTED) {
            // Only this lock's address counts. Failure and disconnect events below are not
            // filtered by address.
            if (bleConnect.getDevice().getAddress().equals(mAddress)) {
                mApplication.mDevice = bleConnect.getDevice();
                // First command after connecting asks for the lock's random number. The reply
                // arrives in onRead and triggers getVersion.
                byte[] cmds = BleInstructionsUtils.readLockRandomNum(mApplication);
                BleService.getInstance(this).sendData(bleConnect.getDevice(), cmds);
                mConnected = true;
            }
        } else {
            if (bleConnect.getState() == BleEnum.BleConnectState.CONNECTION_FAILED
                    || bleConnect.getState() == BleEnum.BleConnectState.DISCONNECTED) {
                mConnected = false;
                dismissDialog();
                ToastUtils.showShortToast("蓝牙连接失败或蓝牙已断开");
            }
        }
    }

    @Subscribe
    public void onRead(byte[] data) {
        // Receives every byte[] posted on EventBus. Only the two command codes below are acted on,
        // and others are ignored.
        int cmdCode = BleAnswerUtils.getCmdCode(data);
        if (cmdCode == BleCmdCode.CMD_LOCK_RANDOM_NUMBER) {
            dismissDialog();
            ToastUtils.showShortToast("蓝牙连接成功");
            // The value decoded from index 9 onward is stored on the application.
            mApplication.lockRandomNum = DataConvertUtils.bytesToIntLittle(data, 9);
            getVersion();
        } else if (cmdCode == BleCmdCode.CMD_READ_LOCK_VERSION) {
            data = BleAnswerUtils.answerDataTransmission(data, mApplication.mSecretKey, mVectors);
            // Drops the first six bytes and the last byte of the decrypted answer. For example, 20
            // bytes give a 13-byte buffer holding indices 6 to 18. Fewer than 7 bytes would make
            // the array size negative and throw.
            byte[] buffer = new byte[data.length - 7];
            System.arraycopy(data, 6, buffer, 0, buffer.length);
            try {
                mVersion = new String(buffer, "utf-8");
                Log.d(TAG, "lockVersion:" + mVersion);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The server's answer arrives in getLockVersion.
            mPresenter.checkLockVersion("geelocks", mVersion);
        }
    }

    @Override
    public void cancelClick() {
        mConnectDialog.dismiss();
    }

    @Override
    public void okClick() {
        mConnectDialog.dismiss();
        // The colons are stripped from the address before the lookup. The progress dialog stays up
        // until a failure path or the random-number reply dismisses it.
        mPresenter.checkLock(mAddress.replace(":", ""));
        showDialog();
    }

    @Override
    public void getSessionKey(CheckLock result) {
        Log.d(TAG, "getSessionKey code:" + result.getCode());
        if (result.getCode() == ErrorCode.REQUEST_SUCCESS_CODE) {
            String key = result.getData();
            Log.d(TAG, "getSessionKey: received");
            // The hex text becomes the application's secret key, which getVersion uses for
            // encryption and onRead uses for decryption.
            mApplication.mSecretKey = DataConvertUtils.hexStringToBytes(key);
            // If the connection attempt cannot start, the wait ends here. Otherwise the outcome
            // comes back as a BleConnect event in onEvent.
            if (!BleService.getInstance(this).singleConnect(mAddress))
                dismissDialog();
        } else {
            dismissDialog();
            ToastUtils.showShortToast("蓝牙连接失败！");
        }
    }

    //暂存锁控版本升级列表
    @Override
    public void getLockVersion(PushCode result) {
        if (result.getCode() == ErrorCode.REQUEST_SUCCESS_CODE) {
            // Only a successful reply replaces mLoadUrl, so a failure leaves the earlier value,
            // which starts as null.
            mLoadUrl = result.getData();
        }
    }
}
