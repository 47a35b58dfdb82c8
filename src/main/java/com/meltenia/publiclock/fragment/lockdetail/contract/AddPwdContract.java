package com.meltenia.publiclock.fragment.lockdetail.contract;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.PwdInfo;

/**
 * The password view gets result codes for delete, add and update, and a PwdInfo for a lookup.
 */
public class AddPwdContract {
    public interface AddPwdView extends IView{
        void deletePwd(int code);
        void addPwd(int code);
        void getPwdInfo(PwdInfo info);
        void updatePwd(int code);
    }
    public interface AddPwdModel extends IModel{
        void deleteLabel(int lockId, int userId,int serialNumber);
        void addPwd(int lockId, int userId, int pwdId, int pwdType, String pwdValue, String pwdLabel);
        void getPwdInfo(int lockId, int userId, int passwordNumber);
        /**
         * The password is named here by its old label, a String, while deleteLabel and getPwdInfo
         * take an int number.
         */
        void updatePwd(int lockId, int userId, String oldLabel, String newLabel);
    }
}
