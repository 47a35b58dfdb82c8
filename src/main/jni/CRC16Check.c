/* CRC-16/MODBUS (poly 0xA001 reflected, init 0xFFFF) over buf[0..len), for jni/CRC16Check. */
#include <jni.h>

JNIEXPORT jshort JNICALL
Java_com_meltenia_publiclock_jni_CRC16Check_getCrcCheckNum(JNIEnv *env, jobject thiz, jbyteArray buf, jint len)
{
    jbyte *data = (*env)->GetByteArrayElements(env, buf, NULL);
    unsigned short crc = 0xFFFF;
    for (jint i = 0; i < len; i++) {
        crc ^= (unsigned char) data[i];
        for (int b = 0; b < 8; b++)
            crc = (crc & 1) ? (crc >> 1) ^ 0xA001 : crc >> 1;
    }
    (*env)->ReleaseByteArrayElements(env, buf, data, JNI_ABORT);
    return (jshort) crc;
}
