/*
 * Shows the lock list held by the hosting MainActivity in a RecyclerView, toggles an empty-list
 * message, and opens a details screen chosen by the tapped lock's role. The list is read from
 * MainActivity.mLockList in onCreate, and again in onResume and whenever the fragment is unhidden.
 * Each of those refreshes also asks the presenter for battery data, which comes back later through
 * getBattery and is handed to the adapter. The adapter is built in onCreate, before the views are
 * bound, so setLockList checks for it and for the empty-text view before touching them.
 */
package com.meltenia.publiclock.fragment.locklist;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.lockdetails.LockDetailsActivity;
import com.meltenia.publiclock.activity.lockdetails.UserLockActivity;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.adapter.LocklistAdapter;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.bean.Battery;
import com.meltenia.publiclock.bean.LockList;
import com.meltenia.publiclock.fragment.locklist.presenter.LocklistContract;
import com.meltenia.publiclock.fragment.locklist.presenter.LocklistPresenter;
import com.meltenia.publiclock.fragment.openlock.SearchLockFrgment;

import java.util.ArrayList;
import java.util.List;

public class LockListFragment extends BaseFragment<LocklistPresenter> implements LocklistContract.LockListView, LocklistAdapter.OnItemClickListener {
    /**
     * Same list object given to the adapter in setLockList, and the one onItemClick indexes with
     * the tapped row's position.
     */
    private ArrayList<LockList.DataBean> mLockList;
    private LocklistAdapter mLocklistAdapter;
    @BindView(R.id.no_lock_text)
    TextView mNoLock;
    @BindView(R.id.lock_list_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.title_text)
    TextView mTitle;
    private static final String TAG="LockListFragment";
    @BindString(R.string.bottom_lock_list)
    String title;
    private MainActivity mMainActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast assumes the host is MainActivity. onCreate reads its list through this
        // reference, so it must be set first.
        mMainActivity= (MainActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes whatever list MainActivity holds at this moment, which may be null;
        // finishCreateView checks for null before using it.
        mLockList=mMainActivity.mLockList;
        mLocklistAdapter=new LocklistAdapter(mMainActivity);
        mLocklistAdapter.setOnItemClickListener(this);
    }
    /**
     * Replaces the list, hands it to the adapter and re-attaches the adapter, then sets the empty
     * text by size: size 0 gives VISIBLE, size 3 gives GONE. The null checks cover calls made
     * before the adapter exists or before the views are bound.
     */
    public void setLockList(ArrayList<LockList.DataBean> lockList){
        mLockList=lockList;
        if(mLocklistAdapter!=null){
            mLocklistAdapter.setLock(mLockList);
            mRecyclerView.setAdapter(mLocklistAdapter);
        }

        if(mNoLock!=null){
            if(mLockList.size() <1){
                mNoLock.setVisibility(View.VISIBLE);
            }else {
                mNoLock.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void finishCreateView(Bundle state) {
        mTitle.setText(title);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mMainActivity);
        mRecyclerView.setLayoutManager(linearLayoutManager);
            // With a null or empty list the adapter is not attached here, and mNoLock keeps the
            // visibility set in the layout.
            if (mLockList!=null&&mLockList.size()>0) {
                mNoLock.setVisibility(View.GONE);
                mRecyclerView.setAdapter(mLocklistAdapter);
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A battery request is sent on every resume; its result arrives asynchronously in
        // getBattery.
        mPresenter.getLockBattery(String.valueOf(mApplication.user_id));
        // Only a non-empty list is pushed, so if MainActivity's list becomes empty, the rows
        // already shown stay in place.
        if(mMainActivity.mLockList!=null&&mMainActivity.mLockList.size()>0){
            setLockList(mMainActivity.mLockList);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a fragment again after hiding it does not call onResume, so the same refresh is
        // repeated here.
        if(!hidden){
            mPresenter.getLockBattery(String.valueOf(mApplication.user_id));
            Log.d(TAG, "onHiddenChanged: "+(mMainActivity.mLockList!=null?mMainActivity.mLockList.size():0));
            if(mMainActivity.mLockList!=null&&mMainActivity.mLockList.size()>0){
                setLockList(mMainActivity.mLockList);
            }
        }
    }

    @OnClick(R.id.title_add_layout)
    void onClick(View view){
        // Asks MainActivity to put a SearchLockFrgment into the main_fragment_id container.
        mMainActivity.openFragment(R.id.main_fragment_id,this,new SearchLockFrgment());
    }
    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_lock_list;
    }

    @Override
    public LocklistPresenter createPresenter() {
        return new LocklistPresenter(mMainActivity);
    }

    @Override
    public void onItemClick(int position) {
        // An "admin" role, compared case-sensitively, sends the whole list plus the index to
        // LockDetailsActivity. Any other role sends only the tapped entry to UserLockActivity.
        if(mLockList.get(position).getRole().equals("admin")){
            Bundle bundle=new Bundle();
            bundle.putSerializable("get_lock_list", mLockList);
            bundle.putInt("get_lock_index", position);

            mMainActivity.toNextActivity(LockDetailsActivity.class,bundle);
        }else {
            Bundle bundle=new Bundle();
            bundle.putSerializable("get_lock_info",mLockList.get(position));
            mMainActivity.toNextActivity(UserLockActivity.class,bundle);
        }

    }

    @Override
    public void getBattery(List<Battery.DataBean> list) {
        // A null or empty battery result is ignored, so the adapter keeps its earlier battery
        // data.
        if(list!=null&&list.size()>0){
            mLocklistAdapter.setData(list);
        }
    }
}
