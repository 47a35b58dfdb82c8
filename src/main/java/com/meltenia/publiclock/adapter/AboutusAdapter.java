/*
 * Fills an about-page list in which each row pairs a title with an optional tip, driven by two
 * string arrays rather than the data list handed to the base class.
 */
package com.meltenia.publiclock.adapter;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.base.BaseAdapter;

import java.util.ArrayList;

public class AboutusAdapter extends BaseAdapter {

    @BindView(R.id.item_about_txt_left)
    TextView mLeftTxt;
    @BindView(R.id.item_about_txt_right)
    TextView mRightTxt;
    private String[] mTitle,mTips;

    /**
     * mTips, when non-empty, needs an entry for every title index.
     */
    public AboutusAdapter(Context context,ArrayList<String> mDatas,String[] mTitle,String[] mTips) {
        super(context,mDatas);
        this.mTitle=mTitle;
        this.mTips = mTips;
    }
    /**
     * Leaves both arrays null, so the list shows no rows.
     */
    public AboutusAdapter(Context context,ArrayList<String> mDatas) {
        super(context,mDatas);

    }

    @Override
    protected int setContentView(int viewType) {
        return R.layout.item_about_us;
    }


    @Override
    public int getItemCount() {
        if (mTitle != null && mTitle.length > 0) {
            return mTitle.length;
        }
        return 0;
    }

    @Override
    protected void covert(BaseViewHolder holder,Object item, int position) {
        // Binding targets the adapter itself, so the two view fields point only at the row being
        // filled now and must be used within this call.
        ButterKnife.bind(this, holder.getItemView());
        mLeftTxt.setText(mTitle[position]);
        if (mTips != null && mTips.length > 0) {
            mRightTxt.setText(mTips[position]);
        }

    }
}
