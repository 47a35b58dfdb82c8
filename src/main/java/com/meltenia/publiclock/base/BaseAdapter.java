/*
 * Generic RecyclerView adapter over a List<T>: subclasses supply the row layout through
 * setContentView and fill rows in covert. Each bound row stores its position as its view's tag and
 * uses this adapter as its click listener. onClick reads the tag and passes the position to the
 * listener registered through setOnItemClickListener.
 */
package com.meltenia.publiclock.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 创建适配器，减少代码量
 */

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.BaseViewHolder> implements View.OnClickListener {
    protected Context mContext;
    protected List<T> mList;

    protected OnItemClickListener mOnItemClickListener;


    public static final int VIEW_TYPE_ONE = 0;

    public BaseAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    /**
     * list must be non-null because its size is logged; every row is then refreshed.
     */
    public void setList(List<T> list) {
        mList = list;
        Log.d("LockListFragment", "addLock:" + list.size());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is passed through unchanged; with the default view type it is 0, matching
        // VIEW_TYPE_ONE.
        int resId = setContentView(viewType);
        View view = LayoutInflater.from(mContext).inflate(resId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Log.d("LockListFragment", "onBindViewHolder: ");
        // Tag and listener are set before covert, so a subclass can still replace them for the
        // row.
        holder.mItemView.setTag(position);
        holder.mItemView.setOnClickListener(this);
        // covert receives null when mList is null or empty; since getItemCount returns 0 then,
        // that happens only when a subclass reports a count not taken from mList.
        if (mList != null && mList.size() > 0) {
            Log.d("LockListFragment", "covrt item");
            covert(holder, mList.get(position), position);
        } else {
            covert(holder, null, position);
        }
    }

    protected abstract void covert(BaseViewHolder holder, T t, int positions);

    protected abstract int setContentView(int viewType);

    @Override
    public int getItemCount() {
        // A null or empty list both count as zero rows.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // The tag is read only when a listener is set, and holds the position stored at bind time.
        if (mOnItemClickListener != null) {
            int position = (int) v.getTag();
            mOnItemClickListener.onItemClick(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * Root view of the row, exposed through getItemView so subclasses can bind their own
         * fields to it.
         */
        View mItemView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
        }

        public View getItemView() {
            return mItemView;
        }

    }

}
