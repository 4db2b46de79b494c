/*
 * Static helpers that count presentation-category displays and store one integer controller
 * choice. The value lives in the activity's private preferences, read with 0 as default and
 * written asynchronously.
 */
package com.qualcomm.snapdragon.spaces.serviceshelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.view.Display;

public class SpacesSettings {
    private static final String PreferencesSpacesControllerKey = "SPACES_CONTROLLER";

    /**
     * Returns 0 when no presentation-category display is attached.
     */
    public static int GetDisplaysConnected(Activity activity) {
        DisplayManager dm = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);

        Display[] spacesDisplays = dm.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);

        return spacesDisplays.length;
    }

    /**
     * getPreferences keeps a separate file for each activity class, so a value saved from one
     * activity isn't seen from another. It returns 0 until something is stored.
     */
    public static int GetSpacesController(Activity activity) {
        SharedPreferences sharedPrefs = activity.getPreferences(Context.MODE_PRIVATE);
        return sharedPrefs.getInt(PreferencesSpacesControllerKey, 0);
    }

    public static void SetSpacesController(Activity activity, int controller) {
        SharedPreferences sharedPrefs = activity.getPreferences(Context.MODE_PRIVATE);
        // apply() writes asynchronously, but the in-memory value is visible to GetSpacesController
        // right away.
        sharedPrefs.edit().putInt(PreferencesSpacesControllerKey, controller).apply();
    }
}
