/*
 * Lets the user add a card to a lock under a label, or rename and delete an existing card; the
 * ADD_OR_DELETE argument picks the mode. The card id, time and old label arrive as sticky EventBus
 * events when onCreate registers, so they are set before the screen is drawn or the server is
 * asked. Adding and renaming go straight to AddCardPresenter. Deleting first sends an encrypted
 * delete frame to the lock over Bluetooth, reads the lock's reply from a byte array event, and
 * only then asks the presenter to delete on the server. Presenter results come back through the
 * three *Code callbacks, which toast and, on success, return to the first fragment.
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

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.lockdetails.LockDetailsActivity;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.bean.AddFinger;
import com.meltenia.publiclock.bean.CardInfo;
import com.meltenia.publiclock.bean.DeletePwd;
import com.meltenia.publiclock.bean.UnlockList;
import com.meltenia.publiclock.bean.UpdateLabel;
import com.meltenia.publiclock.ble.BleInstructionsEnum;
import com.meltenia.publiclock.ble.BleService;
import com.meltenia.publiclock.ble.ProtocolUtils;
import com.meltenia.publiclock.fragment.lockdetail.contract.AddCardContract;
import com.meltenia.publiclock.fragment.lockdetail.presenter.AddCardPresenter;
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

public class AddCardFragment extends BaseFragment<AddCardPresenter> implements
        AddCardContract.AddCardView, DeleteUrgentDialog.OnDeleteListener{
    private static final String TAG = "AddCardFragment";
    public static final String ADD_OR_DELETE = "add_or_delete";
    //添加卡片
    public static final int ADD_LOCK_CARD = 0;
    //删除卡片
    public static final int DELETE_LOCK_CARD = 1;
    public static final String GET_USER_ID = "get_user_id";
    @BindView(R.id.title_back)
    Button mBack;
    @BindView(R.id.add_urgent_phone_tips)
    TextView mPhoneTips;
    @BindView(R.id.add_urgent_name)
    EditText mName;
    @BindView(R.id.add_urgent_phone)
    TextView mPhone;
    @BindView(R.id.add_urgent_next)
    Button mNext;
    @BindView(R.id.title_bar_layout)
    RelativeLayout titleBar;
    @BindView(R.id.no_back_title)
    TextView title;
    @BindView(R.id.title_bar_tips)
    TextView mSave;
    @BindColor(R.color.title_bar_blue)
    int blue;
    @BindDrawable(R.drawable.previous_icon_bg)
    Drawable mBackBg;
    @BindColor(R.color.d8d8d8)
    int hintColor;
    @BindColor(R.color.login_txt_color)
    int textColor;
    @BindDrawable(R.drawable.delete_red_bg)
    Drawable mDelteBg;

    private LockDetailsActivity mDetailsActivity;
    //add 0 delete 1
    private int mType = 0;
    /**
     * In add mode the proposed default label; in delete mode the card's current label from the
     * sticky Cardlabel event, sent as the old value when renaming.
     */
    private String mOldLabel;
    /**
     * Latest label typed in the name field or received as a String event, used when adding and
     * renaming.
     */
    private String mNewLabel;
    private int mCardId;
    private String mTime;
    private DeleteUrgentDialog mDeleteDialog;
    private int mLockid;
    /**
     * Vectors used to encrypt the delete frame, kept because the lock's reply is decrypted with
     * the same ones.
     */
    private byte[] mDeleteVecs;
    private int mUserId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mDetailsActivity = (LockDetailsActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering delivers any sticky AddFinger or Cardlabel event at once, setting mCardId,
        // mTime and mOldLabel; the card lookup below relies on this order.
        EventBus.getDefault().register(this);
        mType = getArguments().getInt(ADD_OR_DELETE);
        mUserId = getArguments().getInt(GET_USER_ID);
        mLockid = mDetailsActivity.mLock.getLock_id();
        // In delete mode the card details are requested now; the answer arrives in
        // getCard(CardInfo), possibly before the views exist.
        if (mType == DELETE_LOCK_CARD) {
            showDialog();
            mPresenter.getCard(mLockid, mUserId, mCardId);
        }
        mDeleteDialog = new DeleteUrgentDialog(mDetailsActivity);
        mDeleteDialog.setOnDeleteListener(this);
    }


    @OnClick({R.id.title_back, R.id.add_urgent_next, R.id.add_urgent_name, R.id.title_bar_tips})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                mDetailsActivity.popFragment();
                break;
            case R.id.add_urgent_next:
                // Adding needs a valid label; in delete mode the button instead opens the
                // confirmation dialog, whose callback is delete().
                if (mType == ADD_LOCK_CARD) {
                    if (checkCardLabel()) {
                        showDialog();
                        mPresenter.addCard(mLockid, mUserId, mCardId, mNewLabel, mTime);
                    }
                } else {
                    mDeleteDialog.show();
                    mDeleteDialog.setTips(R.string.confirm_delete_card);
                }
                break;
            case R.id.add_urgent_name:
                // In delete mode the cursor hidden in finishCreateView reappears once the field is
                // tapped.
                if (mType == DELETE_LOCK_CARD) {
                    mName.setCursorVisible(true);
                }
                break;
            // Sends the rename with the current old and new labels; the result comes to
            // updateCardCode.
            case R.id.title_bar_tips:
                showDialog();
                mPresenter.updateCard(mLockid, mUserId, mOldLabel, mNewLabel);
                break;
        }
    }

    private void lockRemoveCard() {
        // The shared delete opcode is set to the application's current command code before the
        // vectors are derived from it, and deleteCard later matches replies against this same
        // value.
        BleCmdCode.CMD_DELETE_PWD = mApplication.cmdCode;
        mDeleteVecs = BleDataUtils.getVectors(mApplication, BleCmdCode.CMD_DELETE_PWD);
        // The parameters give the card type, user and card id; sendOuterCmdData encrypts them, or
        // returns null when no vectors exist.
        byte[] removeData = BleInstructionsUtils.removePwd(BleInstructionsEnum.AddPasswordType.CARD.getValue(), mUserId, mCardId);
        byte[] dataBytes = ProtocolUtils.sendOuterCmdData(BleCmdCode.CMD_DELETE_PWD,
                (byte) InstructionsConstant.INSTRUCTIONS_CMD_DELETE_PASSWORD, removeData, mApplication.mSecretKey, mDeleteVecs);
        BleService.getInstance(mDetailsActivity).sendData(mApplication.mDevice, dataBytes);
    }


    /**
     * Opens SetNameFragment in card-label mode, passing the user id and the current label to edit.
     */
    private void toSetNameFragment() {
        SetNameFragment fragment = new SetNameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("set_switch_name", SetNameFragment.SET_CARD_LABEL);
        bundle.putInt("lock_user_id", mUserId);
        bundle.putString("edit_name", mOldLabel);
        fragment.setArguments(bundle);
        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, fragment);
    }

    @Subscribe(sticky = true)
    public void getCardLabel(UnlockList.DataBean.Cardlabel cardlabel) {
        mCardId = Integer.parseInt(cardlabel.getCard_id());
        mOldLabel = cardlabel.getCard_label();
    }

    @Subscribe(sticky = true)
    public void getCard(AddFinger finger) {
        mCardId = finger.getPwdId();
        mTime = finger.getTime();
    }

    @Subscribe
    public void getLabel(String label) {
        mNewLabel = label;
        mName.setText(mNewLabel);
        mName.setTextColor(textColor);
    }

    @OnTextChanged(value = R.id.add_urgent_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable editable) {
        mNewLabel = editable.toString();
        mName.setTextColor(textColor);
    }

    @Subscribe
    public void deleteCard(byte[] bytes) {
        // Every byte array posted on the bus arrives here, so frames whose command code is not the
        // delete code are ignored.
        int cmdCode = BleAnswerUtils.getCmdCode(bytes);
        if (cmdCode == BleCmdCode.CMD_DELETE_PWD) {
            byte[] decryptedData = BleAnswerUtils.answerDataTransmission(bytes, mApplication.mSecretKey, mDeleteVecs);
            Log.d(TAG, "deleteCard:" + Arrays.toString(decryptedData));
            // The code goes on only when byte 4 of the decrypted reply is 0 and the little-endian
            // value in bytes 5 and 6 is below 65533. For example, {0x05, 0x00} gives 5 and leads
            // to the server delete, while {0xFD, 0xFF} gives 65533 and fails.
            if (decryptedData[4] == 0) {
                Log.d(TAG, "deleteCard success ");
                byte[] num = new byte[2];
                System.arraycopy(decryptedData, 5, num, 0, num.length);
                Log.d(TAG, "back bytes:" + Arrays.toString(num));
                int backInt = ProtocolUtils.bytesToIntLittle(num);
                Log.d(TAG, "backInt:" + backInt);
                if (65533 > backInt) {
                    mPresenter.deleteCard(mLockid, mUserId, mCardId);
                } else {
                    // No server call follows on this branch or the one below, so the progress
                    // dialog shown in delete() is closed here.
                    dismissDialog();
                    ToastUtils.showShortToast("删除失败");
                }
            } else {
                dismissDialog();
                ToastUtils.showShortToast("删除失败");
            }
        }
    }

    private boolean checkCardLabel() {
        mNewLabel = mName.getText().toString();
        String cardDefaultLabel = getResources().getString(R.string.add_card);
        // An empty field, or one still holding the add_card string, counts as having no label.
        if (TextUtils.isEmpty(mNewLabel) || mNewLabel.equals(cardDefaultLabel)) {
            ToastUtils.showShortToast("卡标签不能为空");
            return false;
        }
        return true;
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        // Add mode hides the back button; delete mode shows it and hides the name cursor until the
        // field is tapped.
        if (mType == ADD_LOCK_CARD) {
            mBack.setVisibility(View.GONE);
        } else {
            mBack.setBackground(mBackBg);
            mName.setCursorVisible(false);
        }
        mPhone.setFocusable(false);
        titleBar.setBackgroundColor(blue);
        title.setTextColor(Color.WHITE);
        mPhoneTips.setText(R.string.set_time);
        initView();
    }

    private void initView() {
        switch (mType) {
            case ADD_LOCK_CARD:
                // The default label is "卡" plus one more than the activity's card count, so 3
                // cards give "卡4", shown in the hint colour.
                mOldLabel = "卡" + (mDetailsActivity.mCardLen + 1);
                mName.setText(mOldLabel);
                mName.setTextColor(hintColor);
                mPhone.setTextColor(textColor);
                mPhone.setText(mTime);
                title.setText(R.string.add_card);
                break;
            case DELETE_LOCK_CARD:
                // Delete mode shows the current label as title and field text, turns the next
                // button into the red delete button and labels the title bar tip as save.
                title.setText(mOldLabel);
                mName.setText(mOldLabel);
                mName.setTextColor(textColor);
                mNext.setBackground(mDelteBg);
                mSave.setText(R.string.save);
                mNext.setText(R.string.delete_card);
                break;
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_add_urgent;
    }

    @Override
    public AddCardPresenter createPresenter() {
        return new AddCardPresenter(mDetailsActivity);
    }

    @Override
    public void addCardCode(int code) {
        Log.d(TAG, "addCardCode: " + code);
        // A card or key id the server reports as already existing also counts as added.
        if (code == ErrorCode.REQUEST_SUCCESS_CODE || code == ErrorCode.KEYID_EXISTED || code == ErrorCode.CARD_EXISTED) {
            ToastUtils.showShortToast("添加成功");
            // Posts the new id and label to subscribers, then pops every fragment but the first; a
            // count of 3 pops twice.
            UnlockList.DataBean.Cardlabel label = new UnlockList.DataBean.Cardlabel();
            label.setCard_id(String.valueOf(mCardId));
            label.setCard_label(mName.getText().toString());
            EventBus.getDefault().post(label);
            int count = mDetailsActivity.getFragmentCount();
            for (int i = 0; i < count - 1; i++) {
                mDetailsActivity.popFragment();
            }
        } else if (code == ErrorCode.LABEL_EXISTED) {
            ToastUtils.showShortToast("标签已存在");
        } else {
            ToastUtils.showShortToast("添加失败");
        }
    }

    @Override
    public void deleteCardCode(int code) {
        if (code == ErrorCode.REQUEST_SUCCESS_CODE) {
            ToastUtils.showShortToast("删除成功");
            // The DeletePwd event carries the card id so subscribers can drop the entry before the
            // stack is popped back to the first fragment.
            DeletePwd deletePwd = new DeletePwd(2, mCardId, false);
            EventBus.getDefault().post(deletePwd);
            int count = mDetailsActivity.getFragmentCount();
            for (int i = 0; i < count - 1; i++) {
                mDetailsActivity.popFragment();
            }
        } else {
            ToastUtils.showShortToast("删除失败");
        }
    }

    @Override
    public void updateCardCode(int code) {
        if (code == ErrorCode.REQUEST_SUCCESS_CODE) {
            ToastUtils.showShortToast("更新成功");
            // The UpdateLabel event carries the card id and the new label for subscribers that
            // show the card list.
            UpdateLabel updateLabel = new UpdateLabel(2, mCardId, true, mNewLabel);
            EventBus.getDefault().post(updateLabel);
            int count = mDetailsActivity.getFragmentCount();
            for (int i = 0; i < count - 1; i++) {
                mDetailsActivity.popFragment();
            }
        } else {
            ToastUtils.showShortToast("更新失败");
        }
    }

    @Override
    public void getCard(CardInfo card) {
        mTime = card.getData().getCardTime();
        // The reply to the request made in onCreate can arrive before the view is bound, so the
        // text is set only when the view exists.
        if (mPhone != null) {
            mPhone.setText(mTime);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sticky events are cleared so the next instance of this screen does not pick up this
        // card's id, time or label.
        EventBus.getDefault().removeStickyEvent(AddFinger.class);
        EventBus.getDefault().removeStickyEvent(UnlockList.DataBean.Cardlabel.class);
    }

    @Override
    public void delete() {
        showDialog();
        lockRemoveCard();
    }
}
