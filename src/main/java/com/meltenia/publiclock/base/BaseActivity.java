/*
 * Base for the app's screens: it wires up the layout, presenter, view binding and shared helpers,
 * and asks for a gesture check when the app comes back from the background. onCreate runs a fixed
 * sequence that ends in the subclass's initData, and onDestroy undoes it. onStop and a screen-off
 * receiver set the application-wide isRuningFromground flag. onStart of any screen except
 * CheckGestureActivity opens CheckGestureActivity when that flag is set and an access token
 * exists. Also offers a progress dialog, fragment transaction helpers, keyboard hiding and dark
 * status-bar text for MIUI and Flyme.
 */
package com.meltenia.publiclock.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.meltenia.publiclock.activity.checkgesture.CheckGestureActivity;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements IView {

    private static final String TAG = "BaseActivity";
    /**
     * Comes from the subclass's createPresenter and is attached in onCreate; stays null if the
     * layout id is 0 or createPresenter returns null.
     */
    protected P mPresenter;
    private Unbinder mUnbinder;
    public FragmentManager mFragmentManager;

    /**
     * While true, onStop skips updating the application's isRuningFromground flag.
     */
    public boolean isShowPic = false;

    public InputMethodManager mInputMethodManager;
    private ProgressDialog mDialog;
    public PublicLockApplication mApplication;

    protected boolean isNeed = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 skips both setContentView and the presenter. Any exception here is only
        // printed and toasted, and the rest of onCreate still runs.
        try {
            int resId = getLayoutId(savedInstanceState);
            Log.v("BaseActivity", "resId:" + resId);
            if (resId != 0) {
                setContentView(resId);
                mPresenter = createPresenter();
                if (mPresenter != null) {
                    mPresenter.attachView(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast("设置布局出错");
        }

        mDialog = new ProgressDialog(this);
        mDialog.setMessage("loading...");
        mApplication = (PublicLockApplication) getApplication();
        //黄油刀控件绑定
        mUnbinder = ButterKnife.bind(this);
        //设置透明状态栏
        setStatusBar();
        //获取输入法管理
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //获取fragment管理器
        mFragmentManager = getFragmentManager();
        // Registered here and unregistered in onDestroy; screen-off events mark the app as needing
        // the gesture check on the next onStart.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mReceiver, filter);

        //初始化界面数据
        initData(savedInstanceState);
    }

    public void showDialog() {
        if (mDialog != null)
            mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v("BaseActivity","onstart:"+mApplication.isRuningFromground);
        // Opens the gesture check only when the flag is set, a token exists and this screen is not
        // the check screen, which would otherwise start itself again on its own onStart.
        if (mApplication.isRuningFromground && mApplication.access_Token != null && !(this instanceof CheckGestureActivity)) {
            Bundle data=new Bundle();
            data.putInt("is_login",CheckGestureActivity.VERIF_GESTURE);
            toNextActivity(CheckGestureActivity.class,data);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isShowPic) {
            // Stores whether this process now has background or service importance, so leaving the
            // app for another app marks it for the gesture check.
            mApplication.isRuningFromground = isRuningFromground();
        }
        Log.v("BaseActivity","isRuningFromground:"+mApplication.isRuningFromground);
    }

    @Override
    protected void onDestroy() {
        // Tears down in reverse of onCreate: presenter, screen-off receiver, view bindings, then
        // EventBus, which is unregistered only if a subclass registered this activity.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        mPresenter = null;
        unregisterReceiver(mReceiver);
        super.onDestroy();
        mUnbinder.unbind();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * 设置透明状态栏
     */
    protected void setStatusBar() {
        StatusBarUtil.setTransparent(this);
    }


    /**
     * 设置状态栏深色字体
     */

    protected void setStatusBarUI() {
        View decorView = getWindow().getDecorView();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR gives dark status-bar icons on Android 6.0 and later;
        // MIUI and Flyme also get their own flags, set by reflection.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (Utils.isMIUI()) {
            setMiuiUI(true);
        } else if (Utils.isFlyme()) {
            setFlymeUI(true);
        }
    }

    /**
     * 设置小米状态栏黑色字体
     */
    public void setMiuiUI(boolean dark) {
        try {
            Window window = getWindow();
            Class<? extends Window> clazz = getWindow().getClass();
            @SuppressLint("PrivateApi")
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            // setExtraFlags(value, mask) sets the bits in mask to value: passing the flag twice
            // turns dark text on, and passing 0 with the flag clears it.
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (dark) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置魅族状态栏黑色字体
     */
    public void setFlymeUI(boolean dark) {
        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag constant is static, hence the null receiver; its bit is then set or cleared
            // in the window's meizuFlags and the params are applied again.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回退
     */
    public void backHome() {
        // Count is read once up front; popBackStack is queued rather than run at once, so this
        // enqueues one pop per entry and empties the stack.
        int count = mFragmentManager.getBackStackEntryCount();
        for (int i = 0 ; i < count ; i ++){
            popFragment();
        }
    }

    /**
     * 跳转页面
     */
    public void toNextActivity(Class<?> targetActivity, Bundle bundle) {
        Intent intent = new Intent(this, targetActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 发送广播
     */
    public void sendBroad(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);// 发送广播消息
    }

    //=======================Fragment======================
    public void addFragment(int res, BaseFragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Adds the fragment only on first use and otherwise just shows it. commitAllowingStateLoss
        // lets this run after state is saved, though such a change can be lost when the activity
        // is restored.
        if (!fragment.isAdded()) {
            transaction.add(res, fragment);
            transaction.show(fragment);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides the previous fragment instead of removing it and records the transaction on the back
     * stack, so popping it removes or hides fragment again and shows lastFragment.
     */
    public void openFragment(int res, BaseFragment lastFragment, BaseFragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (lastFragment != null) {
            transaction.hide(lastFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(res, fragment);
        }
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void replaceFragment(int res, BaseFragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(res, fragment);
        transaction.show(fragment);
        transaction.commit();
    }

    public void removeFragment(BaseFragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void hideInput() {
        int oldheight = getWindow().getDecorView().getHeight();
        Rect rectgle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        int nowheight = rectgle.bottom;
        // Treats the keyboard as open when the visible bottom lies above two-thirds of the window
        // height. With a 1920 px window the threshold is 1280: a visible bottom of 1000 gives diff
        // 280 and hides the keyboard, while 1920 gives -640 and does nothing.
        int diff = oldheight * 2 / 3 - nowheight;//注意这里可以根据具体情况改变系数
        if (diff > 0) {
            //输入法弹起
            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            Log.v("BaseActivity", "hide input:");
        }
    }

    /**
     * 出栈
     */
    public void popFragment() {
        mFragmentManager.popBackStack();
    }

    public int getFragmentCount() {
        return mFragmentManager.getBackStackEntryCount();
    }

    /**
     * 本应用进程处于后台或服务状态时返回true
     */
    private boolean isRuningFromground(){
        // Returns true when a running process named like this app's process has background or
        // service importance; foreground importance is never checked. An empty list yields false.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> appProcessInfoIterator = appProcesses.iterator();
        while (appProcessInfoIterator.hasNext()){
            ActivityManager.RunningAppProcessInfo appProcessInfo = appProcessInfoIterator.next();
            Log.d(TAG,"RunningForeGroundImportance:"+appProcessInfo.importance);
            if((appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                    || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE)){
                Log.d(TAG,"RunningForeGroundName:"+appProcessInfo.processName);
                if(appProcessInfo.processName.equals(getApplicationInfo().processName)){
                    return true;
                }
            }
        }
        return false;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 锁屏
                Log.d(TAG,"ACTION_SCREEN_OFF:"+mApplication.isRuningFromground);
                // Only ever sets the flag to true; onStop is where it gets recomputed.
                if(!mApplication.isRuningFromground)
                mApplication.isRuningFromground = true;
                Log.d(TAG,"ACTION_SCREEN_OFF "+mApplication.isRuningFromground);
            }
        }
    };

    /**
     * Hooks called from onCreate: getLayoutId first, createPresenter only for a non-zero id, and
     * initData last.
     */
    public abstract P createPresenter();

    public abstract void initData(Bundle savedInstanceState);

    public abstract int getLayoutId(Bundle savedInstanceState);

    @Override
    public void loading() {
    }

    @Override
    public void setMessage(Object msg) {
    }

    @Override
    public void loadFinish() {
        //加载完成隐藏对话框
        dismissDialog();
    }

    @Override
    public void loadError() {
        //出错隐藏对话框
        dismissDialog();
        // Every load error hides the dialog and shows the same network toast, whatever the cause.
        ToastUtils.showShortToast("请检查网络");
    }
}
