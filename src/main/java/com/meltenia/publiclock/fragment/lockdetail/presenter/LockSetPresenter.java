/*
 * Handles a lock's settings: removing the lock from the account, reading its push setting and
 * changing that setting. deleteLock and setPush build a raw HashMap of string values and post it
 * as a body, while getPush passes the lock id directly. Each call is subscribed on a new thread
 * and observed on the main thread. Every onNext hands a TOKEN_CONFILICT code to loginClash before
 * anything reaches the view.
 */
package com.meltenia.publiclock.fragment.lockdetail.presenter;

import android.content.Context;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.PushCode;
import com.meltenia.publiclock.bean.RequestCode;
import com.meltenia.publiclock.fragment.lockdetail.contract.LockSetContract;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class LockSetPresenter extends BasePresenter<LockSetContract.LockSetView> implements LockSetContract.LockSetModel {
    public LockSetPresenter(Context context){
        super(context);
    }

    @Override
    public void deleteLock(int id) {
        // The map is raw, so any object could be put in, and only String values are stored here.
        Map map = new HashMap();
        // The id is sent as text under the key lockId, so an id of 42 is posted as "42", not the
        // number 42.
        map.put("lockId",String.valueOf(id));
        RequestBody requestBody = Utils.getBody(map);

        // Removing a lock uses the unSubscribeLock call with the body built above.
        mService.unSubscribeLock(mApplication.access_Token,requestBody).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>() {
                    @Override
                    public void onNext(RequestCode requestCode) {
                        super.onNext(requestCode);

                        if (requestCode.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        mRootview.deleteLock(requestCode.getCode());
                    }
                });
    }

    @Override
    public void getPush(int lockId) {
        // Reading the setting needs no body, and the whole PushCode is forwarded rather than just
        // its code.
        mService.getPush(mApplication.access_Token,lockId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<PushCode>() {
                    @Override
                    public void onNext(PushCode pushCode) {
                        super.onNext(pushCode);
                        if (pushCode.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        mRootview.getPush(pushCode);
                    }
                });
    }

    @Override
    public void setPush(int lockId, int switchCode) {
        Map map = new HashMap();
        map.put("lockId",String.valueOf(lockId));
        // switchCode is not checked, so any int, for example 1, is posted as the string "1" under
        // the key switch.
        map.put("switch",String.valueOf(switchCode));
        RequestBody requestBody = Utils.getBody(map);

        mService.setPush(mApplication.access_Token,requestBody).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>() {
                    @Override
                    public void onNext(RequestCode requestCode) {
                        super.onNext(requestCode);
                        if (requestCode.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        // Only the result code is returned to the view, not the new setting.
                        mRootview.setPush(requestCode.getCode());
                    }
                });
    }
}
