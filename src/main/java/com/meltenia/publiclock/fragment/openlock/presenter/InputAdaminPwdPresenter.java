/*
 * Implements the add-lock operations. bindLock derives a session key and a vector from the admin
 * password, the two random numbers, the command code and the device MAC. It stores them, encrypts
 * a fixed binding request and sends it to the lock through BleService. subscribeLock and addAdmin
 * each send a bean to the server with the application's access token, run the request on a new
 * thread and deliver the result on the main thread. A token-conflict code goes to loginClash; any
 * other response goes to the matching view callback.
 */
package com.meltenia.publiclock.fragment.openlock.presenter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.meltenia.publiclock.base.BasePresenter;
import com.meltenia.publiclock.bean.RequestCode;
import com.meltenia.publiclock.bean.postbean.SublockBack;
import com.meltenia.publiclock.bean.postbean.SubscribeLock;
import com.meltenia.publiclock.bean.postbean.UserName;
import com.meltenia.publiclock.ble.BleService;
import com.meltenia.publiclock.util.AESUtils;
import com.meltenia.publiclock.util.BleCmdCode;
import com.meltenia.publiclock.util.BleDataUtils;
import com.meltenia.publiclock.util.BleInstructionsUtils;
import com.meltenia.publiclock.util.DataConvertUtils;
import com.meltenia.publiclock.util.ErrorCode;
import com.meltenia.publiclock.util.SharepreferencesUtils;
import com.meltenia.publiclock.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class InputAdaminPwdPresenter extends BasePresenter<InputAdaminPwdContract.InputAdaminPwdView>implements
        InputAdaminPwdContract.InputAdaminPwdModel{
    private static final String TAG = "InputAdaminPwdPresenter";

    private BleService mBleService;

    public InputAdaminPwdPresenter(Context context) {
        super(context);
        mBleService = BleService.getInstance(context);
    }

    /**
     * Order matters here. The command code is copied into BleCmdCode first because the key, the
     * vector and the bind frame all read that static field. The session key must be in
     * mApplication.mSecretKey before the binding request is encrypted with it.
     */
    @Override
    public void bindLock(String adaminPwd,int appRandomNum,int lockRandomNum,BluetoothDevice device) {
        // 获取绑定指令码，并保存
        BleCmdCode.CMD_BIND_LOCK_NUMBER = mApplication.cmdCode;
        // 获取密钥
        byte[] secretKey = BleDataUtils.getSessionKeySecretKey(BleCmdCode.CMD_BIND_LOCK_NUMBER,
                appRandomNum,adaminPwd);
        Log.d(TAG, "sessionSecretKey generated");
        // 16字节IV向量
        byte []vectors = BleDataUtils.getVectors(BleCmdCode.CMD_BIND_LOCK_NUMBER,appRandomNum, lockRandomNum,
                device.getAddress());
        // The vector is also saved in preferences as hex through setNBvi, while the session key is
        // kept only on mApplication.
        Log.d(TAG, "sessionVectors: "+DataConvertUtils.bytesToHexString(vectors));
        // 保存向量
        SharepreferencesUtils.setNBvi(DataConvertUtils.bytesToHexString(vectors));
        // 获取会话密钥
        String sessionKey = AESUtils.encryptString(
                AESUtils.SESSION_LOCK,secretKey,vectors);
        Log.d(TAG, "sessionKey generated");

        // encryptString returns hex, so the result is decoded back to raw bytes before it serves
        // as the key for the request below.
        mApplication.mSecretKey = DataConvertUtils.hexStringToBytes(sessionKey);

        // 绑定的请求内容
        String requestBinding = "request binding";
        // 全0的向量
        byte[] VI = new byte[16];
        // The binding payload is encrypted with this separate 16-byte vector, not with the session
        // vector derived and saved above.
        for (int i = 0; i < 16; i++) {
            VI[i] = 0x00;
        }
        byte[] encryptBind= DataConvertUtils.hexStringToBytes(
                AESUtils.encryptString(requestBinding,mApplication.mSecretKey,VI));
        Log.d(TAG, "request_binding: "+DataConvertUtils.bytesToHexString(encryptBind));
        byte[] requestBind = BleInstructionsUtils.requestBind(BleCmdCode.CMD_BIND_LOCK_NUMBER,
                encryptBind);
        Log.d(TAG, "bindLock: "+DataConvertUtils.bytesToHexString(requestBind));
        // This method only sends the frame; nothing here waits for or reads the lock's reply.
        mBleService.sendData(device,requestBind);
    }

    @Override
    public void subscribeLock(SubscribeLock subscribeLock) {
        RequestBody requestBody = Utils.getBody(subscribeLock);
        // The PUT runs on a new thread and the callback on the main thread, with the token sent in
        // the Access-Token header.
        mService.subscribeLock(mApplication.access_Token,requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<SublockBack>(){
                    @Override
                    public void onNext(SublockBack data) {
                        super.onNext(data);
                        // A token conflict goes to loginClash and skips the view; any other code,
                        // including a failure, reaches registerLock unchanged.
                        if (data.getCode() == ErrorCode.TOKEN_CONFILICT) {
                            loginClash();
                            return;
                        }
                        mRootview.registerLock(data);
                    }
                });
    }

    @Override
    public void addAdmin(UserName userName) {
        RequestBody requestBody = Utils.getBody(userName);
        mService.addUser(mApplication.access_Token,requestBody)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<RequestCode>(){
                    @Override
                    public void onNext(RequestCode data) {
                        super.onNext(data);
                        // Handled the same way as subscribeLock, but for the addlockMember POST,
                        // and the result goes to addAdmin.
                        if (data.getCode() == ErrorCode.TOKEN_CONFILICT) {
                            loginClash();
                            return;
                        }
                        mRootview.addAdmin(data);
                    }
                });
    }
}
