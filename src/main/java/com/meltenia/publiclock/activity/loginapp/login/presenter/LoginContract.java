/*
 * Pairs a login view, which receives one integer result code, with a model side that starts a
 * login from a User.
 */
package com.meltenia.publiclock.activity.loginapp.login.presenter;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.postbean.User;

public interface LoginContract {

    interface ILoginView extends IView {
        void loginCode(int result);
    }

    interface ILoginModel extends IModel {
        void startLogin(User user);
    }
}
