/*
 * Builds the addAccredit request from the share code, the lock member id and the logged-in user's
 * id, then sends it with the access token on the io scheduler and delivers the reply on the main
 * thread. A token-conflict reply goes to loginClash instead of the view; every other code, success
 * or not, is handed to addAuthBack.
 */
package com.meltenia.publiclock.activity.qrcode;

import android.content.Context;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.AddAuth;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class ScanCodePresenter extends BasePresenter<ScanCodeContract.ScanCodeView>
        implements ScanCodeContract.ScanCodeModel {

    public ScanCodePresenter(Context context) {
        super(context);
    }

    /**
     * POST app/lock/addAccredit {"shareCode":String, "userId":int (lock member), "user_id":int
     * (scanning account)}. The reply is AddAuth {"code":int, "data":{lock_id, role, lock_mac,
     * lock_name}}.
     */
    @Override
    public void addAuth(String shareCode, int lockUserId) {
        Map<String, Object> params = new HashMap<>();
        params.put("shareCode", shareCode);
        params.put("userId", lockUserId);
        // Read from the application when the request is built, so the scanning account is the one
        // logged in at that moment.
        params.put("user_id", mApplication.user_id);
        RequestBody body = Utils.getBody(params);
        mService.addAuth(mApplication.access_Token, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<AddAuth>() {
                    @Override
                    public void onNext(AddAuth addAuth) {
                        super.onNext(addAuth);
                        if (addAuth.getCode() == ErrorCode.TOKEN_CONFILICT) {
                            loginClash();
                            return;
                        }
                        // getData() may be null; the view's success branch checks for that.
                        mRootview.addAuthBack(addAuth.getCode(), addAuth.getData());
                    }
                });
    }
}
