/*
 * Base fragment that ties a view to its presenter through the fragment lifecycle. onAttach stores
 * the host BaseActivity and the application, and onCreate builds the presenter through
 * createPresenter and prepares a progress dialog. onCreateView inflates the layout from
 * getLayoutId, binds views, attaches the presenter and only then calls finishCreateView. Loading
 * results come back through loadFinish and loadError, which close the dialog. onDestroy undoes the
 * setup in turn: dialog, presenter subscriptions, view bindings, soft keyboard and any EventBus
 * registration.
 */
package com.meltenia.publiclock.base;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.meltenia.publiclock.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment <P extends BasePresenter> extends Fragment implements IView, DialogInterface.OnDismissListener {
    private BaseActivity mBaseActivity;
    protected View mParentView;
    protected P mPresenter;
    protected PublicLockApplication mApplication;
    private Unbinder mUnbinder;
    private ProgressDialog mDialog;

    public abstract P createPresenter();

    /**
     * 在oncreateview后执行一些初始化操作
     * @param savedInstanceState
     */
    public abstract void finishCreateView(Bundle savedInstanceState);
    public abstract int getLayoutId(Bundle savedInstanceState);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        // getActivity() is usable here because onAttach runs before onCreate.
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("loading...");
        // The fragment is its own dismiss listener; onDismiss is empty, so subclasses override it
        // to react.
        mDialog.setOnDismissListener(BaseFragment.this);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to extend BaseActivity, otherwise attaching throws
        // ClassCastException.
        mBaseActivity = (BaseActivity) context;
        mApplication = (PublicLockApplication) context.getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mParentView = inflater.inflate(getLayoutId(savedInstanceState),container,false);
        // Views are bound before finishCreateView, so subclass setup code can already use them.
        mUnbinder = ButterKnife.bind(this,mParentView);

        // createPresenter may return null for a screen without a presenter; such fragments skip
        // attaching.
        if (mPresenter != null){
            mPresenter.attachView(this);
        }
        finishCreateView(savedInstanceState);
        return mParentView;
    }
    public void showDialog(){
        if (mDialog != null)
            mDialog.show();
    }

    public void dismissDialog(){
        if (mDialog!=null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
    @Override
    public void setMessage(Object msg) {

    }

    @Override
    public void loading() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onDestroy() {
        dismissDialog();
        if (mPresenter!=null)
            mPresenter.onDestroy();
        mPresenter = null;
        super.onDestroy();
        mUnbinder.unbind();
        mBaseActivity.hideInput();
        // Unregister only when registered, since each subclass decides whether to register with
        // EventBus at all.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
    @Override
    public void loadError() {
        dismissDialog();
        ToastUtils.showShortToast("请检查网络");
    }

    @Override
    public void loadFinish() {
        Log.d("baseFragment", "loadFinish:");
        dismissDialog();
    }

}
