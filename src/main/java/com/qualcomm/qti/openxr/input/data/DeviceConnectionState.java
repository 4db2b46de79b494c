/*
 * Source-retained int constants for connection states, chained from UNINITIALIZED at 0 to ERROR at
 * 4.
 */
package com.qualcomm.qti.openxr.input.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DeviceConnectionState {

    int UNINITIALIZED = 0;
    int DISCONNECTED = UNINITIALIZED + 1;
    int CONNECTED = DISCONNECTED + 1;
    int CONNECTING = CONNECTED + 1;
    int ERROR = CONNECTING + 1;
}
