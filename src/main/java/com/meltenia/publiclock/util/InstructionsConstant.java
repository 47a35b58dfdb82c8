package com.meltenia.publiclock.util;

/**
 * 指令集常量控制类
 */
public class InstructionsConstant {

    /**
     * 指令集起始符
     */
    public static final int INSTRUCTIONS_STX = 0xF5;

    /**
     * 系统数据设置
     */
    public static final int INSTRUCTIONS_CMD_SYSTEM_DATA_SET = 0x10;
    /**
     * 读取数据
     */
    public static final int INSTRUCTIONS_CMD_READ_DATA = 0x11;
    /**
     * 设备验证
     */
    public static final int INSTRUCTIONS_CMD_DEVICE_VERIFICATION = 0x12;
    /**
     * 获取锁具版本号
     */
    public static final int INSTRUCTIONS_CMD_GET_LOCK_VERSION = 0x16;
    /**
     *  调整时间
     */
    public static final int INSTRUCTIONS_CMD_ADJUST_TIME = 0x18;
    /**
     *  增加用户
     */
    public static final int INSTRUCTIONS_CMD_ADD_USER = 0x19;
    /**
     *  增加密码
     */
    public static final int INSTRUCTIONS_CMD_ADD_PASSWORD = 0x1A;
    /**
     *  删除用户
     */
    public static final int INSTRUCTIONS_CMD_DELETE_USER = 0x1B;
    /**
     *  删除密码
     */
    public static final int INSTRUCTIONS_CMD_DELETE_PASSWORD = 0x1C;
    /**
     *  初始化锁
     */
    public static final int INSTRUCTIONS_CMD_INITIALIZE_LOCK = 0x1F;

    /**
     *  登记锁
     */
    public static final int INSTRUCTIONS_CMD_REGISTER_LOCK = 0x20;
    /**
     * UserID+新加一个指纹+IC卡  7byte
     */
    public static final int INSTRUCTIONS_CMD_ADD_FINGER_CARD = 0x27;
    /**
     * 更改用户名称  下发4个字节的UserID，UTF-8 格式的中文及英文字符
     */
    public static final int INSTRUCTIONS_CMD_CHANGE_USER_NAME = 0x25;
    /*
     * 锁具更新开始
     * */
    public static final int INSTRUCTIONS_CMD_START_UPDATE_LOCK = 0x70;
    /*
    * 更新锁具版本
    * */
    public static final int INSTRUCTIONS_CMD_UPDATE_LOCK_VERSION = 0x51;


    /**
     * 开锁/关锁
     */
    public static final int INSTRUCTIONS_CMD_SWITCH_LOCK = 0xB1;

    /**
     *  数据传输
     */
    public static final int INSTRUCTIONS_CMD_DATA_TRANSMISSION = 0x91;

}
