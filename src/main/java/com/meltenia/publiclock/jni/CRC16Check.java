package com.meltenia.publiclock.jni;

/**
 * CRC16校验
 */

public class CRC16Check {
    /**
     * 获取CRC16的校验和
     * @param buf 校验数据包
     * @param len 数据长度
     * @return 校验和
     */
    public native short getCrcCheckNum(byte[] buf, int len);
    //加载我们的基于C/C++ 写的算法的so库
    static {
        System.loadLibrary("CRC16Check");
    }
}
