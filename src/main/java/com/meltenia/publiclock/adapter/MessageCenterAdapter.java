/*
 * Shows a list of plain strings, one per row of the message-center head layout, and relies on
 * BaseAdapter for inflating rows and reporting clicks.
 */
package com.meltenia.publiclock.adapter;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltenia.publicLock.R;
import com.meltenia.publiclock.base.BaseAdapter;

import java.util.List;

/**
 * 消息中心顶部适配器类
 */
public class MessageCenterAdapter extends BaseAdapter<String> {

    @BindView(R.id.text_message_head)
    TextView mTextView;

    public MessageCenterAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    protected void covert(BaseViewHolder holder, String bean, int position) {
        // Binding rewires mTextView to the current row on every call, so the field is valid only
        // for the row being bound; the text is read from mList by position rather than from bean.
        ButterKnife.bind(this, holder.getItemView());
        mTextView.setText(mList.get(position));
    }

    @Override
    protected int setContentView(int viewType) {
        return R.layout.item_message_center_head;
    }
}
