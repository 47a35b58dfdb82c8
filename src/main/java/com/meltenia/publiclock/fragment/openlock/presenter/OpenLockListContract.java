/*
 * Contract for checking by MAC address whether a lock exists on the server; the view receives the
 * CheckLock result.
 */
package com.meltenia.publiclock.fragment.openlock.presenter;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.CheckLock;

public interface OpenLockListContract {
    interface OpenLockListView extends IView{
        void lockExist(CheckLock lock);
    }

    interface OpenLockListModel extends IModel{
        void checkLock(String mac);
    }
}
