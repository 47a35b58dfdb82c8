/*
 * Pairs requests that rename a user, sent as a UserName object, or a lock, sent as an
 * UpdatelockName, with view callbacks that each receive an int status code.
 */
package com.meltenia.publiclock.fragment.lockdetail.contract;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.postbean.UpdatelockName;
import com.meltenia.publiclock.bean.postbean.UserName;

public class SetNameContract {
    public interface SetNameView extends IView{
        void updateUser(int code);
        void updateLock(int code);
    }
    public interface SetNameModel extends IModel{
        void updateUser(UserName user);
        void updateLockName(UpdatelockName lockName);
    }
}
