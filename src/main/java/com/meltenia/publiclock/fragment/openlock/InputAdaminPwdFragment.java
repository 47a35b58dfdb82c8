/*
 * Binds a Bluetooth lock once the user enters its admin password of at least six characters,
 * through a chain of BLE request/reply steps and two server calls made by the presenter. Each step
 * sends one command through BleService, storing its code in a static BleCmdCode field and its IV
 * in mVectors. onEvent receives the reply over EventBus and picks the next handler by that code.
 * The order is: random number, bind, MCU id, NB support, optional NB info and IV setup, register,
 * version, server subscribe, user rename, then server add-admin.
 */
package com.meltenia.publiclock.fragment.openlock;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.bean.LockList;
import com.meltenia.publiclock.bean.RequestCode;
import com.meltenia.publiclock.bean.postbean.SublockBack;
import com.meltenia.publiclock.bean.postbean.SubscribeLock;
import com.meltenia.publiclock.bean.postbean.UserName;
import com.meltenia.publiclock.ble.BleService;
import com.meltenia.publiclock.ble.ProtocolUtils;
import com.meltenia.publiclock.fragment.openlock.presenter.InputAdaminPwdContract;
import com.meltenia.publiclock.fragment.openlock.presenter.InputAdaminPwdPresenter;
import com.meltenia.publiclock.util.AESUtils;
import com.meltenia.publiclock.util.BleAnswerUtils;
import com.meltenia.publiclock.util.BleCmdCode;
import com.meltenia.publiclock.util.BleDataUtils;
import com.meltenia.publiclock.util.BleInstructionsUtils;
import com.meltenia.publiclock.util.DataConvertUtils;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.InstructionsConstant;
import com.meltenia.publiclock.util.ReadLockMark;
import com.meltenia.publiclock.util.SharepreferencesUtils;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.view.ClearEdittext;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Any failed step dismisses the loading dialog and shows a toast. If the chain stalls, the delayed
 * DISMISS_LOADING_DIALOG message does the same after 20 seconds. Success posts the new lock on
 * EventBus and pops two fragments.
 */
public class InputAdaminPwdFragment extends BaseFragment<InputAdaminPwdPresenter> implements InputAdaminPwdContract.InputAdaminPwdView {
    private static final String TAG = "InputAdaminPwdFragment";
    public static final String GET_LOCK_NAME = "get_lock_name";
    private String mLockName;
    /**
     * These are copies of the application's random numbers, taken in finishCreateView. onEvent
     * refreshes mLockRandomNum when the lock reports a new value.
     */
    private int mAppRandomNum;
    private int mLockRandomNum;
    private BluetoothDevice mDevice;
    private static final int DISMISS_LOADING_DIALOG = 0;
    private static final int POP_ALL_FRAGMENT = 1;
    @BindView(R.id.title_bar_layout)
    RelativeLayout mTitleBar;
    @BindView(R.id.no_back_title)
    TextView mTitle;
    @BindView(R.id.title_back)
    Button mBack;
    @BindView(R.id.input_adamin_edit)
    ClearEdittext mEditText;
    private MainActivity mMainActivity;
    /**
     * Holds the IV derived for the most recent command. Each send overwrites it, and the next
     * reply handler decrypts with it. This only pairs correctly while one command is in flight at
     * a time.
     */
    private byte[] mVectors;
    private String mIMei;
    /**
     * mIMei is set only by readNB, so it stays null when the lock reports no NB support. mMcuId is
     * set by readLockMcu. Both feed subscriLock.
     */
    private String mMcuId;
    private String mFirmware;
    /**
     * Set from the server's subscribe reply. It is then sent back in addAdmin and placed in the
     * posted lock bean.
     */
    private int mLockId;
    private String mPwd;
    /**
     * This name is encoded as GBK for the lock in changUserName and sent as-is to the server in
     * lockChangUserBack.
     */
    private static final String ADMIN_USER_NAME = "我";

    @BindString(R.string.verify_identidy)
    String title;
    @BindColor(R.color.color_white)
    int titleColor;
    @BindColor(R.color.title_bar_blue)
    int titleBarColor;
    @BindDrawable(R.drawable.previous_icon_bg)
    Drawable backBg;

    @Override
    public void getData(byte[] responseData) {

    }

    /**
     * The handler runs on the thread whose Looper was current when the fragment was built. It
     * serves as both the 20-second bind timeout and the delayed close after success.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISMISS_LOADING_DIALOG:
                    // This case only arrives if neither onDismiss nor onDestroy removed the
                    // message first, so it means no step finished the chain in time.
                    dismissDialog();
                    ToastUtils.showShortToast("绑定失败，请重试！");
                    break;
                case POP_ALL_FRAGMENT:
                    Log.d(TAG, "popfragment");
                    // Pops twice, which presumably removes this fragment and the one that opened
                    // it. It runs 100 ms after addAdmin so the posted lock bean is handled first.
                    for (int i = 0; i < 2; i++) {
                        mMainActivity.popFragment();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public InputAdaminPwdPresenter createPresenter() {
        // Relies on onAttach having stored mMainActivity. If this ran earlier, the presenter would
        // receive null.
        return new InputAdaminPwdPresenter(mMainActivity);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMainActivity = (MainActivity) activity;
    }

    @OnClick({R.id.title_back, R.id.input_adamin_pwd_next})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                mMainActivity.popFragment();
                break;
            case R.id.input_adamin_pwd_next:
                mPwd = mEditText.getText().toString();
                // Rejects empty input first, then anything shorter than six characters. For
                // example, "12345" gets the six-digit toast, while "123456" and longer inputs go
                // on.
                if (mPwd == null || mPwd.length() <= 0) {
                    ToastUtils.showShortToast("请输入管理密码");
                    return;
                } else if (mPwd.length() < 6) {
                    ToastUtils.showShortToast("请输入6位数管理密码");
                    return;
                }
                showDialog();
                // This is the watchdog for the whole BLE and server chain. onDismiss and onDestroy
                // cancel it.
                mHandler.sendEmptyMessageDelayed(DISMISS_LOADING_DIALOG, 20000);
                // A value of zero means no lock random number is known yet. In that case the lock
                // is asked first, and onEvent calls bindLock once the reply arrives. Otherwise
                // binding starts immediately with the cached numbers.
                if (mApplication.lockRandomNum == 0) {
                    byte[] readRandomNum = BleInstructionsUtils.readLockRandomNum(mApplication);
                    BleService.getInstance(mMainActivity).sendData(mDevice, readRandomNum);
                } else {
                    mPresenter.bindLock(mPwd, mAppRandomNum, mLockRandomNum, mDevice);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling the pending timeout here keeps a later timeout toast from appearing after the
        // dialog has already closed.
        mHandler.removeMessages(DISMISS_LOADING_DIALOG);
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        mTitleBar.setBackgroundColor(titleBarColor);
        mTitle.setText(title);
        mTitle.setTextColor(titleColor);
        mBack.setBackground(backBg);

        // Expects the lock name as a fragment argument under GET_LOCK_NAME. getArguments() must
        // not be null here.
        mLockName = getArguments().getString(GET_LOCK_NAME);
        mAppRandomNum = mApplication.appRandomNum;
        mLockRandomNum = mApplication.lockRandomNum;
        mDevice = mApplication.mDevice;

        // Registers to receive raw BLE replies and drive the chain. This happens only after the
        // view and fields are ready.
        EventBus.getDefault().register(this);

        mEditText.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for the keyboard implicitly; the boolean only records whether the request was
        // accepted.
        boolean isInput = ((InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        Log.d(TAG, "show input:" + isInput);
    }

    @Subscribe
    public void onEvent(byte[] cmdBack) {
        Log.v(TAG, "get cmd:" + Arrays.toString(cmdBack));
        // Branches on the static BleCmdCode fields, which each step reassigns from
        // mApplication.cmdCode before sending. If two fields hold equal values, the earlier branch
        // in this else-if chain wins.
        int cmdCode = BleAnswerUtils.getCmdCode(cmdBack);
        if (cmdCode == BleCmdCode.CMD_LOCK_RANDOM_NUMBER) {
            // The status and random number are read from the raw frame, without decryption. Byte 5
            // must be zero, and the value is taken as an int starting at offset 9.
            if (cmdBack[5] == 0) {
                mApplication.lockRandomNum = DataConvertUtils.bytesToIntLittle(cmdBack, 9);
                mLockRandomNum = mApplication.lockRandomNum;
                mPresenter.bindLock(mPwd, mAppRandomNum, mLockRandomNum, mDevice);
            } else {
                dismissDialog();
                ToastUtils.showShortToast("绑定失败，请重试");
            }
        } else if (cmdBack[5] == 0 && cmdCode == BleCmdCode.CMD_BIND_LOCK_NUMBER) {//绑定返回
            getBindResponse(cmdBack);
        } else if (cmdCode == BleCmdCode.CMD_READ_LOCK_MCU) {//读取锁mcuID返回
            readLockMcu(cmdBack);
        } else if (cmdCode == BleCmdCode.CMD_READ_LOCK_SUPPORT_NB) {//锁是否支持NB返回
            isSupportNB(cmdBack);
        } else if (cmdCode == BleCmdCode.CMD_READ_LOCK_NB) {//读取锁NB模块信息返回
            readNB(cmdBack);
        } else if (cmdCode == BleCmdCode.CMD_SET_LOCK_VECTORS) {//设置向量返回
            setIvBack(cmdBack);
        } else if (cmdCode == BleCmdCode.CMD_LOCK_REGISTER) {//锁注册返回
            isRegister(cmdBack);
        } else if (cmdCode == BleCmdCode.CMD_READ_LOCK_VERSION) {//锁订阅
            subscriLock(cmdBack);
        } else if (cmdCode == BleCmdCode.CMD_CHANGE_USER_NAME) {//改名
            lockChangUserBack(cmdBack);
        }
    }

    /**
     * 读取锁端版本返回后订阅锁
     */
    private void subscriLock(byte[] cmdBack) {
        byte[] finalData = BleAnswerUtils.answerDataTransmission(cmdBack, mApplication.mSecretKey, mVectors);
        // The version text runs from offset 6 up to, but not including, the final byte. For
        // example, a 20-byte decrypted reply gives 13 bytes, indices 6 to 18.
        byte[] version = new byte[finalData.length - 7];
        System.arraycopy(finalData, 6, version, 0, version.length);
        try {
            mFirmware = new String(version, "utf-8");
            Log.d(TAG, "lockVersion:" + mFirmware);

            // Sends the MAC with its colons removed, for example "AA:BB:CC" becomes "AABBCC". The
            // secret key is sent as hex text, and the password is AES-encrypted with
            // AESUtils.CIPHER_KEY rather than sent as entered.
            String lockMac = mApplication.mDevice.getAddress().replace(":", "");
            String lockSecretKey = DataConvertUtils.bytesToHexString(mApplication.mSecretKey);
            byte[] cipherKey = AESUtils.CIPHER_KEY.getBytes("utf-8");
            String adminPwd = AESUtils.encryptStringWithoutVectors(mPwd, cipherKey);
            String nbIv = SharepreferencesUtils.getNBvi();
            SubscribeLock lock=new SubscribeLock.Builder(lockMac,mLockName,lockSecretKey,
                    adminPwd,String.valueOf(mApplication.user_id), nbIv, mFirmware)
                    .lock_imei(mIMei)
                    .lock_mcu(mMcuId)
                    .build();
            // The server answers through the registerLock(SublockBack) callback below, which
            // continues the chain.
            mPresenter.subscribeLock(lock);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否注册
     */
    private void isRegister(byte[] cmdBack) {
        byte[] answerDataTransmission = BleAnswerUtils.answerDataTransmission(cmdBack, mApplication.mSecretKey, mVectors);
        // In decrypted replies, byte 4 is the status byte that this and the other handlers test;
        // zero means success.
        if (answerDataTransmission[4] == 0) {
            Log.d(TAG, "isRegister: 注册成功");
            getVersion();
        } else {
            dismissDialog();
            ToastUtils.showShortToast("绑定失败，请重试！");
        }
    }

    /**
     * 获取锁端版本
     */
    private void getVersion() {
        // The version request goes out with the current application command code. onEvent later
        // matches the reply through CMD_READ_LOCK_VERSION and passes it to subscriLock.
        BleCmdCode.CMD_READ_LOCK_VERSION = mApplication.cmdCode;
        mVectors = BleDataUtils.getVectors(mApplication, BleCmdCode.CMD_READ_LOCK_VERSION);
        byte[] data = new byte[]{ReadLockMark.LOCK_SYSTEM_VERSION};
        byte[] readLockVersion = ProtocolUtils.sendOuterCmdData(BleCmdCode.CMD_READ_LOCK_VERSION, (byte) InstructionsConstant.INSTRUCTIONS_CMD_READ_DATA,
                data, mApplication.mSecretKey, mVectors);
        BleService.getInstance(mMainActivity).sendData(mDevice, readLockVersion);
    }

    /**
     * 锁是否支持NB
     */
    private void isSupportNB(byte[] cmdBack) {
        Log.d(TAG, "isSupportNB: " + DataConvertUtils.bytesToHexString(cmdBack));
        byte[] answerData = BleAnswerUtils.answerDataTransmission(cmdBack, mApplication.mSecretKey, mVectors);
        Log.d(TAG, "support:" + Arrays.toString(answerData) + "----:" + DataConvertUtils.bytesToHexString(answerData));
        // Continues only if the status is zero and byte 5 echoes the support-info mark. The
        // payload from offset 6 is turned into hex and then into a text of '0' and '1' characters.
        if (answerData[4] == 0 && answerData[5] == ReadLockMark.LOCK_SUPPORT_INFO) {
            byte[] nb = new byte[answerData.length - 6];
            System.arraycopy(answerData, 6, nb, 0, nb.length);
            String nbHex = DataConvertUtils.bytesToHexString(nb);
            String hex = DataConvertUtils.hexString2binaryString(nbHex);
            Log.d(TAG, "isSupportNB: " + hex);
            // Index 15 of the binary text marks NB support. The payload must therefore yield at
            // least 16 characters. If the flag is set, NB info is read; otherwise IV setup is
            // skipped and registration follows at once.
            if (hex.charAt(15) != '0') {
                BleCmdCode.CMD_READ_LOCK_NB = mApplication.cmdCode;
                mVectors = vectors(BleCmdCode.CMD_READ_LOCK_NB);
                byte[] lockNB = BleInstructionsUtils.readLock(BleCmdCode.CMD_READ_LOCK_NB,
                        ReadLockMark.LOCK_NB_INFO, mApplication.mSecretKey, mVectors);
                BleService.getInstance(mMainActivity).sendData(mDevice, lockNB);
            } else {
                Log.d(TAG, "onEvent: 不支持NB");
                registerLock();

            }
        } else {
            dismissDialog();
            ToastUtils.showShortToast("绑定失败，请重试！");
        }
    }

    /**
     * Derives the IV for a command code from application state through BleDataUtils. The result
     * also becomes the IV for decrypting that command's reply.
     */
    private byte[] vectors(int cmdCode) {
        return BleDataUtils.getVectors(mApplication, cmdCode);
    }

    /**
     * 设置向量返回
     */
    private void setIvBack(byte[] cmdBack) {
        byte[] data = BleAnswerUtils.answerDataTransmission(cmdBack, mApplication.mSecretKey, mVectors);
        // Success here is the step between NB info and registration, so it only happens on the NB
        // branch.
        if (data[4] == 0) {//密匙设置成功
            registerLock();
        } else {
            dismissDialog();
            ToastUtils.showShortToast("绑定失败，请重试！");
        }
    }

    /**
     * 注册锁
     */
    private void registerLock() {
        // Sends a fixed eight-byte privilege code, parsed from hex, as the register command
        // payload.
        byte[] privilegeCode = DataConvertUtils.hexStringToBytes("C0FFFFFFC0FFFFFF");
        BleCmdCode.CMD_LOCK_REGISTER = mApplication.cmdCode;
        mVectors = vectors(BleCmdCode.CMD_LOCK_REGISTER);
        byte[] lockRegister = ProtocolUtils.sendOuterCmdData(BleCmdCode.CMD_LOCK_REGISTER, (byte) InstructionsConstant.INSTRUCTIONS_CMD_REGISTER_LOCK,
                privilegeCode, mApplication.mSecretKey, mVectors);
        BleService.getInstance(mMainActivity).sendData(mDevice, lockRegister);
    }

    /**
     * 读取NB模块信息
     */
    private void readNB(byte[] cmdBack) {
        byte[] data = BleAnswerUtils.answerDataTransmission(cmdBack, mApplication.mSecretKey, mVectors);
        if (data[4] == 0) {
            byte[] imeiArray = new byte[20];
            // Reads a 20-byte IMEI field from offset 7. The bytes go to hex, removeEndZero trims
            // trailing zeros, and then each remaining byte is cast to a char. For example, bytes
            // 0x38 0x36 become "86".
            System.arraycopy(data, 7, imeiArray, 0, imeiArray.length);
            mIMei = DataConvertUtils.bytesToHexString(imeiArray);
            mIMei = DataConvertUtils.removeEndZero(mIMei);
            Log.d(TAG, "readNB: " + mIMei);
            byte[] imeiByte = DataConvertUtils.hexStringToBytes(mIMei);
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < imeiByte.length; i++) {
                stringBuilder.append((char) imeiByte[i]);
            }
            mIMei = stringBuilder.toString();
            Log.d(TAG, "readNB: " + mIMei);
            // Setting the IV is only part of the NB branch; its reply leads to registerLock
            // through setIvBack.
            sendSetIv();
        } else {
            dismissDialog();
            ToastUtils.showShortToast("绑定失败，请重试！");
        }
    }

    /**
     * 读取锁端McuId
     */
    private void readLockMcu(byte[] cmdBack) {
        byte[] data = BleAnswerUtils.answerDataTransmission(cmdBack, mApplication.mSecretKey, mVectors);
        if (data[4] == 0) {
            // The MCU id is everything from offset 6 to the end, stored as hex text for the
            // subscribe request.
            byte[] mcuId = new byte[data.length - 6];
            System.arraycopy(data, 6, mcuId, 0, mcuId.length);
            this.mMcuId = DataConvertUtils.bytesToHexString(mcuId);

            BleCmdCode.CMD_READ_LOCK_SUPPORT_NB = mApplication.cmdCode;
            mVectors = vectors(BleCmdCode.CMD_READ_LOCK_SUPPORT_NB);
            byte[] support = BleInstructionsUtils.readLock(BleCmdCode.CMD_READ_LOCK_SUPPORT_NB,
                    ReadLockMark.LOCK_SUPPORT_INFO, mApplication.mSecretKey, mVectors);
            BleService.getInstance(mMainActivity).sendData(mDevice, support);
        } else {
            dismissDialog();
            ToastUtils.showShortToast("绑定失败，请重试！");
        }
    }

    /**
     * 获取绑定锁的返回信息
     */
    private void getBindResponse(byte[] cmdBack) {
        // Java already zero-fills the array, so the loop leaves it unchanged. The bind reply is
        // decrypted with this zeroed IV instead of mVectors.
        byte[] iv = new byte[16];
        for (int i = 0; i < iv.length; i++) {
            iv[i] = 0;
        }
        byte[] answerBind = BleAnswerUtils.answerDataTransmission(cmdBack, mApplication.mSecretKey, iv);
        if (answerBind != null && answerBind.length > 0) {
            String strBind = new String(answerBind);
            Log.v(TAG, "responseByte:" + Arrays.toString(answerBind));
            Log.v(TAG, "response bind:" + strBind);
            // The plaintext must equal "response bound" exactly to continue to the MCU read. An
            // empty or null decryption is taken as a wrong admin password.
            if (strBind.equals("response bound")) {
                BleCmdCode.CMD_READ_LOCK_MCU = mApplication.cmdCode;
                byte[] secretKey = mApplication.mSecretKey;
                mVectors = BleDataUtils.getVectors(mApplication, BleCmdCode.CMD_READ_LOCK_MCU);
                byte[] cmdBound = BleInstructionsUtils.readLock(BleCmdCode.CMD_READ_LOCK_MCU,
                        ReadLockMark.LOCK_MCU_UID, secretKey, mVectors);
                BleService.getInstance(mMainActivity).sendData(mDevice, cmdBound);
            } else {
                dismissDialog();
                ToastUtils.showShortToast("绑定失败，请重试");
            }
        } else {
            dismissDialog();
            ToastUtils.showShortToast("请输入正确的管理密钥");
        }
    }

    /**
     * 设置向量
     */
    private void sendSetIv() {
        BleCmdCode.CMD_SET_LOCK_VECTORS = mApplication.cmdCode;
        // The buffer is laid out as two header bytes, then the secret key, then the NB IV from
        // preferences. With a 16-byte key and a 16-byte IV it fills all 34 bytes. If the two
        // together exceed 32 bytes, arraycopy throws.
        byte[] cmdSecretKey = new byte[34];
        cmdSecretKey[0] = 0x0B;
        cmdSecretKey[1] = 0x00;

        String vi = SharepreferencesUtils.getNBvi();
        byte[] viByte = DataConvertUtils.hexStringToBytes(vi);
        mVectors = vectors(BleCmdCode.CMD_SET_LOCK_VECTORS);
        System.arraycopy(mApplication.mSecretKey, 0, cmdSecretKey, 2, mApplication.mSecretKey.length);
        System.arraycopy(viByte, 0, cmdSecretKey, mApplication.mSecretKey.length + 2, viByte.length);
        Log.d(TAG, "vectors:" + Arrays.toString(mVectors));
        // The frame is encrypted with the current secret key and the freshly derived mVectors, and
        // the reply is decrypted with those same vectors.
        byte[] iv = ProtocolUtils.sendOuterCmdData(BleCmdCode.CMD_SET_LOCK_VECTORS, (byte) InstructionsConstant.INSTRUCTIONS_CMD_SYSTEM_DATA_SET,
                cmdSecretKey, mApplication.mSecretKey, mVectors);
        Log.d(TAG, "iv: " + DataConvertUtils.bytesToHexString(iv));
        BleService.getInstance(mMainActivity).sendData(mDevice, iv);
    }

    @Override
    public void registerLock(SublockBack back) {
        if (back.getCode() == ErrorCode.REQUEST_SUCCESS_CODE) {
            Log.d(TAG, "registerLock success");
            // lock_id arrives as a string and must parse as an int, or Integer.parseInt throws.
            mLockId = Integer.parseInt(back.getData().getLock_id());
            changUserName();
        } else {
            dismissDialog();
            ToastUtils.showShortToast("绑定失败，请重试");
        }
    }

    /**
     * 初次绑定修改用户名
     */
    private void changUserName() {
        BleCmdCode.CMD_CHANGE_USER_NAME = mApplication.cmdCode;
        mVectors = BleDataUtils.getVectors(mApplication, BleCmdCode.CMD_CHANGE_USER_NAME);
        // The 13-byte payload holds a 0x01 byte, then the first two bytes of getLittleEndian(1),
        // then a zero, then the GBK name from index 4. "我" takes two GBK bytes, so indices 6 to 12
        // stay zero.
        byte[] cmdData = new byte[13];
        cmdData[0] = (byte) 0x01;
        cmdData[1] = (byte) (ProtocolUtils.getLittleEndian(1)[0] & 0xff);
        cmdData[2] = (byte) (ProtocolUtils.getLittleEndian(1)[1] & 0xff);
        cmdData[3] = (byte) 0x00;
        byte[] userName = ADMIN_USER_NAME.getBytes(Charset.forName("GBK"));
        System.arraycopy(userName, 0, cmdData, 4, userName.length);

        byte[] changUserName = ProtocolUtils.sendOuterCmdData(BleCmdCode.CMD_CHANGE_USER_NAME,
                (byte) InstructionsConstant.INSTRUCTIONS_CMD_CHANGE_USER_NAME, cmdData, mApplication.mSecretKey, mVectors);
        BleService.getInstance(mMainActivity).sendData(mDevice, changUserName);

    }

    /**
     * 设置用户名
     */
    private void lockChangUserBack(byte[] cmdBack) {
        byte[] data = BleAnswerUtils.answerDataTransmission(cmdBack, mApplication.mSecretKey, mVectors);
        if (data[4] == 0) {//修改用户成功
            byte[] nameLength = new byte[2];
            // Reads the two bytes at offsets 5 and 6 as a length. Any value below 0xFFFD (65533)
            // leads to the server add-admin request; otherwise nothing follows.
            System.arraycopy(data, 5, nameLength, 0, nameLength.length);
            int length = DataConvertUtils.bytes2ToIntLittle(nameLength);
            Log.d(TAG, "lockChangUserBack: " + length);
            if (0xFFFD > length) {
                Log.d(TAG, "lockChangUserBack 更新成功");
                UserName userName = new UserName(mLockId, 1, ADMIN_USER_NAME, mApplication.mPhoneNum);
                mPresenter.addAdmin(userName);
            }
        } else {
            dismissDialog();
            ToastUtils.showShortToast("绑定失败，请重试！");
        }
    }

    @Override
    public void addAdmin(RequestCode code) {
        // The loading dialog closes whatever the server answers, and dismissing it also cancels
        // the timeout through onDismiss. Only a success code posts the new lock.
        dismissDialog();
        if (code.getCode() == ErrorCode.REQUEST_SUCCESS_CODE) {
            boolean isHide = mMainActivity.mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            Log.d(TAG, "hideInput:" + isHide);
            LockList.DataBean dataBean = new LockList.DataBean();
            dataBean.setLock_mac(mApplication.mDevice.getAddress().replace(":", ""));
            dataBean.setLock_name(mLockName);
            dataBean.setRole("admin");
            dataBean.setLock_id(mLockId);
            // The bean describes the new lock with its colon-free MAC, the entered name, the admin
            // role and the server lock id, plus an add_or_delete value of 0. Subscribers receive
            // it through EventBus.
            dataBean.setAdd_or_delete(0);
            EventBus.getDefault().post(dataBean);
            mHandler.sendEmptyMessageDelayed(POP_ALL_FRAGMENT, 100);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending timeout keeps dismissDialog and the toast from running after the
        // fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeMessages(DISMISS_LOADING_DIALOG);
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_inputadaminpwd;
    }


}
