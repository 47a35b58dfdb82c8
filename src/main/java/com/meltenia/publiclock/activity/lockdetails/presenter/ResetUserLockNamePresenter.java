/*
 * Sends a lock rename to the server and reports the outcome code to the view on the main thread.
 * The body comes from an UpdatelockName built with the current user id taken from application
 * state. The request header carries mApplication.access_Token.
 */
package com.meltenia.publiclock.activity.lockdetails.presenter;

import android.content.Context;

import com.meltenia.publiclock.activity.lockdetails.contract.ResetUserLockNameContract;
import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.RequestCode;
import com.meltenia.publiclock.bean.postbean.UpdatelockName;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class ResetUserLockNamePresenter extends BasePresenter<ResetUserLockNameContract.ResetLockNameView>
        implements ResetUserLockNameContract.ResetLockNameModel{
    public ResetUserLockNamePresenter(Context context) {
        super(context);
    }

    @Override
    public void resetName(String lockId, String newName, String productId,String token) {
        // The builder's constructor requires the lock id, name and product id; user_id is
        // converted to a string before it is added.
        UpdatelockName updatelockName = new UpdatelockName.Builder(lockId, newName,productId)
                .userId(String.valueOf(mApplication.user_id)).build();
        RequestBody body = Utils.getBody(updatelockName);
        mService.updateLockName(mApplication.access_Token,body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>(){
                    @Override
                    public void onNext( RequestCode requestCode) {
                        super.onNext(requestCode);
                        // A token conflict ends in loginClash without calling resetBack; any other
                        // code, success or failure, is passed on unchanged.
                        if(requestCode.getCode() == ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        mRootview.resetBack(requestCode.getCode());
                    }
                });
    }
}
