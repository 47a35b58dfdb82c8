/*
 * A screen in the lock details activity that adds an unlock password to a lock, or shows and
 * deletes an existing one, with arguments choosing normal or prevent type and add or update mode.
 * To add, the entered password is checked, packed into a BLE command and sent to the lock. The
 * lock's reply arrives as a byte[] EventBus event in bleBack, which reads the new password id,
 * AES-encrypts the password and asks the presenter to store it on the server. The presenter's
 * results return through addPwd, updatePwd, deletePwd and getPwdInfo, which post update events and
 * pop fragments. mAddVectors is shared between sending and decoding, so a reply can only be
 * decoded with the vectors of the last command sent.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.lockdetails.LockDetailsActivity;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.bean.DeletePwd;
import com.meltenia.publiclock.bean.PwdInfo;
import com.meltenia.publiclock.bean.UnlockList;
import com.meltenia.publiclock.bean.UpdateLabel;
import com.meltenia.publiclock.ble.BleInstructionsEnum;
import com.meltenia.publiclock.ble.BleService;
import com.meltenia.publiclock.ble.ProtocolUtils;
import com.meltenia.publiclock.fragment.lockdetail.contract.AddPwdContract;
import com.meltenia.publiclock.fragment.lockdetail.presenter.AddPwdPresenter;
import com.meltenia.publiclock.util.AESUtils;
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

public class AddPwdFragment extends BaseFragment<AddPwdPresenter> implements AddPwdContract.AddPwdView, DeleteUrgentDialog.OnDeleteListener {


    /**
     * Keys of the argument bundle that onCreate reads.
     */
    public static final String SWITCH_PWD = "switch_pwd";
    public static final String ADD_OR_UPDATE = "add_or_update";
    public static final String GET_USER_ID = "get_user_id";
    /**
     * Values for SWITCH_PWD; they also index the titles array.
     */
    public static final int NOMAL_PWD = 0;
    public static final int PREVENT_PWD = 1;
    /**
     * Values for ADD_OR_UPDATE; any value other than ADD_PWD is displayed like update mode in
     * finishCreateView.
     */
    public static final int ADD_PWD = 0;
    public static final int UPDATE_PWD = 1;

    @BindString(R.string.save)
    String save;
    @BindColor(R.color.title_bar_blue)
    int blue;
    @BindColor(R.color.login_txt_color)
    int textColor;
    @BindDrawable(R.drawable.previous_icon_bg)
    Drawable mBackBg;
    @BindDrawable(R.drawable.delete_red_bg)
    Drawable mDelteBg;
    @BindArray(R.array.type_pwd)
    String[] titles;

    @BindView(R.id.no_back_title)
    TextView title;
    @BindView(R.id.title_back)
    Button mBack;
    @BindView(R.id.title_bar_layout)
    RelativeLayout titleBar;
    @BindView(R.id.title_bar_tips)
    TextView titleBarTips;
    @BindView(R.id.add_pwd_edit)
    EditText mEditText;
    @BindView(R.id.add_pwd_name)
    EditText mPwdName;
    @BindView(R.id.add_pwd_baocun)
    Button mButton;


    private static final String TAG = "AddPwdFragment";
    private int mType = 0;
    private int mAddOrUpdate = 0;
    private LockDetailsActivity mDetailsActivity;
    private int mUserId;
    private String mPwdLabel;
    private String mNewPwdLabel;
    private String mPwd;
    private String mEncryptPwd;
    /**
     * Generated for each command sent and reused to decode that command's reply in bleBack.
     */
    private byte[] mAddVectors;
    /**
     * In update mode this comes from the sticky Pwdlabe event; in add mode it comes from the
     * lock's reply.
     */
    private int mPwdId;
    private int mlockId;
    private DeleteUrgentDialog mDeleteDialog;
    /**
     * Set after the server reports that the label exists; the next save then skips the lock and
     * resends only to the server.
     */
    private boolean addService = false;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_add_pwd;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        mDetailsActivity = (LockDetailsActivity) activity;
    }

    @Override
    public AddPwdPresenter createPresenter() {
        // Uses the activity stored by onAttach.
        return new AddPwdPresenter(mDetailsActivity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering delivers any sticky Pwdlabe to getPwdId right away, so mPwdId is set before
        // getPwdInfo uses it below.
        EventBus.getDefault().register(this);
        mType = getArguments().getInt(SWITCH_PWD);
        mAddOrUpdate = getArguments().getInt(ADD_OR_UPDATE);
        mUserId = getArguments().getInt(GET_USER_ID);
        mlockId = mDetailsActivity.mLock.getLock_id();
        // In update mode a progress dialog is shown and the stored password is fetched; the answer
        // arrives in getPwdInfo.
        if (mAddOrUpdate == UPDATE_PWD) {
            showDialog();
            mPresenter.getPwdInfo(mlockId, mUserId, mPwdId);
        }
        //初始化提示框
        mDeleteDialog = new DeleteUrgentDialog(mDetailsActivity);
        mDeleteDialog.setOnDeleteListener(this);
    }

    //收到从上一个页面传递过来的POjo对象
    @Subscribe(sticky = true)
    public void getPwdId(UnlockList.DataBean.Pwdlabe pwdlabe) {
        // The id is sent as a string; parseInt throws if it is not numeric.
        mPwdId = Integer.parseInt(pwdlabe.getPwd_id());
    }

    @Override
    public void finishCreateView(Bundle state) {
        mBack.setBackground(mBackBg);
        titleBar.setBackgroundColor(blue);
        // mType picks the title, so only 0 or 1 is valid here.
        title.setText(titles[mType]);
        title.setTextColor(Color.WHITE);
        // Outside add mode the password field shows no cursor and the main button becomes a red
        // delete button.
        if (mAddOrUpdate != ADD_PWD) {
            //设置编辑框为不可输入
            mEditText.setCursorVisible(false);

            // Only a normal password gets a "save" tip, which triggers the label update in
            // onClick.
            if (mType != PREVENT_PWD)
                titleBarTips.setText(save);
            mPwdName.setTextColor(textColor);
            mButton.setBackground(mDelteBg);
            mButton.setText(R.string.delete_pwd);
            mEditText.setBackgroundColor(0);
        }
        if (mType == PREVENT_PWD) {
            mPwdName.setText(R.string.prevent_pwd);
            mPwdName.setFocusable(false);
        } else {
            // The default label counts existing passwords; for example, with mPwdLen at 2 the
            // label is "密码3". In update mode getPwdInfo later overwrites it.
            mPwdLabel = "密码" + (mDetailsActivity.mPwdLen + 1);
            mPwdName.setText(mPwdLabel);
        }
    }

    @OnClick({R.id.title_back, R.id.add_pwd_name, R.id.title_bar_tips, R.id.add_pwd_baocun})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                mDetailsActivity.popFragment();
                break;
            case R.id.add_pwd_name:
                if (mType != PREVENT_PWD && mAddOrUpdate == ADD_PWD)
                    mPwdName.setCursorVisible(true);
                break;
            // Sends the old label and the new one; mNewPwdLabel stays null until the name field
            // has been edited once.
            case R.id.title_bar_tips:
                //密码标签更新
                showDialog();
                mPresenter.updatePwd(mlockId, mUserId, mPwdLabel, mNewPwdLabel);
                break;
            case R.id.add_pwd_baocun:
                switch (mAddOrUpdate) {
                    case ADD_PWD:
                        // The first save goes to the lock. After LABEL_EXISTED the lock already
                        // holds the password, so only the server call is repeated, using the
                        // stored encrypted password and the current name text.
                        if (!addService)
                            lockAddPwd();
                        else {
                            showDialog();
                            String keyInfo = mPwdName.getText().toString();
                            mPresenter.addPwd(mlockId, mUserId, mPwdId, 2, mEncryptPwd, keyInfo);
                        }
                        break;
                    case UPDATE_PWD:
                        //弹出删除密码的提示框
                        mDeleteDialog.show();
                        mDeleteDialog.setTips(R.string.confirm_delete_pwd);
                        break;
                }
                break;
        }
    }

    /**
     * Stores the current command code so bleBack can recognise the reply, and keeps the vectors in
     * mAddVectors so that reply can be decoded.
     */
    private void lockDeletePwd() {
        BleCmdCode.CMD_DELETE_PWD = mApplication.cmdCode;
        mAddVectors = BleDataUtils.getVectors(mApplication, BleCmdCode.CMD_DELETE_PWD);
        byte[] dataBody = BleInstructionsUtils.removePwd(BleInstructionsEnum.AddPasswordType.PASSWORD.getValue(), mUserId, mPwdId);
        byte[] sendByte = ProtocolUtils.sendOuterCmdData
                (BleCmdCode.CMD_DELETE_PWD, (byte) InstructionsConstant.INSTRUCTIONS_CMD_DELETE_PASSWORD,
                        dataBody, mApplication.mSecretKey, mAddVectors);
        BleService.getInstance(mDetailsActivity).sendData(mApplication.mDevice, sendByte);
    }

    @OnTextChanged(value = R.id.add_pwd_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable s) {
        // Tracks the latest label text for the update request in onClick.
        mNewPwdLabel = s.toString();
        mPwdName.setTextColor(textColor);
    }

    /**
     * Opens SetNameFragment, passing the naming mode, the user id and the current label as
     * arguments.
     */
    private void toSetNameFragment() {
        SetNameFragment nameFragment = new SetNameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("set_switch_name", SetNameFragment.SET_LOCK_PWD_NAME);
        bundle.putInt("lock_user_id", mUserId);
        bundle.putString("edit_name", mPwdLabel);
        nameFragment.setArguments(bundle);

        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id,
                this, nameFragment);
    }

    private void lockAddPwd() {
        // checkPwdandLabel also fills mPwd and mPwdLabel, which the rest of this method relies on.
        if (checkPwdandLabel()) {
            //添加密码
            BleCmdCode.CMD_ADD_PWD = mApplication.cmdCode;
            mAddVectors = BleDataUtils.getVectors(mApplication, BleCmdCode.CMD_ADD_PWD);
            // The body is dataLen + 1 = 27 bytes. Bytes 0–1 are 0xFF, 2–3 hold the user id in
            // little-endian order, 9 holds the unlock type, and the password starts at 10; all
            // other bytes stay 0. For example, user id 258 gives 0x02, 0x01, and "123456" fills
            // bytes 10–15 with 0x31–0x36.
            byte dataLen = (byte) 26;
            byte[] dataBody = new byte[dataLen + 1];
            dataBody[0] = (byte) 0xFF;
            dataBody[1] = (byte) 0xFF;
            dataBody[2] = ProtocolUtils.getLittleEndian(mUserId)[0];
            dataBody[3] = ProtocolUtils.getLittleEndian(mUserId)[1];
            dataBody[9] = (byte) BleInstructionsEnum.AddPasswordType.PASSWORD.getValue();//开门类型
            char[] pwdChars = mPwd.toCharArray();
            Log.d(TAG, "lockAddPwd");
            for (int i = 0; i < pwdChars.length; i++) {
                // Only the low byte of each char is kept, so ASCII digits pass through unchanged.
                dataBody[i + 10] = (byte) (pwdChars[i] & 0xFF);
            }


            byte[] sendByte = ProtocolUtils.sendOuterCmdData(BleCmdCode.CMD_ADD_PWD, dataLen, dataBody, mApplication.mSecretKey, mAddVectors);
            // If no frame is built, nothing is sent and no progress dialog is shown.
            if (sendByte != null) {
                showDialog();
                BleService.getInstance(mDetailsActivity).sendData(mApplication.mDevice, sendByte);
            }
        }
    }

    @Subscribe
    public void bleBack(byte[] data) {
        int cmdCode = BleAnswerUtils.getCmdCode(data);

        if (cmdCode == BleCmdCode.CMD_ADD_PWD) {
            byte[] body = BleAnswerUtils.answerDataTransmission(data, mApplication.mSecretKey, mAddVectors);

            Log.d(TAG, "addPwd:" + Arrays.toString(body));
            dismissDialog();

            // Byte 4 is the lock's status: 0 continues the add, each listed error shows its own
            // toast, and any other value only dismisses the dialog.
            switch (body[4]) {
                case 0:
                    // The new password id is in bytes 7–8, little-endian; for example, {0x05,
                    // 0x00} gives 5.
                    byte[] pwdIdBytes = new byte[2];
                    System.arraycopy(body, 7, pwdIdBytes, 0, pwdIdBytes.length);
                    mPwdId = ProtocolUtils.bytesToIntLittle(pwdIdBytes);
                    //加密
                    byte[] key = AESUtils.CIPHER_KEY.getBytes();
                    mEncryptPwd = AESUtils.encryptStringWithoutVectors(mPwd, key);
                    String keyInfo = mPwdName.getText().toString();
                    mPresenter.addPwd(mlockId, mUserId, mPwdId, 2, mEncryptPwd, keyInfo);
                    // Once the lock has accepted the password, the password field can no longer be
                    // focused.
                    mEditText.setFocusable(false);
                    break;
                case 48:
                    ToastUtils.showShortToast("添加密码失败");
                    break;
                case 1:
                    ToastUtils.showShortToast("添加密码失败，数据错误");
                    break;
                case 2:
                    ToastUtils.showShortToast("添加密码失败，用户不存在");
                    break;
                case 3:
                    ToastUtils.showShortToast("添加密码失败，秘钥已满");
                    break;
                case 4:
                    ToastUtils.showShortToast("添加密码失败，秘钥已存在");
                    break;
                case 5:
                    ToastUtils.showShortToast("添加密码超时");
                    break;
            }
        } else if (cmdCode == BleCmdCode.CMD_DELETE_PWD) {

            byte[] body = BleAnswerUtils.answerDataTransmission(data, mApplication.mSecretKey, mAddVectors);

            Log.d(TAG, "deletePwd:" + Arrays.toString(body));
            if (body[4] == 0) {
                Log.d(TAG, "deletePwd success ");
                byte[] bytes = new byte[2];
                System.arraycopy(body, 5, bytes, 0, bytes.length);
                Log.d(TAG, "back bytes:" + Arrays.toString(bytes));
                Log.d(TAG, "backInt:" + ProtocolUtils.bytesToIntLittle(bytes));

                // On status 0, the value in bytes 5–6 must be below 65533 (2 << 15 is 65536, minus
                // 3) before the server label is deleted; otherwise deletion is reported as failed.
                if ((2 << 15) - 3 > ProtocolUtils.bytesToIntLittle(bytes)) {
                    mPresenter.deleteLabel(mlockId, mUserId, mPwdId);
                } else {
                    dismissDialog();
                    ToastUtils.showShortToast("删除密码失败！");
                }
            } else {
                dismissDialog();
                ToastUtils.showShortToast("删除密码失败！");
            }
        }
    }

    /**
     * The checks run in order (empty password, empty label, length under 6), and only the first
     * failure is shown; for example, "12345" with a label fails on length.
     */
    private boolean checkPwdandLabel() {
        mPwd = mEditText.getText().toString();
        Log.d(TAG, "checkPwdandLabel");
        mPwdLabel = mPwdName.getText().toString();
        if (TextUtils.isEmpty(mPwd)) {
            ToastUtils.showShortToast("密码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mPwdLabel)) {
            ToastUtils.showShortToast("密码标签不能为空");
            return false;
        }
        if (mPwd.length() < 6) {
            ToastUtils.showShortToast("密码长度为6");
            return false;
        }
        return true;
    }


    @Override
    public void addPwd(int result) {
        switch (result) {
            case ErrorCode.REQUEST_SUCCESS_CODE:
            case ErrorCode.PASSWORD_EXISTED:
            case ErrorCode.KEYID_EXISTED:
                ToastUtils.showShortToast("添加密码成功");

                UnlockList.DataBean.Pwdlabe pwdlabe = new UnlockList.DataBean.Pwdlabe();
                pwdlabe.setPwd_id(String.valueOf(mPwdId));
                pwdlabe.setPwd_label(mPwdName.getText().toString());
                //发送实体使上层收到信息
                EventBus.getDefault().post(pwdlabe);
                //隐藏软键盘
                mDetailsActivity.mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                //延迟消息关闭页面
                mHandler.sendEmptyMessageDelayed(0, 100);
                break;
            case ErrorCode.LABEL_EXISTED:
                // Switches the next save to a server-only retry instead of sending to the lock
                // again.
                addService = true;
                ToastUtils.showShortToast("标签已存在");
                break;
            default:
                ToastUtils.showShortToast("添加密码失败");
                break;
        }

    }

    @Override
    public void updatePwd(int result) {
        Log.d(TAG, "updatePwd: " + result);
        if (result == ErrorCode.REQUEST_SUCCESS_CODE) {
            UpdateLabel updateLabel = new UpdateLabel(1, mPwdId, true, mNewPwdLabel);
            EventBus.getDefault().post(updateLabel);
            ToastUtils.showShortToast("密码标签更新成功");
            //将自己销毁
            int count = mDetailsActivity.getFragmentCount();
            for (int i = 0; i < count - 1; i++)
                mDetailsActivity.popFragment();
        } else
            ToastUtils.showShortToast("密码标签更新失败");
    }

    @Override
    public void deletePwd(int result) {
        Log.d(TAG, "deletePwd: " + result);
        if (result == ErrorCode.REQUEST_SUCCESS_CODE) {
            ToastUtils.showShortToast("删除密码成功");
            DeletePwd deletePwd = new DeletePwd(1, mPwdId, false);
            EventBus.getDefault().post(deletePwd);
            int count = mDetailsActivity.getFragmentCount();
            for (int i = 0; i < count - 1; i++)
                mDetailsActivity.popFragment();
        }

    }

    @Override
    public void getPwdInfo(PwdInfo info) {
        if (info.getCode() == ErrorCode.REQUEST_SUCCESS_CODE) {
            mPwd = AESUtils.decryptString(info.getData().getPwd_value());
            mEditText.setText(mPwd);
            mPwdLabel = info.getData().getPwd_label();
            mPwdName.setText(mPwdLabel);
            title.setText(mPwdLabel);
        }
    }

    @Override
    public void delete() {
        showDialog();
        lockDeletePwd();
    }


    /**
     * Handles the delayed close from addPwd by popping every fragment except the bottom one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int count = mDetailsActivity.getFragmentCount();
            for (int i = 0; i < count - 1; i++)
                mDetailsActivity.popFragment();

        }
    };
}
