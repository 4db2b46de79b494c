/*
 * Millisecond durations named for haptic move, press and animation feedback: 20, 80 and 500.
 */
package com.qualcomm.snapdragon.spaces.hostcontroller.util;

public final class Constants {

    public static final Constants INSTANCE = new Constants();

    private Constants() {}

    public static final long HAPTIC_MOVE_DURATION_MS = 20L;
    public static final long HAPTIC_PRESS_DURATION_MS = 80L;
    public static final long HAPTIC_ANIMATION_DURATION_MS = 500L;

}
