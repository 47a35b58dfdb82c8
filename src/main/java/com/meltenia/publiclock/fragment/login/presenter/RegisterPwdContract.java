/*
 * Pairs a view callback that receives a password reset result code with a model call that submits
 * a User for that reset.
 */
package com.meltenia.publiclock.fragment.login.presenter;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.postbean.User;

public interface RegisterPwdContract {
    interface RegisterPwdIView extends IView {
        void resetPwd(int result);
    }

    interface RegisterPwdModel extends IModel{
        void resetPwd(User user);
    }
}
