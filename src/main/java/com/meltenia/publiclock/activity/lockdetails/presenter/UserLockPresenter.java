/*
 * Cancels an authorization on the server and hands the reply code to the view. The request runs on
 * the io scheduler and its result is observed on the main thread; a token conflict goes to
 * loginClash instead of the view.
 */
package com.meltenia.publiclock.activity.lockdetails.presenter;

import android.content.Context;

import com.meltenia.publiclock.activity.lockdetails.contract.UserLockContract;
import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.RequestCode;
import com.meltenia.publiclock.util.ErrorCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserLockPresenter extends BasePresenter<UserLockContract.UserLockView>
        implements UserLockContract.UserLockModel{
    public UserLockPresenter(Context context) {
        super(context);
    }

    @Override
    public void cancelAccred(int accredId, String phoneNum) {
        // Besides the token, authorization id and phone number, a fixed 1 is passed as the third
        // argument of deleteAccred.
        mService.deleteAccred(mApplication.access_Token,accredId,1,phoneNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>(){
                    @Override
                    public void onNext(RequestCode requestCode) {
                        super.onNext(requestCode);
                        if(requestCode.getCode() == ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        mRootview.cancelAccred(requestCode.getCode());
                    }
                });
    }
}
