/*
 * Checks XrDevicePosef's serialization and the quaternion and vector maths on inputs whose results
 * are known exactly. A pose is written to a ByteBuffer, read back and compared, then sent through
 * a Parcel. The maths test composes and inverts quarter turns about z and checks the rotation and
 * differencing of vectors.
 */
package com.qualcomm.qti.openxr.input.data

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer
import kotlin.math.PI
import kotlin.math.sqrt

@RunWith(RobolectricTestRunner::class)
class PoseMathsTest {
    private val zAxis = XrVector3f(0f, 0f, 1f)

    /**
     * Orientation (0, 0, 0.6, 0.8) has length 1, since 0.36 + 0.64 = 1; every field gets a
     * distinct value, so a field read into the wrong place shows up.
     */
    private fun pose() = XrDevicePosef(5L, XrVector3f(1f, 2f, 3f), XrQuaternionf(0f, 0f, 0.6f, 0.8f),
        XrVector3f(4f, 5f, 6f), XrVector3f(7f, 8f, 9f), XrVector3f(10f, 11f, 12f), XrVector3f(13f, 14f, 15f), 0.5f)

    private fun assertPose(expected: XrDevicePosef, actual: XrDevicePosef) {
        assertEquals(expected.timestamp, actual.timestamp)
        // Vectors and quaternions are compared through toString, so they count as equal when their
        // printed forms match.
        assertEquals(expected.orientation.toString(), actual.orientation.toString())
        assertEquals(listOf(expected.position, expected.linearVelocity, expected.angularVelocity,
            expected.linearAcceleration, expected.angularAcceleration).map { it.toString() },
            listOf(actual.position, actual.linearVelocity, actual.angularVelocity,
                actual.linearAcceleration, actual.angularAcceleration).map { it.toString() })
        assertEquals(expected.trackingQuality, actual.trackingQuality, 0f)
    }

    private fun assertVector(x: Float, y: Float, z: Float, actual: XrVector3f) =
        assertEquals(listOf(x, y, z).map { it.toDouble() }, listOf(actual.x, actual.y, actual.z).map {
            // Rounds to five decimals to absorb float error. Adding 0.0 turns a rounded -0.0 into
            // 0.0, which would otherwise not equal 0.0 when the lists are compared.
            Math.round(it * 1e5) / 1e5 + 0.0 })

    @Test
    fun devicePoseThrough88BytesAndAParcel() {
        val buffer = ByteBuffer.allocate(XrDevicePosef.BYTES)
        pose().serialize(buffer)
        // 88 bytes is an 8-byte timestamp, four orientation floats (16 bytes), five three-float
        // vectors (60 bytes) and the quality float (4 bytes).
        assertEquals(88, buffer.position())
        buffer.rewind()
        assertPose(pose(), XrDevicePosef().apply { deserialize(buffer) })
        // One byte short of a pose.
        assertThrows(BufferTooSmallException::class.java) { pose().serialize(ByteBuffer.allocate(87)) }

        val parcel = Parcel.obtain()
        pose().writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertPose(pose(), XrDevicePosef.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }

    @Test
    fun quaternionAndVectorMathsOnKnownAngles() {
        // A quarter turn about z is (0, 0, sin π/4, cos π/4); squaring it gives the half turn (0,
        // 0, 1, 0).
        val quarter = XrQuaternionf((PI / 2).toFloat(), zAxis)
        val half = XrQuaternionf.multiply(quarter, quarter)
        assertEquals(1f, half.z, 1e-6f)
        assertEquals(0f, half.w, 1e-6f)
        assertEquals((PI / 2).toFloat(), quarter.getRollRad(), 1e-6f)
        assertEquals((-PI / 2).toFloat(), quarter.getInverse().getRollRad(), 1e-6f)
        // The inverse of a quaternion of length 2 divides by its squared length.
        val long = XrQuaternionf(0f, 0f, sqrt(2f), sqrt(2f))
        assertEquals(XrQuaternionf.identity().toString(), XrQuaternionf.multiply(long, long.getInverse()).toString())
        assertVector(0f, 1f, 0f, XrVector3f.rotate(XrVector3f(1f, 0f, 0f), quarter))
        // Going from (0, 0, 0) to (2, 4, -1) over 5e8 gives (4, 8, -2), twice the difference,
        // which fits a step of half a second given in nanoseconds.
        assertVector(4f, 8f, -2f, XrVector3f.derivative(XrVector3f(), XrVector3f(2f, 4f, -1f), 5e8f))
    }
}
