/*
 * Starts the controller activity on the default display when LaunchHelper reports a custom
 * controller, building its intent from a copy of the calling activity's starting intent, and
 * passes pose resets on to HostControllerFragment's companion.
 */
package com.qualcomm.snapdragon.spaces.hostcontroller;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;

import com.qualcomm.snapdragon.spaces.helpers.LaunchHelper;
import com.qualcomm.snapdragon.spaces.hostcontroller.ui.spaces_controller.HostControllerFragment;

public class HostController {

    /**
     * Launch the controller activity on the handset, if a custom controller is available.
     * @param activity Parent activity reference.
     */
    public static void StartControllerActivityOnHandset(Activity activity) {
        if (LaunchHelper.HasCustomController()) {
            Intent handsetIntent = new Intent(activity.getIntent());
            // setFlags discards every flag copied from the parent intent, so only the launch flags
            // set here and below apply.
            handsetIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            handsetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            handsetIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            handsetIntent.setClassName(activity, ControllerActivity.class.getName());
            // The options send the launch to the default display; the same bundle is merged into
            // the extras and also passed to startActivity.
            ActivityOptions activityOptions = ActivityOptions.makeBasic().setLaunchDisplayId(Display.DEFAULT_DISPLAY);
            Bundle bundle = activityOptions.toBundle();
            handsetIntent.putExtras(bundle);
            activity.startActivity(handsetIntent, bundle);
        }
    }

    public static void ResetPose() {
        HostControllerFragment.Companion.ResetPose();
    }
}
