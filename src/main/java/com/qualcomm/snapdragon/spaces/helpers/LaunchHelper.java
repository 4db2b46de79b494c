package com.qualcomm.snapdragon.spaces.helpers;

public class LaunchHelper {

    private static final String CONTROLLER_ACTIVITY =
            "com.qualcomm.snapdragon.spaces.hostcontroller.ControllerActivity";

    /**
     * True when this app carries the custom controller, that is when its activity class can be
     * loaded.
     */
    public static boolean HasCustomController() {
        try {
            Class.forName(CONTROLLER_ACTIVITY);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
