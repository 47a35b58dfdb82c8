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
        void addFinger(int lockId, int userId, int serialNum, String fingerLabel, String lockPass);
        void getFinger(int lockId, int userId, int fingerNum);
        /**
         * serialNum is a String here, while the other finger calls take int identifiers.
         */
        void updateFinger(int lockId, int userId, String serialNum, String label);
    }
}
