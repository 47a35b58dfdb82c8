/*
 * Pairs a lock-rename request (lock id, new name, product id, token) with a view callback that
 * receives the server's result code.
 */
package com.meltenia.publiclock.activity.lockdetails.contract;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;

public class ResetUserLockNameContract {
    public interface ResetLockNameView extends IView {
        void resetBack(int code);
    }

    public interface ResetLockNameModel extends IModel {
        void resetName(String lockId, String newName, String productId,String token);
    }
}
