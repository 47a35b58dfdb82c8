/*
 * A fragment inside LockDetailsActivity that either adds an emergency contact for the current lock
 * or shows an existing one for deletion, chosen by the ADD_OR_DELETE argument. For deletion, the
 * contact's name and phone arrive through a sticky EventBus Contact event, and finishCreateView
 * fills read-only fields from them. In add mode, text watchers keep mContactName and mPhoneNum in
 * step with the fields, and the next button validates both values before calling the presenter.
 * The presenter answers through addMode or deleteMode, which post a Contact event and pop the
 * fragment on success.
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
import com.meltenia.publiclock.bean.Contact;
import com.meltenia.publiclock.fragment.lockdetail.contract.AddUrgentContract;
import com.meltenia.publiclock.fragment.lockdetail.presenter.AddUrgentPresenter;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.util.Utils;
import com.meltenia.publiclock.view.dialog.DeleteUrgentDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddUrgentFragment extends BaseFragment<AddUrgentPresenter> implements
        AddUrgentContract.AddUrgentView, DeleteUrgentDialog.OnDeleteListener {
    @BindView(R.id.title_back)
    Button mBack;

    @BindView(R.id.title_bar_layout)
    RelativeLayout titleBar;

    @BindView(R.id.no_back_title)
    TextView title;

    @BindView(R.id.add_urgent_name)
    EditText mName;

    @BindColor(R.color.d8d8d8)
    int hintColor;

    @BindColor(R.color.login_txt_color)
    int textColor;

    @BindColor(R.color.title_bar_blue)
    int blue;

    @BindView(R.id.add_urgent_phone)
    EditText mPhone;

    @BindView(R.id.add_urgent_next)
    Button mNext;

    @BindDrawable(R.drawable.delete_red_bg)
    Drawable mDelteBg;

    @BindDrawable(R.drawable.previous_icon_bg)
    Drawable mBackBg;

    /**
     * Set in onAttach; onCreate reads the lock from it, so it depends on onAttach having run
     * first.
     */
    private LockDetailsActivity mDetailsActivity;

    /**
     * Holds ADD_URGENT or DELETE_URGENT; any value other than DELETE_URGENT is handled as add.
     */
    private int mType;

    private DeleteUrgentDialog mDeleteDialog;

    private String mLockId;

    public static final int ADD_URGENT = 0;
    public static final int DELETE_URGENT = 1;
    public static final String ADD_OR_DELETE = "add_or_delete";
    private static final String TAG = "AddUrgentFragment";
    /**
     * Filled by the sticky Contact event or by the name field's watcher, and used to build the
     * Contact posted after an add or delete succeeds.
     */
    private String mContactName;

    private String mPhoneNum;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mDetailsActivity = (LockDetailsActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering delivers an already-posted sticky Contact right away, so getContact runs
        // during this call.
        EventBus.getDefault().register(this);
        // getArguments must be non-null; a missing key yields 0, which means ADD_URGENT.
        mType = getArguments().getInt(ADD_OR_DELETE);

        mLockId = String.valueOf(mDetailsActivity.mLock.getLock_id());

        mDeleteDialog = new DeleteUrgentDialog(mDetailsActivity);
        mDeleteDialog.setOnDeleteListener(this);
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        mBack.setBackground(mBackBg);
        titleBar.setBackgroundColor(blue);
        title.setTextColor(Color.WHITE);

        // Delete mode shows the contact read-only. The setText here fires afternameChanged, which
        // writes the same value back into mContactName.
        if (mType == DELETE_URGENT) {
            mName.setText(mContactName);
            mName.setTextColor(textColor);
            mPhone.setTextColor(textColor);
            mName.setFocusable(false);
            mPhone.setFocusable(false);

            mPhone.setText(mPhoneNum);
            title.setText(mContactName);
            mNext.setBackground(mDelteBg);
            mNext.setText(R.string.delete_urgent);
        } else {
            mName.setHint(R.string.add_urgent);
            mName.setTextColor(hintColor);
            mPhone.setTextColor(hintColor);

            mPhone.setHint(R.string.add_phone);
            title.setText(R.string.add_urgent);

            mPhone.setSelection(0);
            mName.setSelection(0);
        }
    }

    /**
     * Only contacts whose isRegister is true are stored; otherwise the fields keep their previous
     * values, so delete mode would then show empty text.
     */
    @Subscribe(sticky = true)
    public void getContact(Contact contact) {

        if (contact.isRegister()) {
            mContactName = contact.getName();
            mPhoneNum = contact.getPhone();
            Log.d(TAG, "getContact: " + mContactName + "\nmPhoneNum:" + mPhoneNum);
        }
    }

    @OnTextChanged(value = R.id.add_urgent_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afternameChanged(Editable s) {
        mContactName = s.toString();
        mName.setTextColor(textColor);
    }

    @OnTextChanged(value = R.id.add_urgent_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterphoneChanged(Editable s) {

        mPhoneNum = s.toString();
        mPhone.setTextColor(textColor);
    }

    @OnClick({R.id.title_back, R.id.add_urgent_next})
    void onClick(View view) {

        switch (view.getId()) {
            case R.id.title_back:
                mDetailsActivity.popFragment();
                break;
            case R.id.add_urgent_next:


                if (mType == DELETE_URGENT) {
                    mDeleteDialog.show();

                } else {


                    // TextUtils.isEmpty covers both null and empty input. For example, if a phone
                    // is typed but the name is left untouched, mContactName stays null and the
                    // empty-fields toast is shown.
                    if (!TextUtils.isEmpty(mContactName) && !TextUtils.isEmpty(mPhoneNum)) {

                        // A checkPhoneNum result of 0 is treated as a valid number; any other
                        // result shows the check-the-number toast and sends no request.
                        if (Utils.checkPhoneNum(mPhoneNum) == 0) {
                            showDialog();
                            // The field texts sent here equal mContactName and mPhoneNum, because
                            // the watchers copy every change.
                            mPresenter.addUrgent(mLockId, mName.getText().toString(), mPhone.getText().toString());
                        } else {
                            ToastUtils.showShortToast("请确认手机号是否正确");
                        }

                    } else {
                        ToastUtils.showShortToast("联系人或手机号不能为空！");
                    }

                }


                break;
        }
    }

    /**
     * Opens SetNameFragment over this one in the given mode with the given name, passing
     * NO_LOCK_USER_ID as the user id.
     */
    private void toSetNameFragment(int switchName, String name) {
        SetNameFragment fragment = new SetNameFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("set_switch_name", switchName);
        bundle.putInt("lock_user_id", SetNameFragment.NO_LOCK_USER_ID);
        bundle.putString("edit_name", name);
        fragment.setArguments(bundle);
        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, fragment);
    }

    @Override
    public AddUrgentPresenter createPresenter() {
        return new AddUrgentPresenter(mDetailsActivity);
    }


    @Override
    public void addMode(int code) {
        Log.d(TAG, "addMode:" + code);

        // Success posts a type 0 Contact carrying the new name and phone, then pops back. The two
        // known failure codes show a toast, and any other code is only logged.
        if (code == ErrorCode.REQUEST_SUCCESS_CODE) {
            Contact contact = new Contact();
            contact.setType(0);
            contact.setName(mContactName);
            contact.setPhone(mPhoneNum);
            EventBus.getDefault().post(contact);
            ToastUtils.showShortToast("紧急联系人添加成功");
            mDetailsActivity.popFragment();
        } else if (code == ErrorCode.LABEL_EXISTED) {
            ToastUtils.showShortToast("标签已存在");
        } else if (code == ErrorCode.PHONE_EXISTED) {
            ToastUtils.showShortToast("手机号已存在");
        }

    }

    @Override
    public void deleteMode(int code) {
        Log.d(TAG, "deleteMode:" + code);

        // Only success is acted on: a type 1 Contact carrying just the name is posted and the
        // fragment pops; any other code is only logged.
        if (code == ErrorCode.REQUEST_SUCCESS_CODE) {
            Contact contact = new Contact();
            contact.setType(1);
            contact.setName(mContactName);
            EventBus.getDefault().post(contact);
            mDetailsActivity.popFragment();
        }
    }

    @Override
    public void delete() {
        if (mDetailsActivity.urgentSize > 1) {
            mPresenter.deleteUrgent(mLockId, mName.getText().toString());
        } else {
            ToastUtils.showShortToast("至少添加一个紧急联系人");
        }
    }


    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_add_urgent;
    }
}
