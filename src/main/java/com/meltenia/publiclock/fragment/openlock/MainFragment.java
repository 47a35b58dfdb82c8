/*
 * Shows the lock home screen and sends the user on to lock search. Both the title add button and
 * the search button open the same SearchLockFrgment through MainActivity.openFragment into the
 * main_fragment_id container. That fragment is created once, when the view is built. The activity
 * captured in onAttach is used both for navigation and for building the presenter.
 */
package com.meltenia.publiclock.fragment.openlock;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.fragment.openlock.presenter.MainFragPresenter;

public class MainFragment extends BaseFragment<MainFragPresenter> implements IView {
    private static final String TAG = "MainFragment";
    @BindView(R.id.main_add_lock)
    RelativeLayout mAddLayout;
    @BindView(R.id.title_add_layout)
    RelativeLayout mTitleAdd;

    private SearchLockFrgment mLockFrgment;
    private MainActivity mMainActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void finishCreateView(Bundle savedInstanceState) {
         // Created once per view creation and reused by every click, so repeated clicks open the
         // same fragment instance.
         mLockFrgment = new SearchLockFrgment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than MainActivity.
        mMainActivity=(MainActivity)activity;
    }


    @OnClick({R.id.title_add_layout, R.id.main_search_lock})
    void onClick(View view) {
        Log.d(TAG, "onClick:");
            mMainActivity.openFragment(R.id.main_fragment_id, this, mLockFrgment);

    }

    @Override
    public MainFragPresenter createPresenter() {
        // Built with the activity stored in onAttach.
        return new MainFragPresenter(mMainActivity);
    }



    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_lock_main;
    }


}
