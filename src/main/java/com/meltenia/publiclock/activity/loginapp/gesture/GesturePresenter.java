/*
 * Carries out the gesture screen's two requests, account registration and gesture reset, on a new
 * thread and returns each reply to the view on the main thread. Replies go to mGestureIView, a
 * typed copy of the view captured in attachView, so attachView has to run before any request
 * completes.
 */
package com.meltenia.publiclock.activity.loginapp.gesture;

import android.content.Context;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.RegisterCode;
import com.meltenia.publiclock.bean.RequestCode;
import com.meltenia.publiclock.bean.postbean.CheckGesture;
import com.meltenia.publiclock.bean.postbean.Register;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class GesturePresenter extends BasePresenter<GestureContract.GestureIView>
        implements GestureContract.GestureModel {
    private GestureContract.GestureIView mGestureIView;

    public GesturePresenter(Context context) {
        super(context);
    }

    @Override
    public void attachView(IView view) {
        super.attachView(view);
        // The cast throws ClassCastException if the attached view is not a GestureIView.
        mGestureIView = (GestureContract.GestureIView)view;
    }

    @Override
    public void register(Register register) {
        RequestBody body = Utils.getBody(register);
        // Registration sends no access token and does not check for a token conflict; every reply,
        // including error codes, reaches the view's register method.
        mService.register(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RegisterCode>(){
                    @Override
                    public void onNext(RegisterCode registerCode) {
                        super.onNext(registerCode);
                        mGestureIView.register(registerCode);
                    }
                });
    }

    @Override
    public void resetGesture(String userId, String gesture) {
        // The caller has already encrypted the new gesture; here it is wrapped together with the
        // user id into a CheckGesture body.
        CheckGesture resetGesture = new CheckGesture(userId,gesture);
        RequestBody body = Utils.getBody(resetGesture);
        mService.resetGesture(mApplication.access_Token,body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>(){
                    @Override
                    public void onNext(RequestCode requestCode) {
                        super.onNext(requestCode);
                        // A token conflict goes to loginClash instead of the view; every other
                        // code is passed to reset unchanged.
                        if(requestCode.getCode() == ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        mGestureIView.reset(requestCode.getCode());
                    }
                });
    }
}
