/*
 * Fetches battery data for a user on a new background thread and delivers it on the main thread to
 * the view's getBattery. If the response code signals a token conflict, loginClash is called
 * instead and the view receives nothing.
 */
package com.meltenia.publiclock.fragment.locklist.presenter;

import android.content.Context;
import android.util.Log;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.Battery;
import com.meltenia.publiclock.util.ErrorCode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LocklistPresenter extends BasePresenter<LocklistContract.LockListView> implements LocklistContract.LockListModel {
    public LocklistPresenter(Context context){
        super(context);
    }

    @Override
    public void getLockBattery(String userId) {
       // Sends the application's current access token. observeOn moves onNext onto the main thread
       // so the view can update its widgets.
       mService.getBattery(mApplication.access_Token,userId).subscribeOn(Schedulers.newThread())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new MyObserver<Battery>(){
                   @Override
                   public void onNext(Battery battery) {
                       // MyObserver's own onNext runs before the response code is checked.
                       super.onNext(battery);
                       if (battery.getCode()==ErrorCode.TOKEN_CONFILICT) loginClash();
                       else {
                           Log.d("OkHttp", "getBattery");
                           mRootview.getBattery(battery.getData());
                       }
                   }
               });
    }

}
