/*
 * Runs the lock-detail requests through the inherited mService with the stored access token. Each
 * request runs on a new background thread, and its reply is delivered on the Android main thread.
 * Both handlers first compare the reply code with ErrorCode.TOKEN_CONFILICT; on a match they call
 * loginClash and return, so the view never sees that reply. checkLockVersion packs the product id
 * and version number into a request body, while checkLock sends the lock id directly.
 */
package com.meltenia.publiclock.activity.lockdetails.presenter;

import android.content.Context;

import com.meltenia.publiclock.activity.lockdetails.contract.LockDetailContract;
import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.CheckLock;
import com.meltenia.publiclock.bean.PushCode;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class LockDetailPresenter extends BasePresenter<LockDetailContract.LockDetailView>
        implements LockDetailContract.LockDetailModel{
    public LockDetailPresenter(Context context) {
        super(context);
    }

    @Override
    public void checkLockVersion(String mProductId, String mVersionNoBL) {
        // The keys product_id and version_no become the body's field names when Utils.getBody
        // turns this map into the request body.
        Map<String, String> map = new HashMap<>();
        map.put("product_id",mProductId);
        map.put("version_no",mVersionNoBL);

        RequestBody body = Utils.getBody(map);

        mService.checkLockVersion(mApplication.access_Token,body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<PushCode>(){
                    @Override
                    public void onNext(PushCode pushCode) {
                        super.onNext(pushCode);
                        if(pushCode.getCode() == ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        // The view may be gone by the time the reply arrives, so delivery is
                        // skipped when mRootview is null.
                        if(mRootview != null){
                            mRootview.getLockVersion(pushCode);
                        }
                    }
                });
    }

    @Override
    public void checkLock(String lockId) {
        mService.checkLockExit(mApplication.access_Token, lockId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<CheckLock>(){
                    @Override
                    public void onNext(CheckLock checkLock) {
                        if(checkLock.getCode() == ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        // Every other code, failures included, goes to getSessionKey for the view
                        // to interpret.
                        mRootview.getSessionKey(checkLock);
                    }
                });
    }
}
