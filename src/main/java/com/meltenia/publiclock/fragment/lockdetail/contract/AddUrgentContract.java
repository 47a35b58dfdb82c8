package com.meltenia.publiclock.fragment.lockdetail.contract;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;

/**
 * Urgent contacts are identified by phone strings, not by lock or user ids.
 */
public class AddUrgentContract {
    public interface AddUrgentView extends IView{
        void addMode(int code);
        void deleteMode(int code);
    }
    public interface AddUrgentModel extends IModel{
        void addUrgent(String userPhone, String relationName, String disguisePhone);
        void deleteUrgent(String userPhone, String relationPhone);
    }
}
