/*
 * Source-retained int constants for input device kinds, chained from UNKNOWN at 0 to
 * ANY_HAND_CONTROLLER at 3.
 */
package com.qualcomm.qti.openxr.input.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface InputDeviceType {

    int UNKNOWN = 0;
    int RIGHT_HAND_CONTROLLER = UNKNOWN + 1;
    int LEFT_HAND_CONTROLLER = RIGHT_HAND_CONTROLLER + 1;
    int ANY_HAND_CONTROLLER = LEFT_HAND_CONTROLLER + 1;
}
