/*
 * Loads the list of users of a lock and adds a user to it by calling mService with the stored
 * access_Token. Each call is subscribed on a new thread and observed on the Android main thread,
 * so the view callbacks run there. A TOKEN_CONFILICT code sends control to loginClash and the view
 * is not called, while any other response reaches the view.
 */
package com.meltenia.publiclock.fragment.lockdetail.presenter;

import android.content.Context;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.RequestCode;
import com.meltenia.publiclock.bean.UserlistBack;
import com.meltenia.publiclock.bean.postbean.UserName;
import com.meltenia.publiclock.fragment.lockdetail.contract.LockDetailMainContract;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class LockDetailMainPresenter extends BasePresenter<LockDetailMainContract.LockDetailMainView> implements LockDetailMainContract.LockDetailMainModel {


    public LockDetailMainPresenter(Context context){
        super(context);
    }

    @Override
    public void getUserList(int lockId) {
        // Only the lock id is sent, and the whole UserlistBack, with its code, goes to the view.
        mService.getUserList(mApplication.access_Token,lockId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<UserlistBack>() {
                    @Override
                    public void onNext(UserlistBack userlistBack) {
                        super.onNext(userlistBack);
                        if (userlistBack.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        mRootview.getUserList(userlistBack);
                    }
                });
    }

    @Override
    public void addUser(UserName userName) {
        // The caller builds the UserName bean and it is turned into the request body as given, so
        // its fields decide what is posted.
        RequestBody body = Utils.getBody(userName);
        mService.addUser(mApplication.access_Token,body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>() {
                    @Override
                    public void onNext(RequestCode requestCode) {
                        super.onNext(requestCode);
                        // The base onNext has already run when this check is made.
                        if (requestCode.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        // Only the result code reaches the view, and this call returns no updated
                        // user list.
                        mRootview.addUser(requestCode.getCode());
                    }
                });
    }
}
