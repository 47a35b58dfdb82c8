/*
 * Requests a share code for a lock from mService with the stored access_Token and hands the whole
 * ShareCode result to the view. The request runs on a new thread and its result is observed on the
 * main thread. A TOKEN_CONFILICT code calls loginClash instead of the view.
 */
package com.meltenia.publiclock.fragment.lockdetail.presenter;

import android.content.Context;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.ShareCode;
import com.meltenia.publiclock.fragment.lockdetail.contract.SharelockContract;
import com.meltenia.publiclock.util.ErrorCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SharelockPresenter extends BasePresenter<SharelockContract.SharelockView> implements SharelockContract.SharelockModel {
    public SharelockPresenter(Context context){
        super(context);
    }

    @Override
    public void getShareCode(int id) {
        mService.getShareCode(mApplication.access_Token,id).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ShareCode>() {
                    @Override
                    public void onNext(ShareCode shareCode) {
                        // The base onNext runs before the conflict check.
                        super.onNext(shareCode);
                        if (shareCode.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        mRootview.getShareCode(shareCode);
                    }
                });
    }
}
