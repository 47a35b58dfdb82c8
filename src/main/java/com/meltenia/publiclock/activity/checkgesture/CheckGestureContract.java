/*
 * Pairs the view callback that receives the server's result code with the model call that sends a
 * CheckGesture request.
 */
package com.meltenia.publiclock.activity.checkgesture;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.postbean.CheckGesture;

public interface CheckGestureContract {
    interface CheckGestureView extends IView{
        void checkGesture(int result);
    }

    interface CheckGestureModel extends IModel{
        void checkGesture(CheckGesture bean);
    }
}
