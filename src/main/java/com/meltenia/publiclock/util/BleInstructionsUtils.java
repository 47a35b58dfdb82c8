/*
 * Builds the byte frames the app writes to the lock. Every frame ends in instructions, which puts
 * STX, a CRC16 from the native CRC16Check library, a 2-byte little-endian length, the main command
 * and a 2-byte command code ahead of the payload. Encrypted commands first go through an
 * instructionsDataTransmission overload. That overload builds an inner STX/LRC/length/sub-command
 * frame, AES-CBC-encrypts it with the session key and IV, and wraps the ciphertext as a
 * data-transmission frame. readLockRandomNum also writes shared state in PublicLockApplication and
 * BleCmdCode, which later key derivation reads.
 */
package com.meltenia.publiclock.util;

import android.util.Log;

import com.meltenia.publiclock.base.PublicLockApplication;
import com.meltenia.publiclock.ble.BleInstructionsEnum;
import com.meltenia.publiclock.ble.ProtocolUtils;
import com.meltenia.publiclock.jni.CRC16Check;

import java.util.Arrays;

/**
 * 蓝牙指令组合的工具类
 */

public class BleInstructionsUtils {

    private static final String TAG = "BleInstructionsUtils";

    /**
     * 蓝牙读指令，包括多种读指令，编码后，发送到蓝牙锁
     * @param cmdCode 蓝牙锁叠加的命令码
     * @param type 读取的类型
     * @param property 读取必要属性，参考{@link BleInstructionsEnum.ReadDataType}
     * @return 返回读取指令的编码二进制数组 发送到蓝牙锁
     */
    public static byte[] readData(final int cmdCode, BleInstructionsEnum.ReadDataType type, int property){
        // A null type gives null.
        if(type == null)
            return null;
        byte[] tData;
        // Payload is the type byte followed by the four bytes of intToBytesLittle(property),
        // shifted one place right into a 5-byte array. A zero property sends only the type byte.
        if(property != 0){
            tData = DataConvertUtils.intToBytesLittle(property);
            byte[] temp = new byte[tData.length + 1];
            System.arraycopy(tData, 0, temp, 1, temp.length -1);
            tData = temp;
        }else{
            tData = new byte[1];
        }
        tData[0] = (byte)type.getValue();
        return instructions(InstructionsConstant.INSTRUCTIONS_CMD_READ_DATA, cmdCode, tData);
    }

    /**
     * 蓝牙锁绑定请求
     * @param cmdCode 蓝牙锁叠加的命令码
     * @param regionRandom 绑定所需的数据
     * @return 返回绑定指令的编码二进制数组 发送到蓝牙锁
     */
    public static byte[] requestBind(final int cmdCode, byte[] regionRandom){
        // The bind payload goes into the frame as given, with no encryption at this level.
        return instructions(InstructionsConstant.INSTRUCTIONS_CMD_DEVICE_VERIFICATION, cmdCode, regionRandom);
    }

    /**
     * 添加密码指令的组装
     * @param cmdCode 命令码
     * @param userId 用户ID，0 ~ 65535
     * @param type 密码类型
     * @param lockPwd 锁密码
     * @param bluetoothSessionKey 蓝牙锁会话口令SessionKey， 16进制格式
     * @param bluetoothSessionVectors 蓝牙锁会话口令vectors，16进制格式
     * @return 返回添加密码指令的编码二进制数组 发送到蓝牙锁
     */
    public static byte[] addPassword(final int cmdCode, int userId, BleInstructionsEnum.AddPasswordType type,
                                     String lockPwd, String bluetoothSessionKey, byte[] bluetoothSessionVectors){
        // userId keeps only its low 16 bits, high byte first, so values above 65535 wrap.
        byte[] id = BleDataUtils.interceptTwoByteBigData(userId);
        byte tType = (byte)type.getValue();
        byte[] tPwd = DataConvertUtils.stringToASCII(lockPwd);
        if(tPwd != null){
            // Data length is 5 plus the password length: 0xFF 0xFF, two ID bytes, the type, then
            // the password bytes. A null password returns null before any frame is built.
            int[] data = new int[ 2 + 1 + id.length + tPwd.length];
            data[0] = 0xff;
            data[1] = 0xff;
            data[2] = id[0];
            data[3] = id[1];
            data[4] = tType;
            for (int i = 0; i < tPwd.length; i++){
                data[i + 5] = tPwd[i];
            }
            return instructionsDataTransmission(InstructionsConstant.INSTRUCTIONS_CMD_ADD_PASSWORD, cmdCode, data,
                    bluetoothSessionKey, bluetoothSessionVectors);
        }
        return null;
    }

    /**
     * 锁住或者打开开关锁
     * @param cmdCode 命令码
     * @param action 开关锁操作，动作详细见{@link BleInstructionsEnum.SwitchLockAction}
     * @param keepTime 打开后的保持时间
     * @param lockPwd 蓝牙锁密码
     * @param bluetoothSessionKey 蓝牙锁会话口令SessionKey， 16进制格式
     * @param bluetoothSessionVectors 蓝牙锁会话口令vectors，16进制格式
     * @return 返回开关锁指令的编码二进制数组 发送到蓝牙锁
     */
    public static byte[] switchLock(final int cmdCode, BleInstructionsEnum.SwitchLockAction action, int keepTime,
                                    String lockPwd, String bluetoothSessionKey, byte[] bluetoothSessionVectors) {
        byte tAction = (byte)action.getValue();
        byte[] keepTimeByte = new byte[0];
        //限时开关锁需要附带保持时间
        if(action == BleInstructionsEnum.SwitchLockAction.LIMITED_TIME_SWITCH_LOCK){
            // Limited-time mode accepts keepTime from 6 to 65535 only and returns null otherwise;
            // 300 is sent as 0x01, 0x2C. Other actions ignore keepTime.
            if(keepTime < 0x06 || keepTime > 0xffff)
                return null;
            keepTimeByte = BleDataUtils.interceptTwoByteBigData(keepTime);
        }
        byte[] tPwd = DataConvertUtils.stringToASCII(lockPwd);
        // The header is 1 value (the action) or 3 (the action plus two time bytes), so the
        // password starts at index 3 or 1. A null password leaves just the header.
        int tLen = (action == BleInstructionsEnum.SwitchLockAction.LIMITED_TIME_SWITCH_LOCK) ?
                1 + keepTimeByte.length : 1;
        int[] data;
        if(tPwd != null){
            data = new int[tLen + tPwd.length];
        }else{
            data = new int[tLen];
        }
        data[0] = tAction;
        if(action == BleInstructionsEnum.SwitchLockAction.LIMITED_TIME_SWITCH_LOCK){
            data[1] = keepTimeByte[0];
            data[2] = keepTimeByte[1];
        }
        if(tPwd != null){
            for (int i = 0; i < tPwd.length; i++){
                if(action == BleInstructionsEnum.SwitchLockAction.LIMITED_TIME_SWITCH_LOCK)
                    data[i + 3] = tPwd[i];
                else
                    data[i + 1] = tPwd[i];
            }
        }
        return instructionsDataTransmission(InstructionsConstant.INSTRUCTIONS_CMD_SWITCH_LOCK, cmdCode, data, bluetoothSessionKey, bluetoothSessionVectors);
    }

    /**
     * 添加用户
     * @param userInfo 用户信息的字节
     * @param tApplication 全局数据
     * @return 返回添加用户指令的编码二进制数组 发送到蓝牙锁
     */
    public static byte[] addUser(byte[] userInfo, PublicLockApplication tApplication){
        // Copies userInfo and appends a trailing zero byte. Because tData is byte[], the byte[]
        // overload is chosen, and that overload has no null check on the key or IV.
        byte[] tData = new byte[userInfo.length + 1];
        System.arraycopy(userInfo, 0, tData, 0, userInfo.length);
        tData[tData.length - 1] = 0;
        return instructionsDataTransmission(InstructionsConstant.INSTRUCTIONS_CMD_ADD_USER, tApplication.cmdCode, tData, tApplication.mSecretKey, tApplication.mVectors);
    }

    /**
     * 删除密码
     * @param pwdType 密码类型
     * @param userId 用户ID
     * @param index 密码索引
     * @return 删除密码的数据
     */
    public static byte[] removePwd(int pwdType, int userId, int index){
        // Returns a raw 27-byte block that is neither framed nor encrypted here. Bytes 4-8 and
        // 14-26 stay zero.
        byte[] data = new byte[27];
        data[0] = (byte) 0xff;
        data[1] = (byte) 0xff;
        data[2] = ProtocolUtils.getLittleEndian(userId)[0];
        data[3] = ProtocolUtils.getLittleEndian(userId)[1];
        data[9] = (byte) pwdType;
        data[10] = (byte) 0xff;
        data[11] = (byte) 0xff;
        data[12] = ProtocolUtils.getLittleEndian(index)[0];
        data[13] = ProtocolUtils.getLittleEndian(index)[1];
        return data;
    }

    /**
     * 读取设备随机数码指令
     * @param mApplication 全局数据
     * @return 返回读取设备随机数码的指令
     */
    public static byte[] readLockRandomNum(PublicLockApplication mApplication) {
        // Resets the shared command code to 0 and records it in BleCmdCode, so the reply can be
        // matched against it.
        if(mApplication.cmdCode != 0)
            mApplication.cmdCode = 0;
        BleCmdCode.CMD_LOCK_RANDOM_NUMBER = mApplication.cmdCode;
        // A fresh app random is stored in the application, where the application-based getVectors
        // later reads it. The handshake IV therefore depends on this call having run.
        mApplication.appRandomNum = BleDataUtils.getAppRandomNumber();
        Log.d(TAG, "appRandomNum:"+mApplication.appRandomNum);
        // Sends the app random as the property; if it is 0, the request carries only the type
        // byte.
        return readData(BleCmdCode.CMD_LOCK_RANDOM_NUMBER, BleInstructionsEnum.ReadDataType.DEVICE_RANDOM_NUMBER, mApplication.appRandomNum);
    }

    /**
     * 蓝牙锁的数据传输指令，加密过后的指令
     * @param cmdCode 叠加的命令码
     * @param property 指令所需的属性
     * @param bluetoothSessionKey 蓝牙锁会话口令SessionKey， 16进制格式
     * @param bluetoothSessionVectors 蓝牙锁会话口令vectors，16进制格式
     * @return 返回读取指令的编码二进制数组 发送到蓝牙锁
     */
    public static byte[] readLock(final int cmdCode, int property,
                                   byte[] bluetoothSessionKey, byte[] bluetoothSessionVectors) {
        // Only the low byte of property survives the byte cast in the transmission overload.
        int[] tData = new int[1];
        tData[0] = property;

        // The key is turned into hex here only because the int[] overload decodes it back to
        // bytes.
        return instructionsDataTransmission(InstructionsConstant.INSTRUCTIONS_CMD_READ_DATA, cmdCode, tData,
                DataConvertUtils.bytesToHexString(bluetoothSessionKey), bluetoothSessionVectors);
    }

    /**
     * 数据传输指令
     * @param dataCmdCode 数据传输命令码
     * @param cmdCode 命令码
     * @param data 数据
     * @param bluetoothSessionKey 蓝牙锁会话口令，16进制字符串
     * @param bluetoothSessionVectors 蓝牙锁会话口令偏移因子，16进制字节数据
     * @return 返回编排好的数据发送到蓝牙锁
     */
    public static byte[] instructionsDataTransmission(final int dataCmdCode, final int cmdCode,
                                                      final int[] data, String bluetoothSessionKey,
                                                      byte[] bluetoothSessionVectors) {
        // A null key or IV returns null without building anything.
        if(bluetoothSessionKey != null && bluetoothSessionVectors != null){
            // The length byte counts the sub-command plus the data. LRC is that length, plus each
            // data value masked to 0-255, plus dataCmdCode, kept as its low 16 bits high byte
            // first. For data {0x01, 0xFF} and dataCmdCode 0x10: length 3, and LRC 3+1+255+16 =
            // 275 = 0x01 0x13.
            int tPWdDataLen = data.length + 1;
            int lrc = tPWdDataLen;
            for (int i = 0; i < data.length; i++){
                lrc += data[i] & 0xff;
            }
            lrc += dataCmdCode;
            byte[] byteLrc = BleDataUtils.interceptTwoByteBigData(lrc);
            // The inner frame is STX, LRC high, LRC low, length, dataCmdCode, data, for 5 + n
            // bytes. BleAnswerUtils.isDataTransmissionComplete checks a frame of this shape by
            // testing that total minus 4 equals the length byte.
            byte[] intInstructionsPwdData = new byte[5 + data.length];
            intInstructionsPwdData[0] = (byte) InstructionsConstant.INSTRUCTIONS_STX;
            intInstructionsPwdData[1] = byteLrc[0];
            intInstructionsPwdData[2] = byteLrc[1];
            intInstructionsPwdData[3] = (byte)tPWdDataLen;
            intInstructionsPwdData[4] = (byte)dataCmdCode;
            for (int i = 5; i < intInstructionsPwdData.length; i++){
                intInstructionsPwdData[i] = (byte)data[i - 5];
            }
            // Padding rounds the inner frame up to a multiple of 16, so the 7-byte example becomes
            // 16 bytes of ciphertext. A null result from encryption throws NullPointerException in
            // instructions when its length is read.
            byte[] resultData = AESUtils.encryptByte(intInstructionsPwdData,
                    DataConvertUtils.hexStringToBytes(bluetoothSessionKey),
                    bluetoothSessionVectors);
            return instructions(InstructionsConstant.INSTRUCTIONS_CMD_DATA_TRANSMISSION, cmdCode, resultData);
        }
        return null;
    }

    /**
     * 蓝牙锁数据传输指令
     * @param dataCmdCode 数据命令编码
     * @param cmdCode 命令码
     * @param userInfo 需要传输的用户信息数据,byte格式
     * @return 打包好的用户信息数据，用于发送到蓝牙锁
     */
    public static byte[] instructionsDataTransmission(final int dataCmdCode, final int cmdCode,
                                                      final byte[] userInfo,
                                                      byte[] bluetoothSessionKey,
                                                      byte[] bluetoothSessionVectors) {
        // Same LRC arithmetic and inner layout as the int[] overload. Here the key is raw bytes
        // and there is no null check on the key and vectors.
        int tPWdDataLen = userInfo.length + 1;
        int lrc = tPWdDataLen;
        for (int i = 0; i < userInfo.length; i++){
            lrc += userInfo[i] & 0xff;
        }
        lrc += dataCmdCode;
        Log.d("SetNameFragment", "lrc:"+lrc);
        byte[] byteLrc = BleDataUtils.interceptTwoByteBigData(lrc);
        Log.d("SetNameFragment", "byteLrc:"+Arrays.toString(byteLrc));
        byte[] intInstructionsPwdData = new byte[5 + userInfo.length];
        intInstructionsPwdData[0] = (byte) InstructionsConstant.INSTRUCTIONS_STX;
        intInstructionsPwdData[1] = byteLrc[0];
        intInstructionsPwdData[2] = byteLrc[1];
        intInstructionsPwdData[3] = (byte)tPWdDataLen;
        intInstructionsPwdData[4] = (byte)dataCmdCode;
        for (int i = 5; i < intInstructionsPwdData.length; i++){
            intInstructionsPwdData[i] = userInfo[i - 5];
        }
        Log.d("SetNameFragment", "加密前的数据:" + DataConvertUtils.bytesToHexString(intInstructionsPwdData));
        byte[] resultData = AESUtils.encryptByte(intInstructionsPwdData,
                bluetoothSessionKey,
                bluetoothSessionVectors);
        return instructions(InstructionsConstant.INSTRUCTIONS_CMD_DATA_TRANSMISSION, cmdCode, resultData);
    }


    /**
     * 指令排序，将数据打包，等待发送到蓝牙锁
     * @param mainCmdCode 主命令码
     * @param cmdCode 叠加命令码
     * @param commands  数据
     * @return 返回一串指令，包括数据发送给蓝牙锁
     */
    public static byte[] instructions(final int mainCmdCode, final int cmdCode, byte[] commands){
        // commands must be non-null. message is the CRC input: the frame without STX and CRC.
        // length counts the main command, the two command-code bytes and the payload; a 16-byte
        // payload gives 19 (0x13 0x00) and a 24-byte frame.
        byte[] message = new byte[5 + commands.length];
        byte[] length = BleDataUtils.interceptTwoByteLittleData(3 + commands.length);
        byte[] command = BleDataUtils.interceptTwoByteLittleData(cmdCode);
        message[0] = length[0];
        message[1] = length[1];
        message[2] = (byte)mainCmdCode;
        message[3] = command[0];
        message[4] = command[1];
        System.arraycopy(commands, 0, message, 5, commands.length);
        CRC16Check crc16Check = new CRC16Check();
        // The CRC short is cut to 16 bits and stored low byte first.
        byte[] crc = BleDataUtils.interceptTwoByteLittleData(crc16Check.getCrcCheckNum(message, message.length));
        // Output layout: STX, CRC low, CRC high, length low, length high, main command, command
        // code low and high, then the payload. BleAnswerUtils reads replies with this header:
        // length at 3-4, state at 5, command code at 6-7 and data from 8. It treats a reply as
        // complete when total minus 5 equals the length.
        byte[] resultCommand = new byte[8 + commands.length];
        resultCommand[0] = (byte) InstructionsConstant.INSTRUCTIONS_STX;
        resultCommand[1] = crc[0];
        resultCommand[2] = crc[1];
        resultCommand[3] = length[0];
        resultCommand[4] = length[1];
        resultCommand[5] = (byte) mainCmdCode;
        resultCommand[6] = command[0];
        resultCommand[7] = command[1];
        System.arraycopy(commands, 0, resultCommand, 8, resultCommand.length - 8);
        return resultCommand;
    }

}
