/*
 * Groups command parameter codes, each read through getValue(): switch-lock actions, the kind of
 * credential being added, and which data item to read. Each constant holds a fixed code set in its
 * constructor. Nothing here maps a code back to its constant, and NORMAL_UNLOCK and PASSWORD share
 * 0x01 in different enums.
 */
package com.meltenia.publiclock.ble;

public class BleInstructionsEnum {
    public enum SwitchLockAction {
        NORMAL_UNLOCK(0x01),
        NORMALLY_OPEN(0x02),
        CLOSE_LOCK(0x03),
        LIMITED_TIME_SWITCH_LOCK(0x11);

        private int value = 0;

        SwitchLockAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum AddPasswordType {
        PASSWORD(0x01),
        CARD(0x03);
        private int value = 0;

        AddPasswordType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum ReadDataType {
        VERSION_NUMBER(0x05),
        DEVICE_RANDOM_NUMBER(0x20);
        private int value = 0;

        ReadDataType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
