/*
 * Pairs the request for a lock's admin password, keyed by lock id, with the view callback that
 * receives the AdaminPwd response.
 */
package com.meltenia.publiclock.activity.snappwd;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.AdaminPwd;

public interface SnapPwdContract {
    interface SnapPwdModel extends IModel {
        void getAdaminPwd(int lockId);
    }

    interface SnapPwdView extends IView {
        void getAdaminPwd(AdaminPwd adaminPwd);
    }
}
