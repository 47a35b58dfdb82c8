/*
 * Links the phone-verification screen and its presenter: the presenter sends a code, checks a code
 * or changes a user's phone, and answers each through the matching view method with an integer
 * result.
 */
package com.meltenia.publiclock.activity.loginapp.register;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.postbean.VerifyCode;

public interface RegisterContract {

    interface IRegisterView extends IView {
        void sendCode(int result);
        void checkCode(int result);
        void resetPhone(int result);
    }

    interface IRegisterModel extends IModel {
        void sendRegisterCode(VerifyCode code);
        void checkCode(VerifyCode code);
        void resetPhone(String userId,String phone);
    }
}
