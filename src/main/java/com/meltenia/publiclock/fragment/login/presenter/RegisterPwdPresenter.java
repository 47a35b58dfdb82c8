/*
 * Sends a User to the service as a request body and hands the returned code back to the attached
 * view on the main thread. The presenter acts as its own model: the view calls resetPwd, and the
 * reply comes back through mRootview from BasePresenter. A view has to be attached before a reply
 * arrives.
 */
package com.meltenia.publiclock.fragment.login.presenter;

import android.content.Context;
import android.util.Log;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.RegisterCode;
import com.meltenia.publiclock.bean.postbean.User;
import com.meltenia.publiclock.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class RegisterPwdPresenter extends BasePresenter<RegisterPwdContract.RegisterPwdIView> implements RegisterPwdContract.RegisterPwdModel{

    RegisterPwdContract.RegisterPwdIView mRegisterPwdIView;

    public RegisterPwdPresenter(Context context) {
        super(context);
    }

    @Override
    public void attachView(IView rootview) {
        super.attachView(rootview);
        // Keeps a typed reference to the view. The cast throws ClassCastException if the attached
        // view does not implement RegisterPwdIView.
        mRegisterPwdIView = (RegisterPwdContract.RegisterPwdIView) rootview;
    }

    @Override
    public void resetPwd(User user) {
        // Utils.getBody turns the User into the okhttp RequestBody that the service call expects.
        RequestBody body = Utils.getBody(user);
        // The request runs on a new thread from Schedulers.newThread, and results switch to the
        // Android main thread before onNext, so the view is updated on the UI thread.
        mService.login(body)
                .subscribeOn(Schedulers.newThread())
                .doOnNext(new Consumer<RegisterCode>() {
                    @Override
                    public void accept(RegisterCode resetPwdCode) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RegisterCode>(){
                    @Override
                    public void onNext(RegisterCode resetPwdCode) {
                        // The super call keeps the handling MyObserver applies to each response
                        // before the code is forwarded.
                        super.onNext(resetPwdCode);
                        Log.d("LoginActivity","onNext:"+resetPwdCode.getCode());
                        // Only the integer code reaches the view, which decides what each value
                        // means.
                        mRootview.resetPwd(resetPwdCode.getCode());
                    }
                });
    }
}
