/*
 * Presenter for the registration screen that turns view requests into network calls and reports
 * each result code back to the view. Each method builds a request body, sends it through the
 * shared service on an IO thread, and delivers the response on the main thread. The view reference
 * is cached in attachView, so attachView must run before any response arrives. Phone reset sends
 * the stored access token, and a token-conflict code goes to loginClash instead of the view.
 */
package com.meltenia.publiclock.activity.loginapp.register;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.base.IView;
import com.meltenia.publiclock.bean.RequestCode;
import com.meltenia.publiclock.bean.postbean.VerifyCode;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RegisterPresenter extends BasePresenter<RegisterContract.IRegisterView>
        implements RegisterContract.IRegisterModel {
    private static final String TAG = "RegisterPresenter";

    /**
     * Typed copy of the attached view, set in attachView and used by every response callback.
     */
    private RegisterContract.IRegisterView mIRegisterView;
    public RegisterPresenter(Context mContext) {
        super(mContext);
    }

    @Override
    public void attachView(IView rootview) {
        super.attachView(rootview);
        // The cast assumes the attached view implements IRegisterView; any other IView throws
        // ClassCastException here.
        mIRegisterView = (RegisterContract.IRegisterView) rootview;
    }

    @Override
    public void sendRegisterCode(VerifyCode verifyCode) {
        // Body built by the shared Utils helper from the VerifyCode object.
        RequestBody requestBody = Utils.getBody(verifyCode);

        mService.getCode(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>() {
                    @Override
                    public void onNext(RequestCode requestCode) {
                        super.onNext(requestCode);
                        // Only the numeric code is read from the response; the view decides what
                        // each code means.
                        Log.v(TAG,"code:"+requestCode.getCode());
                        mIRegisterView.sendCode(requestCode.getCode());
                    }
                });
    }

    @Override
    public void checkCode(VerifyCode verifyCode) {
        // Here the body is serialized directly with Gson as a UTF-8 JSON string rather than
        // through Utils.getBody, then sent to the same getCode endpoint as sendRegisterCode.
        String jsonStr=new Gson().toJson(verifyCode);
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);

        mService.getCode(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>() {
                    @Override
                    public void onNext(RequestCode requestCode) {
                        super.onNext(requestCode);
                        Log.v(TAG,"code:"+requestCode.getCode());
                        // The code is passed to the view's checkCode callback, not to sendCode, so
                        // the view can tell the two requests apart.
                        mIRegisterView.checkCode(requestCode.getCode());
                    }
                });
    }

    @Override
    public void resetPhone(String user_id, String newPhone) {
        // The two form keys, user_id and newPhone, are the field names the request body carries.
        Map<String,String> params=new HashMap<>();
        params.put("user_id",user_id);
        params.put("newPhone",newPhone);

        RequestBody requestBody=Utils.getBody(params);
        // Authorized call: the token is read from the application object at call time, so a null
        // token is sent as is.
        mService.resetPhone(mApplication.access_Token,requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>() {
                    @Override
                    public void onNext(RequestCode requestCode) {
                        super.onNext(requestCode);
                        // A token-conflict code is handled by loginClash and never reaches the
                        // view; every other code, success or error, goes to resetPhone.
                        if (requestCode.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                        }else {
                            mIRegisterView.resetPhone(requestCode.getCode());
                        }
                    }
                });
    }
}
