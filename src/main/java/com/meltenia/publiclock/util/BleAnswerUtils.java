package com.meltenia.publiclock.util;

import com.meltenia.publiclock.ble.BleAnswerEnum;
import com.meltenia.publiclock.ble.CmdPropertyConverter;

public class BleAnswerUtils {

    /**
     * 解密蓝牙返回的数据传输内容
     * @param receiveData 以获得的byte数据
     * @param sKey 密钥
     * @param vectors 偏移因子
     * @return 去掉前8个字节后解密得到的字节数组
     */
    public static byte[] answerDataTransmission(byte[] receiveData, byte[] sKey, byte[] vectors){
        byte[] cipherData = new byte[receiveData.length -8];
        System.arraycopy(receiveData, 8, cipherData, 0, cipherData.length);
        return AESUtils.decryptByte(cipherData, sKey, vectors);
    }

    /**
     * 获取蓝牙锁设备生成的随机数
     * @param receiveData 蓝牙返回的数据
     * @return 返回随机数
     */
    public static int getDeviceRandomNumber(byte[] receiveData){
        byte[] deviceRandomByte = new byte[4];
        System.arraycopy(receiveData, receiveData.length -1 -4, deviceRandomByte, 0, deviceRandomByte.length);
        return DataConvertUtils.bytesToIntBig(deviceRandomByte, 0);
    }


    /**
     * 读取蓝牙设备传回来的数据，用来识别是哪个指令
     * @param receiveData 蓝牙返回的数据
     * @return int 返回序号
     */
    public static int getReadDataToIdentification(byte[] receiveData){
        byte code = receiveData[8];
        return code & 0xff;
    }

    /**
     * 获取返回数据的有效数据长度
     * @param receiveData 蓝牙返回的加密后的数据
     * @return 有效数据的长度
     */
    public static int getLen(byte[] receiveData){
        if(receiveData.length < 5) return 0;
        byte[] temp = new byte[]{receiveData[3], receiveData[4], 0x00, 0x00};
        return DataConvertUtils.bytesToIntLittle(temp, 0);
    }

    /**
     * 蓝牙回复的指令是否是包头数据，包头第一个字节为0xF5
     * @param receiveData 蓝牙返回的数据
     * @return true is baotou, false no
     */
    public static boolean isBaotouData(byte[] receiveData){
        if((receiveData[0] & 0xff) == InstructionsConstant.INSTRUCTIONS_STX){
            return true;
        }
        return false;
    }

    /**
     * 判断Answer数据是否接受完成
     * @param receiveData 蓝牙返回的数据
     * @return boolean
     */
    public static boolean isAnswerDataComplete(byte[] receiveData){
        if(receiveData != null && isBaotouData(receiveData)) {
            int expectLen = getLen(receiveData);
            //不满足条件
            if (receiveData.length - 5 != expectLen) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取执行的结果
     * @param receiveData 蓝牙返回的数据
     * @return 状态的枚举类{@link BleAnswerEnum.ExecuteState}
     */
    public static BleAnswerEnum.ExecuteState getExecuteState(byte[] receiveData) {
        byte bit = receiveData[5];
        int property = bit & 0xff;
        return new CmdPropertyConverter().convertToEntityProperty(property);
    }

    /**
     * 获取命令码
     * @param receiveData 蓝牙返回的数据
     * @return 命令码
     */
    public static int getCmdCode(byte[] receiveData) {
        byte[] cmdCodeByte = new byte[4];
        cmdCodeByte[0] = receiveData[6];
        cmdCodeByte[1] = receiveData[7];
        cmdCodeByte[2] = 0x00;
        cmdCodeByte[3] = 0x00;
        return DataConvertUtils.bytesToIntLittle(cmdCodeByte, 0);
    }

    private static int getDataTransmissionLen(byte[] data){
        return data[3] & 0xff;
    }

    public static int getDataTransmissionCmd(byte[] data){
        return data[4] & 0xff;
    }

    public static int getDataTransmissionRet(byte[] data){
        return data[5] & 0xff;
    }
    /**
     * 判断蓝牙数据传输是否完整{0xF5, lrc, 长度, 数据}
     * @param data 蓝牙传过来的数据
     * @return true数据是完整的，false为非完整
     */
    public static boolean isDataTransmissionComplete(byte[] data){
        if(BleAnswerUtils.isBaotouData(data)){
            int expectLen = BleAnswerUtils.getDataTransmissionLen(data);
            if(data.length - 4 == expectLen){
                return true;
            }
            return false;
        }
        return false;
    }




}
