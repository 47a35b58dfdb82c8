/*
 * Defines the gesture screen's contract: the model registers an account or replaces a user's
 * gesture, and the view receives the registration reply or the reset result code.
 */
package com.meltenia.publiclock.activity.loginapp.gesture;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.RegisterCode;
import com.meltenia.publiclock.bean.postbean.Register;

/**
 * @Description: 手势密码界面Contract
 */
public interface GestureContract {
    interface GestureIView extends IView {
        void register(RegisterCode registerCode);

        void reset(int code);
    }

    interface GestureModel extends IModel {
        void register(Register register);

        void resetGesture(String userId, String gesture);
    }
}
