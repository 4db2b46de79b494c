/*
 * Drives the handset controller end to end. HostController.StartControllerActivityOnHandset starts
 * ControllerActivity from a host activity. Its HostControllerFragment owns shared memory holding a
 * pose ring and an event ring, read here through ReadOnlySharedMemoryRingBuffer. Rotation samples
 * land in the pose ring relative to a zero, set at start, by ResetPose or by the re-center button.
 * Touches on the trackpad and menu views land in the event ring, and a press also gives a haptic
 * pulse.
 */
package com.qualcomm.snapdragon.spaces.hostcontroller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.SharedMemory
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import com.qualcomm.qti.openxr.input.data.IByteBufferSerializable
import com.qualcomm.qti.openxr.input.data.ReadOnlySharedMemoryRingBuffer
import com.qualcomm.qti.openxr.input.data.XrDeviceEvent
import com.qualcomm.qti.openxr.input.data.XrDevicePosef
import com.qualcomm.snapdragon.spaces.R
import com.qualcomm.snapdragon.spaces.hostcontroller.ui.spaces_controller.HostControllerFragment
import com.qualcomm.snapdragon.spaces.hostcontroller.util.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.cos
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class HostControllerTest {
    /**
     * The host carries a scene extra so the test can check that the started intent carries it too.
     */
    private val host = Robolectric.buildActivity(Activity::class.java,
        Intent().putExtra("scene", "garden")).setup().get()

    /**
     * Robolectric records a started activity instead of launching it, so here the recorded intent
     * is built into a real ControllerActivity.
     */
    private fun openController(): ControllerActivity {
        HostController.StartControllerActivityOnHandset(host)
        return Robolectric.buildActivity(ControllerActivity::class.java,
            shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun fragment(controller: ControllerActivity) =
        controller.supportFragmentManager.fragments.single() as HostControllerFragment

    private fun <T : IByteBufferSerializable> ring(memory: SharedMemory) =
        ReadOnlySharedMemoryRingBuffer<T>("test", memory, ByteOrder.LITTLE_ENDIAN)

    /**
     * Rewinding lets a slot be read from its start, by createFrom or deserialize.
     */
    private fun slot(ring: ReadOnlySharedMemoryRingBuffer<*>, index: Int): ByteBuffer =
        ring.getItem(index).apply { rewind() }

    @Test
    fun startsControllerWithStartingExtrasOnHandset() {
        HostController.StartControllerActivityOnHandset(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ControllerActivity::class.java.name, intent.component!!.className)
        assertEquals("garden", intent.getStringExtra("scene"))
        // This is exact equality: the intent carries these four flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK or
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION, intent.flags)
        val controller = Robolectric.buildActivity(ControllerActivity::class.java, intent).setup().get()
        assertNotNull(controller.findViewById<View>(R.id.spaces_trackpad))
        assertNotNull(controller.findViewById<View>(R.id.spaces_re_center))
    }

    @Test
    fun rotationGoesIntoPoseRingCentredAfterStartAndReset() {
        // Both sensors are added before the controller opens, so they already exist when it looks
        // for them.
        val sensors = shadowOf(host.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        val rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
        sensors.addSensor(rotation)
        val controller = openController()
        val poses = ring<XrDevicePosef>(fragment(controller).deviceSharedMemory!!.poseSharedMemory)
        // A turn of yawDegrees about the vertical axis.
        fun sample(yawDegrees: Double): XrDevicePosef {
            // A yaw of 90 degrees becomes the quaternion (0, 0, sin 45°, cos 45°) about the
            // sensor's z axis.
            val half = Math.toRadians(yawDegrees) / 2
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation,
                floatArrayOf(0f, 0f, sin(half).toFloat(), cos(half).toFloat()))
                .setTimestamp(SystemClock.elapsedRealtimeNanos() + 1).build())
            // index is the newest written slot, so this reads the pose the sample just produced.
            return XrDevicePosef().apply { deserialize(slot(poses, poses.index)) }
        }
        fun assertTurned(pose: XrDevicePosef, yawDegrees: Double) {
            val half = Math.toRadians(yawDegrees) / 2
            // The input device frame has the vertical axis as y.
            assertEquals(sin(half).toFloat(), pose.orientation.y, 1e-5f)
            assertEquals(cos(half).toFloat(), pose.orientation.w, 1e-5f)
        }
        // Trace: the first sample after start, 90°, becomes the zero, so 120° reads as 30°.
        // ResetPose makes the next 120° the zero, so 100° reads −20°. The re-center button does
        // the same, making 100° zero again.
        assertTurned(sample(90.0), 0.0)
        assertTurned(sample(120.0), 30.0)
        HostController.ResetPose()
        assertTurned(sample(120.0), 0.0)
        assertTurned(sample(100.0), -20.0)
        controller.findViewById<View>(R.id.spaces_re_center).performClick()
        assertTurned(sample(100.0), 0.0)
    }

    @Test
    fun touchesGoIntoEventRingAndPressVibrates() {
        val controller = openController()
        val events = ring<XrDeviceEvent>(fragment(controller).deviceSharedMemory!!.eventSharedMemory)
        val trackpad = controller.findViewById<View>(R.id.spaces_trackpad)
        // Touches are placed as fractions of the trackpad's size, so the values don't depend on
        // the layout. (0.75w, 0.25h) gives (0.5, 0.5) and (0.25w, 0.75h) gives (−0.5, −0.5).
        val (width, height) = trackpad.width.toFloat() to trackpad.height.toFloat()
        fun touch(action: Int, x: Float, y: Float, view: View = trackpad) =
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, width * 0.75f, height * 0.25f)
        // The shadow vibrator holds the latest duration, here the press pulse from the touch down.
        assertEquals(Constants.HAPTIC_PRESS_DURATION_MS,
            shadowOf(controller.getSystemService(Vibrator::class.java)).milliseconds)
        touch(MotionEvent.ACTION_MOVE, width * 0.25f, height * 0.75f)
        touch(MotionEvent.ACTION_UP, width * 0.25f, height * 0.75f)
        // Slots 0 to index hold all seven events: down writes three, move one and up three.
        val written = (0..events.index).map { slot(events, it) }
        // XY values print as an object; their floats are read from the slot below.
        assertEquals(listOf("TOUCH value: True", "CLICK value: True", "XY", "XY", "TOUCH value: False",
            "CLICK value: False", "XY").map { "Identifier: TRACKPAD component: $it" },
            written.map { XrDeviceEvent.createFrom(it.duplicate().order(ByteOrder.LITTLE_ENDIAN))
                .toString().substringBefore(" value: com.") })
        // This keeps the slots whose component int at offset 12 is 5, the three XY slots here, and
        // reads x and y from offsets 16 and 20.
        val xy = written.filter { it.getInt(12) == 5 }.map { it.getFloat(16) to it.getFloat(20) }
        assertEquals(listOf(0.5f to 0.5f, -0.5f to -0.5f, -0.5f to -0.5f), xy)

        // A press on the menu view writes one more event, which becomes the newest slot.
        touch(MotionEvent.ACTION_DOWN, 1f, 1f, controller.findViewById(R.id.spaces_menu))
        assertEquals("Identifier: MENU component: CLICK value: True",
            XrDeviceEvent.createFrom(slot(events, events.index)).toString())
    }
}
