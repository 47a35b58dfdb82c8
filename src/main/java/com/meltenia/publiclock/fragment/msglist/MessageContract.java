/*
 * Pairs the message list screen with its presenter: the model side requests a filtered page of
 * unlock records or the user list, and the view side receives first pages, later pages, empty or
 * failure signals, and users.
 */
package com.meltenia.publiclock.fragment.msglist;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.AllUser;
import com.meltenia.publiclock.bean.MessageMultipleItem;

import java.util.List;

public interface MessageContract {
    interface MessageModel extends IModel{
        void getunLockRecord(String userid , int currpage, int contentType, String condition);
        void getAllUser(String user_id);
    }

    interface MessageView extends IView{
        void getRecord(List<MessageMultipleItem> list);
        void noMoreList();
        void refreshFailed();
        void loadMoreFailed();
        void refreshList(List<MessageMultipleItem> items);
        void getAllUser(AllUser allUser);
    }
}
