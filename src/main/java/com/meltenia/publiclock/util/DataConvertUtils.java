/*
 * Static helpers that convert between strings, hexadecimal text, BCD, Base64 and fixed-width
 * integers, for byte payloads and their text forms. The methods keep no state and do not depend on
 * each other. hexStringToBytes and bytesToHexString are inverses over upper-case pairs. Each int
 * writer has a reader with the same byte order: intToBytesBig with bytesToIntBig, and
 * intToBytesLittle with bytesToIntLittle or byteArrayToInt. Several methods return null for null,
 * empty or odd-length input instead of throwing, so callers must check the result.
 */
package com.meltenia.publiclock.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class DataConvertUtils {

	/**
	 * 输入字符串，返回ascii码表示的byte数组
	 */
	public static byte[] stringToASCII(String str) {
		// Null and empty input both yield null, not an empty array.
		if (TextUtils.isEmpty(str))
			return null;
		char[] chars = str.toCharArray(); // 获得字符数组
		byte[] bytes = new byte[chars.length]; // byte数组，容量为字符串长度
		for (int i = 0; i < chars.length; i++) {
			// The cast keeps only the low 8 bits of each char, so the bytes match the text only
			// for characters up to 0xFF.
			bytes[i] = (byte) chars[i]; // 获取每一个字符的ascii码，放入byte数组
		}
		return bytes;
	}

	/**
	 * 二进制数据转为十六进制字符串
	 */
	public static String bytesToHexString(byte[] buf) {
		StringBuilder sb = new StringBuilder();
		if (buf != null) {
			for (byte b : buf) {
				// Masking turns the signed byte into 0–255, so (byte)0xAB becomes "ab" rather than
				// the hex of a negative number.
				int v = b & 0xFF;
				// 使用获取的字节值获取16进制字符串
				String hv = Integer.toHexString(v);
				// Single-digit values are padded so every byte takes exactly two characters: 0x0A
				// gives "a", then "0A".
				if (hv.length() == 1) {
					hv = "0" + hv;
				}
				sb.append(hv.toUpperCase());
			}
			return sb.toString();
		}
		// A null array gives null, while an empty array gives an empty string.
		return null;
	}

	/**
	 * 十六进制字符串转化为二进制数据
	 */
	public static byte[] hexStringToBytes(String hexStr) {
		if (hexStr == null || hexStr.equals("")) {
			return null;
		}
		// An odd length cannot be split into whole bytes, so it is rejected with null.
		if (hexStr.length() % 2 != 0) {
			return null;
		}
		hexStr = hexStr.toUpperCase();
		int len = hexStr.length() / 2;
		byte[] bytes = new byte[len];
		char[] hexChars = hexStr.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			// The first character of each pair is the high nibble: "3F" gives 3 << 4 | 15 = 0x3F.
			bytes[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return bytes;
	}

	private static byte charToByte(char c) {
		// A character's position in the digit table equals its nibble value.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * 获取每一位的byte数组
	 *
	 * 高字节在前，低字节在后
	 */
	public static byte[] intToBytesBig(int value) {
		byte[] src = new byte[4];
		// Most significant byte first: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}, and
		// intToBytesLittle gives the reverse order.
		src[0] = (byte) ((value >> 24) & 0xFF);// 最高位
		src[1] = (byte) ((value >> 16) & 0xFF);
		src[2] = (byte) ((value >> 8) & 0xFF);
		src[3] = (byte) (value & 0xFF);// 最低位
		return src;
	}

	/**
	 * 低字节在前，高字节在后
	 */
	public static byte[] intToBytesLittle(int value) {
		byte[] src = new byte[4];
		src[3] = (byte) ((value >> 24) & 0xFF);// 最高位
		src[2] = (byte) ((value >> 16) & 0xFF);
		src[1] = (byte) ((value >> 8) & 0xFF);
		src[0] = (byte) (value & 0xFF);// 最低位
		return src;
	}

	/**
	 * byte数组转换为int
	 *
	 * @param b
	 *            byte数组
	 * @param offset
	 *            起始位置
	 */
	public static int bytesToIntBig(byte[] b, int offset) {
		int value = 0;
		int tmp = 0;
		// Reads four bytes starting at offset, so offset + 3 must lie inside the array. Each byte
		// is masked so sign extension does not fill the upper bits.
		tmp = b[offset];
		value |= ((tmp & 0xFF) << 24);
		tmp = b[offset + 1];
		value |= ((tmp & 0xFF) << 16);
		tmp = b[offset + 2];
		value |= ((tmp & 0xFF) << 8);
		value |= (b[offset + 3] & 0xFF);
		return value;
	}

	/**
	 * byte数组转换为int
	 *
	 * @param b
	 *            byte数组
	 * @param offset
	 *            起始位置
	 */
	public static int bytesToIntLittle(byte[] b, int offset) {
		int value = 0;
		int tmp = 0;
		// The byte at offset is the least significant: {0x78, 0x56, 0x34, 0x12} gives 0x12345678.
		value |= (b[offset] & 0xFF);
		tmp = b[offset + 1];
		value |= ((tmp & 0xFF) << 8);
		tmp = b[offset + 2];
		value |= ((tmp & 0xFF) << 16);
		tmp = b[offset + 3];
		value |= ((tmp & 0xFF) << 24);
		return value;
	}

	// ------------------------------------------------------------------------------------
	/**
	 * ASCII（byte数组）转为string（字符串）
	 */
	public static String asciiToString(byte[] bytes) {
		StringBuilder mStrBuilder = new StringBuilder();
		for (byte oneByte : bytes) {
			mStrBuilder.append((char) oneByte);
		}
		return mStrBuilder.toString();
	}
	// ------------------------------------------------------------------------------------

	public static int bytes2ToIntLittle(byte[] bytes) {
		int n;
		// Only the first two bytes are read, little-endian: {0x34, 0x12} gives 0x1234, so the
		// result is always in 0–65535.
		n = bytes[0] & 0xff;
		n |= (bytes[1] & 0xff) << 8;
		return n;
	}

	/**
	 * 字符串转BCD码
	 */
	public static byte[] str2Bcd(String asc) {
		int len = asc.length();
		int mod = len % 2;
		// An odd digit count gets a leading zero so the digits pair up: "123" becomes "0123" and
		// yields {0x01, 0x23}.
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
			// Letters map to 10 and up, so hex text packs the same way: "ab" gives 0xAB.
			if ((ascBytes[2 * p] >= '0') && (ascBytes[2 * p] <= '9')) {
				high = ascBytes[2 * p] - '0';
			} else if ((ascBytes[2 * p] >= 'a') && (ascBytes[2 * p] <= 'z')) {
				high = ascBytes[2 * p] - 'a' + 0x0a;
			} else {
				high = ascBytes[2 * p] - 'A' + 0x0a;
			}
			if ((ascBytes[2 * p + 1] >= '0') && (ascBytes[2 * p + 1] <= '9')) {
				low = ascBytes[2 * p + 1] - '0';
			} else if ((ascBytes[2 * p + 1] >= 'a') && (ascBytes[2 * p + 1] <= 'z')) {
				low = ascBytes[2 * p + 1] - 'a' + 0x0a;
			} else {
				low = ascBytes[2 * p + 1] - 'A' + 0x0a;
			}
			bcdBytes[p] = (byte) ((high << 4) + low);
		}
		return bcdBytes;
	}

	/**
	 * UTF_8 的base64 编码
	 */

	public static String getBase64(String string) {
		// NO_WRAP keeps the output on one line. Null input gives an empty string.
		return string != null ? new String(Base64.encode(string.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), StandardCharsets.UTF_8) : "";
	}

	/**
	 * UTF_8 的Base64 解码
	 */
	public static String getFromBase64(String string) {
		return string != null ? new String(Base64.decode(string, Base64.NO_WRAP), StandardCharsets.UTF_8) : "";
	}

	/**
	 * 4位十六进制的字符串转short，例如 "0001" --> 1
	 */
	public static short parseHex4(String hex) {
		short result = 0;

		if (hex.length() != 4) {
			throw new NumberFormatException("Wrong length: " + hex.length() + ", must be 4.");
		} else {
			int i = Integer.parseInt(hex, 16);
			if (i >>> 15 > 0) {
				i = 0 - (((~i) + 1));
			}
			// The cast to short makes values with bit 15 set negative: "FFFF" parses to 65535 and
			// returns -1.
			result = (short) i;
		}

		return result;
	}

	/**
	 * 截取到第一个 "00" 字节之前的内容
	 */
	public static String removeEndZero(String datas) {
		int length = datas.length();
		int byteNum = length / 2;
		// Only byte-aligned pairs are checked: "4100" gives "41", but "1004" is returned whole
		// because its pairs are "10" and "04".
		for (int i = 0; i < byteNum; i++) {
			int start = 2 * i;
			int end = 2 * i + 2;
			if ("00".equals(datas.substring(start, end))) {
				return datas.substring(0, start);
			}
		}
		return datas;
	}

	/**
	 * 将长度为4的byte数组转为 int 类型（低字节在前）
	 */
	public static int byteArrayToInt(byte[] b) {
		int int1 = b[0] & 0xff;
		// Shifting a signed byte sign-extends it, so the mask keeps just its 8 bits: (byte)0x80 <<
		// 8 is 0xFFFF8000, masked to 0x8000.
		int int2 = (b[1] << 8) & 0xff00;
		int int3 = (b[2] << 16) & 0xff0000;
		int int4 = (b[3] << 24) & 0xff000000;
		return int4 | int3 | int2 | int1;
	}

	/**
	 * 16进制字符串 -》2进制字符串
	 *
	 */
	public static String hexString2binaryString(String hexString) {
		if (hexString == null || hexString.length() % 2 != 0)
			return null;
		String bString = "", tmp;
		for (int i = 0; i < hexString.length(); i++) {
			// Each hex digit becomes exactly four bits after padding and trimming: "A1" gives
			// "1010" followed by "0001".
			tmp = "0000"
					+ Integer.toBinaryString(Integer.parseInt(hexString.substring(i, i + 1), 16));
			bString += tmp.substring(tmp.length() - 4);
		}
		return bString;
	}

}
