package com.meltenia.publiclock.fragment.lockdetail.contract;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.FingerInfo;

/**
 * The finger view gets result codes for add, delete and update, and a FingerInfo for a lookup.
 */
public class AddFingerContract {
    public interface AddFingerView extends IView{
        void addFinger(int code);
        void deleteFinger(int code);
        void getFinger(FingerInfo info);
        void updateFinger(int code);
    }
    public interface AddFingerModel extends IModel{
        void deleteFinger(int lockId,int userId,int id);
        void addFinger(int lockId, int userId, int fingerId, String fingerLabel, String time);
        void getFinger(int lockId, int userId, int fingerNum);
        /**
         * The fingerprint is named here by its old label, a String, while the other finger calls
         * take int identifiers.
         */
        void updateFinger(int lockId, int userId, String oldLabel, String newLabel);
    }
}
