/*
 * Checks three utilities: SharedPreferenceManager's typed save and load with defaults,
 * DisplayMode's int mapping, and the pulse durations VibratorManager hands to the shadow vibrator.
 */
package com.qualcomm.snapdragon.spaces.hostcontroller.util

import android.app.Activity
import android.os.Vibrator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun preferencesKeepIntBooleanAndStringOnly() {
        val preferences = SharedPreferenceManager(activity)
        preferences.saveValue("mode", 2)
        preferences.saveValue("haptics", false)
        preferences.saveValue("name", "left")
        preferences.saveValue("scale", 1.5f)
        // A float is not kept: 1.5 was saved, yet the default 2.5 comes back.
        assertEquals(listOf<Any>(2, false, "left", 2.5f), listOf(preferences.getValue("mode", 0),
            preferences.getValue("haptics", true), preferences.getValue("name", ""), preferences.getValue("scale", 2.5f)))
        // A new manager on the same context returns the default 7 for a key never saved.
        assertEquals(7, SharedPreferenceManager(activity).getValue("missing", 7))
    }

    @Test
    fun displayModeRoundTripsAndUnknownIsAuto() {
        // toInt numbers the modes 0, 1, 2 in declaration order and fromInt maps them back; any
        // other number, such as −1, gives AUTO.
        DisplayMode.values().forEach { assertEquals(it, DisplayMode.fromInt(DisplayMode.toInt(it))) }
        assertEquals(listOf(0, 1, 2), DisplayMode.values().map { DisplayMode.toInt(it) })
        assertEquals(DisplayMode.AUTO, DisplayMode.fromInt(-1))
    }

    @Test
    fun hapticPulseIsHalvedUnlessFull() {
        // The shadow records only the latest vibration's duration, so each assertion checks the
        // call just before it.
        val vibrator = shadowOf(activity.getSystemService(Vibrator::class.java))
        VibratorManager(activity).performHapticFeedback(false, 100, Constants.HAPTIC_ANIMATION_DURATION_MS)
        assertEquals(250L, vibrator.milliseconds)
        VibratorManager(activity).performHapticFeedback(true, 100, Constants.HAPTIC_MOVE_DURATION_MS)
        assertEquals(20L, vibrator.milliseconds)
    }
}
