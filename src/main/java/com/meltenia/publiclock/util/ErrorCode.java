/*
 * Integer status code constants, grouped by range. The values -1 to 2 cover the request outcome
 * and 101 a system error. The 2xx codes cover missing or empty parameters, passwords and
 * verification codes. The 3xx codes cover records that already exist or are not found, the 5xx
 * codes cover access tokens and sharing, and 901 is a wrong parameter.
 */
package com.meltenia.publiclock.util;

/**
 * Every constant holds a distinct value, so all of them can serve as case labels in one switch.
 * NETWORK_ERROR and NETWORK_ERROR_CODE carry the same meaning but hold different values, -1 and 2.
 */
public class ErrorCode {

    /*网络错误*/
    public static final int NETWORK_ERROR = -1;
    /*请求失败*/
    public static final int REQUEST_FAILED_CODE = 0;
    /*成功*/
    public static final int REQUEST_SUCCESS_CODE = 1;
    /*网络错误*/
    public static final int NETWORK_ERROR_CODE = 2;

    /*系统错误*/
    public static final int SYSTEM_ERROR = 101;

    /*参数缺失*/
    public static final int PARAMETER_MISSING = 201;
    /*参数为空*/
    public static final int PARAMETER_EMPTY = 202;
    /*密码错误*/
    public static final int PASSWORD_ERROR = 205;
    /*输入错误密码超过五次*/
    public static final int VERFITY_CODE_FAILED = 206;
    /*验证码错误*/
    public static final int WRONG_NUM_ERROR = 207;
    /*发送验证码过于频繁*/
    public static final int SEND_MSG_TOO_FAST = 208;
    /*发送验证码超过上限*/
    public static final int SEND_MSG_MAX_NUM = 209;
    /*密码已存在*/
    public static final int PASSWORD_EXISTED = 306;
    /*指纹已存在*/
    public static final int FINGER_EXISTED = 307;
    /*IC卡已存在*/
    public static final int CARD_EXISTED = 308;
    /*查不到数据*/
    public static final int DATA_NOT_FOUND = 301;
    /*参数错误*/
    public static final int PARAMTER_WRONG = 901;
    /*手势密码校验超过五次*/
    public static final int GESTURE_ERROR = 203;
    /*手机号已存在*/
    public static final int PHONE_EXISTED = 309;
    /*钥匙ID已存在*/
    public static final int KEYID_EXISTED = 310;
    /*标签已存在*/
    public static final int LABEL_EXISTED = 302;
    /*用户已存在*/
    public static final int USER_EXISTED = 303;

    /*用户不存在*/
    public static final int USER_NOT_FOUND = 305;
    /*钥匙标签已存在*/
    public static final int KEYID_LABEL_EXISTED = 311;

    /*访问令牌失效*/
    public static final int TOKEN_FAILURE = 501;
    /*访问令牌冲突 */
    public static final int TOKEN_CONFILICT = 502;
    /*分享已过期 */
    public static final int SHARE_EXPIRED = 503;
    /*不能分享给自己 */
    public static final int CAN_NOT_SHARE_SELF = 505;
}
