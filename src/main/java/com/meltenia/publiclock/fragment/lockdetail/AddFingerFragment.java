/*
 * Shows one fingerprint entry of a lock user in one of three modes, chosen by the GET_FINGER_TYPE
 * argument: adding a normal fingerprint, adding the fixed prevent-labelled one, or viewing an
 * existing one to relabel or delete it. The fingerprint id, label and entry time arrive as sticky
 * EventBus events delivered while onCreate registers, so they are in place before initView fills
 * the form. Label and add requests go to the presenter, and its results come back through the
 * contract callbacks. Deletion first sends a delete command to the lock over BLE, and only a good
 * reply reaching deleteBack triggers the server-side delete.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.meltenia.publiclock.bean.AddFinger;
import com.meltenia.publiclock.bean.DeletePwd;
import com.meltenia.publiclock.bean.FingerInfo;
import com.meltenia.publiclock.bean.UnlockList;
import com.meltenia.publiclock.bean.UpdateLabel;
import com.meltenia.publiclock.ble.BleService;
import com.meltenia.publiclock.ble.ProtocolUtils;
import com.meltenia.publiclock.fragment.lockdetail.contract.AddFingerContract;
import com.meltenia.publiclock.fragment.lockdetail.presenter.AddFingerPresenter;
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

public class AddFingerFragment extends BaseFragment<AddFingerPresenter> implements AddFingerContract.AddFingerView, DeleteUrgentDialog.OnDeleteListener {
    @BindColor(R.color.title_bar_blue)
    int blue;

    @BindArray(R.array.type_finger)
    String[] addFinger;
    @BindString(R.string.prevent_finger)
    String prevent;

    @BindColor(R.color.d8d8d8)
    int hintColor;
    @BindColor(R.color.login_txt_color)
    int textColor;

    @BindView(R.id.title_bar_layout)
    RelativeLayout titleBar;
    @BindView(R.id.no_back_title)
    TextView title;

    //uri_back
    @BindView(R.id.title_back)
    Button mBack;
    @BindDrawable(R.drawable.previous_icon_bg)
    Drawable mBackBg;
    @BindDrawable(R.drawable.delete_red_bg)
    Drawable mDelteBg;

    //uri_save
    @BindView(R.id.title_bar_tips)
    TextView mTitleTips;
    //uri_next
    @BindView(R.id.add_urgent_next)
    Button mNext;

    //uri_edit
    @BindView(R.id.add_urgent_name)
    EditText mName;
    //set_uri_time
    @BindView(R.id.add_urgent_phone)
    TextView mPhone;
    //set_uri_time_tips
    @BindView(R.id.add_urgent_phone_tips)
    TextView mPhoneTips;
    /**
     * Host activity, set in onAttach. It supplies the lock id, connection state, fingerprint count
     * and fragment navigation, so onCreate relies on onAttach having run first.
     */
    private LockDetailsActivity mDetailsActivity;
    private DeleteUrgentDialog mDeleteDialog;
    private static final String TAG = "AddFingerFragment";
    private int mLockId;
    /**
     * One of ADD_NOMAL_FINGER, ADD_PREVENT_FINGER or DELETE_FINGER, read from the arguments. It
     * decides the form set up by finishCreateView and initView and what the next button does.
     */
    private int mType;
    private int mUserId;
    /**
     * Set by the sticky getFingerLabel or getFinger events. It is then used in the add, delete and
     * update requests and in the result events posted afterwards.
     */
    private int mFingerId;
    /**
     * Holds what the name field currently shows, whether typed or posted on the bus. mFingerLabel
     * holds the label the fingerprint already had, or, on the add path, the text accepted by
     * checkFinger.
     */
    private String mNewLabel;
    private String mFingerLabel;
    public static final String GET_FINGER_TYPE = "get_finger_type";
    public static final String GET_USER_ID = "get_user_id";
    private String mTime;
    public static final int ADD_NOMAL_FINGER = 0;
    public static final int ADD_PREVENT_FINGER = 1;
    public static final int DELETE_FINGER = 2;
    /**
     * Vectors generated for the delete command. They are kept so that deleteBack decodes the
     * lock's reply with the same vectors.
     */
    private byte[] mDeleteVecs;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDetailsActivity = (LockDetailsActivity) activity;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering first lets EventBus deliver any pending sticky AddFinger and
        // Fingerprintlabel events immediately. As a result, mFingerId, mFingerLabel and mTime are
        // filled before the delete branch below and before initView runs.
        EventBus.getDefault().register(this);
        mType = getArguments().getInt(GET_FINGER_TYPE);
        mUserId = getArguments().getInt(GET_USER_ID);
        mLockId = mDetailsActivity.mLock.getLock_id();
        // In delete mode the progress dialog stays up while the presenter fetches this
        // fingerprint's entry time, which comes back through getFinger(FingerInfo).
        if (mType == DELETE_FINGER) {
            showDialog();
            mPresenter.getFinger(mLockId, mUserId, mFingerId);
        }
        // Created in every mode. Its listener callback, delete(), starts the removal on the lock
        // side.
        mDeleteDialog = new DeleteUrgentDialog(mDetailsActivity);
        mDeleteDialog.setOnDeleteListener(this);

    }

    @Override
    public void finishCreateView(Bundle state) {
        // Only delete mode keeps the back button, drawn with mBackBg. In that mode the time field
        // cannot take focus, and the name cursor stays hidden until the name is tapped.
        if (mType != DELETE_FINGER) {
            mBack.setVisibility(View.GONE);
        } else {
            mBack.setBackground(mBackBg);
            mPhone.setFocusable(false);
            mName.setCursorVisible(false);
        }
        titleBar.setBackgroundColor(blue);
        title.setTextColor(Color.WHITE);
        mPhoneTips.setText(R.string.set_time);
        initView();

    }

    //标签
    @Subscribe(sticky = true)
    public void getFingerLabel(UnlockList.DataBean.Fingerprintlabel fingerprintlabel) {
        // Label events whose isSticky flag is false are ignored. parseInt throws if the id text is
        // not a decimal integer.
        if (fingerprintlabel.isSticky()) {
            Log.d(TAG, "getFingerLabel: ");
            mFingerId = Integer.parseInt(fingerprintlabel.getFingerprint_id());
            mFingerLabel = fingerprintlabel.getFingerprint_label();
        }

    }

    @Subscribe(sticky = true)
    public void getFinger(AddFinger pwd) {
        // Overwrites any id taken from a label event, and supplies the entry time that the add
        // modes display.
        mFingerId = pwd.getPwdId();
        mTime = pwd.getTime();
        Log.d(TAG, "getFinger: " + pwd.toString());
    }

    @Subscribe
    public void getLabel(String label) {
        // Receives every String posted on the default bus and treats it as the new label. It is
        // shown in the normal text color rather than the hint color.
        mNewLabel = label;
        mName.setText(label);
        mName.setTextColor(textColor);
    }

    @OnTextChanged(value = R.id.add_urgent_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable editable) {
        // Keeps mNewLabel equal to the field's text after each edit, so saving sends what the user
        // typed.
        mNewLabel = editable.toString();

    }


    private void initView() {
        // In normal add mode the default label counts up from the host's fingerprint count: with
        // mFingerLen 2 it becomes 指纹3, drawn in hintColor. The title is taken from type_finger
        // indexed by the mode constant, so that array needs entries at positions 0 and 1.
        switch (mType) {
            case ADD_NOMAL_FINGER:
                mNewLabel = "指纹" + (mDetailsActivity.mFingerLen + 1);
                mName.setText(mNewLabel);
                mName.setTextColor(hintColor);
                mPhone.setTextColor(textColor);
                title.setText(addFinger[ADD_NOMAL_FINGER]);
                mPhone.setText(mTime);
                break;
            // Prevent mode fixes both labels to the prevent string and makes the name field
            // unfocusable.
            case ADD_PREVENT_FINGER:
                mName.setText(prevent);
                mPhone.setTextColor(textColor);
                mName.setTextColor(textColor);
                mNewLabel = mFingerLabel = prevent;
                mName.setFocusable(false);
                title.setText(addFinger[ADD_PREVENT_FINGER]);
                mPhone.setText(mTime);
                break;
            // Delete mode reads mFingerLabel, so the sticky label event must already have been
            // delivered. The save text appears only for labels that do not contain the prevent
            // string, and a name exactly equal to it cannot be focused.
            case DELETE_FINGER:
                title.setText(mFingerLabel);
                mName.setText(mFingerLabel);
                mName.setTextColor(textColor);
                mNext.setBackground(mDelteBg);
                mNext.setText(R.string.delete_finger);
                if (!mFingerLabel.contains(prevent)) {
                    mTitleTips.setText(R.string.save);
                }
                if (mName.getText().toString().equals(prevent)) {
                    mName.setFocusable(false);
                }
                break;
        }
    }


    @OnClick({R.id.title_back, R.id.title_bar_tips, R.id.add_urgent_next, R.id.add_urgent_name})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                mDetailsActivity.popFragment();
                break;
            case R.id.title_bar_tips:
                // Saving needs both the original and the new label plus a connected device. The
                // presenter then updates the label and answers through updateFinger.
                if (mFingerLabel == null || mNewLabel == null) {
                    ToastUtils.showShortToast("请输入新标签");
                    return;
                }
                if (mDetailsActivity.mConnected) {
                    mPresenter.updateFinger(mLockId, mUserId, mFingerLabel, mNewLabel);
                } else {
                    ToastUtils.showShortToast("请先连接设备");
                }
                break;
            case R.id.add_urgent_next:
                // In the add modes, checkFinger must accept the label before the add request is
                // sent. In delete mode the button opens the confirmation dialog, whose delete
                // callback starts lockRemoveFinger.
                if (mType != DELETE_FINGER) {
                    if (checkFinger()) {
                        showDialog();
                        Log.d(TAG, "add finger click:" + mFingerId);
                        mPresenter.addFinger(mLockId, mUserId, mFingerId, mNewLabel, mTime);
                    }
                } else {
                    if (mDetailsActivity.mConnected) {
                        mDeleteDialog.show();
                        mDeleteDialog.setTips(R.string.confirm_delete_finger);
                    } else {
                        dismissDialog();
                        ToastUtils.showShortToast("请先连接设备");

                    }
                }
                break;
            case R.id.add_urgent_name:
                Log.d(TAG, "edittext click: ");
                // In delete mode, tapping the name shows the cursor unless the name is the prevent
                // label, which matches the unfocusable state set in initView.
                if (mType == DELETE_FINGER) {
                    if (!((EditText) v).getText().toString().equals(prevent)) {
                        mName.setCursorVisible(true);
                    }
                }
                break;
        }
    }

    private void lockRemoveFinger() {
        // The shared static delete command code is overwritten with the application's current
        // cmdCode before the vectors are derived. deleteBack later matches replies against this
        // same value.
        BleCmdCode.CMD_DELETE_PWD = mApplication.cmdCode;
        mDeleteVecs = BleDataUtils.getVectors(mApplication, BleCmdCode.CMD_DELETE_PWD);
        // The payload is built from type 2 plus the user and fingerprint ids. sendOuterCmdData
        // combines it with the session key and mDeleteVecs, and the result goes to the connected
        // device through the BleService instance.
        byte[] finger = BleInstructionsUtils.removePwd(2, mUserId, mFingerId);
        byte[] data = ProtocolUtils.sendOuterCmdData(BleCmdCode.CMD_DELETE_PWD, (byte) InstructionsConstant.INSTRUCTIONS_CMD_DELETE_PASSWORD, finger, mApplication.mSecretKey, mDeleteVecs);
        BleService.getInstance(mDetailsActivity).sendData(mApplication.mDevice, data);
    }

    @Subscribe
    public void deleteBack(byte[] bytes) {
        // Receives every byte array posted on the bus. Only replies whose command code equals
        // CMD_DELETE_PWD are handled, and they are decoded with the key and the vectors kept by
        // lockRemoveFinger.
        int requestCmdCode = BleAnswerUtils.getCmdCode(bytes);
        if (requestCmdCode == BleCmdCode.CMD_DELETE_PWD) {
            byte[] data = BleAnswerUtils.answerDataTransmission(bytes, mApplication.mSecretKey, mDeleteVecs);
            Log.d(TAG, "deleteFinger:" + Arrays.toString(data));
            // Byte 4 of the decoded reply must be zero. Bytes 5 and 6 are then read as a
            // little-endian value that must stay below 65533. Only if both checks pass is the
            // fingerprint deleted on the server; otherwise the dialog closes with a failure toast.
            if (data[4] == 0x00) {
                Log.d(TAG, "deleteFinger success ");
                byte[] backBytes = new byte[2];
                System.arraycopy(data, 5, backBytes, 0, backBytes.length);
                Log.d(TAG, "back bytes:" + Arrays.toString(backBytes));
                int backInt = ProtocolUtils.bytesToIntLittle(backBytes);
                Log.d(TAG, "backInt:" + backInt);
                if (65533 > backInt) {
                    mPresenter.deleteFinger(mLockId, mUserId, mFingerId);
                } else {
                    dismissDialog();
                    ToastUtils.showShortToast("删除指纹失败");
                }
            } else {
                dismissDialog();
                ToastUtils.showShortToast("删除指纹失败");
            }
        }
    }

    private void toSetNameFragment() {
        // Opens SetNameFragment through the host's openFragment in the detail container. It passes
        // the label mode, the user id and the current label as arguments.
        SetNameFragment setNameFragment = new SetNameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("set_switch_name", SetNameFragment.SET_FINGER_LABEL);
        bundle.putInt("lock_user_id", mUserId);
        bundle.putString("edit_name", mFingerLabel);
        setNameFragment.setArguments(bundle);
        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, setNameFragment);
    }

    @Override
    public int getLayoutId(Bundle state) {
        return R.layout.fragment_add_urgent;
    }


    private boolean checkFinger() {
        // Copies the field text into mFingerLabel. It rejects an empty label or one still equal to
        // the finger_tip resource text.
        mFingerLabel = mName.getText().toString();
        String fingerTip = getResources().getString(R.string.finger_tip);
        if (TextUtils.isEmpty(mFingerLabel) || mFingerLabel.equals(fingerTip)) {
            ToastUtils.showShortToast("指纹标签不能为空");
            return false;
        }
        return true;
    }

    @Override
    public AddFingerPresenter createPresenter() {
        return new AddFingerPresenter(mDetailsActivity);
    }

    @Override
    public void getFinger(FingerInfo bean) {
        // The time is always stored in mTime. The text view is updated only when it is not null,
        // since the reply can arrive while views are unbound.
        mTime = bean.getData().getEnteringTime();
        if (mPhone != null) {
            mPhone.setText(mTime);
        }
    }

    @Override
    public void deleteFinger(int code) {
        dismissDialog();
        // Both network error codes only produce a toast, and any other code counts as success. On
        // success a DeletePwd event with this fingerprint id is posted and all but one fragment is
        // popped; with 3 fragments on the stack the loop pops twice.
        if (code == ErrorCode.NETWORK_ERROR || code == ErrorCode.NETWORK_ERROR_CODE) {
            ToastUtils.showShortToast("网络异常，请检查网络");
        } else {
            //删除成功关闭当前界面返回上一个
            DeletePwd deleteFinger = new DeletePwd(0, mFingerId, false);
            EventBus.getDefault().post(deleteFinger);
            ToastUtils.showShortToast("删除指纹成功");
            int fragmentCount = mDetailsActivity.getFragmentCount();
            for (int i = 0; i < fragmentCount - 1; i++) {
                mDetailsActivity.popFragment();
            }
        }
    }

    @Override
    public void addFinger(int code) {
        dismissDialog();
        // An already existing key id or fingerprint also counts as success. The posted
        // Fingerprintlabel carries the id and the name field's current text.
        if (code == ErrorCode.REQUEST_SUCCESS_CODE || code == ErrorCode.KEYID_EXISTED || code == ErrorCode.FINGER_EXISTED) {
            UnlockList.DataBean.Fingerprintlabel label = new UnlockList.DataBean.Fingerprintlabel();
            label.setFingerprint_id(String.valueOf(mFingerId));
            label.setFingerprint_label(mName.getText().toString());
            EventBus.getDefault().post(label);
            ToastUtils.showShortToast("添加指纹成功");
            int fragmentCount = mDetailsActivity.getFragmentCount();
            for (int i = 0; i < fragmentCount - 1; i++) {
                mDetailsActivity.popFragment();
            }
        } else if (code == ErrorCode.LABEL_EXISTED) {
            ToastUtils.showShortToast("标签已存在");
        } else {
            ToastUtils.showShortToast("添加指纹失败");
        }
    }

    @Override
    public void updateFinger(int code) {
        Log.d(TAG, "updatePwd: " + code);
        // Only the success code posts an UpdateLabel event with the new label and leaves the
        // screen. A duplicate label gets its own toast asking for a different one.
        if (code == ErrorCode.REQUEST_SUCCESS_CODE) {
            UpdateLabel updateLabel = new UpdateLabel(0, mFingerId, true, mNewLabel);
            EventBus.getDefault().post(updateLabel);
            ToastUtils.showShortToast("指纹标签更改成功");
            int fragmentCount = mDetailsActivity.getFragmentCount();
            for (int i = 0; i < fragmentCount - 1; i++) {
                mDetailsActivity.popFragment();
            }
        } else if (code == ErrorCode.LABEL_EXISTED) {
            ToastUtils.showShortToast("标签已存在！请重新输入");
        } else {
            ToastUtils.showShortToast("指纹标签更改失败");
        }
    }

    @Override
    public void delete() {
        lockRemoveFinger();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sticky events stay on the bus until they are removed. Clearing them here keeps a later
        // instance of this fragment from picking up this fingerprint's id, label or time.
        AddFinger stickyEvent = EventBus.getDefault().getStickyEvent(AddFinger.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        UnlockList.DataBean.Fingerprintlabel fingerprintlabel = EventBus.getDefault().getStickyEvent(UnlockList.DataBean.Fingerprintlabel.class);
        if (fingerprintlabel != null) {
            EventBus.getDefault().removeStickyEvent(fingerprintlabel);
        }


    }
}
