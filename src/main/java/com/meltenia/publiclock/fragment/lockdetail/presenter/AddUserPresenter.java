/*
 * Fetches the unlock records of one user on a lock and deletes a user from a lock, both as calls
 * to mService carrying the stored access_Token. Requests are subscribed on a new thread and
 * observed on the main thread. In each onNext a TOKEN_CONFILICT code triggers loginClash and
 * stops, and otherwise the view gets the result.
 */
package com.meltenia.publiclock.fragment.lockdetail.presenter;

import android.content.Context;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.RequestCode;
import com.meltenia.publiclock.bean.UnlockList;
import com.meltenia.publiclock.fragment.lockdetail.contract.AddUserContract;
import com.meltenia.publiclock.util.ErrorCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AddUserPresenter extends BasePresenter<AddUserContract.AddUserView> implements AddUserContract.AddUserModel {

    public AddUserPresenter(Context context){
        super(context);
    }

    @Override
    public void UnlockList(int lockId,int userId) {
        // userId goes to the service as given, with no range check, and the whole UnlockList goes
        // to the view.
        mService.getUnlockList(mApplication.access_Token,lockId,userId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<UnlockList>() {
                    @Override
                    public void onNext(UnlockList unlockList) {
                        // The base observer's handling runs before the conflict check.
                        super.onNext(unlockList);
                        if (unlockList.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        // getunlockList receives the UnlockList object itself, not only its code.
                        mRootview.getunlockList(unlockList);
                    }
                });
    }

    @Override
    public void deleteUser(int lockId, int userId) {
        // Deletion passes both ids directly as call arguments, and no body is built.
        mService.deleteUser(mApplication.access_Token,lockId,userId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>() {
                    @Override
                    public void onNext(RequestCode requestCode) {
                        super.onNext(requestCode);
                        if (requestCode.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        // deleteuser gets only the integer result code, whatever its value.
                        mRootview.deleteuser(requestCode.getCode());
                    }
                });
    }
}
