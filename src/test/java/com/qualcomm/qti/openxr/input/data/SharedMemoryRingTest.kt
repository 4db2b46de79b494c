/*
 * Tests the shared-memory ring with a writable ring and a read-only ring opened on the same
 * SharedMemory, where the reader sees the writer's items and its header index. It covers
 * wrap-around and replaceAll, and a reader refusing a header whose item count and size exceed the
 * memory. It also covers DeviceSharedMemory writing poses and events, resetting both rings, and
 * running with events only.
 */
package com.qualcomm.qti.openxr.input.data

import android.os.SharedMemory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class SharedMemoryRingTest {
    private val order = ByteOrder.LITTLE_ENDIAN

    /**
     * The tests read each slot's first long as the event timestamp.
     */
    private fun click(time: Long) = XrDeviceEvent.Builder().setTimestamp(time).setIdentifier(Identifier.MENU)
        .setComponent(Component.CLICK).setValue(true).build()

    private fun reader(memory: SharedMemory) = ReadOnlySharedMemoryRingBuffer<XrDeviceEvent>("read", memory, order)

    /**
     * The first long of each of the four slots, in slot order.
     */
    private fun times(ring: SharedMemoryRingBuffer<*>) = (0 until 4).map { ring.getItem(it).getLong(0) }

    @Test
    fun putWrapsAndReplaceAllAsTheReaderSeesThem() {
        val memory = SharedMemory.create("events", SharedMemoryRingBuffer.calculateSharedMemorySize(4, 24))
        // Like DeviceSharedMemory, this passes the item count before the item size.
        val writer = WritableSharedMemoryRingBuffer<XrDeviceEvent>("events", memory, order, 4, 24)
        val reader = reader(memory)
        writer.put(click(1))
        // The first item goes to slot 0, and the header index points at it.
        assertEquals(0, reader.index)
        assertEquals(1L, reader.item.getLong(0))
        writer.put((2L..5L).map(::click))
        // Puts of 2, 3 and 4 fill slots 1 to 3, and 5 wraps into slot 0, overwriting 1.
        assertEquals(listOf(5L, 2L, 3L, 4L), times(reader))
        // A list, like a single put, leaves the header at the slot of its last item.
        assertEquals(0, reader.index)
        writer.replaceAll(click(9))
        assertEquals(listOf(9L, 9L, 9L, 9L), times(reader))
        assertEquals(0, reader.index)
    }

    @Test
    fun readerRefusesAHeaderWhoseItemsDoNotFit() {
        val memory = SharedMemory.create("small", SharedMemoryRingBuffer.calculateSharedMemorySize(2, 24))
        // A header of index 0 and 3 items of 24 bytes each, in memory sized for 2 items.
        memory.mapReadWrite().order(order).putInt(0).putInt(3).putInt(24)
        assertThrows(IllegalArgumentException::class.java) { reader(memory) }
    }

    @Test
    fun deviceMemoryOnGivenSharedMemoryResetsAndCanDiscardPoses() {
        // 60 pose slots of 88 bytes and 120 event slots of 24 bytes.
        val poses = SharedMemory.create("p", SharedMemoryRingBuffer.calculateSharedMemorySize(60, 88))
        val events = SharedMemory.create("e", SharedMemoryRingBuffer.calculateSharedMemorySize(120, 24))
        val device = DeviceSharedMemory(3, poses, events)
        device.writePose(XrDevicePosef(7L, XrQuaternionf(0f, 1f, 0f, 0f), XrVector3f()))
        device.writeInputEvents(listOf(click(8)))
        val poseReader = ReadOnlySharedMemoryRingBuffer<XrDevicePosef>("p", poses, order)
        val eventReader = reader(events)
        assertEquals(7L, poseReader.item.getLong(0))
        assertEquals(8L, eventReader.getItem(0).getLong(0))
        device.reset()
        // After reset, the last pose slot, 59, holds an identity orientation, and event slot 0
        // holds a zero timestamp.
        val reset = XrDevicePosef().apply { deserialize(poseReader.getItem(59)) }
        assertEquals(XrQuaternionf.identity().toString(), reset.orientation.toString())
        assertEquals(0L, eventReader.getItem(0).getLong(0))

        // Passing true leaves out the pose memory; writePose, reset and close below must still
        // complete on it.
        val eventsOnly = DeviceSharedMemory(4, true)
        eventsOnly.writeInputEvents(listOf(click(1)))
        assertEquals(1L, reader(eventsOnly.eventSharedMemory).getItem(0).getLong(0))
        assertNull(eventsOnly.poseSharedMemory)
        eventsOnly.writePose(XrDevicePosef())
        eventsOnly.reset()
        eventsOnly.close()
    }
}
