/*
 * Loads a country list from the bundled country.json asset and turns it into one flat list. In
 * that list a header item comes before each run of entries whose country code shares a first
 * character. The list is shown in a RecyclerView. Touching a side-bar letter briefly shows that
 * letter and scrolls its header to the top of the list. Tapping a country row returns that entry's
 * phone code to the caller and closes the screen. mItems is built once in initData, and both the
 * side bar and the item click handler index into it.
 */
package com.meltenia.publiclock.activity.loginapp.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.meltenia.publicLock.R;
import com.meltenia.publiclock.activity.loginapp.login.recyclerscroll.AdvertiseLinearLayoutManager;
import com.meltenia.publiclock.adapter.CountryCodeAdapter;
import com.meltenia.publiclock.base.BaseActivity;
import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.Country;
import com.meltenia.publiclock.bean.CountryMultipItem;
import com.meltenia.publiclock.util.Utils;
import com.meltenia.publiclock.view.SideBar;

import java.util.ArrayList;
import java.util.List;

/*
展示国家和地区区号列表的activity
 */
public class CountryAreaActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener,BaseQuickAdapter.OnItemClickListener {
    private static final String TAG = "CountryAreaActivity";
    @BindView(R.id.country_recycler) RecyclerView mRecyclerView;
    @BindView(R.id.country_sidebar) SideBar mSideBar;
    @BindView(R.id.no_back_title) TextView mTitle;
    @BindView(R.id.select_letter) TextView mLetter;
    private Country mCountry;
    /**
     * Prefix that the next country code is tested against while grouping. Whenever a code does not
     * start with it, it is replaced by that code's first character and a new header is added.
     */
    private String mKey="3333";
    /**
     * Headers and country rows in display order. The adapter, the header lookup and the click
     * handler all index this same list, so an adapter position is also an index here.
     */
    private List<CountryMultipItem> mItems=new ArrayList<>();
    private CountryCodeAdapter mCountryCodeAdapter;
    /**
     * Key of the result extra and the result code. The code is 0, the same value Android uses for
     * a cancelled result, so the caller tells a real pick by whether the returned Intent is
     * non-null.
     */
    public static final String COUNTRY_CODE="return_country_code";
    public static final int COUNTRY_RESULT_CODE=0;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_country_area;
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        setStatusBarUI();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Parses the asset with Gson. Entries must already be ordered so that codes with the same
        // first character are next to each other; a character that shows up again later gets a
        // second header.
        String json = Utils.getJson("country.json",this);
        mCountry = new Gson().fromJson(json, Country.class);
        // Worked example for codes "AD", "AE", "BR". "AD" fails the prefix test, so mKey becomes
        // "A" and header A plus row AD are added. "AE" starts with "A" and adds only a row. "BR"
        // adds header B and row BR. The result is [A, AD, AE, B, BR].
        for (int i=0;i<mCountry.getData().size();i++){
            Country.DataBean dataBean=mCountry.getData().get(i);
            if (dataBean.getCountryCode().startsWith(mKey)){
                CountryMultipItem item=new CountryMultipItem(dataBean);
                mItems.add(item);
            }else {
                mKey=dataBean.getCountryCode().substring(0,1);
                CountryMultipItem headerItem=new CountryMultipItem(true,mKey);
                mItems.add(headerItem);
                CountryMultipItem item=new CountryMultipItem(dataBean);
                mItems.add(item);
            }
        }
        mTitle.setText(R.string.select_country);
        mSideBar.setOnTouchingLetterChangedListener(this);
        // The adapter gets the row layout, the header layout and the same mItems list that the
        // click and scroll code index into.
        mCountryCodeAdapter=new CountryCodeAdapter(R.layout.item_about_us,R.layout.item_message_head,mItems);
        mRecyclerView.setLayoutManager(new AdvertiseLinearLayoutManager(this));
        mRecyclerView.setAdapter(mCountryCodeAdapter);
        mCountryCodeAdapter.setOnItemClickListener(this);
    }


    @OnClick(R.id.title_back)
    void onClick() {
        finish();
    }
    //滑动到首字母部分
    @Override
    public void onTouchingLetterChanged(final String s) {
        // Scans every item and keeps the last header whose text contains the touched letter.
        // position stays -1 when no header matches, and then no scroll happens.
        int position=-1;
        for (int i=0;i<mItems.size();i++){
            CountryMultipItem item=mItems.get(i);
            if (item.isHeader&&item.header.contains(s)){
                position=i;
            }
        }
        mLetter.setText(s);
        mLetter.setVisibility(View.VISIBLE);
      // Each touch posts its own 1000 ms timer that hides the letter overlay.
      new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
              mLetter.setVisibility(View.GONE);
          }
      },1000);
        // scrollToPositionWithOffset with offset 0 puts the header at the top edge, rather than
        // only scrolling until it is visible. The cast relies on the layout manager set in
        // initData being a LinearLayoutManager.
        if (position!=-1){
           mRecyclerView.scrollToPosition(position);
            LinearLayoutManager mLayoutManager =
                    (LinearLayoutManager) mRecyclerView.getLayoutManager();
            mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Log.d(TAG, "onItemClick: "+position);
        // Taps on header rows are ignored. Only a country row sets the result and finishes.
        if (!mItems.get(position).isHeader){
            Country.DataBean countryCode=mItems.get(position).t;
            Intent intent=new Intent();
            intent.putExtra(COUNTRY_CODE,countryCode.getPhoneCode());
            setResult(COUNTRY_RESULT_CODE,intent);
            finish();
        }
    }
}
