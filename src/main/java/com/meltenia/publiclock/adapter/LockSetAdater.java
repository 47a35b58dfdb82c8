/*
 * Feeds a settings list to a RecyclerView from two string arrays read once in the constructor. The
 * lock section comes first and the security section follows, and the first row of each section is
 * a header. Rows 1 and 2 carry switches whose state comes from pushlock and preShackle, row 3
 * shows the lock id and row 4 the version text. Each item row stores its position as a tag, and
 * the adapter itself listens to all switches and rows, turning checks and clicks into
 * OnsetListener calls with that position.
 */
package com.meltenia.publiclock.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltenia.publicLock.R;

public class LockSetAdater extends RecyclerView.Adapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    //条目类型
    public static final int VIEW_TYPE_ONE = 0;
    //条目类型
    public static final int VIEW_TYPE_TWO = 1;
    private OnsetListener mOnsetListener;
    private boolean preShackle = false;
    private boolean pushlock = false;
    private String[] title_lock;
    private String[] title_security;
    private int mLockId;
    private Context mContext;
    private String mVersion;

    public LockSetAdater(Context context, int lockid, String mVersion) {
        mContext = context;
        title_lock = mContext.getResources().getStringArray(R.array.set_lock);
        title_security = mContext.getResources().getStringArray(R.array.set_security);
        mLockId=lockid;
        this.mVersion=mVersion;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers sit at 0 and at title_lock.length, where the security section starts. For
        // example, with 5 lock titles and 3 security titles, positions 0 and 5 are headers and the
        // other six are items.
        if (position == 0 || position == title_lock.length) {
            return VIEW_TYPE_ONE;
        } else {
            return VIEW_TYPE_TWO;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_ONE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_lock, parent, false);
            holder = new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_lock_set, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            // Position 0 reads title_lock[0]; the other header, at title_lock.length, reads
            // title_security[0] through the offset.
            if (position == 0) {
                ((TitleViewHolder) holder).mTitle.setText(title_lock[position]);
            } else {
                ((TitleViewHolder) holder).mTitle.setText(title_security[position - title_lock.length]);
            }
        } else {
            // Item rows index straight into title_lock before the boundary and into title_security
            // after subtracting title_lock.length. For example, position 6 with 5 lock titles
            // reads title_security[1].
            if (position < title_lock.length) {
                ((ItemViewHolder) holder).mTitle.setText(title_lock[position]);
            } else {
                ((ItemViewHolder) holder).mTitle.setText(title_security[position - title_lock.length]);
            }
            // The listener is removed before setChecked, so restoring the stored flag on a
            // recycled row does not fire onCheckedChanged and report a change the user never made;
            // it is then attached again. Every branch sets the visibility of the switch, the image
            // and the tips, because holders are reused across positions.
            if (position == 1 || position == 2) {
                ((ItemViewHolder) holder).mSwitch.setOnCheckedChangeListener(null);
                if(position==1){
                    ((ItemViewHolder) holder).mSwitch.setChecked(pushlock);
                }else{
                    ((ItemViewHolder) holder).mSwitch.setChecked(preShackle);
                }
                ((ItemViewHolder) holder).mSwitch.setOnCheckedChangeListener(this);
                ((ItemViewHolder) holder).mTitle.setText(title_lock[position]);
                ((ItemViewHolder) holder).mSwitch.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).mImageView.setVisibility(View.GONE);
                ((ItemViewHolder) holder).mTips.setVisibility(View.GONE);

            } else if (position == 3) {
                ((ItemViewHolder) holder).mSwitch.setVisibility(View.GONE);
                ((ItemViewHolder) holder).mImageView.setVisibility(View.INVISIBLE);
                ((ItemViewHolder) holder).mTips.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).mTips.setText(String.valueOf(this.mLockId));
            }else{
                ((ItemViewHolder) holder).mSwitch.setVisibility(View.GONE);
                ((ItemViewHolder) holder).mImageView.setVisibility(View.VISIBLE);
                // Row 3 above keeps the image INVISIBLE so it still takes up its space, while the
                // remaining rows show it; of these, only row 4 fills the tips with mVersion.
                if (position==4) {
                    ((ItemViewHolder) holder).mTips.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).mTips.setText(mVersion);
                } else {
                    ((ItemViewHolder) holder).mTips.setVisibility(View.GONE);
                }
            }
            ((ItemViewHolder) holder).mSwitch.setTag(Integer.valueOf(position));
            ((ItemViewHolder) holder).mItem.setTag(Integer.valueOf(position));
            ((ItemViewHolder) holder).mItem.setOnClickListener(this);

        }
    }

    /**
     * Stores the flag shown by the row 2 switch and rebinds every row, which re-runs the detach,
     * set and reattach sequence in onBindViewHolder.
     */
    public void setPreShackle(boolean preShackle) {
        this.preShackle = preShackle;
        notifyDataSetChanged();

    }

    public void setPushlock(boolean pushlock) {
        this.pushlock = pushlock;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Header rows also come from the arrays, so the count is just the sum of both lengths.
        return title_lock.length + title_security.length;
    }

    public void setOnsetListener(OnsetListener onsetListener) {
        mOnsetListener = onsetListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag set in onBindViewHolder is an Integer, which unboxes to the adapter position of
        // the switch's row.
        int position = (int) buttonView.getTag();
        if (mOnsetListener != null) {
            mOnsetListener.onCheck(position, isChecked);
        }


    }

    @Override
    public void onClick(View v) {
        // Reads the Integer position tag stored on the row layout and passes it to the listener
        // given to setOnsetListener.
        int position = (int) v.getTag();
        mOnsetListener.onItemClick(position);

    }

    public interface OnsetListener {
        void onCheck(int position, boolean isChecked);

        void onItemClick(int position);
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.search_lock_name)
        TextView mTitle;
        @BindColor(R.color.no_lock_color)
        int color;

        /**
         * Binding runs first because the lines after it read mTitle and color. The cast needs the
         * title's parent to be a RelativeLayout, and the zeroed left margin takes effect only once
         * the params are set back.
         */
        public TitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
            params.leftMargin = 0;
            mTitle.setLayoutParams(params);
            mTitle.setTextColor(color);
        }


    }

    /**
     * Holds the five views of an item row; onBindViewHolder decides per position which of switch,
     * image and tips are visible.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.set_item_title)
        TextView mTitle;
        @BindView(R.id.set_item_tips)
        TextView mTips;
        @BindView(R.id.set_item_switch)
        Switch mSwitch;
        @BindView(R.id.set_item_img)
        ImageView mImageView;
        @BindView(R.id.set_item_layout)
        RelativeLayout mItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
