/*
 * Loads a lock's urgent-contact list by its string lock id and hands the list to the view as a raw
 * JSON string.
 */
package com.meltenia.publiclock.fragment.lockdetail.contract;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;

public class UrgentContract {
    public interface UrgentContactView extends IView {
        void getUrgentlist(String json);
    }
    public interface UrgentContactModel extends IModel {
        void getUrgentList(String lockId);
    }
}
