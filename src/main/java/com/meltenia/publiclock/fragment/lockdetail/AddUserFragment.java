/*
 * Shows one lock user's fingerprints, passwords, cards and authorization entries, or starts adding
 * a new user when no user is passed in. When a user is supplied, onCreate asks the presenter for
 * the unlock list, and getunlockList loads the four lists into the adapter. EventBus subscribers
 * keep those lists in step as child screens add, relabel or delete entries, and notifyLen copies
 * each list size onto the host activity after every change. Row and add-button clicks open child
 * fragments through the activity, passing the user id in arguments or as a sticky event. Deleting
 * a user takes two steps: a BLE command goes to the lock, its answer is decoded in getDeleteBack,
 * and on success the presenter deletes on the server, with the result coming back in deleteuser.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.lockdetails.LockDetailsActivity;
import com.meltenia.publiclock.adapter.AddUserAdapter;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.bean.AddUserItem;
import com.meltenia.publiclock.bean.DeletePwd;
import com.meltenia.publiclock.bean.LockList;
import com.meltenia.publiclock.bean.UnlockList;
import com.meltenia.publiclock.bean.UpdateLabel;
import com.meltenia.publiclock.bean.UserlistBack;
import com.meltenia.publiclock.ble.BleService;
import com.meltenia.publiclock.ble.ProtocolUtils;
import com.meltenia.publiclock.fragment.lockdetail.contract.AddUserContract;
import com.meltenia.publiclock.fragment.lockdetail.presenter.AddUserPresenter;
import com.meltenia.publiclock.util.BleAnswerUtils;
import com.meltenia.publiclock.util.BleCmdCode;
import com.meltenia.publiclock.util.BleDataUtils;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.InstructionsConstant;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.view.dialog.DeleteUrgentDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the presenter's view, the adapter's click listener for list rows and add buttons, and
 * the target of the delete dialog's confirmation.
 */
public class AddUserFragment extends BaseFragment<AddUserPresenter> implements AddUserContract.AddUserView
        , AddUserAdapter.OnAdapterClickLister, DeleteUrgentDialog.OnDeleteListener {
    private static final String TAG = "AddUserFragment";
    /**
     * Copied from the host activity in onCreate; it supplies the lock id for the unlock-list
     * request and for the server-side delete.
     */
    private LockList.DataBean mLock;
    private LockDetailsActivity mDetailsActivity;
    /**
     * A null user means the screen is in add-new-user mode; it is filled from the fragment
     * arguments and replaced by updateUser events.
     */
    private UserlistBack.DataBean mUser;
    /**
     * One row per unlock mode, filled in finishCreateView before the adapter is built.
     */
    private List<AddUserItem> mItems;
    private AddUserAdapter mAdapter;
    /**
     * These four lists are replaced wholesale by getunlockList. The adapter's flat row positions
     * index into them with the offsets worked out in onItemClick.
     */
    private List<UnlockList.DataBean.Fingerprintlabel> mFingerprintlabels = new ArrayList<>();
    private List<UnlockList.DataBean.Pwdlabe> mPwdlabes = new ArrayList<>();
    private List<UnlockList.DataBean.Cardlabel> mCardlabels = new ArrayList<>();
    /**
     * Starts empty and is only replaced when the server returns a non-null list, so size checks on
     * it never see null from that path.
     */
    private List<UnlockList.DataBean.Isaccredit> mIsaccredits = new ArrayList<>();

    @BindView(R.id.add_user_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.title_bar_layout)
    RelativeLayout titleBar;
    @BindView(R.id.title_back)
    Button mBack;
    @BindView(R.id.title_bar_rightimg)
    ImageView mDelete;
    @BindView(R.id.no_back_title)
    TextView title;
    @BindView(R.id.add_user_name)
    TextView userName;
    @BindString(R.string.add_lock_user)
    String addUser;
    @BindString(R.string.prevent_finger)
    String prevent_finger;
    @BindString(R.string.prevent_pwd)
    String prevent_pwd;
    @BindDrawable(R.drawable.previous_icon_bg)
    Drawable mBackBg;
    @BindColor(R.color.title_bar_blue)
    int blue;
    @BindArray(R.array.add_mode)
    String[] addMode;
    @BindArray(R.array.unlock_mode)
    String[] unlockMode;
    //fragment 添加或查看用户
    public static final String ADD_OR_LOOK = "add_or_look_user";
    /**
     * Argument key for the serialized user; when it is absent, mUser stays null and the screen
     * adds a new user.
     */
    public static final String GET_USER_ID = "get_user";
    public static final int ADD_USER = 0;
    public static final int LOOK_USER = 1;
    /**
     * When this is ADD_USER, finishCreateView hides the delete icon.
     */
    private int add_or_look = 0;
    /**
     * Set by deleteUser and reused by getDeleteBack to decode the lock's answer. The answer has to
     * belong to the most recent deleteUser call.
     */
    private byte[] mVectors;
    private DeleteUrgentDialog mDeleteDialog;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_add_user;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the subscriber methods below receive list changes posted by the
        // child screens this fragment opens.
        EventBus.getDefault().register(this);
        mItems = new ArrayList<>();
        // onAttach runs before onCreate, so the activity reference is already set when the lock is
        // read.
        mLock = mDetailsActivity.mLock;
        mUser = (UserlistBack.DataBean) getArguments().getSerializable(GET_USER_ID);
        add_or_look = getArguments().getInt(ADD_OR_LOOK);
        if (mUser != null) {
            showDialog();
            // The progress dialog stays up until the presenter returns. The stored user id is a
            // string and must parse as an int.
            mPresenter.UnlockList(mLock.getLock_id(), Integer.parseInt(mUser.getUser_id()));
        }
        mDeleteDialog = new DeleteUrgentDialog(mDetailsActivity);
        // Confirming in this dialog calls delete(), which starts the BLE delete.
        mDeleteDialog.setOnDeleteListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a LockDetailsActivity; any other activity fails this cast.
        mDetailsActivity = (LockDetailsActivity) activity;
    }

    @Override
    public void finishCreateView(Bundle state) {
        int len;
        // An existing user whose id is not "1" gets every unlock mode plus the delete icon. A new
        // user, or user "1", loses the last mode. For example, with four unlock_mode entries those
        // users see three rows. addMode must have at least len entries.
        if (mUser != null && !mUser.getUser_id().equals("1")) {
            len = unlockMode.length;
            mDelete.setImageResource(R.mipmap.icon_delete);
        } else {
            len = unlockMode.length - 1;
        }
        for (int i = 0; i < len; i++) {
            AddUserItem item = new AddUserItem();
            item.setAddMode(addMode[i]);
            item.setUnlockMode(unlockMode[i]);
            mItems.add(item);
        }

        mBack.setBackground(mBackBg);
        titleBar.setBackgroundColor(blue);
        if (mUser != null) {
            title.setText(mUser.getUser_label());
            userName.setText(mUser.getUser_label());
        }else {
            title.setText(addUser);
        }
        if (add_or_look == ADD_USER){
            mDelete.setVisibility(View.GONE);
        }
        title.setTextColor(Color.WHITE);
        // The adapter is built only after mItems holds its rows.
        mAdapter = new AddUserAdapter(mDetailsActivity, mItems);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mDetailsActivity));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnAdapterClickLister(this);
    }

    @Override
    public AddUserPresenter createPresenter() {
        return new AddUserPresenter(mDetailsActivity);
    }

    @Subscribe
    public void updateUser(UserlistBack.DataBean user) {
        mUser = user;
        title.setText(mUser.getUser_label());
        userName.setText(mUser.getUser_label());
    }

    @Subscribe
    public void addPwd(UnlockList.DataBean.Pwdlabe pwdlabe) {
        // Only entries flagged as registered are added. onItemClick re-posts a password with the
        // flag cleared, so that repost is ignored here and the entry is not added twice.
        if (pwdlabe.isRegister()) {
            mPwdlabes.add(pwdlabe);
            notifyLen();
            mAdapter.setPwdlabes(mPwdlabes);
        }
    }

    @Subscribe
    public void addCard(UnlockList.DataBean.Cardlabel cardlabel) {
        // Cards re-posted by onItemClick have the look flag set, so only new cards reach the list.
        if (!cardlabel.isLook()) {
            mCardlabels.add(cardlabel);
            notifyLen();
            mAdapter.setCardlabels(mCardlabels);
        }
    }

    @Subscribe
    public void addFinger(UnlockList.DataBean.Fingerprintlabel fingerprintlabel) {
        // Fingerprints re-posted by onItemClick have the sticky flag set and are skipped. Only new
        // fingerprints are appended.
        if (!fingerprintlabel.isSticky()) {
            mFingerprintlabels.add(fingerprintlabel);
            notifyLen();
            mAdapter.setFingerprintlabels(mFingerprintlabels);
        }
    }

    @Subscribe
    public void delete(DeletePwd deletePwd) {
        Log.d(TAG, "deletePwd");
        if (deletePwd.isUpdate()) return;
        switch (deletePwd.getType()) {
            case 0://删除指纹
                Log.d(TAG, "deletefinger");
                deleteFinger(deletePwd.getPwdID());
                break;
            case 1://删除密码
                deletePwd(deletePwd.getPwdID());
                break;
            case 2://删除卡

                deleteCard(deletePwd.getPwdID());
                break;
            case 3://授权删除
                // An authorization delete clears the whole list without any id lookup; a user
                // holds at most one authorization (see addMode).
                mIsaccredits.clear();
                mAdapter.setIsaccredits(mIsaccredits);
                break;
        }
        notifyLen();
    }

    @Subscribe
    public void update(UpdateLabel updateLabel) {
        if (updateLabel.isUpdate()) {
            switch (updateLabel.getType()) {
                case 0://修改指纹标签
                    updateFinger(updateLabel);
                    break;
                case 1://修改密码标签
                    updatePwd(updateLabel);
                    break;
                case 2://修改卡标签

                    updateCard(updateLabel);
                    break;
            }
        }
    }

    /**
     * Finds the entry by comparing its string id, parsed as an int, with the event's id. The last
     * match wins, and the id must be present in the list.
     */
    private void updateFinger(UpdateLabel updateLabel) {
        int index = -1;
        for (int i = 0; i < mFingerprintlabels.size(); i++) {
            if (Integer.parseInt(mFingerprintlabels.get(i).getFingerprint_id()) == updateLabel.getPwdID()) {
                index = i;
            }
        }
        mFingerprintlabels.get(index).setFingerprint_label(updateLabel.getLabel());
        mAdapter.setFingerprintlabels(mFingerprintlabels);
    }

    /**
     * Uses the same lookup as updateFinger; the id must exist in mPwdlabes before the label is
     * replaced.
     */
    private void updatePwd(UpdateLabel updateLabel) {
        int index = -1;
        for (int i = 0; i < mPwdlabes.size(); i++) {
            if (Integer.parseInt(mPwdlabes.get(i).getPwd_id()) == updateLabel.getPwdID()) {
                index = i;
            }
        }
        mPwdlabes.get(index).setPwd_label(updateLabel.getLabel());
        mAdapter.setPwdlabes(mPwdlabes);

    }

    /**
     * Uses the same lookup as the other label updates, then pushes the whole list back to the
     * adapter.
     */
    private void updateCard(UpdateLabel updateLabel) {
        int index = -1;
        for (int i = 0; i < mCardlabels.size(); i++) {
            if (Integer.parseInt(mCardlabels.get(i).getCard_id()) == updateLabel.getPwdID()) {
                index = i;
            }
        }
        mCardlabels.get(index).setCard_label(updateLabel.getLabel());
        Log.d(TAG, "updateCard: " + index + "\ncradLabels size:" + mCardlabels.size());
        mAdapter.setCardlabels(mCardlabels);
    }

    private void deletePwd(int pwdid) {
        int index = -1;
        for (int i = 0; i < mPwdlabes.size(); i++) {
            if (Integer.parseInt(mPwdlabes.get(i).getPwd_id()) == pwdid) {
                index = i;
            }
        }
        // index is an int, so this calls remove(int) and removes by position, not by object.
        mPwdlabes.remove(index);
        mAdapter.setPwdlabes(mPwdlabes);
    }

    /**
     * The id must be present: the scan keeps the last match, and that position is removed.
     */
    private void deleteFinger(int pwdid) {
        int index = -1;
        for (int i = 0; i < mFingerprintlabels.size(); i++) {
            if (Integer.parseInt(mFingerprintlabels.get(i).getFingerprint_id()) == pwdid) {
                index = i;
            }
        }
        Log.d(TAG, "deleteFinger: " + index);
        mFingerprintlabels.remove(index);
        mAdapter.setFingerprintlabels(mFingerprintlabels);
    }

    /**
     * Uses the same position-based removal as deletePwd, applied to the card list.
     */
    private void deleteCard(int pwdid) {
        int index = -1;
        for (int i = 0; i < mCardlabels.size(); i++) {
            if (Integer.parseInt(mCardlabels.get(i).getCard_id()) == pwdid) {
                index = i;
            }
        }
        Log.d(TAG, "deleteCard: " + index);
        mCardlabels.remove(index);
        mAdapter.setCardlabels(mCardlabels);
    }

    @OnClick({R.id.title_back, R.id.add_user_name_edit, R.id.title_bar_rightimg})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                mDetailsActivity.popFragment();
                break;
            case R.id.add_user_name_edit:
                if (mDetailsActivity.mConnected) {
                    if (mUser != null) {
                        // An existing user opens the rename flow with its id, and a new user opens
                        // the set-name flow with no id.
                        toSetnameFragment(SetNameFragment.UPDATE_USER_NAME, Integer.parseInt(mUser.getUser_id()));
                    } else {
                        toSetnameFragment(SetNameFragment.SET_USER_NAME, SetNameFragment.NO_LOCK_USER_ID);
                    }
                } else {
                    ToastUtils.showShortToast("请先连接设备");
                }

                break;
            case R.id.title_bar_rightimg:
                if (mDetailsActivity.mConnected) {
                    mDeleteDialog.show();
                    mDeleteDialog.setTips(R.string.confirm_delete_user);
                } else {
                    ToastUtils.showShortToast("请先连接设备");
                }

                break;
        }
    }

    @Subscribe
    public void getDeleteBack(byte[] data) {
        int cmdCode = BleAnswerUtils.getCmdCode(data);
        Log.d(TAG, "getDeleteBack: " + cmdCode + "deleteUser:" + BleCmdCode.CMD_DELETE_USER);
        if (cmdCode == BleCmdCode.CMD_DELETE_USER) {
            byte[] finalData = BleAnswerUtils.answerDataTransmission(data, mApplication.mSecretKey, mVectors);
            Log.d(TAG, "getDeleteBack: " + Arrays.toString(finalData));
            // Byte 4 of the decoded answer must be 0 before the remaining count is read; any other
            // value is reported as a failed delete.
            if (finalData[4] == 0) {
                byte[] residue = new byte[]{0, 0};
                System.arraycopy(finalData, 5, residue, 0, residue.length);
                Log.d(TAG, "delete:" + ProtocolUtils.bytesToIntLittle(residue));
                // Bytes 5 and 6 are combined by bytesToIntLittle. If that gives 2, the server
                // delete runs; if it gives 65535, the delete is reported as failed.
                if (65533 > ProtocolUtils.bytesToIntLittle(residue)) {
                    // Deletes on the server only after the lock has accepted the command. The
                    // result comes back in deleteuser.
                    mPresenter.deleteUser(mLock.getLock_id(),Integer.parseInt(mUser.getUser_id()));
                } else {
                    dismissDialog();
                    ToastUtils.showShortToast("删除用户失败！");
                }
            } else {
                dismissDialog();
                ToastUtils.showShortToast("删除用户失败！");
            }
        }
    }

    private void deleteUser() {
         // Writes the application's current command code into the shared CMD_DELETE_USER field, so
         // getDeleteBack can match the answer; the vectors are derived from that code.
         BleCmdCode.CMD_DELETE_USER = mApplication.cmdCode;
        mVectors = BleDataUtils.getVectors(mApplication, BleCmdCode.CMD_DELETE_USER);
        // The payload is two 0xFF bytes followed by the first two bytes that getLittleEndian
        // returns for the user id.
        byte[] aimData = new byte[4];
        aimData[0] = (byte) 0xff;
        aimData[1] = (byte) 0xff;
        aimData[2] = ProtocolUtils.getLittleEndian(Integer.parseInt(mUser.getUser_id()))[0];
        aimData[3] = ProtocolUtils.getLittleEndian(Integer.parseInt(mUser.getUser_id()))[1];
        byte[] cmd = ProtocolUtils.sendOuterCmdData(BleCmdCode.CMD_DELETE_USER, (byte) InstructionsConstant.INSTRUCTIONS_CMD_DELETE_USER, aimData, mApplication.mSecretKey, mVectors);
        // Sends the encrypted command to the connected device. The reply arrives asynchronously as
        // a byte array on the bus.
        BleService.getInstance(mDetailsActivity).sendData(mApplication.mDevice, cmd);
    }

    /**
     * Passes the current label as edit_name, or null for a new user, along with the mode and user
     * id.
     */
    private void toSetnameFragment(int switchType, int userId) {
        SetNameFragment fragment = new SetNameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("set_switch_name", switchType);
        bundle.putInt("lock_user_id", userId);
        bundle.putString("edit_name", mUser != null ? mUser.getUser_label() : null);
        fragment.setArguments(bundle);
        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, fragment);
    }

    /**
     * Needs mUser to be non-null, because the user id is parsed into the arguments.
     */
    private void toChooseFragment(int switchType) {
        ChooseModeFragment fragment = new ChooseModeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("switch_type", switchType);
        bundle.putInt("get_user_id", Integer.parseInt(mUser.getUser_id()));
        fragment.setArguments(bundle);
        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, fragment);
    }

    @Override
    public void addMode(int position) {
        Log.d(TAG, "addMode: " + position);
        if (TextUtils.isEmpty(userName.getText())) {
            ToastUtils.showShortToast("请先添加用户");
            return;
        }
        if (position == AddUserAdapter.ADD_FINGER_INDEX) {
            if (mDetailsActivity.mConnected) {
                // With no duress fingerprint yet, the user first chooses a mode; otherwise only
                // normal fingerprints can be added, straight through ReadCardFragment.
                if (!checkFinger(position)) {
                    toChooseFragment(ChooseModeFragment.TYPE_FINGER);
                    // Posting as sticky lets the new fragment read the current list even though it
                    // registers after this call.
                    EventBus.getDefault().postSticky(mFingerprintlabels);
                } else {
                    toReadCardFragment();
                }
            } else {
                ToastUtils.showShortToast("请先连接设备");
            }

        } else if (position == AddUserAdapter.ADD_PWD_INDEX) {
            if (mDetailsActivity.mConnected) {
                // Uses the same rule for passwords: once a duress password exists, the add goes
                // straight to a normal password.
                if (!checkFinger(position)) {
                    toChooseFragment(ChooseModeFragment.TYPE_PWD);
                    EventBus.getDefault().postSticky(mPwdlabes);
                } else {
                    toAddPwdFragment(AddPwdFragment.ADD_PWD, AddPwdFragment.NOMAL_PWD);
                }
            } else {
                ToastUtils.showShortToast("请先连接设备");
            }

        } else if (position == AddUserAdapter.ADD_CRAD_INDEX) {
            if (mDetailsActivity.mConnected) {
                // The card reader gets the user id as a sticky String event, not through its
                // arguments.
                EventBus.getDefault().postSticky(mUser.getUser_id());
                ReadCardFragment fragment = new ReadCardFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("card_or_finger", ReadCardFragment.READ_CRAD);
                fragment.setArguments(bundle);
                mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, fragment);
            } else {
                ToastUtils.showShortToast("请先连接设备");
            }

        } else if (position == AddUserAdapter.ADD_ACCRED_INDEX) {
            // A user may hold only one authorization, so a second one is refused.
            if (mIsaccredits != null && mIsaccredits.size() >= 1) {
                ToastUtils.showShortToast("成员锁只允许授权一次");
            } else {
                SharelockFragment fragment = new SharelockFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("get_user_id", Integer.parseInt(mUser.getUser_id()));
                fragment.setArguments(bundle);
                mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, fragment);
            }
        }

    }

    /**
     * Returns true when any existing label contains the duress text for that mode. Positions other
     * than the fingerprint add button check passwords. The labels must be non-null.
     */
    private boolean checkFinger(int addmode) {
        if (addmode == AddUserAdapter.ADD_FINGER_INDEX) {
            for (int i = 0; i < mFingerprintlabels.size(); i++) {
                if (mFingerprintlabels.get(i).getFingerprint_label().contains(prevent_finger)) {
                    return true;
                }
            }
        } else {
            for (int i = 0; i < mPwdlabes.size(); i++) {
                if (mPwdlabes.get(i).getPwd_label().contains(prevent_pwd)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void toReadCardFragment() {
        // ReadCardFragment is reused for fingerprints in normal mode and, as in the card path,
        // gets the user id as a sticky event.
        EventBus.getDefault().postSticky(mUser.getUser_id());
        ReadCardFragment fragment = new ReadCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("card_or_finger", ReadCardFragment.ADD_NOMAL_FINGER);
        fragment.setArguments(bundle);
        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, fragment);
    }

    @Override
    public void onItemClick(int position, String label) {
        Log.d(TAG, "onItemClick: " + position + "\n标签:" + label);
        if (position > 0 && position < AddUserAdapter.ADD_PWD_INDEX) {
            UnlockList.DataBean.Fingerprintlabel fingerprintlabel = mFingerprintlabels.get(position - 1);
            // Setting the flag before the sticky post makes this fragment's own addFinger
            // subscriber ignore the post, while the detail screen still receives the entry.
            fingerprintlabel.setSticky(true);
            EventBus.getDefault().postSticky(fingerprintlabel);
            toAddFingerFragment(AddFingerFragment.DELETE_FINGER);
        } else if (position > AddUserAdapter.ADD_PWD_INDEX && position < AddUserAdapter.ADD_CRAD_INDEX) {
            UnlockList.DataBean.Pwdlabe pwdlabe = mPwdlabes.get(position - AddUserAdapter.ADD_PWD_INDEX - 1);
            pwdlabe.setRegister(false);
            EventBus.getDefault().postSticky(pwdlabe);
            // Labels containing the fixed duress-password text open the editor in PREVENT_PWD
            // mode, and all other labels open it in NOMAL_PWD mode.
            if (label.contains("防尾随/挟持密码")) {
                toAddPwdFragment(AddPwdFragment.UPDATE_PWD, AddPwdFragment.PREVENT_PWD);
            } else {
                toAddPwdFragment(AddPwdFragment.UPDATE_PWD, AddPwdFragment.NOMAL_PWD);
            }
        } else if (position > AddUserAdapter.ADD_CRAD_INDEX && position < AddUserAdapter.ADD_ACCRED_INDEX) {
            UnlockList.DataBean.Cardlabel cardlabel = mCardlabels.get(position - AddUserAdapter.ADD_CRAD_INDEX - 1);
            // The look flag keeps addCard from appending this re-posted card again.
            cardlabel.setLook(true);
            EventBus.getDefault().postSticky(cardlabel);
            toAddCardFragment();
        } else if (position > AddUserAdapter.ADD_ACCRED_INDEX) {
            toAccredFragment();
        }
    }

    private void toAccredFragment() {
        AccredFragment fragment = new AccredFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("get_user_id", Integer.parseInt(mUser.getUser_id()));
        fragment.setArguments(bundle);
        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, fragment);
    }

    private void toAddCardFragment() {
        AddCardFragment fragment = new AddCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("add_or_delete", AddCardFragment.DELETE_LOCK_CARD);
        bundle.putInt("get_user_id", Integer.parseInt(mUser.getUser_id()));
        fragment.setArguments(bundle);
        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, fragment);
    }

    private void toAddFingerFragment(int switchFinger) {
        AddFingerFragment fragment = new AddFingerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("get_finger_type", switchFinger);
        bundle.putInt("get_user_id", Integer.parseInt(mUser.getUser_id()));
        fragment.setArguments(bundle);
        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, fragment);
    }

    private void toAddPwdFragment(int addOrUpdate, int swichPwd) {
        AddPwdFragment fragment = new AddPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("add_or_update", addOrUpdate);
        bundle.putInt("switch_pwd", swichPwd);
        bundle.putInt("get_user_id", Integer.parseInt(mUser.getUser_id()));
        fragment.setArguments(bundle);
        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, fragment);
    }

    @Override
    public void getunlockList(UnlockList unlockList) {
        mFingerprintlabels = unlockList.getData().getFingerprint_label();
        mPwdlabes = unlockList.getData().getPwd_label();
        mCardlabels = unlockList.getData().getCard_label();
        if (unlockList.getData().getIs_accredit() != null) {
            mIsaccredits = unlockList.getData().getIs_accredit();
        }
        notifyLen();

        mAdapter.setData(mFingerprintlabels, mPwdlabes, mCardlabels, mIsaccredits);
    }

    /**
     * Copies each list size onto the host activity, where other screens read it. It runs after
     * every load, add and delete.
     */
    private void notifyLen() {
        mDetailsActivity.mFingerLen = mFingerprintlabels.size();
        mDetailsActivity.mPwdLen = mPwdlabes.size();
        mDetailsActivity.mCardLen = mCardlabels.size();
        mDetailsActivity.mAccredLen = mIsaccredits.size();
    }

    @Override
    public void deleteuser(int code) {
        // Only code 1 deletes; the deleted user is posted as a copy with the delete flag set,
        // so subscribers can drop it by id.
        if (code == ErrorCode.REQUEST_SUCCESS_CODE) {
            dismissDialog();
            ToastUtils.showShortToast("用户删除成功");
            UserlistBack.DataBean user = new UserlistBack.DataBean();
            user.setUser_id(mUser.getUser_id());
            user.setDelete(true);
            EventBus.getDefault().post(user);
            mDetailsActivity.popFragment();
        } else {
            ToastUtils.showShortToast("删除用户失败！");
        }
    }

    @Override
    public void delete() {
        deleteUser();
        showDialog();
    }
}
