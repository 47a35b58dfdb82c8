/*
 * Shows emergency contacts, one row per Contact with its name and phone number, and reports taps
 * by list position. setUrgents swaps in new data and refreshes all rows. Each bound row stores its
 * position as the tag of its item view. onClick reads that tag back and passes it to the listener
 * registered through setOnItemClickListener.
 */
package com.meltenia.publiclock.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.bean.Contact;

import java.util.List;

/**
 * 紧急联系人适配器
 */

public class UrgentAdapter extends RecyclerView.Adapter<UrgentAdapter.UrgentViewHolder> implements View.OnClickListener {
    private Context mContext;
    private static final String TAG = "UrgentAdapter";

    private List<Contact> mUrgents;

    private OnItemClickListener mOnItemClickListener;

    public UrgentAdapter(Context context) {
        mContext = context;
    }

    /**
     * 加载新布局
     */
    @NonNull
    @Override
    public UrgentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView adds
        // the row view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_urgent, parent, false);
        return new UrgentViewHolder(view);
    }

    /**
     * 数据更新
     */
    @Override
    public void onBindViewHolder(@NonNull UrgentViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder:");
        // While mUrgents is null getItemCount is 0, so this guard matters only for a bind that
        // arrives before data is set.
        if (mUrgents != null) {
            holder.label.setText(mUrgents.get(position).getName());
            holder.phone.setText(mUrgents.get(position).getPhone());
            // The position travels on the view so that the one shared onClick can tell which row
            // was tapped.
            holder.item.setTag(position);
            holder.item.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return mUrgents == null ? 0 : mUrgents.size();
    }

    /**
     * 设置数据
     */
    public void setUrgents(List<Contact> urgents) {
        Log.d(TAG, "setUrgents:");
        // The list is kept by reference, so later changes to it appear only after another notify
        // call.
        mUrgents = urgents;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only item views given a position tag in onBindViewHolder get this listener, so the cast
        // to int holds; taps are dropped while no listener is set.
        int position = (int) v.getTag();
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public class UrgentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.urgent_item)
        RelativeLayout item;
        @BindView(R.id.urgent_label)
        TextView label;
        @BindView(R.id.urgent_phone)
        TextView phone;

        public UrgentViewHolder(View itemView) {
            super(itemView);
            // Fills item, label and phone from itemView once per holder, so onBindViewHolder can
            // use them directly.
            ButterKnife.bind(this, itemView);
        }
    }
}
