/*
 * Base presenter that builds the Retrofit HttpService and caches the application as soon as it is
 * constructed, then gets its view through attachView. Requests subscribed with MyObserver add
 * their Disposable to mDisposables and report success or failure to the view. onDestroy disposes
 * every stored subscription and drops the view reference. loginClash clears the saved user and
 * sends the user back to the login screen.
 */
package com.meltenia.publiclock.base;

import android.content.Context;

import com.meltenia.publiclock.activity.loginapp.login.LoginActivity;
import com.meltenia.publiclock.activity.main.MainActivity;
import com.meltenia.publiclock.http.HttpService;
import com.meltenia.publiclock.util.RetrofitUtil;
import com.meltenia.publiclock.util.SharepreferencesUtils;
import com.meltenia.publiclock.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePresenter <V extends IView>implements IPresenter{
    protected V mRootview;
    protected Context mContext;
    protected HttpService mService;
    protected List<Disposable> mDisposables = new ArrayList<>();
    protected PublicLockApplication mApplication;
    public BasePresenter(Context context){
        mContext = context;
        // onStart runs inside the constructor, so a subclass override runs before that subclass's
        // own field initializers.
        onStart();
    }

    @Override
    public void onStart() {
        mService = RetrofitUtil.getRetrofit().create(HttpService.class);
        mApplication = (PublicLockApplication) mContext.getApplicationContext();
    }

    @Override
    public void attachView(IView iView) {
        // Unchecked cast; a view of the wrong type only fails when a V-specific method is called
        // on it.
        mRootview = (V) iView;
    }

    @Override
    public IView getView() {
        return mRootview;
    }

    @Override
    public void onDestroy() {
        for (int i=0;i<mDisposables.size();i++){
            mDisposables.get(i).dispose();
        }
        mRootview = null;
    }

    public class MyObserver<T> implements Observer<T>{
        @Override
        public void onSubscribe(Disposable d) {
            mDisposables.add(d);
        }

        @Override
        public void onNext(T t) {
            // The base observer only signals completion; subclasses override onNext to use the
            // result.
            mRootview.loadFinish();
        }

        @Override
        public void onError(Throwable e) {
            mRootview.loadError();
        }

        @Override
        public void onComplete() {

        }
    }
    @Override
    public void loginClash() {
        SharepreferencesUtils.clearUserInfo();
        ToastUtils.showShortToast("登录超时或另一台设备登录，请重新登录");
        // mContext must be a BaseActivity here, since it is cast to open the login screen and
        // finish.
        BaseActivity activity = (BaseActivity) mContext;
        activity.toNextActivity(LoginActivity.class,null);
        activity.finish();
        // MainActivity is finished too, so going back cannot return to the ended session.
        if(MainActivity.instance!=null)
            MainActivity.instance.finish();
    }

}
