/*
 * Main screen with a bottom bar of four tabs, where tab 0 shows either an empty-state fragment or
 * a lock-list fragment depending on whether the user has any locks. The presenter loads the lock
 * list on every resume and calls haveLock, while EventBus events add, remove and rename locks in
 * the shared mLockList and swap tab 0 as the count crosses zero. At start it also asks for the
 * latest version; a newer one builds an update dialog, whose update action downloads the APK with
 * DownloadManager. A broadcast receiver then checks the download's package name and signature
 * before launching the installer.
 */
package com.meltenia.publiclock.activity.main;

import android.app.DownloadManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;

import com.meltenia.publicLock.R;
import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.jaeger.library.StatusBarUtil;
import com.meltenia.publiclock.base.BaseActivity;
import com.meltenia.publiclock.base.BaseFragment;
import com.meltenia.publiclock.bean.ChangLockName;
import com.meltenia.publiclock.bean.CheckVersion;
import com.meltenia.publiclock.bean.LockList;
import com.meltenia.publiclock.ble.BleHeartBeatService;
import com.meltenia.publiclock.fragment.locklist.LockListFragment;
import com.meltenia.publiclock.fragment.mine.MineMainFragment;
import com.meltenia.publiclock.fragment.msglist.MessageFragment;
import com.meltenia.publiclock.fragment.openlock.MainFragment;
import com.meltenia.publiclock.fragment.openlock.OpenLockListFragment;
import com.meltenia.publiclock.util.ToastUtils;
import com.meltenia.publiclock.util.Utils;
import com.meltenia.publiclock.view.dialog.UpdateAppDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity<MainPresenter>
        implements MainContract.MainIView, BottomBarLayout.OnItemSelectedListener ,UpdateAppDialog.OnUpdateListener {
    private static final String TAG = "MainActivity";

    @BindView(R.id.bottom_item_layout)
    BottomBarLayout mBarLayout;

    @BindColor(R.color.title_bar_blue)
    int titleBarColor;

    @BindString(R.string.app_name)
    String app_name;

    /**
     * All five fragments are created once in initFragment and reused for the life of the activity.
     */
    public MainFragment mMainFragment;
    public OpenLockListFragment mOpenLockListFragment;
    private MineMainFragment mMineMainFragment;
    private MessageFragment mMessageFragment;
    private LockListFragment mLockListFragment;

    /**
     * Tab fragments indexed by bottom-bar position. Null until the first haveLock, then slot 0 is
     * switched between mMainFragment and mOpenLockListFragment while slots 1 to 3 stay fixed.
     */
    public BaseFragment[] mFragments;

    /**
     * Single list shared with the lock fragments. haveLock replaces it, and the EventBus handlers
     * change it in place and push it back out.
     */
    public ArrayList<LockList.DataBean> mLockList=new ArrayList<>();
    /**
     * Bottom-bar position last shown, used to decide whether a swap in slot 0 must also change
     * what is on screen.
     */
    public int mCurrentPos=0;

    /**
     * Static handle to the live activity, set in initData and reset to null in onDestroy.
     */
    public static MainActivity instance=null;

    @Override
    public MainPresenter createPresenter() {
        Log.v( TAG,"create presenter" );
        return new MainPresenter ( this );
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        Log.v( TAG,"get layoutId" );
        return R.layout.activity_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {


        EventBus.getDefault().register(this);
        instance=this;
        mBarLayout.setOnItemSelectedListener(this);

        showDialog ();

        // Fragments must exist before the first haveLock response, which adds one of them and
        // fills mFragments.
        initFragment();
        // The installed versionCode is sent with the constant 1; the reply arrives in
        // haveNewVersion.
        mPresenter.checkVersion(Utils.getPackageInfo(this).versionCode, 1);

        // Listens for finished downloads so the update APK can be installed; unregistered in
        // onDestroy.
        registerReceiver(mReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        //启动后台蓝牙心跳服务
        Intent intent=new Intent(MainActivity.this, BleHeartBeatService.class);
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the main screen clears the phone number and token held on the application
        // object.
        mApplication.mPhoneNum=null;
        mApplication.access_Token=null;
        instance=null;
        unregisterReceiver(mReceiver);
    }

    private void initFragment(){
        mOpenLockListFragment=new OpenLockListFragment();
        mMainFragment=new MainFragment();
        mMineMainFragment=new MineMainFragment();
        mMessageFragment=new MessageFragment();
        mLockListFragment=new LockListFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume so changes made on other screens show up; the reply goes to
        // haveLock.
        mPresenter.getLock(mApplication.access_Token,String.valueOf(mApplication.user_id));
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar ();
        StatusBarUtil.setColorNoTranslucent(this,titleBarColor);
    }

    @Override
    public void haveLock(LockList lockList) {
        // Null data becomes an empty list so the size checks and list updates below never see
        // null.
        mLockList= lockList.getData()!=null ? lockList.getData() : new ArrayList<LockList.DataBean>();

        // First response only: it picks slot 0 and adds that fragment to the container. For
        // example, 2 locks make OpenLockListFragment both slot 0 and the visible fragment.
        if (mFragments==null){
            if (lockList.getData()!=null&&lockList.getData().size()>0){

                addFragment(R.id.main_fragment_id,mOpenLockListFragment);
                mFragments=new BaseFragment[]{
                        mOpenLockListFragment,mLockListFragment,mMessageFragment,mMineMainFragment
                };
            }else {
                mFragments=new BaseFragment[]{
                        mMainFragment,mLockListFragment,mMessageFragment,mMineMainFragment
                };
                addFragment(R.id.main_fragment_id,mMainFragment);
            }
        }else {
            // Later responses keep the existing array and only change slot 0 when the lock count
            // has crossed zero.
            mLockListFragment.setLockList(mLockList);
            if (lockList.getData()!=null&&lockList.getData().size()>0){
                // A first load without locks left MainFragment in slot 0.
                if (mFragments[0]==mMainFragment){
                    mFragments[0]=mOpenLockListFragment;
                    removeFragment(mMainFragment);
                    if (mCurrentPos==0){
                        addFragment(R.id.main_fragment_id,mOpenLockListFragment);
                    }
                    // Flushes the queued transactions so the isAdded check below sees the fragment
                    // that was just added.
                    mFragmentManager.executePendingTransactions();
                }
                // A fragment not yet added is skipped here; when tab 0 is not current it is not in
                // the container.
                if (mOpenLockListFragment.isAdded()){
                    mOpenLockListFragment.setDataList(mLockList);
                }
            }else {
                // No locks: slot 0 goes back to MainFragment, and the visible fragment is only
                // swapped when tab 0 is on screen.
                mFragments[0]=mMainFragment;
                if (mCurrentPos==0){
                    removeFragment(mOpenLockListFragment);
                    addFragment(R.id.main_fragment_id,mMainFragment);
                }
            }
        }
    }

    @Override
    public void haveNewVersion(CheckVersion checkVersion) {
        int version_code=Utils.getPackageInfo(this).versionCode;
        // The dialog is built only if the server's version number is higher, e.g. installed 5
        // against server 6; equal or lower does nothing.
        if (version_code<checkVersion.getData().getA_ver_no()){
            mUpdateType=checkVersion.getData().getA_isForced();
            mLoadUrl=checkVersion.getData().getA_url();
            mUpdateAppDialog=new UpdateAppDialog(this,mUpdateType);
            mUpdateContent=checkVersion.getData().getA_up_content();
            mUpdateAppDialog.setCanceledOnTouchOutside(false);
            mUpdateAppDialog.setOnUpdateListener(this);
            // For update type 1 the dialog is shown at once and cannot be cancelled; for other
            // types it is only prepared and waits for showUpDateDialog.
            if (mUpdateType==1){
                if (mUpdateAppDialog!=null&&!mUpdateAppDialog.isShowing()){
                    mUpdateAppDialog.setCancelable(false);
                    mUpdateAppDialog.show();
                    mUpdateAppDialog.setTips(mUpdateContent);
                }
            }
        }
    }

    /**
     * Shows the prepared dialog on demand; does nothing when no newer version was found or it is
     * already open.
     */
    public void showUpDateDialog(){

        if (mUpdateAppDialog!=null&&!mUpdateAppDialog.isShowing()){
            mUpdateAppDialog.show();
            mUpdateAppDialog.setTips(mUpdateContent);
        }
    }

    //两秒内连按两次返回键退出程序
    private long firstTime;
    @Override
    public void onBackPressed() {

        // Only with an empty back stack does back mean exit; otherwise the default pops one entry.
        if (mFragmentManager.getBackStackEntryCount()==0){
            // Two presses within 2000 ms exit. Pressing at t and then t+1500 exits, while t+2500
            // shows the hint again and restarts the window.
            if (System.currentTimeMillis()-firstTime<2000){
                // Ends the whole process right away rather than just finishing the activity.
                System.exit(0);
            }else {
                firstTime=System.currentTimeMillis();
                ToastUtils.showShortToast("再按一次退出程序");
            }
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Update type from the last version check, 0 until one arrives; public so other code can read
     * it.
     */
    public int mUpdateType=0;
    private String mUpdateContent;
    private UpdateAppDialog mUpdateAppDialog;

    @Override
    public void onItemSelected(BottomBarItem item, int lastPosition, int currentPosition) {
        Log.d ( TAG,"onItemSelected:" );
        switchFrament ( lastPosition,currentPosition );
    }

    public void switchFrament(int lastPosition, int Position) {
        // Recorded first so haveLock and getLock know which tab is on screen when they swap slot
        // 0.
        mCurrentPos=Position;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // popBackStack is asynchronous, so the count stays the same during the loop and one pop is
        // queued for each entry.
        popNewFragment();//每次切换fragment 要得到默认非回退栈的状态
        // The previous tab is hidden, not removed, so its state is kept; the new one is added only
        // on its first visit.
        transaction.hide(mFragments[lastPosition]);
        if (!mFragments[Position].isAdded()){
            transaction.add(R.id.main_fragment_id, mFragments[Position]);
        }
        transaction.show(mFragments[Position]);
        // Commits even after the activity's state was saved, accepting that the change may be lost
        // on restore.
        transaction.commitAllowingStateLoss();
    }

    private void popNewFragment() {
        for (int i = 0; i < mFragmentManager.getBackStackEntryCount(); i++) {
            mFragmentManager.popBackStack();
        }
    }

    //添加或删除一把锁
    @Subscribe
    public void getLock(LockList.DataBean dataBean){

        // Any value other than ADD_LOCK is treated as a delete.
        if (dataBean.getAdd_or_delete()==LockList.DataBean.ADD_LOCK){
            if (!dataBean.isScanAdd()){
                // Locks added without scanning are marked connected; scan-added ones keep the
                // state they came with.
                dataBean.setConnectType(LockList.DataBean.CONNECTED);
            }
            mLockList.add(dataBean);
        }else {
            removeLock(dataBean);
            Log.d(TAG, "lockList size:"+mLockList.size());
        }

        mLockListFragment.setLockList(mLockList);
        // A lock added by scanning brings the user to tab 0 by selecting that bottom-bar item.
        if (dataBean.isScanAdd()){
            mBarLayout.setCurrentItem(0);
        }

        // The first lock replaces MainFragment with OpenLockListFragment in slot 0. When the list
        // empties, MainFragment takes the slot back, and the screen too if tab 0 is current.
        if (mLockList.size()>0){
            if (mFragments[0]==mMainFragment){
                Log.d(TAG, "getLock: openLockAdd");
                removeFragment(mMainFragment);
                addFragment(R.id.main_fragment_id,mOpenLockListFragment);
                // The fragment must be created before setDataList below builds its dots.
                mFragmentManager.executePendingTransactions();
                mFragments[0]=mOpenLockListFragment;
            }
            mOpenLockListFragment.setDataList(mLockList);
        }else {
            // List now empty: slot 0 is handed back, and the screen only changes if tab 0 is
            // showing.
            mFragments[0]=mMainFragment;
            if (mCurrentPos==0){
                removeFragment(mOpenLockListFragment);
                addFragment(R.id.main_fragment_id,mMainFragment);
            }
        }

    }

    @Subscribe
    public void lockNameChange(ChangLockName changLockName){
        // index starts at 0 and ends at the last matching lock; when no id matches it stays 0 and
        // the first lock is renamed, and an empty list throws at get.
        int index=0;
        for (int i=0;i<mLockList.size();i++){
           if (changLockName.getLockId()==mLockList.get(i).getLock_id()){
               index=i;
           }
        }
        mLockList.get(index).setLock_name(changLockName.getNewName());

        // Both fragments get the same list object again so their displayed names update.
        mLockListFragment.setLockList(mLockList);
        mOpenLockListFragment.setDataList(mLockList);
    }

    /**
     * Same lookup as lockNameChange: last match wins, 0 when nothing matches; remove(int) then
     * drops that position.
     */
    private void removeLock(LockList.DataBean dataBean){
        int index=0;
        for (int i=0;i<mLockList.size();i++){
            if (mLockList.get(i).getLock_id()==dataBean.getLock_id()){
               index=i;
            }
        }

        Log.d(TAG, "removeLock: "+index);
        mLockList.remove(index);

    }

    @Override
    protected void onStop() {

        super.onStop();
        //销毁之前dismiss
        if (mUpdateAppDialog!=null&&mUpdateAppDialog.isShowing()){
            mUpdateAppDialog.dismiss();
        }
    }

    /**
     * Id returned by enqueue; the receiver compares against it to ignore other apps' or earlier
     * downloads.
     */
    private long mDownLoadId;

    private DownloadManager mDownloadManager;
    private String mLoadUrl;
    private File mDownloadFile;

    @Override
    public void onUpdate() {
        downloadApk();
    }

    private void downloadApk(){
        // Fixed file name in the app's own external downloads folder; a leftover file from an
        // earlier download is deleted first.
        mDownloadFile=new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),"puliclock.apk");
        if (mDownloadFile.exists()){
            mDownloadFile.delete();
        }
        mDownloadManager= (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request=new DownloadManager.Request(Uri.parse(mLoadUrl));

        request.setTitle(app_name);
        request.setMimeType("application/vnd.android.package-archive");
        // The system notification stays visible during the download and after it finishes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Writes to the exact file that install later checks and opens.
        request.setDestinationUri(Uri.fromFile(mDownloadFile));
        mDownLoadId=mDownloadManager.enqueue(request);

    }


    private BroadcastReceiver mReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only a completion whose id equals mDownLoadId triggers install; -1 is the default
            // when the extra is absent.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
               long completeId= intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
               if (completeId==mDownLoadId){
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           install();
                       }
                   });
               }
            }
        }
    };

    /**
     * True only when the archive parses, is signed, has this app's package name, and its signature
     * array equals the installed app's in order. Any failed step returns false.
     */
    private boolean isSignedAsThisApp(File apk){
        PackageManager pm=getPackageManager();
        PackageInfo archive=pm.getPackageArchiveInfo(apk.getPath(),PackageManager.GET_SIGNATURES);
        if (archive==null||archive.signatures==null||!getPackageName().equals(archive.packageName)){
            return false;
        }
        try {
            PackageInfo own=pm.getPackageInfo(getPackageName(),PackageManager.GET_SIGNATURES);
            return own.signatures!=null&&Arrays.equals(own.signatures,archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void install(){
        // A missing file or one that fails the package check is deleted and never offered to the
        // installer.
        if (mDownloadFile==null||!mDownloadFile.exists()||!isSignedAsThisApp(mDownloadFile)){
            Log.w(TAG, "install apk: package does not match this app");
            if (mDownloadFile!=null&&mDownloadFile.exists()){
                mDownloadFile.delete();
            }
            return;
        }
        Intent installIntent;
        Uri apkUri;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            apkUri= FileProvider.getUriForFile(this,"com.meltenia.publiclock.fileprovider",mDownloadFile);
            Log.d(TAG, "install apk:"+apkUri.getPath());
            installIntent=new Intent(Intent.ACTION_INSTALL_PACKAGE);
        }else {
            installIntent=new Intent(Intent.ACTION_VIEW);
            apkUri= Uri.fromFile(mDownloadFile);
        }
        // Lets the installer read the content URI; without it the installer cannot open the APK.
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        installIntent.setDataAndType(apkUri,"application/vnd.android.package-archive");
        // Needed for the installer activity to start in its own task.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(installIntent);
    }
}
