/*
 * Adds and removes emergency contacts of a lock through mService, and both requests post a
 * DeleteUrgent bean built from string values. Each request runs on a new thread and its result is
 * observed on the main thread. A TOKEN_CONFILICT code goes to loginClash, while any other code is
 * passed to the view's addMode or deleteMode.
 */
package com.meltenia.publiclock.fragment.lockdetail.presenter;

import android.content.Context;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.DeleteUrgent;
import com.meltenia.publiclock.bean.RequestCode;
import com.meltenia.publiclock.fragment.lockdetail.contract.AddUrgentContract;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class AddUrgentPresenter extends BasePresenter<AddUrgentContract.AddUrgentView> implements AddUrgentContract.AddUrgentModel {

    public AddUrgentPresenter(Context context){
        super(context);
    }

    @Override
    public void addUrgent(String lockId,String name,String phone) {
        // The three-argument DeleteUrgent carries the lock id, name and phone, and the lock id
        // here is a String, not an int as in the other lock-detail presenters.
        RequestBody body = Utils.getBody(new DeleteUrgent(lockId,name,phone));
        mService.addUrgent(mApplication.access_Token,body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>() {
                    @Override
                    public void onNext(RequestCode requestCode) {
                        // The base onNext is called before the code check, so it sees every
                        // response.
                        super.onNext(requestCode);
                        if (requestCode.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }

                        // Any code other than a token conflict, success or error alike, is
                        // forwarded unchanged to the view.
                        mRootview.addMode(requestCode.getCode());
                    }
                });
    }

    @Override
    public void deleteUrgent(String lockId, String name) {
        // For removal the same bean takes only a lock id and a name.
        RequestBody body = Utils.getBody(new DeleteUrgent(lockId,name));
        // The removal goes to deleteUrgent with the same token and threading as the add.
        mService.deleteUrgent(mApplication.access_Token,body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>() {
                    @Override
                    public void onNext(RequestCode requestCode) {
                        super.onNext(requestCode);
                        if (requestCode.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        mRootview.deleteMode(requestCode.getCode());
                    }
                });
    }
}
