/*
 * Fetches a lock's admin password for the snap-password screen. The request runs on an I/O thread
 * and the response is delivered on the main thread. A token-conflict code triggers loginClash
 * instead of reaching the view; every other response is passed to the view unchanged.
 */
package com.meltenia.publiclock.activity.snappwd;

import android.content.Context;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.AdaminPwd;
import com.meltenia.publiclock.util.ErrorCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SnapPwdPresenter extends BasePresenter<SnapPwdContract.SnapPwdView> implements SnapPwdContract.SnapPwdModel {
    public SnapPwdPresenter(Context context) {
        super(context);
    }

    @Override
    public void getAdaminPwd(int lockId) {
        // Sends the session's access token along with the lock id.
        mService.getAdminPwd(mApplication.access_Token, lockId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<AdaminPwd>() {
                    @Override
                    public void onNext(AdaminPwd adaminPwd) {
                        super.onNext(adaminPwd);
                        // A token conflict stops here, so the view never receives that response.
                        if (adaminPwd.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        mRootview.getAdaminPwd(adaminPwd);
                    }
                });
    }
}
