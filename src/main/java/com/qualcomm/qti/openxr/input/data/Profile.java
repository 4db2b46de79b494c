/*
 * Source-retained int constants identifying controller interaction profiles, each one more than
 * the previous, starting from UNKNOWN at 0.
 */
package com.qualcomm.qti.openxr.input.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Profile {

    int UNKNOWN = 0;
    int KHRONOS_SIMPLE_CONTROLLER = UNKNOWN + 1;
    int GOOGLE_DAYDREAM_CONTROLLER = KHRONOS_SIMPLE_CONTROLLER + 1;
    int HTC_VIVE_CONTROLLER = GOOGLE_DAYDREAM_CONTROLLER + 1;
    int HTC_VIVE_PRO = HTC_VIVE_CONTROLLER + 1;
    int MICROSOFT_MIXED_REALITY_MOTION_CONTROLLER = HTC_VIVE_PRO + 1;
    int MICROSOFT_XBOX_CONTROLLER = MICROSOFT_MIXED_REALITY_MOTION_CONTROLLER + 1;
    int OCULUS_GO_CONTROLLER_PROFILE = MICROSOFT_XBOX_CONTROLLER + 1;
    int OCULUS_TOUCH_CONTROLLER = OCULUS_GO_CONTROLLER_PROFILE + 1;
    int VALVE_INDEX_CONTROLLER = OCULUS_TOUCH_CONTROLLER + 1;
    /**
     * The chain ends at 10 here; unlike Component and Identifier there is no MAX bound, so a new
     * profile only chains from the last one.
     */
    int OPPO_MR_CONTROLLER = VALVE_INDEX_CONTROLLER + 1;
}
