/*
 * Asks the server whether a lock with a given MAC address exists and passes the result to the
 * view. The request runs on a new thread and the result is delivered on the main thread.
 */
package com.meltenia.publiclock.fragment.openlock.presenter;

import android.content.Context;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.CheckLock;
import com.meltenia.publiclock.util.ErrorCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OpenLockListPresenter extends BasePresenter<OpenLockListContract.OpenLockListView>
        implements OpenLockListContract.OpenLockListModel{

    public OpenLockListPresenter(Context context) {
        super(context);
    }

    @Override
    public void checkLock(String mac) {
        mService.checkLockExit(mApplication.access_Token,mac)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<CheckLock>(){
                    @Override
                    public void onNext(CheckLock data) {
                        super.onNext(data);
                        // A token conflict goes to loginClash and skips lockExist; any other code,
                        // success or not, reaches the view unchanged.
                        if (data.getCode() == ErrorCode.TOKEN_CONFILICT) {
                            loginClash();
                            return;
                        }
                        mRootview.lockExist(data);
                    }
                });
    }
}
