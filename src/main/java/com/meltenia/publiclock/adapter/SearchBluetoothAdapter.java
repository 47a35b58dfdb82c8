/*
 * Lists Bluetooth devices, one row per device, showing its name and hardware address separated by
 * a tab. The row count comes from the list passed to setDevices. The device handed to covert comes
 * from the list given to the constructor and kept by BaseAdapter.
 */
package com.meltenia.publiclock.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.base.BaseAdapter;

import java.util.ArrayList;

/**
 * 搜索Bluetooth适配器
 */

public class SearchBluetoothAdapter extends BaseAdapter<BluetoothDevice> {
    private static final String TAG = "SearchBluetoothAdapter";
    @BindView(R.id.search_lock_name)
    TextView mName;

    private ArrayList<BluetoothDevice> mDevices;

    private Context mContext;


    /**
     * 点击
     */
    private OnItemClickListener mItemClickListener;

    /**
     * Replaces the list that drives getItemCount and redraws every row.
     */
    public void setDevices(ArrayList<BluetoothDevice> devices) {
        mDevices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setDevices has been called with a non-empty list.
        if (mDevices != null && mDevices.size() > 0) {
            return mDevices.size();
        }
        return 0;
    }

    public SearchBluetoothAdapter(Context context, ArrayList<BluetoothDevice> list) {
        super(context, list);
    }

    @Override
    protected void covert(BaseViewHolder holder, BluetoothDevice device, int position) {
        Log.v(TAG, "adapter covert");
        // Rebinds mName to the current row on each call, so the field always points at the row
        // being filled.
        ButterKnife.bind(this, holder.getItemView());
        mName.setText(device.getName() + "\t" + device.getAddress());
    }

    @Override
    protected int setContentView(int viewType) {
        return R.layout.item_search_lock;
    }

}
