/*
 * Wraps javax.crypto AES for the lock protocol. Most entry points use AES-CBC with PKCS5 padding
 * on a caller-supplied key and IV, and convert between hex strings, UTF-8 text and raw bytes; a
 * separate no-IV variant pairs with Base64 text. Every public method funnels into initAESCBC or
 * initAESCBCWithoutVectors, which build a fresh Cipher per call, so no cipher state is shared
 * between calls. Checked crypto failures are printed and turned into a null result, which each
 * wrapper passes on unchanged, so callers must check for null. main chains BleDataUtils and
 * BleInstructionsUtils to derive a session key and build a bind frame, then prints the results.
 */
package com.meltenia.publiclock.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密解密工具类
 */

public class AESUtils {
    /**私钥，AES-128要求密钥长度为16个字节*/
    public static final String CIPHER_KEY = "<cipher-key-16b>";

    /**
     * 开启会话，会话口令的明文内容
     */
    public static final String SESSION_LOCK = "www.lk.example";

    /**
     * 绑定蓝牙钥匙的明文内容
     */
    public static final String BIND_LOCK = "request binding";

    /**
     * 蓝牙钥匙返回绑定状态的明文内容
     */
    public static final String BIND_LOCK_RESPONSE = "response bound";

    /**算法类型*/
    private static final String CIPHER_MODE_AES = "AES";

    /**填充类型*/
    private static final String CIPHER_MODE = "AES/CBC/PKCS5Padding";

    /**
     * 使用AES-128-CBC加密模式，CBC模式需要添加偏移因子vectors参数
     * @param sSrc 加密原始数据
     * @param sKey 密钥
     * @param vectors 偏移因子
     * @return 加密后的16进制字符串
     */
    public static String encryptHexString(String sSrc, byte[] sKey, byte[] vectors){
        //加密模式初始化参数
        byte[] result = initAESCBC(Cipher.ENCRYPT_MODE, DataConvertUtils.hexStringToBytes(sSrc), sKey, vectors);
        // A null from initAESCBC (wrong key or IV length, bad input) becomes a null string here
        // rather than an exception.
        if(result != null){
            return DataConvertUtils.bytesToHexString(result);
        }
        return null;
    }

    /**
     * 使用AES-128-CBC加密模式，CBC模式需要添加偏移因子vectors参数
     * @param sSrc 加密原始数据
     * @param sKey 密钥
     * @param vectors 偏移因子
     * @return 加密后的16进制字符串
     */
    public static String encryptString(String sSrc, byte[] sKey, byte[] vectors){
        try {
            // UTF-8 is a charset every JVM must support, so the catch below is not expected to
            // run.
            byte[] result = initAESCBC(Cipher.ENCRYPT_MODE, sSrc.getBytes("utf-8"), sKey, vectors);
            if(result != null){
                return DataConvertUtils.bytesToHexString(result);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加密byte数组
     * @param sSrc 原始数组
     * @param sKey 密钥
     * @param vectors 偏移因子
     * @return 返回加密后的byte数组
     */
    public static byte[] encryptByte(byte[] sSrc, byte[] sKey, byte[] vectors){
        // BleInstructionsUtils uses this raw variant to encrypt the inner data-transmission frame.
        // PKCS5 rounds the output up to the next multiple of 16 and adds a full block when the
        // input is already aligned: 7 bytes in gives 16 out, and 16 in gives 32 out.
        return initAESCBC(Cipher.ENCRYPT_MODE, sSrc, sKey, vectors);
    }

    /**
     * 按opmode使用AES-128-CBC加密或解密Byte数组
     * @param opmode 加密或解密模式
     * @param sSrc 数据内容
     * @param sKey 密钥
     * @param vectors 偏移因子
     * @return 处理后的Byte数组，失败返回null
     */
    private static byte[] initAESCBC(int opmode, byte[] sSrc, byte[] sKey, byte[] vectors){
        try {
            // AES accepts only 16, 24 or 32-byte keys, and any other length fails in init with
            // InvalidKeyException, which yields null. A null or empty key array is instead
            // rejected here by SecretKeySpec with IllegalArgumentException, which is not caught
            // and reaches the caller.
            SecretKeySpec secretKey = new SecretKeySpec(sKey, CIPHER_MODE_AES);
            // CBC needs a 16-byte IV; any other length fails in init with
            // InvalidAlgorithmParameterException, caught below.
            IvParameterSpec iv = new IvParameterSpec(vectors);
            //加密工具类实例化
            Cipher cipher = Cipher.getInstance(CIPHER_MODE);
            cipher.init(opmode, secretKey, iv);
            // In decrypt mode, input whose length is not a multiple of 16 raises
            // IllegalBlockSizeException, and a wrong key or IV usually shows up as
            // BadPaddingException; both end in null.
            return cipher.doFinal(sSrc);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        // Reached only through one of the catches above.
        return null;
    }

    /**
     * 使用AES-128加密方法加密字符串，返回加密后的Base64encode编码
     * @param sSrc 内容
     * @return 加密后的Base64字符串
     */
    public static String encryptStringWithoutVectors(String sSrc, byte[] sKey){
        // getBytes() here uses the platform default charset, unlike the explicit UTF-8 in
        // encryptString.
        byte[] result = initAESCBCWithoutVectors(Cipher.ENCRYPT_MODE, sSrc.getBytes(), sKey);
        if(result != null){
            //加密成功则调用Base64转码
            return Base64.encodeToString(result, Base64.NO_WRAP);
        }
        return null;
    }

    /**
     * 按opmode使用AES默认模式加密或解密Byte数组，不使用偏移因子
     * @param opmode 加密或解密模式
     * @param sSrc 数据内容
     * @param sKey 密钥
     */
    private static byte[] initAESCBCWithoutVectors(int opmode, byte[] sSrc, byte[] sKey){
        try {
            SecretKeySpec secretKey = new SecretKeySpec(sKey, CIPHER_MODE_AES);
            //加密工具类实例化
            Cipher cipher = Cipher.getInstance(CIPHER_MODE_AES);
            cipher.init(opmode, secretKey);
            return cipher.doFinal(sSrc);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AES128 解码Base64编码之后的密文内容
     * @param encryptData BASE64字符串
     * @return 返回解密后的明文字符串
     */
    public static String decryptString(String encryptData){
        //调用Base64转码
        byte[] encryptestData = Base64.decode(encryptData, Base64.NO_WRAP);
        // Always decrypts with the class constant key, never a caller key. It therefore reverses
        // only data that encryptStringWithoutVectors produced under that same key.
        byte[] result = initAESCBCWithoutVectors(Cipher.DECRYPT_MODE, encryptestData, CIPHER_KEY.getBytes());
        if(result != null){
            // Decodes the plaintext bytes with the platform default charset.
            return new String(result);
        }
        return null;
    }

    /**
     * Aes128CBC模式解密
     * @param hexStr 加密后的16进制字符串
     * @param sKey 密钥
     * @param vectors 偏移因子
     * @return 解密后的16进制字符串
     */
    public static String decryptHexString(String hexStr, byte[] sKey, byte[] vectors){
        //加密模式初始化参数
        byte[] result = initAESCBC(Cipher.DECRYPT_MODE, DataConvertUtils.hexStringToBytes(hexStr), sKey, vectors);
        // Hex in, hex out: the input hex is decoded before decryption and the plaintext is
        // re-encoded as hex, so this pairs with encryptHexString.
        if(result != null){
            return DataConvertUtils.bytesToHexString(result);
        }
        return null;
    }

    /**
     * Aes CBC模式解密字节数组
     * @param cipherData 加密后的字节数组
     * @param sKey 密钥
     * @param vectors 偏移因子
     * @return 解密后的字节数组
     */
    public static byte[] decryptByte(byte[] cipherData, byte[] sKey, byte[] vectors){
        //解密模式初始化参数
        return initAESCBC(Cipher.DECRYPT_MODE, cipherData, sKey, vectors);
    }


    /**
     * 测试
     */
    public static void main(String[] args){
        int appNum = 1930774052;
        try {
            // Key bytes come from prefix 1, appNum and the password "123456", laid out into 16
            // bytes by BleDataUtils.
            byte[] tempKey = BleDataUtils.getSessionKeySecretKey(1, appNum, "123456");
            byte[] tempVectors = BleDataUtils.getVectors(1, appNum, 2083619778, "B1:91:AA:90:2C:26");
            // The 14-byte session text pads to one 16-byte block, so data is 32 hex characters.
            // Those decode to the 16-byte session key that AES-128 needs in the steps below.
            String data = AESUtils.encryptString("www.lk.example", tempKey, tempVectors);
            // A 16-byte IV of zeros is used for the bind-request encryption.
            byte[] temp = new byte[16];
            for (int i = 0; i < temp.length; i++){
                temp[i] = 0x00;
            }
            byte[] sessionKey = DataConvertUtils.hexStringToBytes(data);
            String data1 = AESUtils.encryptString("request binding", sessionKey, temp);
            // CMD_BIND_LOCK_NUMBER stays -1 unless something assigns it, so the command-code field
            // becomes 0xFF 0xFF. Building the frame also loads the native CRC16Check library.
            byte[] requestbinding = BleInstructionsUtils.requestBind(BleCmdCode.CMD_BIND_LOCK_NUMBER, sessionKey);

            System.out.printf("-----sessionKey:" + DataConvertUtils.bytesToHexString(tempKey) + "\nsessionvectors:"
                    + DataConvertUtils.bytesToHexString(tempVectors) + "\nencryptString:" + data
                    + "\nrequestbinding:" + data1
                    + "\nrequestbinding:" + DataConvertUtils.bytesToHexString(requestbinding));

            // Prints the byte order that intToBytesLittle produces for two sample ints.
            byte[] lock = DataConvertUtils.intToBytesLittle(1891288152);
            byte[] app = DataConvertUtils.intToBytesLittle(933383044);
            System.out.print("\n=====lock" + Arrays.toString(lock) + "-------appNum:" + Arrays.toString(app));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
