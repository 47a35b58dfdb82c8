/*
 * Runs enrollment of a card or fingerprint on the lock for one user, then opens the screen that
 * stores the result. mType, read from the arguments, picks the title, tips and mode byte, and the
 * user id arrives as a sticky String event. Pressing start sends the add command with a 60 s
 * timeout. getData() first checks the lock's reply to that command and sets mIsAdded, which gates
 * a second stage: later frames are decrypted with vectors for their own command code, and a frame
 * whose byte 5 is 11 yields a password id that is posted as a sticky AddFinger before
 * AddCardFragment or AddFingerFragment opens.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.AddFinger;
import com.meltenia.publiclock.ble.BleService;
import com.meltenia.publiclock.ble.ProtocolUtils;
import com.meltenia.publiclock.util.BleAnswerUtils;
import com.meltenia.publiclock.util.BleCmdCode;
import com.meltenia.publiclock.util.BleDataUtils;
import com.meltenia.publiclock.util.InstructionsConstant;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.util.Utils;
import com.meltenia.publiclock.view.dialog.EntryDialog;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReadCardFragment extends BaseFragment {
    public static final String READ_CARD_OR_FINGER = "card_or_finger";
    /**
     * Only READ_CRAD versus the other two values changes the mode byte sent; the two finger values
     * differ only in which AddFingerFragment type is opened.
     */
    public static final int READ_CRAD = 0;
    public static final int ADD_NOMAL_FINGER = 1;
    public static final int ADD_PREVENT_FINGER = 2;
    private static final String TAG = "ReadCardFragment";
    /**
     * Message code for the 60 s enrollment timeout.
     */
    private static final int ADD_FINGER_MORE_THAN_60 = 0;
    @BindColor(R.color.title_bar_blue)
    int blue;
    @BindDrawable(R.drawable.previous_icon_bg)
    Drawable mBackBg;
    @BindView(R.id.title_bar_layout)
    RelativeLayout titleBar;
    @BindView(R.id.title_back)
    Button mBack;
    @BindString(R.string.add_finger)
    String addFinger;
    @BindString(R.string.read_card)
    String readCard;
    @BindString(R.string.add_finger_step)
    String addFingerTips;
    @BindString(R.string.read_card_step)
    String readCardTips;
    @BindView(R.id.no_back_title)
    TextView title;
    @BindView(R.id.add_card_finger_tips)
    TextView mTips;
    @BindView(R.id.start_read)
    Button mStart;
    LockDetailsActivity mDetailsActivity;
    /**
     * Set by the sticky String event and parsed with Integer.parseInt in three places; null or
     * non-numeric text throws NumberFormatException.
     */
    String mUserId;
    int mType = 0;
    private EntryDialog mEntryDialog;
    /**
     * Kept apart from later lookups so the add reply is decrypted with the vectors used to build
     * the request.
     */
    private byte[] mAddCardVec;
    /**
     * True between a successful add reply and either the completion frame or the timeout;
     * getData() ignores later frames while it is false.
     */
    private boolean mIsAdded = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDetailsActivity = (LockDetailsActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering delivers the latest sticky String right away, so mUserId is already set if
        // one was posted before this screen opened.
        EventBus.getDefault().register(this);
        // getArguments() must not be null; a missing key yields 0, which means card mode.
        mType = getArguments().getInt(READ_CARD_OR_FINGER);
    }

    @Subscribe(sticky = true)
    public void getUserId(String userId) {
        this.mUserId = userId;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_read_card;
    }

    @Override
    public void finishCreateView(Bundle state) {
        mBack.setBackground(mBackBg);
        titleBar.setBackgroundColor(blue);
        // Only finger mode changes the start button text; card mode keeps the layout's label.
        if (mType == READ_CRAD) {
            title.setText(readCard);
            mTips.setText(readCardTips);
        } else {
            title.setText(addFinger);
            mTips.setText(addFingerTips);
            mStart.setText(addFinger);
        }
        title.setTextColor(Color.WHITE);
        // startReadCard and the Handler use this dialog, so it must exist before the start button
        // can be pressed.
        mEntryDialog = new EntryDialog(mDetailsActivity);
    }

    @OnClick({R.id.title_back, R.id.start_read})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                mDetailsActivity.popFragment();
                break;
            case R.id.start_read:
                startReadCard();
                break;
        }
    }

    /**
     * Sends the add command with payload 0x01, the first two bytes returned by getLittleEndian for
     * the user id, and 0x08 in card mode or 0x04 otherwise.
     */
    private void startReadCard() {
        BleCmdCode.CMD_ADD_CARD = mApplication.cmdCode;
        mAddCardVec = BleDataUtils.getVectors(mApplication, BleCmdCode.CMD_ADD_CARD);
        int intUserId = Integer.parseInt(mUserId);
        Log.d(TAG, "startReadCard: " + intUserId);
        byte[] data = new byte[4];
        data[0] = 0x01;
        data[1] = ProtocolUtils.getLittleEndian(intUserId)[0];
        data[2] = ProtocolUtils.getLittleEndian(intUserId)[1];
        if (mType == READ_CRAD)
            data[3] = 0x08;
        else
            data[3] = 0x04;

        byte[] addCard = ProtocolUtils.sendOuterCmdData(BleCmdCode.CMD_ADD_CARD, (byte) InstructionsConstant.INSTRUCTIONS_CMD_ADD_FINGER_CARD, data, mApplication.mSecretKey, mAddCardVec);
        // The dialog, timeout and send happen only when encoding produced a frame; otherwise the
        // tap has no visible effect.
        if (addCard != null) {
            mEntryDialog.show();
            mEntryDialog.setTime("60s");
            // Queued before sending so a fast failure reply can still remove it.
            mHandler.sendEmptyMessageDelayed(ADD_FINGER_MORE_THAN_60, 60000);
            BleService.getInstance(mDetailsActivity).sendData(mApplication.mDevice, addCard);
        }
    }

    /**
     * On timeout the dialog closes and mIsAdded is reset so later frames are ignored; no failure
     * toast is shown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mEntryDialog.dismiss();
            mIsAdded = false;
        }
    };

    /**
     * No thread mode is given, so this runs on whichever thread posts the frame.
     */
    @Subscribe
    public void getData(byte[] data) {
        byte vector[];
        byte bytes[];
        int cmdCode = BleAnswerUtils.getCmdCode(data);
        if (cmdCode == BleCmdCode.CMD_ADD_CARD) {
            bytes = BleAnswerUtils.answerDataTransmission(data, mApplication.mSecretKey, mAddCardVec);
            Log.d(TAG, "getData: " + Arrays.toString(bytes));
            // Success does not return: the same frame passes the gate below and is decoded again,
            // so it would also finish enrollment if its byte 5 were 11.
            if (bytes[4] == 0) {
                mIsAdded = true;
            } else {
                // A non-zero status cancels the timeout and closes the dialog, leaving mIsAdded
                // false.
                mHandler.removeMessages(ADD_FINGER_MORE_THAN_60);
                mEntryDialog.dismiss();
                ToastUtils.showShortToast("添加失败，请重试！");
            }
        }

        if (!mIsAdded) return;

        // Later frames use vectors looked up from their own command code, not mAddCardVec.
        vector = BleDataUtils.getVectors(mApplication, cmdCode);
        bytes = BleAnswerUtils.answerDataTransmission(data, mApplication.mSecretKey, vector);
        Log.d(TAG, "addFingerBack:" + Arrays.toString(bytes));
        // Only frames whose byte 5 equals 11 finish the flow; any other frame leaves the dialog
        // and timeout running.
        if (bytes[5] == 11) {
            mHandler.removeMessages(ADD_FINGER_MORE_THAN_60);
            mIsAdded = false;

            byte[] id = new byte[2];
            // Bytes 10-11 hold the user id, which is only logged; bytes 12-13 hold the password id
            // forwarded below.
            System.arraycopy(bytes, 10, id, 0, id.length);
            Log.d(TAG, "userId:" + ProtocolUtils.bytesToIntLittle(id));
            byte[] pwdId = new byte[2];
            System.arraycopy(bytes, 12, pwdId, 0, pwdId.length);
            int pwInt = ProtocolUtils.bytesToIntLittle(pwdId);
            Log.d(TAG, "pwdId:" + pwInt);

            String time = Utils.getDateTime(1);
            AddFinger addFinger = new AddFinger();
            addFinger.setPwdId(pwInt);
            addFinger.setTime(time);
            // Posted sticky so a subscriber registering after this point, such as a newly opened
            // screen, still receives it.
            EventBus.getDefault().postSticky(addFinger);
            mEntryDialog.dismiss();

            // ADD_NOMAL_FINGER opens the normal finger type; any other non-card value falls
            // through to the prevent type.
            if (mType == READ_CRAD) {
                toAddCardFragment();
            } else if (mType == ADD_NOMAL_FINGER)
                toAddFingerFragment(AddFingerFragment.ADD_NOMAL_FINGER);
            else
                toAddFingerFragment(AddFingerFragment.ADD_PREVENT_FINGER);
        }
    }

    /**
     * Opens the card-saving screen in ADD_LOCK_CARD mode for the current user id.
     */
    private void toAddCardFragment() {
        AddCardFragment fragment = new AddCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("add_or_delete", AddCardFragment.ADD_LOCK_CARD);
        bundle.putInt("get_user_id", Integer.parseInt(mUserId));
        fragment.setArguments(bundle);
        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, fragment);
    }

    private void toAddFingerFragment(int type) {
        AddFingerFragment fragment = new AddFingerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("get_finger_type", type);
        bundle.putInt("get_user_id", Integer.parseInt(mUserId));
        fragment.setArguments(bundle);
        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, fragment);
    }

    /**
     * No presenter is created; this screen talks to the lock only through BleService and EventBus.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }


}
