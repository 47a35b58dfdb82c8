package com.meltenia.publiclock.fragment.lockdetail.contract;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.UserlistBack;
import com.meltenia.publiclock.bean.postbean.UserName;

/**
 * getUserList is keyed by lock id. addUser sends a whole UserName object.
 */
public class LockDetailMainContract {
    public interface LockDetailMainView extends IView{
        void getUserList(UserlistBack back);
        void addUser(int code);
    }
    public interface LockDetailMainModel extends IModel{
        void getUserList(int lockId);
        void addUser(UserName user);
    }
}
