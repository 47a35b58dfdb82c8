/*
 * Pairs the view callbacks that receive the server results for lock registration and admin
 * creation with the operations a presenter implements: sending the bind command to the lock over
 * Bluetooth, registering the lock with the server, and adding an admin user.
 */
package com.meltenia.publiclock.fragment.openlock.presenter;

import android.bluetooth.BluetoothDevice;

import com.meltenia.publiclock.base.IBleView;
import com.meltenia.publiclock.base.IModel;
import com.meltenia.publiclock.bean.RequestCode;
import com.meltenia.publiclock.bean.postbean.SublockBack;
import com.meltenia.publiclock.bean.postbean.SubscribeLock;
import com.meltenia.publiclock.bean.postbean.UserName;

/**
 *  描述：输入管理员密码contract
 */

public interface InputAdaminPwdContract {
    // 注册成功，添加管理员
    interface InputAdaminPwdView extends IBleView{
        // 服务器登记锁
        void registerLock(SublockBack code);
        // 添加管理员
        void addAdmin(RequestCode code);
    }

    interface InputAdaminPwdModel extends IModel{
        /**
         * The implementation uses both random numbers and the device's MAC address to derive the
         * session key and vector.
         */
        void bindLock(String adaminPwd,int appRandomNum,int lockRandomNum,BluetoothDevice device);
        /**
         *  绑定锁
         */
        void subscribeLock(SubscribeLock subscribeLock);
        void addAdmin(UserName userName);
    }
}
