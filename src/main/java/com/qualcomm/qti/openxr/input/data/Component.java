/*
 * Source-retained int constants for input component kinds: 0 unknown, 1 to 7 types, 16 as the
 * upper bound.
 */
package com.qualcomm.qti.openxr.input.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Component {

    int UNKNOWN = 0;

    // types
    int CLICK = 1;
    int TOUCH = 2;
    int FORCE = 3;
    int VALUE = 4;
    int XY = 5;
    int TWIST = 6;
    int POSE = 7;

    // enum boundary
    int MAX = 16;
}
