/*
 * Gives each result state a command can report its integer code, read back with getValue();
 * nothing here turns a code back into a state.
 */
package com.meltenia.publiclock.ble;

public class BleAnswerEnum {
    public enum ExecuteState {
        SUCCESS(0x00),
        DATA_VALIDATION_FAIL(0x01),
        NO_RIGHT_TO_VISIT(0x02),
        BUFFER_OVERFLOW(0x03),
        BUSY(0x04),
        OVERTIME(0x05),
        FAIL(0x30),
        UNKNOWN_COMMAND(0x80);
        private int value = 0;

        ExecuteState(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
