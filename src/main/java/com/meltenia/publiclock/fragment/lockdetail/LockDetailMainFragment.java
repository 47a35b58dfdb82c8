/*
 * Shows one lock's name and user list, and lets an admin add users to the lock over Bluetooth and
 * then record them on the server. setlock fills the name label and asks the presenter for the user
 * list. The presenter answers through getUserList and addUser, which update mUserList in place and
 * push it to the adapter. Adding a user is a chain: addUserName sends an encrypted add command,
 * and onEvent passes the lock's reply to lockAddUserBack. That method either retries, renames the
 * new user on the lock through changUserName and lockChangUserBack, or goes straight to the
 * presenter's addUser. The vectors, name and lock-assigned id carry over between these steps in
 * fields. EventBus also delivers lock renames, user edits and deletions from other screens.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindBitmap;
import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.lockdetails.LockDetailsActivity;
import com.meltenia.publiclock.adapter.LockDetailAdater;
import com.meltenia.publiclock.base.BaseAdapter;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.bean.ChangLockName;
import com.meltenia.publiclock.bean.LockList;
import com.meltenia.publiclock.bean.UserlistBack;
import com.meltenia.publiclock.bean.postbean.UserName;
import com.meltenia.publiclock.ble.BleService;
import com.meltenia.publiclock.ble.ProtocolUtils;
import com.meltenia.publiclock.fragment.lockdetail.contract.LockDetailMainContract;
import com.meltenia.publiclock.fragment.lockdetail.presenter.LockDetailMainPresenter;
import com.meltenia.publiclock.util.BleAnswerUtils;
import com.meltenia.publiclock.util.BleCmdCode;
import com.meltenia.publiclock.util.BleDataUtils;
import com.meltenia.publiclock.util.DataConvertUtils;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.InstructionsConstant;
import com.meltenia.publiclock.util.ToastUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LockDetailMainFragment extends BaseFragment<LockDetailMainPresenter>
        implements LockDetailMainContract.LockDetailMainView,BaseAdapter.OnItemClickListener{

    /**
     * Two versions of the settings icon; finishCreateView shows setPre instead of setNomal when
     * the activity's mLoadUrl contains "http".
     */
    @BindBitmap(R.mipmap.nav_icon_set_copy)
    Bitmap setNomal;
    @BindBitmap(R.mipmap.nav_icon_set_pre_copy)
    Bitmap setPre;
    @BindDrawable(R.drawable.previous_icon_bg)
    Drawable mBackBg;
    @BindColor(R.color.title_bar_blue)
    int blue;
    @BindString(R.string.lock_detail)
    String lockDetail;
    @BindView(R.id.lock_detail_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.lock_detail_name)
    TextView mLockName;
    @BindView(R.id.add_lock_user)
    RelativeLayout addUser;
    @BindView(R.id.title_back)
    Button mBack;
    @BindView(R.id.no_back_title)
    TextView mTitle;
    @BindView(R.id.title_bar_layout)
    RelativeLayout mTitleBar;
    @BindView(R.id.title_bar_rightimg)
    ImageView mImageView;


    private LockDetailAdater mAdater;
    /**
     * The adapter gets this same list in onCreate; every handler changes it in place and then
     * calls setList so the rows follow.
     */
    private List<UserlistBack.DataBean> mUserList;
    private LockDetailsActivity mDetailsActivity;
    private static final String TAG = "LockDetailMainFragment";
    private LockList.DataBean mLock;
    private String mName;

    /**
     * Number used in the default name sent to the lock, such as 用户3; it starts from the last
     * listed user's id and goes up by one on each retry.
     */
    private int mUserId;
    /**
     * Id the lock reports in its add reply. It is used in the rename command, in the record sent
     * to the server and as the list position in addUser.
     */
    private int mLock_userId;
    /**
     * Vectors of the command sent last; replies are decrypted with whatever is stored here, so
     * each reply has to be decoded before the next command is built.
     */
    private byte[] mAddVectors;
    /**
     * Set when the lock refuses an add with a code other than 0xfffd, 0xfffe or 0xffff, so the
     * next addUserName call moves on to a higher number.
     */
    private boolean mIsHave = false;//用户是否存在


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host has to be a LockDetailsActivity, or the cast throws a ClassCastException.
        mDetailsActivity = (LockDetailsActivity) activity;

    }

    /**
     * Writes to mLockName, so it has to run after the views are bound. Roles other than "admin"
     * hide the add-user row; INVISIBLE keeps its layout space.
     */
    public void setlock(LockList.DataBean lock){
        showDialog();
        mLock = lock;
        if (mLock != null){
            mLockName.setText(mLock.getLock_name());
            if (!mLock.getRole().equals("admin") ){
                addUser.setVisibility(View.INVISIBLE);
            }
        }
        mPresenter.getUserList(mLock.getLock_id());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes lockNameChange, updateUser, deleteUser and onEvent to the default EventBus.
        EventBus.getDefault().register(this);
        mUserList = new ArrayList<>();
        // mDetailsActivity is already set here because onAttach runs before onCreate.
        mAdater = new LockDetailAdater(mDetailsActivity, mUserList);
    }

    @Subscribe
    public void lockNameChange(ChangLockName lockName){
        mLock.setLock_name(lockName.getNewName());
        mLockName.setText(lockName.getNewName());
    }



    @Override
    public void finishCreateView(Bundle state) {

        mBack.setBackground(mBackBg);
        mTitle.setText(lockDetail);
        mTitle.setTextColor(Color.WHITE);
        mTitleBar.setBackgroundColor(blue);
        mImageView.setImageBitmap(setNomal);
        // The null check comes before contains, so an unset mLoadUrl keeps the normal icon.
        if (mDetailsActivity.mLoadUrl != null)
            if (mDetailsActivity.mLoadUrl.contains("http"))
                mImageView.setImageBitmap(setPre);
        mRecyclerView.setAdapter(mAdater);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mDetailsActivity));
        mAdater.setOnItemClickListener(this);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_detail_main;
    }

    @Override
    public LockDetailMainPresenter createPresenter() {

        return new LockDetailMainPresenter(mDetailsActivity);
    }

    @OnClick({R.id.title_back, R.id.add_lock_user, R.id.lock_detail_nameedit, R.id.title_bar_rightimg})
    void onClick(View v) {

        // Adding a user and opening settings both need a live Bluetooth connection (mConnected);
        // renaming the lock does not.
        switch (v.getId()) {
            case R.id.title_back:
                mDetailsActivity.finish();
                break;
            case R.id.add_lock_user:
                //添加用户
                if (mDetailsActivity.mConnected){
                    showDialog();
                    // With no users listed, the lock's admin, user 1, is taken as the last one.
                    mUserId = mUserList.isEmpty() ? 1 : Integer.parseInt(mUserList.get(mUserList.size() -1).getUser_id());
                    // Example: users with ids 1, 2, 3 give mUserId 3 and the name 用户3. If the lock
                    // then assigns id 4, lockAddUserBack finds that the name matches 用户(4-1) and
                    // skips the rename.
                    addUserName();
                }else{

                    ToastUtils.showShortToast("请先连接设备");
                }

                break;
            case R.id.title_bar_rightimg:
                if (mDetailsActivity.mConnected){
                    LockSetFragment lockSet = new LockSetFragment();
                    mDetailsActivity.openFragment(R.id.lock_detail_fragment_id,this, lockSet);
                }else{
                    ToastUtils.showShortToast("请先连接设备");
                }
                break;
            case R.id.lock_detail_nameedit:
                SetNameFragment setName = new SetNameFragment();
                Bundle bundle = new Bundle();
                // Tells SetNameFragment to rename the lock rather than a user, and fills in the
                // current name for editing.
                bundle.putInt("set_switch_name", SetNameFragment.UPDATE_LOCK_NAME);
                bundle.putInt("lock_user_id", SetNameFragment.NO_LOCK_USER_ID);
                bundle.putString("edit_name", mLock.getLock_name());
                setName.setArguments(bundle);

                mDetailsActivity.openFragment(R.id.lock_detail_fragment_id,this, setName);
                break;
        }
    }

    /**
     * 更新用户列表,
     * @param data
     */
    @Subscribe
    public void updateUser(UserlistBack.DataBean data){
        // Deleted entries are left to deleteUser. An unknown id is appended, while a known id only
        // gets its label replaced.
        if (!data.isDelete()){
            int index = isHaveUser(data);
            if (index == -1){
                mUserList.add(data);
            }else{
                mUserList.get(index).setUser_label(data.getUser_label());
            }

            mAdater.setList(mUserList);
        }

    }

    @Subscribe
    public void onEvent(byte[] data){
        // Receives every Bluetooth byte event. The command codes are static fields that
        // addUserName and changUserName set just before sending, so a reply matches only the
        // command sent last.
        int cmdCode = BleAnswerUtils.getCmdCode(data);
        if (cmdCode == BleCmdCode.CMD_ADD_USER){
            //添加用户
            if (data[4] == 0x00){
                lockAddUserBack(data);
            }else{

                dismissDialog();

                ToastUtils.showShortToast("添加用户失败，请重试");
            }
        }else if (cmdCode == BleCmdCode.CMD_CHANGE_USER_NAME && !isHidden()){
            lockChangUserBack(data);
        }
    }

    /**
     * 删除用户
     * @param data
     */
    @Subscribe
    public void deleteUser(UserlistBack.DataBean data){
        // Runs on the same DataBean event as updateUser; only entries flagged as deleted are acted
        // on. If an id appears twice, only the last match is removed.
        Log.d(TAG, "UserSize: " + mUserList.size());
        if (data.isDelete()){
            int index = -1;
            for (int i = 0; i < mUserList.size(); i++){
                if (data.getUser_id().equals(mUserList.get(i).getUser_id())){
                    index = i;
                }
            }

            if (index != -1)
                mUserList.remove(index);
        }
        Log.d(TAG, "deleteUser: " + mUserList.size());
        // The adapter is refreshed even when nothing was removed.
        mAdater.setList(mUserList);
    }

    /**
     * Returns the last index whose user_id equals data's, or -1 when there is none.
     */
    private int isHaveUser(UserlistBack.DataBean data){

        int index = -1;
        for (int i = 0;i < mUserList.size(); i++){
            if (mUserList.get(i).getUser_id().equals(data.getUser_id()))
                index = i;
        }

        return index;
    }

    @Override
    public void getUserList(UserlistBack back) {

        // Replaces the list only on success; any other code leaves the current rows as they are.
        if (back.getCode() == ErrorCode.REQUEST_SUCCESS_CODE){
            mUserList.clear();
            mUserList.addAll(back.getData());
            mAdater.setList(mUserList);
        }
    }


    @Override
    public void addUser(int code) {

        if (code == ErrorCode.REQUEST_SUCCESS_CODE){
            UserlistBack.DataBean data = new UserlistBack.DataBean(String.valueOf(mLock_userId), mName);
            // Places the user at list index id-1. For example, with ids 1, 2, 4 and a new id 3,
            // the user is inserted at index 2, before id 4; a new id 5 is larger than the size 3,
            // so it is appended.
            if (mLock_userId > mUserList.size()){
                mUserList.add(data);
            }else{
                mUserList.add(mLock_userId -1 ,data);
            }
            mAdater.setList(mUserList);
            dismissDialog();
            //跳转详情
            ToastUtils.showShortToast("添加用户成功");
            // Opens the new user's details in add mode.
            toAddUserName(data, AddUserFragment.ADD_USER);
        }else if(code == ErrorCode.USER_EXISTED){
            dismissDialog();
            ToastUtils.showShortToast("用户已存在！");
        }

    }

    @Override
    public void onItemClick(int pos) {

        // Opens the tapped user in view-only mode.
        toAddUserName(mUserList.get(pos), AddUserFragment.LOOK_USER);

    }

    /**
     * 添加用户,并且设置用户名
     */
    private void addUserName(){
        Log.d(TAG, "addUserName: " + mUserId);
        // Retry after the lock refused the previous number.
        if (mIsHave){
            mUserId = mUserId + 1;
        }


        mName = "用户" + mUserId ;

        // Takes a fresh command code from the application and stores it where onEvent will look
        // for the reply.
        BleCmdCode.CMD_ADD_USER = mApplication.cmdCode;
        mAddVectors = BleDataUtils.getVectors(mApplication,BleCmdCode.CMD_ADD_USER);
        // The name is GBK-encoded with a 0x00 terminator; 用户3 encodes to 5 bytes, so cmdBody holds
        // 6.
        byte[] userNames = mName.getBytes(Charset.forName("GBK"));
        byte[] cmdBody = new byte[userNames.length+1];
        System.arraycopy(userNames, 0, cmdBody, 0, userNames.length);
        cmdBody[cmdBody.length -1] = 0x00;

        // The body is wrapped and encrypted with the session secret key and the vectors stored
        // above.
        byte[] sendData = ProtocolUtils.sendOuterCmdData(BleCmdCode.CMD_ADD_USER,
                    (byte) InstructionsConstant.INSTRUCTIONS_CMD_ADD_USER, cmdBody, mApplication.mSecretKey, mAddVectors);
        BleService.getInstance(mDetailsActivity).sendData(mApplication.mDevice, sendData);

    }

    private void lockAddUserBack(byte[] data){
        byte[] answer;
        // Decrypts with the vectors from addUserName.
        answer = BleAnswerUtils.answerDataTransmission(data, mApplication.mSecretKey, mAddVectors);
        Log.d(TAG, "lockAddUserBack: " + Arrays.toString(answer));
        // In the decrypted answer, byte 4 is a status byte, bytes 5-6 are a little-endian response
        // code and, for 0xfffd or 0xfffe, bytes 7-8 are the lock-assigned user id.
        if (answer[4] == 0x00){
            byte[] respCode = new byte[2];
            byte[] userId = new byte[2];
            System.arraycopy(answer,5,respCode,0,2);
            int code = DataConvertUtils.bytes2ToIntLittle(respCode);
            Log.d(TAG, "lockAddUserBack:" + code);
            if (0xfffd == code || 0xfffe == code){

                mIsHave = false;

                System.arraycopy(answer,7,userId,0,2);
                mLock_userId = DataConvertUtils.bytes2ToIntLittle(userId);
                // Example: the lock assigns id 5, so number is "4". A name of 用户4 goes straight to
                // the server; otherwise the user is first renamed on the lock to 用户4.
                String number = String.valueOf(mLock_userId - 1);
                if (mName.equals("用户" + number)){
                    UserName userName = new UserName(mLock.getLock_id(),mLock_userId,mName,mApplication.mPhoneNum);
                    mPresenter.addUser(userName);
                }else{
                    mName = "用户" + number;
                    changUserName();
                }
            }else if (0xffff == code) {
                dismissDialog();
                ToastUtils.showShortToast("用户存储已满");
            }else {
                // Any other code: flag the number as taken and send the add again with the next
                // number.
                mIsHave = true;
                addUserName();
            }

        }else{
            dismissDialog();
            ToastUtils.showShortToast("添加用户失败，请重试");
        }

    }

    /**
     * 修改用户名
     */
    private void changUserName(){

        // Same fresh-code pattern as addUserName, so onEvent can recognise the rename reply.
        BleCmdCode.CMD_CHANGE_USER_NAME = mApplication.cmdCode;
        mAddVectors = BleDataUtils.getVectors(mApplication,BleCmdCode.CMD_CHANGE_USER_NAME);
        // The 13-byte body is 0x01, the user id little-endian in bytes 1-2, 0x00, then the GBK
        // name from byte 4. Names longer than 9 bytes make arraycopy throw; 用户 plus up to five
        // digits fits.
        byte[] userData = new byte[13];
        userData[0] = 0x01;
        userData[1] = (byte) (ProtocolUtils.getLittleEndian(mLock_userId)[0] & 0xff);
        userData[2] = (byte) (ProtocolUtils.getLittleEndian(mLock_userId)[1] & 0xff);
        userData[3] = 0x00;
        byte[] names = mName.getBytes(Charset.forName("GBK"));
        System.arraycopy(names,0,userData,4,names.length);
        byte[] sendData = ProtocolUtils.sendOuterCmdData(BleCmdCode.CMD_CHANGE_USER_NAME,
                (byte) InstructionsConstant.INSTRUCTIONS_CMD_CHANGE_USER_NAME, userData, mApplication.mSecretKey, mAddVectors);
        BleService.getInstance(mDetailsActivity).sendData(mApplication.mDevice, sendData);
    }

    private void lockChangUserBack(byte[] data){

        // Decrypts with the vectors stored by changUserName.
        byte[] changCode = BleAnswerUtils.answerDataTransmission(data, mApplication.mSecretKey, mAddVectors);
        if (changCode[4] == 0x00){
            byte[] respCode = new byte[2];
            System.arraycopy(changCode,5,respCode,0,2);
            int code = DataConvertUtils.bytes2ToIntLittle(respCode);
            Log.d(TAG, "lockChangUserBack: " + code);
            // Response codes below 0xfffd count as success. That path returns early and leaves the
            // dialog showing for the presenter's addUser callback; every other result falls
            // through to the failure toast.
            if (0xfffd > code){
                Log.d(TAG, "lockChangUserBack 更新成功");
                //手机端添加用户
                UserName user= new UserName(mLock.getLock_id(),mLock_userId,mName,mApplication.mPhoneNum);
                mPresenter.addUser(user);
                return;
            }
        }
        dismissDialog();
        ToastUtils.showShortToast("添加用户失败，请重试");

    }

    /**
     *跳转添加用户界面
     */
    private void toAddUserName(UserlistBack.DataBean bean, int addOrLook){
        // The bean goes in as a Serializable argument together with the mode, ADD_USER or
        // LOOK_USER.
        AddUserFragment addUser = new AddUserFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("get_user", bean);
        bundle.putInt("add_or_look_user", addOrLook);
        addUser.setArguments(bundle);
        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, addUser);
    }
}
