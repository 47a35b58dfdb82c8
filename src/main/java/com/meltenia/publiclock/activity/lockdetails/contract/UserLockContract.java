/*
 * Pairs a request that cancels an authorization by id and phone number with a view callback that
 * receives the result code.
 */
package com.meltenia.publiclock.activity.lockdetails.contract;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;

public class UserLockContract {
    public interface UserLockView extends IView {
        void cancelAccred(int code);
    }

    public interface UserLockModel extends IModel {
        void cancelAccred(int accredId, String phoneNum);
    }
}
