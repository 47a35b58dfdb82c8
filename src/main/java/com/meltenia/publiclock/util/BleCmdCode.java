/*
 * Holds process-wide command codes for lock requests as public, non-final static ints that any
 * caller may overwrite. Each request builder reads one and passes it to
 * BleInstructionsUtils.instructions, which writes its low 16 bits into the frame. Only
 * CMD_LOCK_RANDOM_NUMBER is shown being assigned, by readLockRandomNum.
 */
package com.meltenia.publiclock.util;

/**
 * Every field except CMD_LOCK_RANDOM_NUMBER starts at -1, which the frame encodes as 0xFF 0xFF.
 * CMD_LOCK_RANDOM_NUMBER starts at the int default of 0.
 */
public class BleCmdCode {
        /**设置锁的设备地址号*/
        public static int CMD_LOCK_UP_ADDRESS = -1;

        /**锁随机数码*/
        public static int CMD_LOCK_RANDOM_NUMBER;

        /**绑定设备*/
        public static int CMD_BIND_LOCK_NUMBER = -1;

        /**激活锁*/
        public static int CMD_LOCK_REGISTER = -1;

        /**初始化锁*/
        public static int CMD_INITIALIZE_LOCK = -1;

        /**设置锁的偏移因子*/
        public static int CMD_SET_LOCK_VECTORS = -1;

        /**读取锁梁*/
        public static int CMD_READ_LOCK_SHACKLE = -1;

        /**设置锁梁*/
        public static int CMD_SET_SHACKLE = -1;

        /**读取锁的MCU版本*/
        public static int CMD_READ_LOCK_MCU = -1;

        /**读取锁的NB信息*/
        public static int CMD_READ_LOCK_NB = -1;

        /**读取锁的版本号*/
        public static int CMD_READ_LOCK_VERSION = -1;

        /**读取锁是否支持NB*/
        public static int CMD_READ_LOCK_SUPPORT_NB = -1;

        /**添加用户*/
        public static int CMD_ADD_USER = -1;

        /**删除用户*/
        public static int CMD_DELETE_USER = -1;

        /**用户名称修改*/
        public static int CMD_CHANGE_USER_NAME = -1;

        /**打开锁*/
        public static int CMD_OPEN_LOCK = -1;

        /**添加密码*/
        public static int CMD_ADD_PWD = -1;

        /**删除密码*/
        public static int CMD_DELETE_PWD = -1;

        /**开始升级锁*/
        public static int CMD_START_UPDATE_LOCK = -1;

        public static int CMD_UPDATE_VERSION = -1;

        public static int CMD_ADD_CARD = -1;

}
