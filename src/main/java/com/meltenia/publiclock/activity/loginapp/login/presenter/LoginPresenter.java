/*
 * Sends a login request for a User and reports the outcome to the view as an integer code. The
 * request runs on a new thread. When a response carries data, the user id and token are written to
 * the application object and to SharedPreferences first. Only then does the result switch to the
 * main thread, so the stored token already exists when ILoginView.loginCode runs. A network or
 * other error is reported as -1.
 */
package com.meltenia.publiclock.activity.loginapp.login.presenter;

import android.content.Context;
import android.util.Log;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.RegisterCode;
import com.meltenia.publiclock.bean.postbean.User;
import com.meltenia.publiclock.util.SharepreferencesUtils;
import com.meltenia.publiclock.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class LoginPresenter extends BasePresenter<LoginContract.ILoginView>
        implements LoginContract.ILoginModel {

    public LoginPresenter(Context context) {
        super(context);
    }

    @Override
    public void startLogin(User user) {
        RequestBody body = Utils.getBody(user);
        // Both callbacks below call mRootview, the view held by BasePresenter, alongside mService
        // and mApplication.
        mService.login(body)
                .subscribeOn(Schedulers.newThread())
                .doOnNext(new Consumer<RegisterCode>() {
                    @Override
                    public void accept(RegisterCode registerCode) throws Exception {
                        RegisterCode.DataBean databean = registerCode.getData();
                        if (databean != null) {
                            //save user to mApplication
                            mApplication.setUser_id(databean.getUser_id());
                            SharepreferencesUtils.saveUserId(databean.getUser_id());

                            mApplication.setAccess_Token(databean.getToken());
                            SharepreferencesUtils.saveAccessToken(databean.getToken());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RegisterCode>() {
                    @Override
                    public void onNext(RegisterCode registerCode) {
                        super.onNext(registerCode);
                        Log.d("LoginActivity", "onNext:" + registerCode.getCode());
                        // The server's code is passed through unchanged; only onError substitutes
                        // -1.
                        mRootview.loginCode(registerCode.getCode());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        //网络异常等其他
                        mRootview.loginCode(-1);
                    }
                });

    }
}
