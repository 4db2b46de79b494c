/*
 * Reads and writes values in the activity's private preferences. The runtime type of the value
 * picks the Int, Boolean or String accessor.
 */
package com.qualcomm.snapdragon.spaces.hostcontroller.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

class SharedPreferenceManager(activity: Activity) {

    private val sharedPref: SharedPreferences = activity.getPreferences(Context.MODE_PRIVATE)!!

    /**
     * For any other type, the default is returned without reading storage. If a value of a
     * different type is stored under the same id, the typed getter throws.
     */
    fun <T> getValue(id: String, default: T): T {
        var value = default;

        if (default is Int) {
            value = sharedPref.getInt(id, default as Int) as T
        } else if (default is Boolean) {
            value = sharedPref.getBoolean(id, default as Boolean) as T
        } else if (default is String) {
            value = sharedPref.getString(id, default as String) as T
        }

        return value;
    }

    /**
     * Values of other types are skipped, but apply() still runs; it updates memory at once and
     * writes to disk asynchronously.
     */
    fun <T> saveValue(id: String, value: T) {
        with (sharedPref.edit()) {

            if (value is Int) {
                putInt(id, value)
            } else if (value is Boolean) {
                putBoolean(id, value)
            } else if (value is String) {
                putString(id, value)
            }

            apply()
        }
    }
}
