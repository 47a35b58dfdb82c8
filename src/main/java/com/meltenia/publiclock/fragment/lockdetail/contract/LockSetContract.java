/*
 * Pairs lock-settings requests keyed by an int id (deleting the lock, and reading or setting its
 * push type) with view callbacks that get status codes or a PushCode.
 */
package com.meltenia.publiclock.fragment.lockdetail.contract;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.PushCode;

public class LockSetContract {
    public interface LockSetView extends IView{
        void deleteLock(int code);
        void setPush(int code);
        void getPush(PushCode push);
    }
    public interface LockSetModel extends IModel{
        void deleteLock(int id);
        void setPush(int id,int type);
        void getPush(int id);
    }
}
