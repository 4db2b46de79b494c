/*
 * Source-retained int constants naming input controls, each one more than the previous, from
 * UNKNOWN at 0 to HEARTRATE at 37, with MAX fixed at 64.
 */
package com.qualcomm.qti.openxr.input.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Identifier {

    int UNKNOWN = 0;
    int TRACKPAD = UNKNOWN + 1;
    int THUMBSTICK = TRACKPAD + 1;
    int JOYSTICK = THUMBSTICK + 1;
    int TRIGGER = JOYSTICK + 1;
    int THROTTLE = TRIGGER + 1;
    int TRACKBALL = THROTTLE + 1;
    int PEDAL = TRACKBALL + 1;
    int SYSTEM = PEDAL + 1;
    int DPAD_UP = SYSTEM + 1;
    int DPAD_DOWN = DPAD_UP + 1;
    int DPAD_LEFT = DPAD_DOWN + 1;
    int DPAD_RIGHT = DPAD_LEFT + 1;
    int DIAMOND_UP = DPAD_RIGHT + 1;
    int DIAMOND_DOWN = DIAMOND_UP + 1;
    int DIAMOND_LEFT = DIAMOND_DOWN + 1;
    int DIAMOND_RIGHT = DIAMOND_LEFT + 1;
    /**
     * A resolves to 17, so B, X and Y are 18, 19 and 20.
     */
    int A = DIAMOND_RIGHT + 1;
    int B = A + 1;
    int X = B + 1;
    int Y = X + 1;
    int START = Y + 1;
    int HOME = START + 1;
    int END = HOME + 1;
    int SELECT = END + 1;
    int VOLUME_UP = SELECT + 1;
    int VOLUME_DOWN = VOLUME_UP + 1;
    int MUTE_MIC = VOLUME_DOWN + 1;
    int PLAY_PAUSE = MUTE_MIC + 1;
    int MENU = PLAY_PAUSE + 1;
    int VIEW = MENU + 1;
    int THUMBREST = VIEW + 1;
    int SHOULDER = THUMBREST + 1;
    int SQUEEZE = SHOULDER + 1;
    int WHEEL = SQUEEZE + 1;
    int GRIP = WHEEL + 1;
    int AIM = GRIP + 1;
    /**
     * HEARTRATE resolves to 37; MAX below is a literal outside the chain, so new entries after
     * this one leave it at 64.
     */
    int HEARTRATE = AIM + 1;

    // enum boundary
    int MAX = 64;
}
