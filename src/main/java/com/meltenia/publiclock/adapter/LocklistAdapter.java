/*
 * Shows a RecyclerView list of locks, one row per lock entry, with the lock's name, a role label
 * and a battery level taken from a separate battery list matched by lock id. Either list can be
 * replaced on its own through setLock or setData, and each replacement redraws all rows. Row
 * clicks pass the row position, stored as the row view's tag, to an OnItemClickListener.
 */
package com.meltenia.publiclock.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.bean.Battery;
import com.meltenia.publiclock.bean.LockList;
import com.meltenia.publiclock.view.LockBatteryPowerSeekBar;

import java.util.List;

public class LocklistAdapter extends RecyclerView.Adapter<LocklistAdapter.LockViewHolder> implements View.OnClickListener {
    private List<Battery.DataBean> mBattery;
    private Context mContext;
    private List<LockList.DataBean> mLockList;
    private OnItemClickListener mOnItemClickListener;

    public LocklistAdapter(Context context) {
        mContext = context;

    }

    public void setData(List<Battery.DataBean> battery) {
        mBattery = battery;
        notifyDataSetChanged();
    }

    public void setLock(List<LockList.DataBean> lock) {

        mLockList = lock;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lock_list, parent, false);
        return new LockViewHolder(view);


    }

    @Override
    public void onBindViewHolder(@NonNull LockViewHolder holder, int position) {
        if (mLockList != null && mLockList.size() > 0) {
            LockList.DataBean lockBean = mLockList.get(position);
            holder.lockName.setText(lockBean.getLock_name());
            // Any role other than "admin" is labelled as user; getRole must return a non-null
            // value here.
            if (lockBean.getRole().equals("admin")) {
                holder.lockUser.setText(R.string.admin);
            } else {
                holder.lockUser.setText(R.string.user);
            }
            // Progress starts at 100, so a lock with no battery entry shows as full; when several
            // entries share the lock id, the last one in the list wins. Both ids and levels are
            // parsed from strings, so a non-numeric value throws NumberFormatException.
            holder.batteryBar.setProgress(100);
            if (mBattery != null && mBattery.size() > 0) {
                for (int i = 0; i < mBattery.size(); i++) {
                    int id = Integer.parseInt(mBattery.get(i).getLock_id());
                    int power = Integer.parseInt(mBattery.get(i).getBattery());
                    if (id == lockBean.getLock_id()) {
                        holder.batteryBar.setProgress(power);
                    }
                }
            } else {
                holder.batteryBar.setProgress(100);
            }
            // The position is stored as an Integer, which onClick casts back.
            holder.mItemView.setTag(position);
            holder.mItemView.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        // Rows follow the lock list only; battery data without any locks shows nothing.
        return mLockList == null ? 0 : mLockList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick((Integer) v.getTag());
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class LockViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lock_list_name)
        TextView lockName;
        @BindView(R.id.lock_list_user)
        TextView lockUser;
        @BindView(R.id.sb_lock_battery_power)
        LockBatteryPowerSeekBar batteryBar;
        /**
         * The whole row view, kept so it can take the position tag and the click listener.
         */
        View mItemView;

        public LockViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            ButterKnife.bind(this, itemView);


        }


    }
}
