/*
 * Exercises SimplePoseProducer on shadowed sensors. initialize reports false unless both the
 * rotation vector sensor and the gyroscope exist. After start, each rotation sample becomes one
 * XrDevicePosef for the observers, and the first sample sets the zero for turning while keeping
 * tilt. stop unregisters the producer, and recenteredPose subtracts the recenter position and then
 * undoes the recenter orientation.
 */
package com.qualcomm.qti.openxr.input.data.fusion

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import org.robolectric.RuntimeEnvironment
import com.qualcomm.qti.openxr.input.data.XrDevicePosef
import com.qualcomm.qti.openxr.input.data.XrPosef
import com.qualcomm.qti.openxr.input.data.XrQuaternionf
import com.qualcomm.qti.openxr.input.data.XrVector3f
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import kotlin.math.cos
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class SimplePoseProducerTest {
    private val manager = RuntimeEnvironment.getApplication()
        .getSystemService(Context.SENSOR_SERVICE) as SensorManager

    @Test
    fun initializeNeedsBothSensors() {
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR))
        assertFalse(SimplePoseProducer(manager, 50).initialize())
    }

    @Test
    fun firstSampleAfterStartRecentersTurnButKeepsTilt() {
        val rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)
        shadowOf(manager).addSensor(rotation)
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
        val producer = SimplePoseProducer(manager, 50)
        assertTrue(producer.initialize())
        val poses = mutableListOf<XrDevicePosef>()
        producer.addObserver { _, pose -> poses.add(pose as XrDevicePosef) }
        producer.start()
        // A turn of 90 degrees about z after a tilt of 30 degrees about x.
        val (turn, tilt) = Math.toRadians(45.0) to Math.toRadians(15.0)
        val q = floatArrayOf((cos(turn) * sin(tilt)).toFloat(), (sin(turn) * sin(tilt)).toFloat(),
            (sin(turn) * cos(tilt)).toFloat(), (cos(turn) * cos(tilt)).toFloat())
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, q).setTimestamp(10L).build())
        // single fails unless the one sensor event delivered exactly one pose to the observer.
        val pose = poses.single().orientation
        // The tilt about x is what remains, in input device axes (x, z, -y).
        assertEquals(listOf(sin(tilt), 0.0, 0.0, cos(tilt)).map { Math.round(it * 1e5) },
            listOf(pose.x, pose.y, pose.z, pose.w).map { Math.round(it * 1e5) })
        producer.stop()
        // The producer is itself the sensor listener, and after stop it is no longer registered.
        assertFalse(shadowOf(manager).hasListener(producer))
    }

    @Test
    fun recenteredPositionTakesOffTheRecenterPositionThenTurnsBack() {
        // There is no initialize or start here: the pose is written straight into mPose, so only
        // the recentering math runs.
        val producer = SimplePoseProducer(manager, 50)
        val quarterTurn = XrQuaternionf((Math.PI / 2).toFloat(), XrVector3f(0f, 0f, 1f))
        producer.setRecenterPose(XrPosef(1L, quarterTurn, XrVector3f(1f, 0f, 0f)), false)
        producer.mPose.position = XrVector3f(1f, 1f, 0f)
        // Worked through: (1, 1, 0) minus the recenter position (1, 0, 0) is (0, 1, 0), and
        // turning that back by the quarter turn about z gives (1, 0, 0).
        val position = producer.recenteredPose.position
        assertEquals(listOf(1f, 0f, 0f), listOf(position.x, position.y, position.z).map { Math.round(it * 1e5f) / 1e5f })
    }
}
