/*
 * Presenter for the main screen that fetches the user's lock list and the latest app version and
 * hands each reply to the attached view. Both requests run on a new thread, deliver on the main
 * thread, and send a token-conflict code to loginClash instead of the view. getLock takes the
 * token as an argument, while checkVersion reads it from the application object.
 */
package com.meltenia.publiclock.activity.main;

import android.content.Context;
import android.util.Log;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.CheckVersion;
import com.meltenia.publiclock.bean.LockList;
import com.meltenia.publiclock.util.ErrorCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MainPresenter extends BasePresenter<MainContract.MainIView>
        implements MainContract.MainModel {
    private static final String TAG = "MainPresenter";
    public MainPresenter(Context mContext) {
        super(mContext);
    }

    @Override
    public void getLock(String access_token, String user_id) {
        // A new thread is used for each call; the view is reached through mRootview, so it must be
        // attached before the reply.
        mService.getLockList(access_token,user_id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<LockList>(){
                    @Override
                    public void onNext(LockList lockList) {
                        super.onNext(lockList);
                        Log.v(TAG,"lockList:"+lockList.toString());
                        // Token conflict goes to loginClash; any other code, error or not, reaches
                        // haveLock, which decides on the data.
                        if (lockList.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                        }else {
                            mRootview.haveLock(lockList);
                        }
                    }
                });
    }

    @Override
    public void checkVersion(int version_code, int ver_no) {

        // version_code and ver_no are forwarded unchanged; the newer-version comparison happens in
        // the view's haveNewVersion.
        mService.checkAppVersion(mApplication.access_Token,version_code,ver_no)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<CheckVersion>(){
                    @Override
                    public void onNext(CheckVersion checkVersion) {
                        super.onNext(checkVersion);
                        if (checkVersion.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                        }else {
                            mRootview.haveNewVersion(checkVersion);
                        }
                    }
                });
    }
}
