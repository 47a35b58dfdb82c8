/*
 * Shows an about screen: a blue title bar with a back button, and a vertical list built from a
 * title array and a tips array, where the first tip is replaced by the installed app version. The
 * host MainActivity is captured in onAttach. It is then used to build the presenter, read package
 * info, create the list adapter, pop this fragment on back and show the update dialog. The
 * annotated view and resource fields are filled by AboutUsFragment_ViewBinding.
 */
package com.meltenia.publiclock.fragment.mine;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.adapter.AboutusAdapter;
import com.meltenia.publiclock.base.BaseAdapter;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.fragment.mine.presenter.AboutusContract;
import com.meltenia.publiclock.fragment.mine.presenter.AboutusPresenter;
import com.meltenia.publiclock.util.Utils;

/**
 * 描述：关于信息界面
 */
public class AboutUsFragment extends BaseFragment<AboutusPresenter> implements AboutusContract.AboutusView, BaseAdapter.OnItemClickListener {

    private static final String TAG = "AboutUsFragment";

    @BindView(R.id.no_back_title)
    TextView mTitleTxt;
    @BindView(R.id.title_back)
    Button mBack;
    @BindView(R.id.title_bar_layout)
    RelativeLayout mTitleBar;
    @BindView(R.id.about_us_reccycler)
    RecyclerView mRecyclerView;
    @BindArray(R.array.about_us_title)
    String[] about_title;
    @BindArray(R.array.about_us_tips)
    String[] about_tips;
    @BindColor(R.color.title_bar_blue)
    int titleBarColor;
    @BindColor(R.color.color_white)
    int white;
    @BindDrawable(R.drawable.previous_icon_bg)
    Drawable mBackBg;
    @BindString(R.string.about_us)
    String about;
    @BindString(R.string.app_name)
    String app_name;

    private PackageInfo mPackageInfo;
    private AboutusAdapter mAdapter;
    /**
     * Set in onAttach. Every other method reaches the host through this field, so it must be set
     * before createPresenter or finishCreateView run.
     */
    private MainActivity mMainActivity;

    @Override
    public AboutusPresenter createPresenter() {
        // Passes the host activity as the context, so this depends on onAttach having already set
        // mMainActivity.
        return new AboutusPresenter(mMainActivity);
    }

    @Override
    public void finishCreateView(Bundle state) {
        mPackageInfo = Utils.getPackageInfo(mMainActivity);
        String versionName = mPackageInfo.versionName;
        // Overwrites the first tip with the version name, so about_us_tips needs at least one
        // entry or this throws ArrayIndexOutOfBoundsException.
        about_tips[0] = versionName;
        mTitleBar.setBackgroundColor(titleBarColor);
        mBack.setBackground(mBackBg);
        mTitleTxt.setText(about);
        mTitleTxt.setTextColor(white);
        mAdapter = new AboutusAdapter(mMainActivity,null,about_title,about_tips);
        // A LinearLayoutManager with its default orientation lays the rows out as a vertical list.
        LinearLayoutManager manager = new LinearLayoutManager(mMainActivity);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        // Registers this fragment for row clicks, and onItemClick receives the clicked position.
        mAdapter.setOnItemClickListener(this);

        // Shows the update dialog when the host's mUpdateType is 2, the same value that
        // MineMainFragment checks before showing its new-version marker.
        if (mMainActivity.mUpdateType==2){
            mMainActivity.showUpDateDialog();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        mMainActivity = (MainActivity)activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Wired by the view binding to the title_back button through a debounced listener, so back is
     * delegated to the host's popFragment.
     */
    @OnClick(R.id.title_back)
    void onClick(View v){
        mMainActivity.popFragment();
    }

    @Override
    public int getLayoutId(Bundle state) {
        return R.layout.fragment_aboutus;
    }

    @Override
    public void onItemClick(int position) {
    }
}
