/*
 * Sends the gesture check to the server and reports the result code back to the view. checkGesture
 * serialises the bean, attaches the stored access token and runs the call on a new thread. The
 * answer is delivered on the main thread to CheckGestureActivity through checkGesture(int).
 */
package com.meltenia.publiclock.activity.checkgesture;

import android.content.Context;
import android.util.Log;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.RequestCode;
import com.meltenia.publiclock.bean.postbean.CheckGesture;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class CheckGesturePresenter extends BasePresenter<CheckGestureContract.CheckGestureView>
        implements CheckGestureContract.CheckGestureModel {

    private static final String TAG = "CheckGestureActivity";

    public CheckGesturePresenter(Context context) {
        super(context);
    }

    @Override
    public void checkGesture(CheckGesture bean) {

        Log.v(TAG, "checkGesture request");

        RequestBody body = Utils.getBody(bean);

        String token = mApplication.getAccess_Token();

        mService.checkGesture(token, body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>() {
                    @Override
                    public void onNext(RequestCode code) {
                        super.onNext(code);
                        Log.v(TAG, "checkGesture code:" + code.toString());
                        // A token conflict is handled here by loginClash and is never passed on to
                        // the activity.
                        if (code.getCode() == ErrorCode.TOKEN_CONFILICT) {
                            loginClash();
                            return;
                        }

                        mRootview.checkGesture(code.getCode());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any transport or parsing error is reported as -1, which still lets the
                        // activity close its loading dialog.
                        mRootview.checkGesture(-1);
                    }
                });
    }
}
