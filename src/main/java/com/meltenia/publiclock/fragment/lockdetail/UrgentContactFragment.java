/*
 * Lists a lock's emergency contacts and, depending on the mode passed in the arguments, leads on
 * to setting a prevent password or fingerprint. onCreate asks the presenter for the list, and the
 * presenter answers through getUrgentlist with JSON whose data object maps names to phones.
 * Contact events later posted on EventBus add or remove entries. Both paths keep mContacts, the
 * adapter and mDetailsActivity.urgentSize in step. In FROM_SET mode, tapping a contact opens
 * AddUrgentFragment to delete it. In the other modes a next button appears once contacts exist.
 */
package com.meltenia.publiclock.fragment.lockdetail;

import android.app.Activity;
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

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.lockdetails.LockDetailsActivity;
import com.meltenia.publiclock.adapter.UrgentAdapter;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.bean.Contact;
import com.meltenia.publiclock.fragment.lockdetail.contract.UrgentContract;
import com.meltenia.publiclock.fragment.lockdetail.presenter.UrgentPresenter;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class UrgentContactFragment extends BaseFragment<UrgentPresenter> implements UrgentContract.UrgentContactView,UrgentAdapter.OnItemClickListener {

    private static final String TAG = "UrgentContactFragment";
    @BindView(R.id.uegent_contact_recycler) RecyclerView mRecyclerView;
    @BindView(R.id.title_back) Button mBack;
    @BindDrawable(R.drawable.previous_icon_bg) Drawable mBackBg;
    @BindView(R.id.no_back_title) TextView title;
    @BindColor(R.color.title_bar_blue) int blue;
    @BindView(R.id.title_bar_layout) RelativeLayout titleBar;
    @BindView(R.id.title_bar_rightimg) ImageView mImageView;
    @BindView(R.id.no_urgent_contact) RelativeLayout mNoContact;
    @BindView(R.id.urgent_next) Button nextStep;
    private LockDetailsActivity mDetailsActivity;
    private UrgentAdapter mAdapter;
    private int mUserId;
    private int mType;
    /**
     * Backing list handed to the adapter; both server entries and event entries are appended here.
     */
    private List<Contact> mContacts = new ArrayList<>();
    public static final String SET_OR_PREVENT = "set_or_prevent",GET_USER_ID = "get_user_id";
    /**
     * FROM_SET keeps the next button hidden. FROM_PREVENT_PWD sends next to the password screen,
     * and any other mode sends it to card or finger reading.
     */
    public static final int FROM_SET = 0,FROM_PREVENT_PWD = 1,FROM_PREVENT_FINGER = 2;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDetailsActivity = (LockDetailsActivity) activity;
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.fragment_urgent_contact;
    }

    /**
     * mDetailsActivity is already set by onAttach here. A missing argument key reads as 0 through
     * Bundle.getInt, which selects FROM_SET.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        String lockId = String.valueOf(mDetailsActivity.mLock.getLock_id());
        mType = getArguments().getInt(SET_OR_PREVENT);
        mUserId = getArguments().getInt(GET_USER_ID);
        mPresenter.getUrgentList(lockId);
        mAdapter = new UrgentAdapter(mDetailsActivity);
        // The dialog stays up until getUrgentlist dismisses it.
        showDialog();
    }


    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        titleBar.setBackgroundColor(blue);
        title.setText(R.string.urgent_contact);
        title.setTextColor(Color.WHITE);
        mBack.setBackground(mBackBg);
        mImageView.setImageResource(R.mipmap.icon_add_people);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mDetailsActivity));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

    }
    @Subscribe
    public void getContact(Contact contact){
        Log.d(TAG,"getContact:"+contact.getType());
            // Contacts marked registered are ignored, including the one this fragment posts in
            // onItemClick.
            if (!contact.isRegister()) {
                // Type 0 adds the contact; any other type removes one.
                if (contact.getType() == 0) {
                    mContacts.add(contact);
                    mNoContact.setVisibility(View.GONE);
                    if (mType != FROM_SET) {
                        if (nextStep.getVisibility() != View.VISIBLE) {
                            nextStep.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Removal matches by name, and the last match wins. With no match, position
                    // stays 0 and the first contact is removed. On an empty list, remove(0) throws
                    // IndexOutOfBoundsException.
                    int position = 0;
                    for (int i = 0; i < mContacts.size(); i++) {
                        if (mContacts.get(i).getName().equals(contact.getName())) {
                            position = i;
                        }
                    }
                    mContacts.remove(position);
                }
                // A non-empty list refreshes the adapter; an empty one shows the no-contact
                // layout.
                if (mContacts != null && mContacts.size() > 0) {
                    mAdapter.setUrgents(mContacts);
                } else {
                    mNoContact.setVisibility(View.VISIBLE);
                }
                // The activity's count always follows the list after an add or a removal.
                mDetailsActivity.urgentSize = mContacts.size();
            }
    }

    @Override
    public UrgentPresenter createPresenter() {
        return new UrgentPresenter(mDetailsActivity);
    }
    @OnClick({R.id.title_back,R.id.title_bar_rightimg,R.id.add_urgent_contact,R.id.urgent_next})
    void onClick(View view){
        switch (view.getId()){
            case R.id.title_back:
                mDetailsActivity.popFragment();
                break;
            case R.id.title_bar_rightimg:
            // The header icon and the in-page add button open the same add screen.
            case R.id.add_urgent_contact:
                toAddUrgentFragment(AddUrgentFragment.ADD_URGENT);
                break;
            case R.id.urgent_next:
                if (mType == FROM_PREVENT_PWD){
                    toAddPwdFragment(AddPwdFragment.ADD_PWD,AddPwdFragment.PREVENT_PWD,mUserId);
                } else {
                   // Any mode other than FROM_PREVENT_PWD reaches here, including
                   // FROM_PREVENT_FINGER.
                   toReadCardFragment();
                }
                break;
        }
    }

    private void toReadCardFragment() {
        // The user id goes out as a sticky String, so a subscriber that registers later still
        // receives it.
        EventBus.getDefault().postSticky(String.valueOf(mUserId));
        ReadCardFragment readCardFragment = new ReadCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("card_or_finger",ReadCardFragment.ADD_PREVENT_FINGER);
        readCardFragment.setArguments(bundle);
        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id,this,readCardFragment);
    }

    /**
     * Keys must match what AddPwdFragment reads; "get_user_id" is the same string as GET_USER_ID.
     */
    private void toAddPwdFragment(int ADD_OR_UPDATE, int TYPE,int userId) {
        AddPwdFragment addPwdFragment = new AddPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("add_or_update",ADD_OR_UPDATE);
        bundle.putInt("switch_pwd",TYPE);
        bundle.putInt("get_user_id",userId);
        addPwdFragment.setArguments(bundle);
        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id,this,addPwdFragment);
    }

    private void toAddUrgentFragment(int addOrDelete) {
        AddUrgentFragment addUrgentFragment = new AddUrgentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("add_or_delete",addOrDelete);
        addUrgentFragment.setArguments(bundle);
        mDetailsActivity.openFragment(R.id.lock_detail_fragment_id, this, addUrgentFragment);
    }

    @Override
    public void getUrgentlist(String json) {
        Log.d(TAG,"getUrgentlist: "+json);
        dismissDialog();
        try {
            JSONObject object = new JSONObject(json);
            // Only the success code is processed; other codes leave the list empty and the dialog
            // dismissed, with no error shown.
            if (object.getInt("code") == ErrorCode.REQUEST_SUCCESS_CODE) {
                JSONObject data = object.getJSONObject("data");
                Map<String, Object> map = JsonUtils.jsonToMap(data.toString());
                // Each key becomes a name and its value a phone. For example, {"a":100} gives a
                // Contact named "a" with phone "100".
                for (String key : map.keySet()) {
                    Contact mContact = new Contact();
                    mContact.setName(key);
                    mContact.setPhone(String.valueOf(map.get(key)));
                    mContacts.add(mContact);
                }
                // Entries are appended to whatever mContacts already holds.
                mAdapter.setUrgents(mContacts);
                mDetailsActivity.urgentSize = mContacts.size();
                if (map !=  null && map.size() > 0){
                    mNoContact.setVisibility(View.GONE);
                    if (mType != FROM_SET) {
                        nextStep.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON leaves the list unchanged and reports through loadError.
            loadError();
        }
    }
    @Override
    public void onItemClick(int position) {
        // Taps act only in FROM_SET mode; in the other modes the list is read-only.
        if (mType == FROM_SET) {
            Contact contact = mContacts.get(position);
            // Marking the contact registered makes this fragment's own getContact skip the sticky
            // post, leaving it for the delete screen.
            contact.setRegister(true);
            EventBus.getDefault().postSticky(contact);
            toAddUrgentFragment(AddUrgentFragment.DELETE_URGENT);
        }
    }

}
