/*
 * Lists a lock's users by label in item_lock_user rows, taking each row's item from the base
 * adapter and binding the name view onto the adapter itself before setting its text.
 */
package com.meltenia.publiclock.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.base.BaseAdapter;
import com.meltenia.publiclock.bean.UserlistBack;

import java.util.List;

public class LockDetailAdater extends BaseAdapter<UserlistBack.DataBean> {
    @BindView(R.id.lock_user_name)
    TextView mName;
   private List<UserlistBack.DataBean> mList;
    public LockDetailAdater(Context context,List<UserlistBack.DataBean> list) {
        super(context,list);
        mList=list;
    }

    @Override
    protected int setContentView(int viewType) {
        return R.layout.item_lock_user;
    }


    @Override
    public void setList(List<UserlistBack.DataBean> list){
        mList=list;
        notifyDataSetChanged();
    }
    @Override
    protected void covert(BaseViewHolder holder, UserlistBack.DataBean item, int position) {
        Log.d("baseAdapter","lockdetail covert");
        // Rebinding on every call keeps mName pointed at the row being filled.
        ButterKnife.bind(this,holder.getItemView());
        mName.setText(item.getUser_label());
    }

}
