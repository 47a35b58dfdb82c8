/*
 * Contract for the main screen: the view receives the lock list and version-check results that the
 * presenter's two requests produce.
 */
package com.meltenia.publiclock.activity.main;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.CheckVersion;
import com.meltenia.publiclock.bean.LockList;

public interface MainContract {

    interface MainIView extends IView{

        void haveLock(LockList lockList);

        void haveNewVersion(CheckVersion checkVersion);

    }

    interface MainModel extends IModel{

        void getLock(String access_token, String user_id);

        void checkVersion(int version_code,int ver_no);

    }
}
