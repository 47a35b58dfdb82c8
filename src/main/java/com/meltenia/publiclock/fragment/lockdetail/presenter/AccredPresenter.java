/*
 * Carries out the accreditation requests for an AccredView. Each call sends a request through the
 * shared mService with the application's access token, runs it on an IO thread and delivers the
 * reply on the Android main thread. A reply whose code equals ErrorCode.TOKEN_CONFILICT triggers
 * loginClash and is not passed to the view. Any other reply goes to the matching view callback.
 */
package com.meltenia.publiclock.fragment.lockdetail.presenter;

import android.content.Context;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.Accred;
import com.meltenia.publiclock.bean.RequestCode;
import com.meltenia.publiclock.fragment.lockdetail.contract.AccredContract;
import com.meltenia.publiclock.util.ErrorCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AccredPresenter extends BasePresenter<AccredContract.AccredView> implements AccredContract.AccredModel {
    public AccredPresenter(Context context) {
        super(context);
    }

    @Override
    public void deleteAccred(int lockId, int flag, int userId) {
        // userId is sent as a String even though this method receives it as an int.
        mService.deleteAccred(mApplication.access_Token,lockId,flag,String.valueOf(userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>(){
                    @Override
                    public void onNext(RequestCode code) {
                        // MyObserver's own onNext runs first, before the code is inspected.
                        super.onNext(code);
                        if(code.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        // The view gets the bare int code, not the RequestCode object.
                        mRootview.deleteAccred(code.getCode());
                    }
                });
    }

    @Override
    public void getAccred(int lockId, int userId) {
        mService.getAccred(mApplication.access_Token,lockId,userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<Accred>(){
                    @Override
                    public void onNext(Accred accred) {
                        super.onNext(accred);
                        if(accred.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        // The whole Accred, with its code, goes to the view; only the
                        // token-conflict code is filtered out here.
                        mRootview.getAccred(accred);
                    }
                });
    }
}
