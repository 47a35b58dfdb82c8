/*
 * Renders unlock records grouped under section headers in a sectioned list: convertHead writes a
 * header's text, and convert fills one record row. Each row shows the time part of the record's
 * unlock time. Status then picks either the success block or the failure block, and both show the
 * lock name wrapped in 【】 brackets.
 */
package com.meltenia.publiclock.adapter;

import android.util.Log;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meltenia.publicLock.R;
import com.meltenia.publiclock.bean.MessageMultipleItem;
import com.meltenia.publiclock.bean.UnlockRecord;

import java.util.List;
import java.util.Locale;

/**
 * 新消息中心项
 */

public class MessageAdapter extends BaseSectionQuickAdapter<MessageMultipleItem, BaseViewHolder> {
    public MessageAdapter(int layoutResId, int sectionHeadResId, List<MessageMultipleItem> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    /**
     * 设置每一项头的日期
     */
    @Override
    protected void convertHead(BaseViewHolder helper, MessageMultipleItem item) {
        // The header text is carried on the item itself, so section heads need no record data.
        helper.setText(R.id.text_head, item.header);
    }

    /**
     * 设置每一项内容
     */
    @Override
    protected void convert(BaseViewHolder holder, MessageMultipleItem item) {
        UnlockRecord.MessageCenterEntity data = item.t;
        Log.d(TAG, "convert: " + data.getUnlock_time());
        // Keeps only the text after the first space, so a value of the form "<date> 08:30:12"
        // shows as "08:30:12"; unlock_time must contain a space, or index 1 throws.
        holder.setText(R.id.text_unlock_time, data.getUnlock_time().split(" ")[1]);
        // Status 0 counts as a successful unlock and shows only the success layout; any other
        // status shows only the failure layout.
        if (data.getStatus() == 0) {
            holder.setGone(R.id.lin_unlock_success, true)
                    .setGone(R.id.lin_unlock_fail, false);
            holder.setText(R.id.text_unlock_name, String.format(Locale.getDefault(), "【%s】", data.getLock_name()))
                    .setText(R.id.text_unlock_user, String.format(Locale.getDefault(), "【%s】", data.getUser_name()));
            // Type "0" clears the user label that was set just above, so those rows show only the
            // lock name. Types "1" to "3" keep both names, and any other type leaves the type
            // label unchanged.
            if (data.getUnlock_type().equals("0")) {
                holder.setText(R.id.text_unlock_name, String.format(Locale.getDefault(), "【%s】", data.getLock_name()))
                        .setText(R.id.text_unlock_user, "");
                holder.setText(R.id.text_unlock_type, R.string.bluetooth_unlock);
            } else if (data.getUnlock_type().equals("1")) {
                holder.setText(R.id.text_unlock_type, R.string.password_unlock);
            } else if (data.getUnlock_type().equals("2")) {
                holder.setText(R.id.text_unlock_type, R.string.fingerprint_unlock);
            } else if (data.getUnlock_type().equals("3")) {
                holder.setText(R.id.text_unlock_type, R.string.card_unlock);
            }
        } else {
            holder.setGone(R.id.lin_unlock_success, false)
                    .setGone(R.id.lin_unlock_fail, true);
            holder.setText(R.id.failed_unlock_name, String.format(Locale.getDefault(), "【%s】", data.getLock_name()));
            // Status 1 names the user in the message; the password text is used only for type "1",
            // and every other type gets the fingerprint text. Statuses 2 and 3 use fixed strings,
            // and other non-zero statuses leave the exception text unchanged.
            if (1 == data.getStatus()) {
                String hijackedUnlockText = "";
                if (data.getUnlock_type().equals("1")) {
                    hijackedUnlockText = mContext.getResources().getString(R.string.hijacked_unlock_pwd);
                } else hijackedUnlockText = mContext.getResources().getString(R.string.hijacked_unlock_finger);
                holder.setText(R.id.text_unlock_exception, String.format(Locale.getDefault(), "被【%s】" + hijackedUnlockText, data.getUser_name()));
            } else if (2 == data.getStatus()) {
                holder.setText(R.id.text_unlock_exception, R.string.unlocking_alarm);
            } else if (3 == data.getStatus()) {
                holder.setText(R.id.text_unlock_exception, R.string.door_lock_was_prized);
            }
        }
    }
}
