/*
 * Wraps the system vibrator to play one haptic pulse at a time, first canceling any vibration
 * still running.
 */
package com.qualcomm.snapdragon.spaces.hostcontroller.util

import android.app.Activity
import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

class VibratorManager(activity: Activity) {

    private val vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    fun hasAmplitudeControl(): Boolean {
        return vibrator.hasAmplitudeControl()
    }

    fun performHapticFeedback(fullDuration: Boolean, amplitude: Int, duration: Long) {
        vibrator.cancel()
        // When fullDuration is false, the pulse lasts half the duration using integer division, so
        // 200 ms becomes 100 ms and 5 ms becomes 2 ms.
        val pulseDuration = if (fullDuration) duration else duration / 2
        val effect = VibrationEffect.createOneShot(pulseDuration, amplitude)
        vibrator.vibrate(effect)
    }
}
