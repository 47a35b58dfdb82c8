/*
 * Sends password requests for a lock to mService and passes each result to the view: adding a
 * password, changing its label, deleting it and fetching its details. Every method follows one
 * pattern. It builds the request as a body from a post bean or as plain ids, subscribes on a new
 * thread and observes on the Android main thread. In onNext, an ErrorCode.TOKEN_CONFILICT code
 * calls loginClash instead of the view. The write calls give the view only the integer code, while
 * getPwdInfo gives it the whole PwdInfo.
 */
package com.meltenia.publiclock.fragment.lockdetail.presenter;

import android.content.Context;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.PwdInfo;
import com.meltenia.publiclock.bean.RequestCode;
import com.meltenia.publiclock.bean.UpdatePwd;
import com.meltenia.publiclock.bean.postbean.AddPwd;
import com.meltenia.publiclock.fragment.lockdetail.contract.AddPwdContract;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class AddPwdPresenter extends BasePresenter<AddPwdContract.AddPwdView> implements AddPwdContract.AddPwdModel {
    public AddPwdPresenter(Context context){
        super(context);
    }

    @Override
    public void addPwd(int lockId,int userId,int pwdId,int pwdType,String pwdValue,String pwdLabel) {
        // All six arguments go into the AddPwd bean in the order received, and Utils.getBody turns
        // that bean into the body sent with the stored access_Token.
        RequestBody body = Utils.getBody(new AddPwd(lockId,userId,pwdId,pwdType,pwdValue,pwdLabel));
        // subscribeOn moves the request off the calling thread, and observeOn brings onNext back
        // to the main thread, so mRootview is only touched from there.
        mService.addlockPwd(mApplication.access_Token,body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>() {
                    @Override
                    public void onNext(RequestCode requestCode) {
                        // The base observer's onNext runs first, so its handling applies to every
                        // response, including a token conflict.
                        super.onNext(requestCode);
                        // A token conflict ends here: loginClash is called and the view receives
                        // no result for this request.
                        if (requestCode.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        mRootview.addPwd(requestCode.getCode());
                    }
                });
    }

    @Override
    public void updatePwd(int lockId,int userId,String oldLabel,String newLabel) {
        // Only the label changes: the old and new labels travel in the UpdatePwd bean alongside
        // the lock and user ids.
        RequestBody body = Utils.getBody(new UpdatePwd(lockId,userId,oldLabel,newLabel));
        mService.updatepwdLabel(mApplication.access_Token,body).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>() {
                    @Override
                    public void onNext(RequestCode requestCode) {
                        super.onNext(requestCode);
                        if (requestCode.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        mRootview.updatePwd(requestCode.getCode());
                    }
                });
    }

    @Override
    public void deleteLabel(int lockId,int userId, int pwdId) {
        // Unlike add and update, delete sends no body, and the three ids are passed straight to
        // the service call.
        mService.deletePwdlabel(mApplication.access_Token,lockId,userId,pwdId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>() {
                    @Override
                    public void onNext(RequestCode requestCode) {
                        super.onNext(requestCode);
                        if (requestCode.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        mRootview.deletePwd(requestCode.getCode());
                    }
                });
    }

    @Override
    public void getPwdInfo(int lockId,int userId, int pwdId) {
        mService.getPwdInfo(mApplication.access_Token,lockId,userId,pwdId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<PwdInfo>() {
                    @Override
                    public void onNext(PwdInfo pwdInfo) {
                        super.onNext(pwdInfo);
                        // PwdInfo carries its own code, so the same conflict check applies before
                        // the full object is passed on.
                        if (pwdInfo.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        mRootview.getPwdInfo(pwdInfo);
                    }
                });
    }
}
