package com.meltenia.publiclock.activity.qrcode;

import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.LockList;

public interface ScanCodeContract {
    interface ScanCodeView extends IView {
        /**
         * @param code the reply code (1 = the shared lock was added)
         * @param lock the added lock, may be null
         */
        void addAuthBack(int code, LockList.DataBean lock);
    }

    interface ScanCodeModel extends IModel {
        /**
         * Accepts a shared lock for the logged-in user.
         *
         * @param shareCode  the share code the admin got from app/lock/share
         * @param lockUserId the lock member the admin shared the lock for
         */
        void addAuth(String shareCode, int lockUserId);
    }
}
