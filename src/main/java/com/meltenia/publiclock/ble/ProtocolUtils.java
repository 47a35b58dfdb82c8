/*
 * Builds the encrypted frames sent to the lock over Bluetooth and holds the byte helpers they rely
 * on. sendOuterCmdData first has getInnerCmdData wrap the command byte and its parameters with a
 * start byte, a length and an additive checksum. It then AES-encrypts that inner frame with the
 * session key and vector and wraps the cipher text in an outer frame carrying the opcode and a
 * CRC16. The other static methods convert between ints and short byte arrays in either byte order,
 * format bytes as hex, draw random bytes and pack hex digit strings two digits per byte, and no
 * state is kept between calls.
 */
package com.meltenia.publiclock.ble;

import com.meltenia.publiclock.jni.CRC16Check;
import com.meltenia.publiclock.util.AESUtils;
import com.meltenia.publiclock.util.InstructionsConstant;
import com.meltenia.publiclock.util.ToastUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.Random;

public class ProtocolUtils {
    /**
     * 发送数据
     *
     * @param opcode    指令代码
     * @param order     指令
     * @param cmd       指令数据参数
     * @param mSecretKey 密钥
     * @param mEnVecs   协议加解密的向量
     * @return 加密后的数据帧，向量为空时返回 null
     */
    public static byte[] sendOuterCmdData(int opcode, byte order, byte[] cmd, byte[] mSecretKey, byte[] mEnVecs) {
        // A null vector means no session exists yet, so the user is told to connect and the caller
        // gets null instead of a frame.
        if (mEnVecs != null) {
            CRC16Check mCRC16 = new CRC16Check();
            byte[] innerCmdData = getInnerCmdData(order, cmd);//内指令数据
            byte[] encrypt = AESUtils.encryptByte(innerCmdData, mSecretKey, mEnVecs);
            // Outer layout: 0 start byte, 1-2 CRC16, 3-4 length, 5 data type, 6-7 opcode, then the
            // cipher text from index 8.
            byte[] sendData = new byte[8 + encrypt.length];
            //拼接发送的数据帧
            // 帧头
            sendData[0] = (byte) InstructionsConstant.INSTRUCTIONS_STX;
            //帧长度
            sendData[3] = (byte) (getLittleEndian(3 + encrypt.length)[0] & 0xff);
            sendData[4] = (byte) (getLittleEndian(3 + encrypt.length)[1] & 0xff);
            //加密数据类型
            sendData[5] = (byte) InstructionsConstant.INSTRUCTIONS_CMD_DATA_TRANSMISSION;
            //指令代码
            sendData[6] = (byte) (getLittleEndian(opcode)[0] & 0xff);
            sendData[7] = (byte) (getLittleEndian(opcode)[1] & 0xff);
            //指令数据
            for (int i = 0; i < encrypt.length; i++) {
                sendData[i + 8] = (byte) (encrypt[i] & 0xff);
            }
            //校验数据
            byte[] check_data = new byte[sendData.length - 3];
            System.arraycopy(sendData, 3, check_data, 0, check_data.length);
            // getLittleEndianForInt writes big-endian, so element 3 is the lowest CRC byte and
            // element 2 the next; the CRC lands low byte first at indexes 1 and 2.
            sendData[1] = (byte) (getLittleEndianForInt(mCRC16.getCrcCheckNum(check_data, check_data.length))[3] & 0xff);
            sendData[2] = (byte) (getLittleEndianForInt(mCRC16.getCrcCheckNum(check_data, check_data.length))[2] & 0xff);
            return sendData;
        } else {
            ToastUtils.showShortToast("请先连接蓝牙！");
            return null;
        }
    }

    /**
     * 单片机解密后拿到数据帧
     * 内指令数据 Dlen+1 字节
     * 指令数据
     *
     * @param order 指令
     * @param cmd   指令数据参数
     * @return 内指令数据帧
     */
    private static byte[] getInnerCmdData(byte order, byte[] cmd) {
        //最后要返回的判定数据
        byte[] innerCmdData;
        //内指令数据 Dlen+1 字节
        int Dlen = 0;
        //校验和
        int checkSum = 0;

        // Inner layout: 0 start byte, 1-2 checksum, 3 length, 4 command, then the parameters; a
        // null cmd yields a five-byte frame with length 1.
        if (cmd != null) {
            Dlen = cmd.length;
            //对内指令帧进行赋值
            innerCmdData = new byte[5 + cmd.length];
            //指令数据参数帧
            for (int i = 0; i < cmd.length; i++) {
                innerCmdData[i + 5] = (byte) (cmd[i] & 0xff);
            }
        } else {
            //对内指令帧进行赋值
            innerCmdData = new byte[5];
        }
        //帧头
        innerCmdData[0] = (byte) InstructionsConstant.INSTRUCTIONS_STX;
        // 内指令数据长度 (Dlen + 1 字节)
        innerCmdData[3] = (byte) ((Dlen + 1) & 0xff);
        //指令
        innerCmdData[4] = order;
        //获取帧校验数据
        for (int i = 3; i < Dlen + 5; i++) {
            int value = innerCmdData[i] & 0xff;
            checkSum += value;
        }
        //校验和
        innerCmdData[1] = (byte) (ProtocolUtils.getLittleEndianForInt(checkSum)[2] & 0xff);
        innerCmdData[2] = (byte) (ProtocolUtils.getLittleEndianForInt(checkSum)[3] & 0xff);
        //发送数据
        System.out.println("send data : " + bytesToHex(innerCmdData));
        return innerCmdData;
    }

    public static byte[] getLittleEndian(int value){
        // Keeps only the low 16 bits of value and writes them low byte first: 0x1234 gives {0x34,
        // 0x12}.
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.asShortBuffer().put((short)(value&0xffff));
        return buf.array();
    }
    public static byte[] getLittle4Endian(int value){
        // Four bytes, least significant first; byteArrayToInt reads this layout back.
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.asIntBuffer().put(value);
        return buf.array();
    }
    public static byte[] getLittleEndianForInt(int value){
        // Four bytes, most significant first: 0x01020304 gives {1, 2, 3, 4}.
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.order(ByteOrder.BIG_ENDIAN);
        buf.asIntBuffer().put(value);
        return buf.array();
    }
    public static String bytesToHex(byte[] bytes) {
        // Two lowercase hex digits per byte, so {0x0a, 0xff} becomes "0aff".
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) { // 使用String的format方法进行转换
            buf.append(String.format("%02x", new Integer(b & 0xff)));
        }

        return buf.toString();
    }
    public static int byteArrayToInt(byte[] b) {
        // Reads the first four bytes as a little-endian int, so the array needs at least four
        // elements.
        return   b[0] & 0xFF |
                (b[1] & 0xFF) << 8 |
                (b[2] & 0xFF) << 16 |
                (b[3] & 0xFF) << 24;

    }

    public static int bytesToIntLittle(byte[] src) {
        // Reads an unsigned 16-bit value, low byte first, in the range 0 to 65535; {0xFD, 0xFF}
        // gives 65533.
        return (src[0] & 0xFF) | (src[1] & 0xFF) << 8;
    }

    public static byte[] fourRandomNumber() {
        byte vecs[] = new byte[4];
        Random ran = new SecureRandom(); // random between 0 ~ 254
        vecs[0] = (byte)(0xff & ran.nextInt(255));
        vecs[1] = (byte)(0xff & ran.nextInt(255));
        vecs[2] = (byte)(0xff & ran.nextInt(255));
        vecs[3] = (byte)(0xff & ran.nextInt(255));
        return vecs;
    }

    /**
     * Packs hex digits two per byte, high nibble first; an odd-length input gets a leading "0", so
     * "123" becomes {0x01, 0x23}, and an empty string gives an empty array.
     */
    public static byte[] str2Bcd(String asc) {
        int len = asc.length();
        int mod = len % 2;
        if (mod != 0) {
            asc = "0" + asc;
            len = asc.length();
        }
        byte ascBytes[] = new byte[len];
        if (len >= 2) {
            len = len / 2;
        }
        byte bcdBytes[] = new byte[len];
        ascBytes = asc.getBytes();
        int high, low;
        for (int p = 0; p < asc.length() / 2; p++) {
            int iCount = p*2;
            // Digits map to 0-9, lowercase letters count up from 10 at 'a', and any other
            // character is taken relative to 'A'.
            if ((ascBytes[iCount] >= '0') && (ascBytes[iCount] <= '9')) {
                high = ascBytes[iCount] - '0';
            } else if ((ascBytes[iCount] >= 'a') && (ascBytes[iCount] <= 'z')) {
                high = ascBytes[iCount] - 'a' + 0x0a;
            } else {
                high = ascBytes[iCount] - 'A' + 0x0a;
            }
            iCount++;
            if ((ascBytes[iCount] >= '0') && (ascBytes[iCount] <= '9')) {
                low = ascBytes[iCount] - '0';
            } else if ((ascBytes[iCount] >= 'a') && (ascBytes[iCount] <= 'z')) {
                low = ascBytes[iCount] - 'a' + 0x0a;
            } else {
                low = ascBytes[iCount] - 'A' + 0x0a;
            }

            bcdBytes[p] = (byte) ((high << 4) + low);
        }
        return bcdBytes;
    }
}
