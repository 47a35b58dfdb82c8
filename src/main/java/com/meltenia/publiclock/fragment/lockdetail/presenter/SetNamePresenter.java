/*
 * Renames a lock and updates a user through mService, each by turning a caller-built bean into a
 * request body and sending it with the stored access_Token. Both methods share one pattern:
 * subscribe on a new thread, observe on the main thread and call the base onNext. On a
 * TOKEN_CONFILICT code they call loginClash, and otherwise they pass the integer code to the view.
 */
package com.meltenia.publiclock.fragment.lockdetail.presenter;

import android.content.Context;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.RequestCode;
import com.meltenia.publiclock.bean.postbean.UpdatelockName;
import com.meltenia.publiclock.bean.postbean.UserName;
import com.meltenia.publiclock.fragment.lockdetail.contract.SetNameContract;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class SetNamePresenter extends BasePresenter<SetNameContract.SetNameView> implements SetNameContract.SetNameModel {
    public SetNamePresenter(Context context){
        super(context);
    }

    @Override
    public void updateLockName(UpdatelockName updatelockName) {
        // UpdatelockName is posted as given, and no field is checked here.
        RequestBody body = Utils.getBody(updatelockName);
        mService.updateLockName(mApplication.access_Token,body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>() {
                    @Override
                    public void onNext(RequestCode requestCode) {
                        super.onNext(requestCode);
                        if (requestCode.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        // The view receives only the code, through updateLock.
                        mRootview.updateLock(requestCode.getCode());
                    }
                });
    }

    @Override
    public void updateUser(UserName userName) {

        // The same UserName bean type that LockDetailMainPresenter posts to addUser is posted here
        // to updateUser.
        RequestBody body = Utils.getBody(userName);
        mService.updateUser(mApplication.access_Token,body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>() {
                    @Override
                    public void onNext(RequestCode requestCode) {
                        super.onNext(requestCode);
                        // A token conflict skips updateUser on the view.
                        if (requestCode.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        mRootview.updateUser(requestCode.getCode());
                    }
                });
    }
}
