/*
 * Lets the user edit one text value inside LockDetailsActivity, with the mode chosen by the
 * SET_SWITCH_NAME argument. Saving rejects empty text or text with any space, and then startHttp
 * branches. A lock label is checked against the activity's lock list and sent to the server
 * through the presenter. A user name is first written to the lock over Bluetooth, and it goes to
 * the server only after the lock's reply reaches onEvent through EventBus. The other modes close
 * the fragment and post the text on EventBus, while presenter results come back in updateLock and
 * updateUser, which post the change and close the fragment on success.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.lockdetails.LockDetailsActivity;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.bean.ChangLockName;
import com.meltenia.publiclock.bean.LockList;
import com.meltenia.publiclock.bean.UserlistBack;
import com.meltenia.publiclock.bean.postbean.UpdatelockName;
import com.meltenia.publiclock.bean.postbean.UserName;
import com.meltenia.publiclock.ble.BleService;
import com.meltenia.publiclock.ble.ProtocolUtils;
import com.meltenia.publiclock.fragment.lockdetail.contract.SetNameContract;
import com.meltenia.publiclock.fragment.lockdetail.presenter.SetNamePresenter;
import com.meltenia.publiclock.util.BleAnswerUtils;
import com.meltenia.publiclock.util.BleCmdCode;
import com.meltenia.publiclock.util.BleDataUtils;
import com.meltenia.publiclock.util.DataConvertUtils;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.InstructionsConstant;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.util.Utils;
import com.meltenia.publiclock.view.ClearEdittext;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 设置门锁名字（用户名字）
 */
public class SetNameFragment extends BaseFragment<SetNamePresenter> implements SetNameContract.SetNameView {
    // Bundle动态传值key
    public static final String SET_SWITCH_NAME = "set_switch_name";
    public static final String EDIT_NAME = "edit_name";
    public static final String LOCK_USER_ID = "lock_user_id";
    // 标签类型传值
    public static final int UPDATE_LOCK_NAME = 0;
    public static final int SET_USER_NAME = 1;
    public static final int UPDATE_USER_NAME = 2;
    public static final int SET_LOCK_PWD_NAME = 3;
    public static final int SET_URGENT_NAME = 4;
    public static final int SET_URGENT_PHONE = 5;
    public static final int SET_FINGER_LABEL = 6;
    public static final int SET_CARD_LABEL = 7;
    // 标签类型
    public static final String ADMIN_LOCK = "1";
    public static final String USER_LOCK = "0";
    // 无法获取用户id标签
    public static final int NO_LOCK_USER_ID = -1;
    // 常量
    private static final String TAG = "SetNameFragment";
    @BindView(R.id.set_name_edit)
    ClearEdittext mClearEdittext;
    /**
     * Mode from SET_SWITCH_NAME; getInt yields 0, which is UPDATE_LOCK_NAME, when the key is
     * absent.
     */
    int nameTag = 0;
    @BindString(R.string.set_name)
    String setName;
    @BindColor(R.color.title_bar_blue)
    int blue;
    @BindDrawable(R.drawable.previous_icon_bg)
    Drawable mBackBg;
    @BindView(R.id.title_bar_layout)
    RelativeLayout titleBar;
    @BindView(R.id.no_back_title)
    TextView title;
    @BindView(R.id.title_back)
    Button mBack;
    private LockDetailsActivity mDetailsActivity;
    // 门锁名称从Detail跳转来或者输入的新的用户名字
    private String mName;
    /**
     * Copy of the name first passed in, kept apart from mName, which saveName overwrites with the
     * typed text.
     */
    private String mOldName;
    /**
     * Replaced in onCreate by the LOCK_USER_ID argument; getInt returns 0 rather than
     * NO_LOCK_USER_ID when that key is missing.
     */
    private int mLock_userId = NO_LOCK_USER_ID;
    private LockList.DataBean mLock;
    /**
     * The vectors used to encrypt the last rename command, kept so the reply is decrypted with the
     * same ones even if mApplication.mVectors changes meanwhile.
     */
    private byte[] mAddVectors;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_set_name;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a LockDetailsActivity; any other activity makes this cast throw.
        mDetailsActivity = (LockDetailsActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here; a fragment created without a Bundle fails with a
        // NullPointerException.
        nameTag = getArguments().getInt(SET_SWITCH_NAME);
        Log.d(TAG, "nameTag:" + nameTag);
        mLock_userId = getArguments().getInt(LOCK_USER_ID);
        mName = getArguments().getString(EDIT_NAME);
        mOldName = mName;
        // onAttach has already stored the activity, so its current lock can be read here.
        mLock = mDetailsActivity.mLock;
        // Registration is what lets onEvent receive the lock's Bluetooth replies.
        EventBus.getDefault().register(this);
    }

    /**
     * Only the current mode's action runs; an unknown mode does nothing and the fragment stays
     * open.
     */
    private void startHttp() {
        switch (nameTag) {
            case UPDATE_LOCK_NAME:
                // 是否已存在该锁名字标签
                changLockName();
                break;
            // These label modes send nothing themselves: the fragment is popped first, and the
            // plain String is then posted for whichever subscriber waits for it.
            case SET_LOCK_PWD_NAME:
                mDetailsActivity.popFragment();
                EventBus.getDefault().post(mName);
                break;
            case UPDATE_USER_NAME:
                changUserName();
                break;
            case SET_CARD_LABEL:
                mDetailsActivity.popFragment();
                EventBus.getDefault().post(mName);
                break;
            case SET_FINGER_LABEL:
                mDetailsActivity.popFragment();
                EventBus.getDefault().post(mName);
                break;
            case SET_URGENT_NAME:
                mDetailsActivity.popFragment();
                EventBus.getDefault().post(mName);
                break;
            case SET_URGENT_PHONE:
                // A result of 2 is shown as the wrong length and 1 as an invalid number; any other
                // value counts as valid, and the number is posted like the other labels.
                int isPhone = Utils.checkPhoneNum(mName);
                if (isPhone == 2) {
                    ToastUtils.showShortToast("请输入11位手机号");
                    return;
                } else if (isPhone == 1) {
                    ToastUtils.showShortToast("请输入正确的手机号");
                    return;
                }
                mDetailsActivity.popFragment();
                EventBus.getDefault().post(mName);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.set_name_save, R.id.title_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_name_save:
                saveName();
                break;
            case R.id.title_back:
                mDetailsActivity.popFragment();
                break;
            default:
                break;
        }
    }

    private void saveName() {
        // mName is overwritten before validation, so a rejected entry still replaces the value
        // that was passed in.
        mName = mClearEdittext.getText().toString();
        if (!TextUtils.isEmpty(mName)) {
            // A single space anywhere, including a leading or trailing one, rejects the text.
            if (!mName.contains(" ")) {
                startHttp();
            } else {
                ToastUtils.showShortToast("标签不能含有空格！");
            }
        } else {
            ToastUtils.showShortToast("请输入标签");
        }
    }

    /**
     * Sends a lock rename only when no lock in the activity's list already has exactly this name,
     * compared case-sensitively; a duplicate returns with no request and no message.
     */
    private void changLockName() {
        // 不重复才请求
        if (!isHaveSame(mName)) {
            String adminRole;
            // A role of "admin" gives flag "1" and any other role gives "0"; only the "0" request
            // also carries the app's user_id.
            if (mLock.getRole().equals("admin")) {
                adminRole = "1";
            } else {
                adminRole = "0";
            }
            UpdatelockName updatelockName;
            if (adminRole.equals("1")) {
                updatelockName = new UpdatelockName.Builder(String.valueOf(mLock.getLock_id()),mName, adminRole).build();
            } else {
                updatelockName = new UpdatelockName.Builder(String.valueOf(mLock.getLock_id()),mName, adminRole)
                        .userId(String.valueOf(mApplication.user_id)).build();
            }
            mPresenter.updateLockName(updatelockName);
        }
    }

    /**
     * 发送设置用户名字的指令
     */
    private void changUserName() {
        // 更新cmdCode
        BleCmdCode.CMD_CHANGE_USER_NAME = mApplication.cmdCode;
        // The vectors depend on the command code just copied from mApplication.cmdCode, and that
        // same static CMD_CHANGE_USER_NAME is what onEvent compares replies against.
        mApplication.mVectors = BleDataUtils.getVectors(mApplication, BleCmdCode.CMD_CHANGE_USER_NAME);
        mAddVectors = mApplication.mVectors;
        // 13-byte payload: byte 0 is 0x01, bytes 1 and 2 are the first two bytes of the
        // little-endian user id, byte 3 is zero, and bytes 4 to 12 hold the name with unused bytes
        // left zero.
        byte[] bleData = new byte[13];
        bleData[0] = 0x01;
        bleData[1] = (byte) (ProtocolUtils.getLittleEndian(mLock_userId)[0] & 0xFF);
        bleData[2] = (byte) (ProtocolUtils.getLittleEndian(mLock_userId)[1] & 0xFF);
        bleData[3] = 0x00;
        Log.d(TAG, "changUserName: " + mName);
        // In GBK an ASCII letter takes one byte and a Chinese character takes two, so the
        // 4-character limit set in finishCreateView gives at most 8 bytes, within the 9 bytes free
        // from index 4; for example, four Chinese characters fill indexes 4 to 11 and leave 12 at
        // zero.
        byte[] GbkName = mName.getBytes(Charset.forName("GBK"));
        System.arraycopy(GbkName, 0, bleData, 4, GbkName.length);

        // Wraps the payload with the command code and instruction byte and encrypts it with the
        // session key and the vectors made above.
        bleData = ProtocolUtils.sendOuterCmdData(BleCmdCode.CMD_CHANGE_USER_NAME,
                (byte) InstructionsConstant.INSTRUCTIONS_CMD_CHANGE_USER_NAME, bleData,
                mApplication.mSecretKey, mApplication.mVectors);
        BleService.getInstance(mDetailsActivity).sendData(mApplication.mDevice, bleData);
    }

    /**
     * Receives every byte array posted on EventBus, on the poster's thread since no thread mode is
     * set; only replies whose command code matches the latest CMD_CHANGE_USER_NAME are handled.
     */
    @Subscribe
    public void onEvent(byte[] data) {
        Log.d(TAG, "onEvent: " + Arrays.toString(data));
        int cmdCode = BleAnswerUtils.getCmdCode(data);
        if (cmdCode == BleCmdCode.CMD_CHANGE_USER_NAME) {
            lockChangUserBack(data);
        }
    }
    /**
     * 修改用户名字返回包
     */
    private void lockChangUserBack(byte[] bleAnswer) {
        // Decrypts with the vectors saved when the command was sent, not with whatever
        // mApplication.mVectors now holds.
        byte[] getAesAnswer = BleAnswerUtils.answerDataTransmission(bleAnswer, mApplication.mSecretKey, mAddVectors);
        // 准确接收到包
        if (getAesAnswer[4] == 0x00) {
            // Bytes 5 and 6 give a status code read by bytes2ToIntLittle; values below 65533, for
            // example 0 or 3, go on to the server update, while 65533 to 65535 end here with no
            // message.
            byte[] check = new byte[2];
            System.arraycopy(getAesAnswer, 5, check, 0, check.length);
            int code = DataConvertUtils.bytes2ToIntLittle(check);
            Log.d(TAG, "lockChangUserBack: " + code);
            if (65533 > code) {
                Log.d(TAG, "lockChangUserBack 更新成功");
                // The server is told only after the lock accepts the new name, and it gets the
                // same lock id, user id and name that went to the lock.
                UserName userName = new UserName(mLock.getLock_id(), mLock_userId, mName);
                mPresenter.updateUser(userName);
            }
        }
    }

    /**
     * 判断重复
     */
    private boolean isHaveSame(String name) {
        ArrayList<LockList.DataBean> lockList = mDetailsActivity.mLockList;
        boolean isSame = false;
        // Scans the whole list without stopping early; an empty list gives false, and a null lock
        // name never matches because equals returns false for null.
        for (int i = 0; i < lockList.size(); i++) {
            if (name.equals(lockList.get(i).getLock_name())) {
                isSame = true;
            }
        }
        return isSame;
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        mBack.setBackground(mBackBg);
        titleBar.setBackgroundColor(blue);
        title.setText(setName);
        title.setTextColor(Color.WHITE);
        // setFilters replaces the whole filter array, so each mode sets its own length limit: 11
        // digits for a phone, 4 characters for a user name, and none for the others.
        if (nameTag == SET_URGENT_PHONE) {
            mClearEdittext.setInputType(InputType.TYPE_CLASS_PHONE);
            mClearEdittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
        if (UPDATE_USER_NAME == nameTag) {
            mClearEdittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        }
        // Set after the filters, so a longer name given to edit is cut to the limit as well.
        mClearEdittext.setText(mName);
    }

    @Override
    public SetNamePresenter createPresenter() {
        return new SetNamePresenter(mDetailsActivity);
    }

    @Override
    public void updateLock(int code) {
        // On success the new name goes out as a ChangLockName event and the fragment closes; for
        // LABEL_EXISTED or any other code the fragment stays open so the user can try another
        // label.
        if (code == ErrorCode.REQUEST_SUCCESS_CODE) {
            ToastUtils.showShortToast("门锁标签更新成功");
            ChangLockName lockName = new ChangLockName(mLock.getLock_id(), mName);
            EventBus.getDefault().post(lockName);
            mDetailsActivity.popFragment();
        } else if (code == ErrorCode.LABEL_EXISTED) {
            ToastUtils.showShortToast("门锁标签已存在");
        } else {
            ToastUtils.showShortToast("门锁标签更新失败，请重试");
        }
    }

    @Override
    public void updateUser(int code) {
        // The user id travels as a String in the posted UserlistBack.DataBean; a failure leaves
        // the fragment open so the user can save again.
        if (code == ErrorCode.REQUEST_SUCCESS_CODE) {
            ToastUtils.showShortToast("用户标签更新成功");
            // 发送用户名字
            UserlistBack.DataBean dataBean = new UserlistBack.DataBean(String.valueOf(mLock_userId), mName);
            EventBus.getDefault().post(dataBean);
            mDetailsActivity.popFragment();
        } else if (code == ErrorCode.LABEL_EXISTED) {
            ToastUtils.showShortToast("用户标签已存在");
        } else {
            ToastUtils.showShortToast("用户标签更新失败，请重试");
        }
    }
}
