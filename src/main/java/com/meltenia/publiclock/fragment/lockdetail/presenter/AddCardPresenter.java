/*
 * Carries out card requests for an AddCardView: adding, reading, deleting and relabelling a card
 * on a lock. Add and relabel wrap their arguments in a LockCard and turn it into a RequestBody
 * with Utils.getBody, while read and delete pass ids as separate arguments. Every request carries
 * the application's access token, subscribes on a thread from Schedulers.newThread and is observed
 * on the Android main thread. Each reply is checked for ErrorCode.TOKEN_CONFILICT, which calls
 * loginClash and stops there; otherwise the view receives the status code or the CardInfo.
 */
package com.meltenia.publiclock.fragment.lockdetail.presenter;

import android.content.Context;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.CardInfo;
import com.meltenia.publiclock.bean.RequestCode;
import com.meltenia.publiclock.bean.postbean.LockCard;
import com.meltenia.publiclock.fragment.lockdetail.contract.AddCardContract;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class AddCardPresenter extends BasePresenter<AddCardContract.AddCardView> implements AddCardContract.AddCardModel {
    public AddCardPresenter(Context context) {
        super(context);
    }

    @Override
    public void addCard(int lockId, int userId, int cardId, String cardLabel, String time) {
        // The five-argument LockCard carries the card id and the time string along with the lock,
        // user and label.
        LockCard lockCard=new LockCard(lockId,userId,cardId,cardLabel,time);
        RequestBody body= Utils.getBody(lockCard);
        // Schedulers.newThread gives each subscription its own thread, unlike AccredPresenter,
        // which uses the IO pool.
        mService.addLockCard(mApplication.access_Token,body)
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
                        // Any code other than the token-conflict one, success or failure alike, is
                        // forwarded unchanged.
                        mRootview.addCardCode(code.getCode());
                    }
                });
    }

    @Override
    public void getCard(int lockId, int userId, int cardcodeNo) {
        // cardcodeNo picks the card by number; the reply's own code is checked, then the whole
        // CardInfo goes to the view.
        mService.getCardInfo(mApplication.access_Token,lockId,userId,cardcodeNo)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<CardInfo>(){
                    @Override
                    public void onNext(CardInfo info) {
                        super.onNext(info);
                        if(info.getCode()==ErrorCode.TOKEN_CONFILICT){
                            loginClash();
                            return;
                        }
                        mRootview.getCard(info);
                    }
                });
    }

    @Override
    public void deleteCard(int lockId, int userId, int cardLabelNo) {
        // cardLabelNo is passed as an int here, unlike updateCard, which takes the old label.
        mService.deleteCardlabel(mApplication.access_Token,lockId,userId,cardLabelNo)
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
                        // Each operation reports through its own view callback, so the view knows
                        // which request a given code answers.
                        mRootview.deleteCardCode(code.getCode());

                    }
                });
    }

    @Override
    public void updateCard(int lockId, int userId, String oldLabel, String newLabel) {
        // The four-argument LockCard carries only the ids, the old label and the new label,
        // with no card id or time.
        LockCard card=new LockCard(lockId,userId,oldLabel,newLabel);
        // The body is built from the LockCard on the calling thread, before the request is
        // subscribed.
        RequestBody body=Utils.getBody(card);
        mService.updateCardLabel(mApplication.access_Token,body)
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
                        mRootview.updateCardCode(code.getCode());
                    }
                });
    }
}
