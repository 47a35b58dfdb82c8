/*
 * Pairs a model that loads a lock's unlock list or deletes a user with a view that receives the
 * UnlockList or the delete status code.
 */
package com.meltenia.publiclock.fragment.lockdetail.contract;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.UnlockList;

public class AddUserContract {
    public interface AddUserView extends IView{
        void getunlockList(UnlockList unlockList);
        void deleteuser(int code);
    }
    public interface AddUserModel extends IModel{
        void UnlockList(int lockId,int userId);
        void deleteUser(int lockId,int userId);
    }
}
