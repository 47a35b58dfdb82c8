/*
 * Lets the user pick between a normal and an anti-hijack variant of a password or a fingerprint,
 * then opens the next step in the lock detail activity's fragment container. onCreate reads the
 * mode (password or fingerprint) and the user id from the arguments and registers for sticky
 * EventBus events carrying the existing label lists. finishCreateView fills the title and the two
 * option texts from the string array for that mode. The two option icons toggle mNomalPre, and the
 * next button uses it with the stored labels and user id to choose among the password, card/finger
 * reading and urgent-contact fragments.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import butterknife.BindViews;
import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.lockdetails.LockDetailsActivity;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.UnlockList;
import com.meltenia.publiclock.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChooseModeFragment extends BaseFragment {
    /**
     * Set in onAttach by a cast, so the host must be a LockDetailsActivity or the cast throws;
     * every navigation step goes through it.
     */
    private LockDetailsActivity mDetailsActivity;
    @BindView(R.id.title_bar_layout)
    RelativeLayout titleBar;
    @BindView(R.id.no_back_title)
    TextView title;
    @BindView(R.id.title_back)
    Button mBack;
    @BindViews({R.id.type_one, R.id.type_two})
    TextView[] mTextViews;
    @BindViews({R.id.type_one_img, R.id.type_two_img})
    ImageView[] mImageViews;
    @BindArray(R.array.type_pwd)
    String[] type_pwd;
    @BindArray(R.array.type_finger)
    String[] type_finger;

    @BindColor(R.color.title_bar_blue)
    int blue;
    @BindDrawable(R.drawable.previous_icon_bg)
    Drawable mBackBg;
    @BindString(R.string.password_type)
    String pwdType;
    @BindString(R.string.finger_type)
    String fingerType;
    /**
     * Selected option; it starts on the normal option, matching the icons set in finishCreateView,
     * and only setHighLight changes it.
     */
    private int mNomalPre = NOMAL_HIGH_LIGHT;//普通高亮
    /**
     * TYPE_PWD or TYPE_FINGER from the arguments; any other value shows the fingerprint texts and
     * makes the next button do nothing.
     */
    private int mType;
    public static final int TYPE_PWD = 0;
    public static final int TYPE_FINGER = 1;
    public static final String SWITCH_TYPE = "switch_type";
    public static final String GET_USER_ID = "get_user_id";
    private int mUserId;
    /**
     * Substrings searched for in existing labels to detect an anti-hijack password or fingerprint
     * that is already present.
     */
    public static final String PREVENT_PASSWORD_STR = "管防尾随/挟持密码";
    public static final String PREVENT_FINGER_STR = "管防尾随/挟持指纹";
    /**
     * Filled only by the sticky subscribers below; null until such an event has been delivered.
     */
    private List<UnlockList.DataBean.Fingerprintlabel> mFingerprintlabels;
    private List<UnlockList.DataBean.Pwdlabe> mPwdlabes;
    public static final int NOMAL_HIGH_LIGHT = 0;
    public static final int PREVENT_HIGH_LIGHT = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDetailsActivity = (LockDetailsActivity) activity;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_chose_type;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Registering here, before the view exists, lets EventBus hand over any sticky label lists
        // posted earlier, so they are stored before the user can press next.
        EventBus.getDefault().register(this);
        // A missing key reads as 0, which is TYPE_PWD and user id 0.
        mType = getArguments().getInt(SWITCH_TYPE);
        mUserId = getArguments().getInt(GET_USER_ID);
    }

    @Override
    public void finishCreateView(Bundle state) {
        mBack.setBackground(mBackBg);
        titleBar.setBackgroundColor(blue);
        title.setTextColor(Color.WHITE);
        if (mType == TYPE_PWD) {
            title.setText(pwdType);
            // Loops over the two text views and reads the chosen array at the same index, so each
            // array needs at least two entries.
            for (int i = 0; i < mTextViews.length; i++) {
                mTextViews[i].setText(type_pwd[i]);
            }
        } else {
            title.setText(fingerType);
            for (int i = 0; i < mTextViews.length; i++) {
                mTextViews[i].setText(type_finger[i]);
            }
        }
        // The initial icons show the first (normal) option as selected, consistent with
        // mNomalPre's default.
        mImageViews[0].setImageResource(R.mipmap.icon_choose_pre);
        mImageViews[1].setImageResource(R.mipmap.icon_choose);
    }

    /**
     * Stores the delivered list as it is; it is read only later, when the next button is pressed.
     */
    @Subscribe(sticky = true)
    public void getFingerLabels(List<UnlockList.DataBean.Fingerprintlabel> labels) {
        mFingerprintlabels = labels;
    }

    @Subscribe(sticky = true)
    public void getPwdLabels(List<UnlockList.DataBean.Pwdlabe> labels) {
        mPwdlabes = labels;
    }


    @OnClick({R.id.title_back, R.id.choose_next, R.id.type_one_img, R.id.type_two_img})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                mDetailsActivity.popFragment();
                break;
            // Dispatches by the mode fixed in onCreate; the selected option is examined inside
            // pwdNext or fingerNext.
            case R.id.choose_next:
                switch (mType) {
                    case TYPE_PWD:
                        pwdNext();
                        break;
                    case TYPE_FINGER:
                        fingerNext();
                        break;
                }
                break;
            case R.id.type_one_img:
                setHighLight(NOMAL_HIGH_LIGHT);
                break;
            case R.id.type_two_img:
                setHighLight(PREVENT_HIGH_LIGHT);
                break;
        }
    }

    /**
     * A linear scan returns true at the first label whose text contains PREVENT_FINGER_STR; for
     * example, labels ["a", "x" + PREVENT_FINGER_STR] return true at index 1. The caller must have
     * checked mFingerprintlabels for null.
     */
    private boolean isHaveFingerpre() {
        for (int i = 0; i < mFingerprintlabels.size(); i++) {
            if (mFingerprintlabels.get(i).getFingerprint_label().contains(PREVENT_FINGER_STR)) {
                return true;
            }
        }
        return false;
    }

    private boolean isHavePasswordrpre() {
        for (int i = 0; i < mPwdlabes.size(); i++) {
            if (mPwdlabes.get(i).getPwd_label().contains(PREVENT_PASSWORD_STR)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The normal option goes straight to card/finger reading. The anti-hijack option needs the
     * label list: if none has arrived, nothing happens; if an anti-hijack fingerprint already
     * exists, a toast is shown and nothing opens; otherwise user id 1 goes to the urgent-contact
     * screen and any other id goes to reading an anti-hijack fingerprint.
     */
    private void fingerNext() {
        switch (mNomalPre) {
            case NOMAL_HIGH_LIGHT:
                toReadCardFragment(ReadCardFragment.ADD_NOMAL_FINGER);
                break;
            case PREVENT_HIGH_LIGHT:
                if (mFingerprintlabels != null) {
                    if (isHaveFingerpre()) {
                        ToastUtils.showShortToast("只允许有一个防劫持指纹");
                        break;
                    }
                    if (mUserId == 1) {
                        toUrgentFragment(UrgentContactFragment.FROM_PREVENT_FINGER);
                        return;
                    }
                    toReadCardFragment(ReadCardFragment.ADD_PREVENT_FINGER);
                }
                break;
        }
    }

    /**
     * Same decision as fingerNext, except that the normal branch and the final anti-hijack branch
     * open AddPwdFragment in add mode with NOMAL_PWD or PREVENT_PWD, passing mUserId.
     */
    private void pwdNext() {
        switch (mNomalPre) {
            case NOMAL_HIGH_LIGHT:
                toAddPwdFragment(AddPwdFragment.ADD_PWD, AddPwdFragment.NOMAL_PWD, mUserId);
                break;
            case PREVENT_HIGH_LIGHT:
                if (mPwdlabes != null) {
                    if (isHavePasswordrpre()) {
                        ToastUtils.showShortToast("只允许有一个防劫持密码");
                        break;
                    }
                    if (mUserId == 1) {
                        toUrgentFragment(UrgentContactFragment.FROM_PREVENT_PWD);
                        return;
                    }
                    toAddPwdFragment(AddPwdFragment.ADD_PWD, AddPwdFragment.PREVENT_PWD, mUserId);
                }
                break;
        }
    }

    /**
     * 去添加Card/指纹
     *
     * @param cardOrFinger 读取类型
     */
    private void toReadCardFragment(int cardOrFinger) {
        // The user id is posted as a sticky String before the new fragment is created, so a
        // subscriber that registers afterwards still receives it; the read type travels in the
        // arguments instead.
        EventBus.getDefault().postSticky(String.valueOf(mUserId));
        ReadCardFragment readCardFragment = new ReadCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("card_or_finger", cardOrFinger);
        readCardFragment.setArguments(bundle);
        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, readCardFragment);
    }

    /**
     * 去设置防劫持联系人
     *
     * @param setOrPrevent 联系人类型
     */
    private void toUrgentFragment(int setOrPrevent) {
        UrgentContactFragment urgentContactFragment = new UrgentContactFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("set_or_prevent", setOrPrevent);
        // Here the user id goes in the arguments under GET_USER_ID, the same key onCreate reads,
        // rather than through EventBus.
        bundle.putInt(GET_USER_ID, mUserId);
        urgentContactFragment.setArguments(bundle);
        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, urgentContactFragment);
    }

    /**
     * 去添加密码
     *
     * @param addOrUpdate 0：添加 1：修改
     * @param SwitchPwd  0：普通密码   1：防劫持密码
     * @param userId 用户id
     */
    private void toAddPwdFragment(int addOrUpdate, int SwitchPwd, int userId) {
        AddPwdFragment addPwdFragment = new AddPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("add_or_update", addOrUpdate);
        bundle.putInt("switch_pwd", SwitchPwd);
        bundle.putInt(GET_USER_ID, userId);
        addPwdFragment.setArguments(bundle);
        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, addPwdFragment);
    }

    @Override
    public BasePresenter createPresenter() {
        // Returns null, since this screen keeps all its state in its own fields.
        return null;
    }

    /**
     * 设置高亮图标
     *
     * @param highligh 0：普通；1：防劫持
     */
    private void setHighLight(int highligh) {
        // Swaps which icon shows the selected image and records the choice, so one option is
        // selected at a time; any value other than the two constants is ignored.
        switch (highligh) {
            case NOMAL_HIGH_LIGHT:
                mImageViews[0].setImageResource(R.mipmap.icon_choose_pre);
                mImageViews[1].setImageResource(R.mipmap.icon_choose);
                mNomalPre = NOMAL_HIGH_LIGHT;//普通和防劫持分开，同时只能选中一个
                break;
            case PREVENT_HIGH_LIGHT:
                mImageViews[0].setImageResource(R.mipmap.icon_choose);
                mImageViews[1].setImageResource(R.mipmap.icon_choose_pre);
                mNomalPre = PREVENT_HIGH_LIGHT;//普通和防劫持分开，同时只能选中一个
                break;
        }
    }
}
