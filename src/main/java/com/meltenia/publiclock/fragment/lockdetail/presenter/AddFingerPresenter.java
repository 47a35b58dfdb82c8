/*
 * Sends fingerprint add, lookup, label-update and delete requests for one lock user, and reports
 * each outcome to the finger view. Every method builds a call on mService with
 * mApplication.access_Token, subscribes it on a new thread, observes it on the main thread, and
 * hands the response to an anonymous MyObserver. In each onNext the inherited handler runs first.
 * A token-conflict code then goes to loginClash() and ends the callback, and any other response
 * goes to the view as a result code or a FingerInfo bean. Add and update post a body that
 * Utils.getBody builds from a LockFinger, while delete and lookup pass the ids as call arguments.
 * The presenter declares no fields of its own, so calls share only the inherited state.
 */
package com.meltenia.publiclock.fragment.lockdetail.presenter;

import android.content.Context;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.FingerInfo;
import com.meltenia.publiclock.bean.RequestCode;
import com.meltenia.publiclock.bean.postbean.LockFinger;
import com.meltenia.publiclock.fragment.lockdetail.contract.AddFingerContract;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

/**
 * Same pattern as the card presenter: a new thread per request, main-thread delivery, and a 502
 * code routed to loginClash() instead of the view.
 */
public class AddFingerPresenter extends BasePresenter<AddFingerContract.AddFingerView> implements AddFingerContract.AddFingerModel {
    /**
     * The context goes straight to BasePresenter. The mService, mApplication and mRootview used
     * below are not declared in this class and come from that inherited presenter.
     */
    public AddFingerPresenter(Context context) {
        super(context);
    }

    @Override
    public void deleteFinger(int lockId, int userId, int id) {
        // The deletion is sent with identifiers only, and the view receives just the server's
        // result code.
        mService.deleteFingerlabel(mApplication.access_Token,lockId,userId,id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>(){
                    @Override
                    public void onNext(RequestCode code) {
                        super.onNext(code);
                        // The conflict check runs before the view call, so on a token conflict the
                        // view's deleteFinger is never invoked and gets no result code at all.
                        if(code.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        mRootview.deleteFinger(code.getCode());

                    }
                });
    }

    @Override
    public void addFinger(int lockId, int userId, int fingerId, String fingerLabel, String time) {
        // time travels in the JSON body alongside the label and fingerprint id.
        LockFinger lockFinger=new LockFinger(lockId,userId,fingerId, fingerLabel, time);
        // The five-argument LockFinger receives the parameters in the same order the method gets
        // them (lockId, userId, fingerId, label, time) before Utils.getBody serializes it.
        RequestBody body=Utils.getBody(lockFinger);
        mService.addLockFinger(mApplication.access_Token,body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>(){
                    @Override
                    public void onNext(RequestCode code) {
                        super.onNext(code);
                        if(code.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        mRootview.addFinger(code.getCode());
                    }
                });
    }

    @Override
    public void getFinger(int lockId, int userId, int fingerNum) {
        // The FingerInfo bean reaches getFinger only when its code is not 502.
        mService.getFingerInfo(mApplication.access_Token,lockId,userId,fingerNum)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<FingerInfo>(){
                    @Override
                    public void onNext(FingerInfo info) {
                        super.onNext(info);
                        // getCode() is read from the FingerInfo itself, so one bean carries both
                        // the server's result code and the fingerprint data that the view
                        // receives.
                        if(info.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        mRootview.getFinger(info);
                    }
                });
    }

    @Override
    public void updateFinger(int lockId, int userId, String oldLabel, String newLabel) {
        // The four-argument LockFinger is used for label updates, so no fingerprint id or time is
        // sent.
        LockFinger lockFinger=new LockFinger(lockId,userId,oldLabel, newLabel);
        RequestBody body=Utils.getBody(lockFinger);
        mService.updateFingerLabel(mApplication.access_Token,body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>(){
                    @Override
                    public void onNext(RequestCode code) {
                        super.onNext(code);
                        // The order is the same as in the other handlers: super.onNext, then the
                        // conflict check, then the view. If the view call came before the check, a
                        // conflict code would reach updateFinger as an ordinary result.
                        if(code.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        mRootview.updateFinger(code.getCode());
                    }
                });
    }
}
