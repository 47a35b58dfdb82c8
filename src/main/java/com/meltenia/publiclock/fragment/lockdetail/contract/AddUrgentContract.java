package com.meltenia.publiclock.fragment.lockdetail.contract;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;

/**
 * Urgent contacts are identified by the lock id and the contact's name, both as strings.
 */
public class AddUrgentContract {
    public interface AddUrgentView extends IView{
        void addMode(int code);
        void deleteMode(int code);
    }
    public interface AddUrgentModel extends IModel{
        void addUrgent(String lockId, String name, String phone);
        void deleteUrgent(String lockId, String name);
    }
}
