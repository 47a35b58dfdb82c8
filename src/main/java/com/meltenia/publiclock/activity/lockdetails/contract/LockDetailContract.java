/*
 * Declares the lock-detail contracts: the model side asks the server about a lock's version and
 * whether the lock exists, and the view side receives each reply.
 */
package com.meltenia.publiclock.activity.lockdetails.contract;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.CheckLock;
import com.meltenia.publiclock.bean.PushCode;

public class LockDetailContract {
    public interface LockDetailView extends IView{
        void getLockVersion(PushCode code);

        void getSessionKey(CheckLock checkLock);
    }

    public interface LockDetailModel extends IModel{
        void checkLockVersion(String mProductId, String mVersionNoBL);

        void checkLock(String lockId);
    }
}
