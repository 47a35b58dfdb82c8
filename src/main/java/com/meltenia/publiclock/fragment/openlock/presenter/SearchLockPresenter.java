/*
 * Asks the server whether a lock with a given MAC address exists and hands only the numeric
 * response code to the view. The request runs on a new thread and the callback on the main thread.
 */
package com.meltenia.publiclock.fragment.openlock.presenter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.CheckLock;
import com.meltenia.publiclock.util.ErrorCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchLockPresenter extends BasePresenter<SearchLockContract.SearchLockView> implements
        SearchLockContract.SearchLockModel{
    private static final String TAG = "SearchLockPresenter";

    private List<BluetoothDevice> mLockDevice = new ArrayList<>();
    public SearchLockPresenter(Context context) {
        super(context);
    }

    @Override
    public void checkLockExit(String mac) {
        mService.checkLockExit(mApplication.getAccess_Token(),mac)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<CheckLock>(){
                    @Override
                    public void onNext(CheckLock data) {
                        if (data.getCode() == ErrorCode.TOKEN_CONFILICT) {
                            loginClash();
                            return;
                        }
                        // Only getCode reaches the view and the rest of CheckLock is dropped;
                        // after a token conflict lockExisted is not called.
                        mRootview.lockExisted(data.getCode());
                    }
                });
    }

    @Override
    public void refreshList() {

    }
}
