/*
 * Derives the 16-byte AES key and IV for the lock session handshake and provides small
 * byte-slicing helpers. getSessionKeySecretKey packs the prefix, app number and unlock password,
 * and getVectors packs the prefix, app random, lock random and the lock's MAC. getSessionKey
 * encrypts the fixed session text under those two with AESUtils.encryptString, giving a
 * 32-character hex session key. The application-based getVectors reads appRandomNum, which
 * BleInstructionsUtils.readLockRandomNum sets, and lockRandomNum from the shared
 * PublicLockApplication.
 */
package com.meltenia.publiclock.util;

import com.meltenia.publiclock.base.PublicLockApplication;

import java.util.Random;

public class BleDataUtils {

    //锁序列口令的明文内容
    private static final String SESSION_KEY_CONTENT = "www.lk.example";

    /**
     * 获取蓝牙锁序列口令，该口令由SESSION_KEY_CONTENT定义的内容，使用AES加密生成
     * @param sKey 由前缀数据，钥匙序列号以及开锁密码组成
     * @param vectors 1.前缀数据，两个字节
     *                2.钥匙随机数，四个字节
     *                3.蓝牙锁生成的随机数，四个字节
     *                4.该偏移因子一共16个字节，剩下的字节等于锁的MAC地址去掉冒号，转换为16进制字节数据
     * @return 返回蓝牙锁序列口令
     */
    public static String getSessionKey(byte[] sKey, byte[] vectors){
        // Returns null whenever the key or IV has the wrong length.
        return AESUtils.encryptString(SESSION_KEY_CONTENT, sKey, vectors);
    }



    /**
     * 获取序列口令的密钥
     * @param prefixData 前缀，2个字节
     * @param appNumber 钥匙序列号
     * @param lockPwd 开锁密码
     * @return 返回根据排序规则，组成长度为16个字节的序列口令密钥
     */
    public static byte[] getSessionKeySecretKey(int prefixData, int appNumber, String lockPwd){
        // Layout: bytes 0-1 hold the prefix, 2-5 the app number and 6-15 the password bytes. With
        // password "123456" its six bytes fill 6-11 and 12-15 stay 0x00. A password longer than
        // ten bytes is cut to its first ten.
        byte[] sessionKeySecretKey = new byte[16];
        byte[] tPrefixData = DataConvertUtils.intToBytesLittle(prefixData);
        byte[] tAppNumber = DataConvertUtils.intToBytesLittle(appNumber);
        byte[] tLockPwd = DataConvertUtils.stringToASCII(lockPwd);
        for (int i = 0; i < sessionKeySecretKey.length; i++){
            if(i < 6){
                if(i < 2){
                    // Only the first two of the prefix array's four bytes are used.
                    sessionKeySecretKey[i] = tPrefixData[i];
                }else{
                    sessionKeySecretKey[i] = tAppNumber[i - 2];
                }
            }else{
                // A null password conversion zero-fills bytes 6-15 instead of failing.
                if(tLockPwd == null){
                    sessionKeySecretKey[i] = 0x00;
                }else{
                    if((i-6) >= tLockPwd.length)
                        sessionKeySecretKey[i] = 0x00;
                    else
                        sessionKeySecretKey[i] = tLockPwd[i-6];
                }
            }
        }
        return sessionKeySecretKey;
    }

    /**
     * 获取蓝牙锁序列口令的偏移因子
     * @param prefixData 前缀，2个字节
     * @param appNumber app自己设置的随机数
     * @param tempRandomNumber 设备自己生成的随机数
     * @param bluetoothMac 蓝牙锁的MAC地址
     * @return 返回序列口令偏移因子
     */
    public static byte[] getVectors(int prefixData, int appNumber, int tempRandomNumber, String bluetoothMac) {
        byte[] sessionKeyVectors = new byte[16];
        // Layout: bytes 0-1 hold the prefix, 2-5 the app random, 6-9 the lock random and 10-15 the
        // MAC bytes.
        byte[] tPrefixData = interceptTwoByteLittleData(prefixData);
        byte[] tAppNumber = DataConvertUtils.intToBytesLittle(appNumber);
        byte[] tRandomNumber = DataConvertUtils.intToBytesLittle(tempRandomNumber);
        // Removing the colons from a colon-separated MAC leaves 12 hex digits, which are the six
        // bytes needed for positions 10-15. A shorter address throws
        // ArrayIndexOutOfBoundsException in the loop below.
        byte[] tBluetoothMac = DataConvertUtils.hexStringToBytes(bluetoothMac.replace(":", ""));

        for (int i = 0; i < sessionKeyVectors.length; i++){
            if(i < 10){
                if(i < 2){
                    sessionKeyVectors[i] = tPrefixData[i];
                }else if(i < 6){
                    sessionKeyVectors[i] = tAppNumber[i - 2];
                }else{
                    sessionKeyVectors[i] = tRandomNumber[i - 6];
                }
            }else{
                sessionKeyVectors[i] = tBluetoothMac[i - 10];
            }
        }

        return sessionKeyVectors;
    }

    /**
     * 根据全局数据获取蓝牙锁序列口令的偏移因子
     * @return 返回序列口令偏移因子，未连接蓝牙时返回null
     */
    public static byte[] getVectors(PublicLockApplication tApplication, final int prefixData) {
        // With no connected device it shows a toast and returns null, so callers must check before
        // encrypting.
        if(tApplication.mDevice != null){
            return getVectors(prefixData, tApplication.appRandomNum, tApplication.lockRandomNum, tApplication.mDevice.getAddress());
        }
        ToastUtils.showShortToast("请先连接蓝牙");
        return null;
    }

    /**
     * 截取int型的低两个字节,大端数据
     * @param data 原始数据
     * @return 返回两个字节的数组
     */
    public static byte[] interceptTwoByteBigData(int data){
        // Keeps indices 2 and 3 of the big-endian array, which are the low 16 bits with the high
        // byte first. For example, 300 (0x012C) gives 0x01, 0x2C; higher bits are dropped.
        byte[] temp = DataConvertUtils.intToBytesBig(data);
        byte[] result = new byte[2];
        result[0] = temp[2];
        result[1] = temp[3];
        return result;
    }

    /**
     * 截取int型的低两个字节,小端数据
     * @param data 原始数据
     * @return 返回两个字节的数组
     */
    public static byte[] interceptTwoByteLittleData(int data) {
        // Keeps indices 0 and 1 of the little-endian array, which are the low 16 bits with the low
        // byte first; 300 gives 0x2C, 0x01.
        byte[] temp = DataConvertUtils.intToBytesLittle(data);
        byte[] result = new byte[2];
        result[0] = temp[0];
        result[1] = temp[1];
        return result;
    }

    /**
     * 生成app的一个随机数
     */
    public static int getAppRandomNumber() {
        Random random = new Random();
        // Returns 0 to Integer.MAX_VALUE - 1 and is never negative. The value 0 is possible, and
        // then readData sends no property bytes.
        return random.nextInt(Integer.MAX_VALUE);
    }

}
