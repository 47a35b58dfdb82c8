/*
 * Pairs the lock list's battery request, which starts a fetch for a user id, with the view
 * callback that receives the resulting battery entries.
 */
package com.meltenia.publiclock.fragment.locklist.presenter;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.Battery;

import java.util.List;

public interface LocklistContract {
    public interface LockListModel extends IModel{
        void getLockBattery( String userId) ;
    }
    public interface LockListView extends IView{
        void getBattery(List<Battery.DataBean> list);
    }
}
