/*
 * Converts BleAnswerEnum.ExecuteState to its integer value and back so greenDAO can store it as an
 * Integer column.
 */
package com.meltenia.publiclock.ble;

import org.greenrobot.greendao.converter.PropertyConverter;

public class CmdPropertyConverter implements PropertyConverter<BleAnswerEnum.ExecuteState, Integer> {
    @Override
    public BleAnswerEnum.ExecuteState convertToEntityProperty(Integer cmdCode) {
        if (cmdCode == null) {
            return null;
        }
        // A linear search of values(); an integer that matches no state gives null, just like null
        // input.
        for (BleAnswerEnum.ExecuteState state : BleAnswerEnum.ExecuteState.values()) {
            // The Integer is unboxed, so values are compared as numbers.
            if (state.getValue() == cmdCode) {
                return state;
            }
        }
        return null;
    }

    @Override
    public Integer convertToDatabaseValue(BleAnswerEnum.ExecuteState entityProperty) {
        return entityProperty == null ? null : entityProperty.getValue();
    }
}
