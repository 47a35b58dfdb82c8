package com.meltenia.publiclock.util;

/**
 * 0x11 read lock info mark
 *
 */

public class ReadLockMark {
    /**
     * baud rate
     */
    public static final int LOCK_BAUD_RATE = 0x01;
    /**
     * address info
     */
    public static final int LOCK_ADDRESS_INFO = 0x02;
    /**
     * MCU UID
     */
    public static final int LOCK_MCU_UID = 0x03;
    /**
     * storage UID
     */
    public static final int LOCK_STORAGE_UID = 0x04;
    /**
     * system version
     */
    public static final int LOCK_SYSTEM_VERSION = 0x05;
    /**
     * child system version
     */
    public static final int LOCK_CHILD_SYS_VERSION = 0x06;
    /**
     * resource version
     */
    public static final int LOCK_RES_VERSION = 0x07;
    /**
     * finger model
     */
    public static final int LOCK_FINGER_MODEL = 0x08;
    /**
     * kernel version
     */
    public static final int LOCK_KERNEL_VERSION = 0x09;
    /**
     * AES vectors
     */
    public static final int LOCK_AES_VECTORS = 0x0a;
    /**
     * LOCK_NB_INFO
     */
    public static final int LOCK_NB_INFO = 0x0c;
    /**
     * GUIDE Version
     */
    public static final int LOCK_GUIDE_VERSION = 0x0e;
    /**
     * SUPPORT INFO
     */
    public static final int LOCK_SUPPORT_INFO = 0x0f;
    /**
     * memory space
     */
    public static final int LOCK_MEMORY_SPACE = 0x10;
    /**
     * config info
     */
    public static final int LOCK_CONFIG_INFO = 0x12;

}
